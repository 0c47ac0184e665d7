/*
 * Binds HomeWork records to rows of item_finished_listview, showing subject, title, submit and end
 * dates, a marking-status badge, a late flag, whether the deadline has passed and an optional date
 * strip. Each getView call compares the current time with the item's end time. A row can therefore
 * switch from 未结束 to 已结束 the next time the list is redrawn after the deadline. Rows are recycled
 * through a Holder in the view tag. setList copies the list and refreshes, and
 * currentSelectPosition is only stored and returned.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xinqiao.huijianfu.R;

import java.util.ArrayList;
import java.util.List;

import model.HomeWork;

import util.DateUtil;

public class FinishedAdapter extends BaseAdapter {

    private Context context;
    private int currentSelectPosition = -1;
    private List<HomeWork> list;

    public FinishedAdapter(Context context) {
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
        // The first time a row is built, its views are looked up and cached in a Holder set as the
        // tag; recycled rows read the Holder back.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_finished_listview, null);
            holder.allTime = (TextView) convertView.findViewById(R.id.unfinish_list_time);
            holder.linearLayout= (LinearLayout) convertView.findViewById(R.id.finish_list_time);
            holder.kemoone = (TextView) convertView.findViewById(R.id.kemoone);
            holder.kemotwo = (TextView) convertView.findViewById(R.id.kemotwo);
            holder.workContent= (TextView) convertView.findViewById(R.id.content);
            holder.startTime= (TextView) convertView.findViewById(R.id.start_time);
            holder.endTime= (TextView) convertView.findViewById(R.id.end_time);
            holder.isEnd = (TextView) convertView.findViewById(R.id.is_end);
            holder.work_cijiao= (TextView) convertView.findViewById(R.id.work_cijiao);
            holder.work_btn= (TextView) convertView.findViewById(R.id.work_btn);
            holder.empty_line=convertView.findViewById(R.id.empty_line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.kemoone.setText(list.get(position).getSubjectName());
        holder.workContent.setText(list.get(position).getHwTitle());
        // Both dates use DateUtil.timeStamp2Date with yyyy-MM-dd; the same getEndTimeStr value is
        // also parsed as a number below.
        holder.startTime.setText(DateUtil.timeStamp2Date(list.get(position).getSubmitTime(),"yyyy-MM-dd"));
        holder.endTime.setText(DateUtil.timeStamp2Date(list.get(position).getEndTimeStr(),"yyyy-MM-dd"));
        // The status string is the badge label and also picks its text colour and background. A
        // value matching none of "未批改", "已批改" or "批改中" keeps whatever colour and background the
        // view already had: the layout's own for a new row, or a previous item's for a recycled
        // one.
        holder.work_btn.setText(list.get(position).getMarkStatus());
        if (list.get(position).getMarkStatus().equals("未批改")){
            holder.work_btn.setTextColor(context.getResources().getColor(R.color.home_guangone));
            holder.work_btn.setBackground(context.getResources().getDrawable(R.mipmap.zy_wpg_button));
        }else if (list.get(position).getMarkStatus().equals("已批改")){
            holder.work_btn.setTextColor(context.getResources().getColor(R.color.home_guangsth));
            holder.work_btn.setBackground(context.getResources().getDrawable(R.mipmap.zy_ypg_button));
        }else if (list.get(position).getMarkStatus().equals("批改中")){
            holder.work_btn.setTextColor(context.getResources().getColor(R.color.home_guangtwo));
            holder.work_btn.setBackground(context.getResources().getDrawable(R.mipmap.zy_pgz_button));
        }
        // The isEmpty test runs first, so equals is never called on a null value; any value other
        // than "迟交" hides the late flag.
        if (!TextUtils.isEmpty(list.get(position).getIsLater())&&list.get(position).getIsLater().equals("迟交")) {
            holder.work_cijiao.setVisibility(View.VISIBLE);
        } else {
            holder.work_cijiao.setVisibility(View.GONE);
        }
        // Dividing milliseconds by 1000 gives seconds, so the comparison lines up only when
        // getEndTimeStr holds seconds. Long.valueOf throws NumberFormatException for a null or
        // non-numeric value. With now 5000 and end 5000, the row counts as ended because the test
        // is >=.
        Long currentTime = System.currentTimeMillis()/1000;
        Long endTime = Long.valueOf(list.get(position).getEndTimeStr());
        // The status text colour and the empty_line strip colour are set together, so the strip
        // always matches the ended or open state.
        if (currentTime >= endTime) {
            holder.isEnd.setText("已结束");
            holder.isEnd.setTextColor(context.getResources().getColor(R.color.home_guanggao));
            holder.empty_line.setBackgroundColor(context.getResources().getColor(R.color.home_guanggao));
        } else {
            holder.isEnd.setText("未结束");
            holder.isEnd.setTextColor(context.getResources().getColor(R.color.work_end_color));
            holder.empty_line.setBackgroundColor(context.getResources().getColor(R.color.work_end_color));
        }

        //时间线判断
        if (!TextUtils.isEmpty(list.get(position).getAllTime())) {
            holder.allTime.setText(DateUtil.timeStamp2Date(list.get(position).getAllTime(), "yyyy-MM-dd"));
            holder.linearLayout.setVisibility(View.VISIBLE);
        } else {
            holder.linearLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    public void setList(List<HomeWork> list) {
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    public List<HomeWork> getList() {
        return list;
    }

    class Holder {
        TextView kemoone, kemotwo,workContent,startTime,endTime,work_cijiao,work_btn,isEnd;
        TextView allTime;
        LinearLayout linearLayout;
        View empty_line;
    }
}
