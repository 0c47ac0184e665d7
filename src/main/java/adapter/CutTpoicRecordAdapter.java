/*
 * Binds WrongTopicBook records to rows of item_cuttopic_record_listview, filling subject, up to
 * two knowledge-point labels, an error rate, a redo count, a date, an optional picture and the
 * visibility of a title row. For each optional part, getView sets visibility in both branches, so
 * a recycled row never keeps what it showed for an earlier item. Pictures are loaded through the
 * imageLoader and options held by the BaseApplication taken from the context in the constructor.
 * setList copies the list and refreshes the widget; currentSelectPosition is only stored and
 * returned.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseApplication;

import com.example.xinqiao.huijianfu.R;

import java.util.ArrayList;
import java.util.List;

import model.WrongTopicBook;

import util.DateUtil;

public class CutTpoicRecordAdapter extends BaseAdapter {

    private Context context;
    private int currentSelectPosition = -1;
    private List<WrongTopicBook> list;
    private BaseApplication application;

    public CutTpoicRecordAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the application object is a BaseApplication;
        // keeping it lets every getView reach the shared image loader and its display options.
        application = (BaseApplication) context.getApplicationContext();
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
        // With no recycled row, the layout is inflated and all ten child views are cached in a
        // Holder stored as the tag, so reused rows skip the lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cuttopic_record_listview, null);
            holder.kemo = (TextView) convertView.findViewById(R.id.home_shiti_type);
            holder.knowledgeFirst = (TextView) convertView.findViewById(R.id.home_shiti);
            holder.knowledgeSecond = (TextView) convertView.findViewById(R.id.home_shititwo);
            holder.cuowulvs = (TextView) convertView.findViewById(R.id.cut_cuowulvs);
            holder.cuowulv = (TextView) convertView.findViewById(R.id.cut_cuowulv);
            holder.chongzuos = (TextView) convertView.findViewById(R.id.cut_chongzuos);
            holder.chongzuo = (TextView) convertView.findViewById(R.id.cut_chongzuo);
            holder.pic = (ImageView) convertView.findViewById(R.id.cut_topic_img);
            holder.title = (TextView) convertView.findViewById(R.id.item_grid_shiti);
            holder.time = (TextView) convertView.findViewById(R.id.item_grid_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.kemo.setText(list.get(position).getKemo());

        // The label and its value view are hidden or shown as a pair. Both branches set visibility
        // because a reused row may still show another item's state. A rate of "35" reads "35%".
        if (TextUtils.isEmpty(list.get(position).getCuowulv())){
            holder.cuowulvs.setVisibility(View.GONE);
            holder.cuowulv.setVisibility(View.GONE);
        }else {
            holder.cuowulvs.setVisibility(View.VISIBLE);
            holder.cuowulv.setVisibility(View.VISIBLE);
            holder.cuowulv.setText(list.get(position).getCuowulv() + "%");
        }
        // Works the same way for the redo count: a value of "3" shows as "3次", and an empty value
        // hides both views.
        if (TextUtils.isEmpty(list.get(position).getChongzuo())){
            holder.chongzuo.setVisibility(View.GONE);
            holder.chongzuos.setVisibility(View.GONE);
        }else {
            holder.chongzuo.setVisibility(View.VISIBLE);
            holder.chongzuos.setVisibility(View.VISIBLE);
            holder.chongzuo.setText(list.get(position).getChongzuo()+"次");
        }

        holder.kemo.setText(list.get(position).getKemo());
        // The date is formatted by DateUtil.timeStamp2Date with the pattern yyyy.MM.dd.
        holder.time.setText(DateUtil.timeStamp2Date(list.get(position).getTime(), "yyyy.MM.dd"));
        //知识点
        if (!TextUtils.isEmpty(list.get(position).getKnowledgeStrs())) {
            holder.knowledgeFirst.setVisibility(View.VISIBLE);
            String knowledgeStrs = list.get(position).getKnowledgeStrs();
            // substring drops the first and last characters of the stored value before splitting
            // on commas. For example, "[a,b,c]" becomes "a,b,c" and then ["a","b","c"]. Spaces
            // after commas stay in the entries because split does not trim.
            String knowledgeList = knowledgeStrs.substring(1, knowledgeStrs.length() - 1);
            String[] array = knowledgeList.split(",");
            // Only the first two entries are shown. A value with no comma fills only knowledgeFirst and
            // hides knowledgeSecond.
            if (array.length > 1) {
                holder.knowledgeSecond.setVisibility(View.VISIBLE);
                holder.knowledgeFirst.setText(array[0]);
                holder.knowledgeSecond.setText(array[1]);
            } else {
                holder.knowledgeSecond.setVisibility(View.GONE);
                holder.knowledgeFirst.setText(array[0]);
            }
        } else {
            holder.knowledgeFirst.setVisibility(View.GONE);
            holder.knowledgeSecond.setVisibility(View.GONE);
        }

        // The picture is shown only when getAskHtml is non-empty. The image loaded into it then
        // comes from getQueStemText, passed to the application's imageLoader together with the
        // application's options.
        if (TextUtils.isEmpty(list.get(position).getAskHtml())||list.get(position).getAskHtml().equals("")){
            holder.pic.setVisibility(View.GONE);
        }else {
            holder.pic.setVisibility(View.VISIBLE);
            application.imageLoader.displayImage(list.get(position).getQueStemText(), holder.pic, application.options);
        }

        // Only the title's visibility is decided here, keyed on whether getQueHtml is empty.
        if (TextUtils.isEmpty(list.get(position).getQueHtml())||list.get(position).getQueHtml().equals("")){
            holder.title.setVisibility(View.GONE);
        }else {
            holder.title.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    public void setList(List<WrongTopicBook> list) {
        // A fresh copy keeps the adapter's rows apart from the caller's list; a null argument
        // makes addAll throw.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    public List<WrongTopicBook> getList() {
        return list;
    }

    class Holder {
        TextView kemo, title, time, knowledgeFirst, knowledgeSecond, cuowulv, chongzuo, cuowulvs, chongzuos;
        ImageView pic;
    }
}
