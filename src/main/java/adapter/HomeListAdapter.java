/*
 * Binds ClassRoom items to rows of item_home_listview, showing type, subject field, a viewer count
 * and name. setList stores the caller's list without copying, so the adapter and caller share it,
 * and getCount treats a null list as empty. Row views are cached in a Holder tag.
 * currentSelectPosition starts at -1 and is only stored and returned, and each setter refreshes
 * the widget.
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

public class HomeListAdapter extends BaseAdapter {

    private Context context;
    private List<ClassRoom> list;
    private int currentSelectPosition = -1;

    public HomeListAdapter(Context context) {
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
        // Without a recycled row, the layout is inflated once and its views are cached in a Holder
        // tag for later reuse.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_listview, null);
            holder.kemoone = (TextView) convertView.findViewById(R.id.home_shiti);
            holder.kemotwo = (TextView) convertView.findViewById(R.id.home_shiti_type);
            holder.tongxue = (TextView) convertView.findViewById(R.id.item_grid_tongxue);
            holder.content = (TextView) convertView.findViewById(R.id.item_grid_shiti);
            holder.other = (ImageView) convertView.findViewById(R.id.item_grid_other);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.kemoone.setText(list.get(position).getType());
        holder.kemotwo.setText(list.get(position).getKemo());
        // The suffix here is "位同学观看", so a count of 20 shows as "20位同学观看".
        holder.tongxue.setText(list.get(position).getStudentNub() + "位同学观看");
        holder.content.setText(list.get(position).getName());
        return convertView;
    }

    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    public void setList(List<ClassRoom> list) {
        // No copy is made, so later edits to the caller's list show after the next
        // notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    public List<ClassRoom> getList() {
        return list;
    }

    class Holder {
        TextView kemoone, kemotwo, content, tongxue;
        ImageView other;
    }
}
