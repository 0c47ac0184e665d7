/*
 * Supplies grid cells for a list of Question entries: the cell count follows the list size and
 * getView inflates item_small_detaile_gridview for each cell. No Question field is written into a
 * cell, so each cell shows the layout as inflated. setList stores the caller's list and redraws.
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

public class SmallDeatileGridAdapter extends BaseAdapter {
    private Context context;
    private int currentSelectPosition = -1;
    private List<Question> list;
    public SmallDeatileGridAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // list becomes null only when setList is given null, and then the grid has no cells.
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
        // A cell view is inflated once; a recycled convertView is returned as it is.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_small_detaile_gridview, null);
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
     * Keeps the caller's list itself, so later changes to it change the cell count after
     * notifyDataSetChanged.
     */
    public void setList(List<Question> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Stores the index and asks the grid to redraw.
     */
    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    class Holder{
        TextView kemoone, kemotwo, tongxue,  time, content;
        ImageView other;
    }
}
