/*
 * Lists ClassRoom entries, each row showing type, subject, name, a viewer count and one cover
 * image. setList copies the entries and redraws, and getView reads the entry at each position. The
 * image is loaded through BaseApplication's shared imageLoader and options, so the constructor
 * needs a Context whose application is a BaseApplication.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseApplication;

import com.example.xinqiao.huijianfu.R;

import java.util.ArrayList;
import java.util.List;

import model.ClassRoom;

import util.SPUtils;

public class SmallClassAdapter extends BaseAdapter {
    private Context context;
    private int currentSelectPosition = -1;
    private List<ClassRoom> list;
    private BaseApplication application;
    public SmallClassAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException at construction if the application object is another
        // class.
        this.application = (BaseApplication)context.getApplicationContext();
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Both the constructor and setList assign a fresh ArrayList, so 0 is reported only for an
        // empty list.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Each row view is inflated once; its child views are cached on the tagged Holder so
        // recycled rows skip the lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_listview, null);
            holder.kemoone = (TextView) convertView.findViewById(R.id.home_shiti);
            holder.kemotwo = (TextView) convertView.findViewById(R.id.home_shiti_type);
            holder.tongxue = (TextView) convertView.findViewById(R.id.item_grid_tongxue);
            holder.content = (TextView) convertView.findViewById(R.id.item_grid_shiti);
            holder.other = (ImageView) convertView.findViewById(R.id.home_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // type fills home_shiti, kemo fills home_shiti_type and the entry name fills
        // item_grid_shiti.
        holder.kemoone.setText(list.get(position).getType());
        holder.kemotwo.setText(list.get(position).getKemo());
        holder.content.setText(list.get(position).getName());
        // The count is joined to "位同学观看过" (students have watched), so a studentNub of 12 shows as
        // "12位同学观看过".
        holder.tongxue.setText(list.get(position).getStudentNub()+"位同学观看过");

        // One image address for every row, whatever its ClassRoom: the setting CONFIG_LESSON_IMAGE
        // (by default the fixed outside address).
        application.imageLoader.displayImage((String) SPUtils.get(context, "CONFIG_LESSON_IMAGE",
                "http://203.0.113.10:9002/asd"),holder.other,application.options);
        return convertView;
    }

    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    /**
     * Copies the entries into a new list, so later changes to the caller's list do not reach the
     * rows; a null argument makes addAll throw NullPointerException.
     */
    public void setList(List<ClassRoom> list){
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal copy itself, so edits to it change the rows after notifyDataSetChanged.
     */
    public List<ClassRoom> getList() {
        return list;
    }

    class Holder{
        TextView kemoone, kemotwo, tongxue,  time, content;
        ImageView other;
    }
}
