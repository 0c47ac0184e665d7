/*
 * Lists Disciplines, one row per entry, showing only the discipline name in the
 * item_message_listview layout. setList stores the caller's list and redraws, and getView then
 * reads getDisciplineName at each position.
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

import model.Disciplines;

public class SelQueAdapter extends BaseAdapter {
    private Context context;
    private int currentSelectPosition = -1;
    private List<Disciplines> list;
    public SelQueAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // list becomes null only if setList is given null; the list then shows no rows.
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
        // Rows are inflated once and their views cached on the tagged Holder, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_listview, null);
            holder.name = (TextView) convertView.findViewById(R.id.message_name);
            holder.time = (TextView) convertView.findViewById(R.id.message_time);
            holder.messageRed = (ImageView) convertView.findViewById(R.id.message_red);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Only name is written; time and messageRed are looked up but keep their layout contents,
        // and tongxue and content stay null.
        holder.name.setText(list.get(position).getDisciplineName());
        return convertView;
    }

    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes later show up
     * once notifyDataSetChanged runs.
     */
    public void setList(List<Disciplines> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Stores the index and asks the list to redraw its visible rows.
     */
    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    class Holder{
        TextView tongxue,  time, name,content;
        ImageView messageRed;
    }
}
