/*
 * Lists HomeWork entries, one row each with subject name, title, due date and a late marker.
 * setList copies the entries and redraws, and getView reads the entry at each position into views
 * cached on a Holder.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xinqiao.huijianfu.R;

import java.util.ArrayList;
import java.util.List;

import model.HomeWork;

import util.DateUtil;

public class UnFinishedAdapter extends BaseAdapter {
    private Context context;
    private int currentSelectPosition = -1;
    private List<HomeWork> list;
    public UnFinishedAdapter(Context context) {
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
        // The id is the row index, so it names a different entry after setList reorders or
        // replaces the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Each row view is inflated once and its child views cached on the tagged Holder, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_unfinished_listview, null);
            holder.kemoone = (TextView) convertView.findViewById(R.id.kemoone);
            holder.kemotwo = (TextView) convertView.findViewById(R.id.kemotwo);
            holder.workContent = (TextView) convertView.findViewById(R.id.content);
            holder.work_time = (TextView) convertView.findViewById(R.id.work_time);
            holder.work_cijiao = (TextView) convertView.findViewById(R.id.work_cijiao);
            holder.work_btn = (TextView) convertView.findViewById(R.id.work_btn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // kemotwo and work_btn are not written, so they keep their layout text.
        holder.kemoone.setText(list.get(position).getSubjectName());
        holder.workContent.setText(list.get(position).getHwTitle());
        // getEndTimeStr goes to DateUtil with pattern yyyy-MM-dd, giving year, month and day
        // joined by hyphens.
        holder.work_time.setText(DateUtil.timeStamp2Date(list.get(position).getEndTimeStr(),"yyyy-MM-dd"));
        // The marker shows only when isLater is exactly "迟交" (late submission); null, empty or any
        // other value hides it, and both branches set visibility because a recycled row may carry
        // the other state.
        if (!TextUtils.isEmpty(list.get(position).getIsLater()) && list.get(position).getIsLater().equals("迟交")){
            holder.work_cijiao.setVisibility(View.VISIBLE);
            holder.work_cijiao.setText(list.get(position).getIsLater());
        }else {
            holder.work_cijiao.setVisibility(View.GONE);
            holder.work_cijiao.setText(list.get(position).getIsLater());
        }

        return convertView;
    }

    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    /**
     * Copies the entries into a new list, so later changes to the caller's list do not reach the
     * rows; a null argument makes addAll throw NullPointerException.
     */
    public void setList(List<HomeWork> list) {
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    /**
     * Returns the internal copy, so changes to it show after notifyDataSetChanged.
     */
    public List<HomeWork> getList() {
        return list;
    }

    class Holder{
        TextView kemoone, kemotwo, workContent,  work_time, work_cijiao,work_btn;
    }
}
