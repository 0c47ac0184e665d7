/*
 * Lists ClassRoom entries as work records, each row showing subject, name and date. setList copies
 * the entries and redraws, and getView reads the entry at each position into three text views
 * cached on a Holder.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xinqiao.huijianfu.R;

import java.util.ArrayList;
import java.util.List;

import model.ClassRoom;

import util.DateUtil;

public class WorkRecordAdapter extends BaseAdapter {
    private Context context;
    private int currentSelectPosition = -1;
    private List<ClassRoom> list;
    public WorkRecordAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Both the constructor and setList assign a fresh ArrayList, so this reports 0 only for an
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
        // Each row view is inflated once; the tagged Holder keeps its three text views so recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_record_listview, null);
            holder.name = (TextView) convertView.findViewById(R.id.sub_name);
            holder.title = (TextView) convertView.findViewById(R.id.item_grid_shiti);
            holder.time = (TextView) convertView.findViewById(R.id.item_grid_time);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The subject goes into sub_name and the record name into item_grid_shiti.
        holder.name.setText(list.get(position).getKemo());
        holder.title.setText(list.get(position).getName());
        // getTime goes to DateUtil with pattern yyyy.MM.dd, so the date appears as year, month and
        // day joined by dots.
        holder.time.setText(DateUtil.timeStamp2Date(list.get(position).getTime(),"yyyy.MM.dd"));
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
     * Returns the internal copy, so edits to it change the rows after notifyDataSetChanged.
     */
    public List<ClassRoom> getList() {
        return list;
    }

    class Holder {
        TextView name, title, time;
        ImageView other;
    }
}
