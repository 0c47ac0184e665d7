/*
 * Fills a grid with QuestionType names, one item_wrong_qt_gridview cell each, and draws every cell
 * selected or unselected from that item's own getqIsChoose flag. setList stores the caller's list
 * itself rather than a copy, so flipping flags on that list and then calling setList or
 * setCurrentSelectPosition redraws the grid with the new state.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xinqiao.huijianfu.R;

import java.util.ArrayList;
import java.util.List;

import model.QuestionType;

public class WrongTopicTypeGridAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionType> list;
    //记录当前选中的位置
    private int currentSelectPosition = -1;

    public WrongTopicTypeGridAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // setList(null) is accepted: the grid then shows no cells.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if(view == null){
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.item_wrong_qt_gridview,null);
            holder.name = (TextView)view.findViewById(R.id.wrong_grid_text);
            view.setTag(holder);
        }else {
            holder = (Holder)view.getTag();
        }
        holder.name.setText(list.get(i).getqTypeName());
        // Both branches set background and text colour, so a recycled cell never keeps the other
        // state's look.
        if(list.get(i).getqIsChoose()){
            holder.name.setBackground(context.getResources().getDrawable(R.mipmap.ctb_rightbg_s));
            holder.name.setTextColor(context.getResources().getColor(R.color.work_worng_color));
        }else{
            holder.name.setBackground(context.getResources().getDrawable(R.mipmap.ctb_rightbg_dt));
            holder.name.setTextColor(context.getResources().getColor(R.color.work_worng_colors));
        }
        return view;
    }

    class Holder{
        TextView name;
    }

    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    /**
     * Keeps a reference, not a copy; the caller and the adapter share one list.
     */
    public void setList(List<QuestionType> list){
        this.list = list;
        notifyDataSetChanged();
    }
    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    public List<QuestionType> getList() {
        return list;
    }
}
