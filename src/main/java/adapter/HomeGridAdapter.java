/*
 * Binds Question objects to cells of item_home_gridview, showing type, content, name and a count
 * of students who did each one, with the time view always hidden. Unlike the copying adapters,
 * setList keeps the caller's list object itself. Later changes to that list therefore appear on
 * the next refresh, and a null argument gives a count of zero instead of an exception. Views are
 * cached per cell in a Holder tag; currentSelectPosition is only stored and returned.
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

import model.Question;

public class HomeGridAdapter extends BaseAdapter {

    private Context context;
    private List<Question> list;
    private int currentSelectPosition = -1;

    public HomeGridAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        // A new cell is inflated and its five views cached in a Holder set as the tag; a recycled
        // cell reuses that Holder.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_gridview, null);
            holder.kemoone = (TextView) convertView.findViewById(R.id.kemoone);
            holder.kemotwo = (TextView) convertView.findViewById(R.id.kemotwo);
            // This view is looked up with the support library's R.id.time, not the app's own R
            // class. If the layout has no view with that id, findViewById returns null and the
            // later setVisibility call throws.
            holder.time = (TextView) convertView.findViewById(android.support.v4.R.id.time);
            holder.tongxue = (TextView) convertView.findViewById(R.id.item_grid_tongxue);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.other = (ImageView) convertView.findViewById(R.id.other);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.kemoone.setText(list.get(position).getType());
        holder.kemotwo.setText(list.get(position).getContent());
        holder.time.setVisibility(View.GONE);
        // For example, a count of 8 shows as "8位同学做过".
        holder.tongxue.setText(list.get(position).getStudentNub()+"位同学做过");
        holder.content.setText(list.get(position).getName());
        return convertView;
    }

    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    public void setList(List<Question> list) {
        // The adapter and caller now share one list, so changes made elsewhere reach getCount and
        // getView once the widget refreshes.
        this.list = list;
        notifyDataSetChanged();
    }


    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    public List<Question> getList() {
        return list;
    }

    class Holder {
        TextView kemoone, kemotwo, time, content, tongxue;
        ImageView other;
    }
}
