/*
 * Binds MyMessage notices to rows of item_message_listview, showing each notice's title and its
 * release date. Row views are found once per inflated row and cached in a Holder kept as the view
 * tag. setList copies the given list into a new ArrayList before refreshing, so the caller's list
 * can change without affecting the rows. currentSelectPosition starts at -1 and is only stored and
 * returned here.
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

import model.MyMessage;

import util.DateUtil;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private int currentSelectPosition = -1;
    private List<MyMessage> list;

    public MessageAdapter(Context context) {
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
        // A row is inflated only when none can be recycled; its views are then cached in the
        // Holder tag.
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
        holder.name.setText(list.get(position).getNoticeTitle());
        // The release time is formatted by DateUtil.timeStamp2Date with the pattern yyyy-MM-dd.
        holder.time.setText(DateUtil.timeStamp2Date(list.get(position).getReleaseTime(), "yyyy-MM-dd"));
        return convertView;
    }

    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    public void setList(List<MyMessage> list) {
        // A null argument makes addAll throw; otherwise the copy isolates the rows from the
        // caller's list.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    public List<MyMessage> getList() {
        return list;
    }

    class Holder {
        TextView name, time, content, tongxue;
        ImageView messageRed;
    }
}
