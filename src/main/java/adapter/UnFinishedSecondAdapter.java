/*
 * Supplies rows for a list of ClassRoom entries using the item_unfinished_sed_listview layout. The
 * row count follows the list, and each row is the inflated layout with no entry data written into
 * it. setList stores the caller's list and redraws.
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

public class UnFinishedSecondAdapter extends BaseAdapter {
    private Context context;
    private int currentSelectPosition = -1;
    private List<ClassRoom> list;
    public UnFinishedSecondAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // list becomes null only when setList is given null, and then no rows are shown.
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
        // A row view is inflated once; a recycled convertView is returned unchanged.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_unfinished_sed_listview, null);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        return convertView;
    }

    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    /**
     * Keeps the caller's list itself, so changes made to it later alter the row count after
     * notifyDataSetChanged.
     */
    public void setList(List<ClassRoom> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list object given to setList, or the constructor's empty list if setList
     * was never called.
     */
    public List<ClassRoom> getList() {
        return list;
    }

    class Holder{
        TextView kemoone, kemotwo, tongxue,  time, content;
        ImageView other;
    }
}
