/*
 * Binds a list of Question objects to rows of the item_choice_listview layout, showing each
 * question's type, subject field, name and how many students did it. getView reuses recycled rows
 * through a Holder kept as the view tag. setList and setCurrentSelectPosition both end with
 * notifyDataSetChanged, which makes the list widget call getCount and getView again.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.xinqiao.huijianfu.R;

import java.util.ArrayList;
import java.util.List;

import model.Question;

public class ChoicenessQuestAdapter extends BaseAdapter {

    private Context context;
    private int currentSelectPosition = -1;
    private List<Question> list;

    public ChoicenessQuestAdapter(Context context) {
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
        // A null convertView means no recycled row is free, so the layout is inflated and its
        // child views are looked up once and cached in a Holder set as the tag; a reused row reads
        // that Holder back instead of searching its views again.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_listview, null);
            holder.kemoone = (TextView) convertView.findViewById(R.id.lianxi);
            holder.kemotwo = (TextView) convertView.findViewById(R.id.discipline);
            holder.content = (TextView) convertView.findViewById(R.id.item_grid_shiti);
            holder.tongxue = (TextView) convertView.findViewById(R.id.item_grid_tongxue);
            holder.btn = (Button) convertView.findViewById(R.id.item_btn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.kemoone.setText(list.get(position).getType());
        holder.kemotwo.setText(list.get(position).getKemo());
        holder.content.setText(list.get(position).getName());
        // The count is joined to a fixed suffix, so a count of 12 shows as "12位同学做过".
        holder.tongxue.setText(list.get(position).getStudentNub() + "位同学做过");
        return convertView;
    }

    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    public void setList(List<Question> list) {
        // Copying into a new ArrayList keeps later changes to the caller's list out of the rows
        // until setList runs again; a null argument makes addAll throw.
        this.list = new ArrayList<>();
        this.list.addAll(list);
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
        TextView kemoone, kemotwo, content, tongxue, time;
        Button btn;
    }
}
