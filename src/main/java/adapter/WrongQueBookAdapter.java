/*
 * Binds a list of WrongTopicBook records to list rows, inflating item_wrong_que_book once per row
 * and caching its views in a Holder kept as the row's tag. setList copies the given items into a
 * fresh ArrayList and asks the view to redraw. getView then reads each record to fill texts, show
 * or hide labels, pick the button text and background, and hand image URIs to the shared image
 * loader held by BaseApplication. setCurrentSelectPosition stores an index and triggers a redraw.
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

public class WrongQueBookAdapter extends BaseAdapter {
    private Context context;
    private List<WrongTopicBook> list;
    //记录当前选中的位置
    private int currentSelectPosition = -1;
    private BaseApplication application;

    public WrongQueBookAdapter(Context context) {
        this.context = context;
        // The application context is cast here, so the app's Application must be a BaseApplication
        // or the constructor throws ClassCastException.
        application = (BaseApplication) context.getApplicationContext();
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // The index must be within 0..getCount()-1, or list.get throws IndexOutOfBoundsException.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids do not follow an item when setList reorders
        // or replaces the data.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // A recycled row already carries its Holder as tag, so views are looked up by id only when
        // a row is first inflated.
        if(view == null){
            holder = new Holder();
            // Inflating with a null parent means the layout params on the item layout's root are
            // ignored.
            view = LayoutInflater.from(context).inflate(R.layout.item_wrong_que_book,null);
            holder.kemo = (TextView)view.findViewById(R.id.wrong_kemo);
            holder.knowledgeFirst = (TextView)view.findViewById(R.id.wrong_type);
            holder.knowledgeSecond = (TextView)view.findViewById(R.id.wrong_type_two);
            holder.cuowu = (TextView)view.findViewById(R.id.wrong_cuowulv);
            holder.cuowuT = (TextView)view.findViewById(R.id.wrong_cuowulvs);
            holder.chongzuo = (TextView)view.findViewById(R.id.wrong_chongzuocishu);
            holder.cuowuDanwei = (TextView)view.findViewById(R.id.wrong_cuowulv_danwei);
            holder.chongzuoDanwei = (TextView)view.findViewById(R.id.wrong_cishu_danwei);
            holder.cishu = (TextView)view.findViewById(R.id.wrong_cishu);
            holder.stemImage = (ImageView)view.findViewById(R.id.wrong_title);
            holder.time = (TextView)view.findViewById(R.id.wrong_time);
            holder.btn = (TextView)view.findViewById(R.id.wrong_cuozu_btn);
            holder.pic = (ImageView)view.findViewById(R.id.wrong_my_pic);
            holder.red = (ImageView)view.findViewById(R.id.wrong_cuozu_red);
            view.setTag(holder);
        }else{
            holder = (Holder)view.getTag();
        }
        // Every bind hides red, so a recycled row never keeps it visible.
        holder.red.setVisibility(View.GONE);
        holder.kemo.setText(list.get(i).getKemo());
        // An empty or null getKnowledgeStrs hides both knowledge labels; otherwise one or two
        // points are shown.
        if(!TextUtils.isEmpty(list.get(i).getKnowledgeStrs())){
            holder.knowledgeFirst.setVisibility(View.VISIBLE);
            String knowledgeStrs = list.get(i).getKnowledgeStrs();
            // Drops the first and last characters and splits the rest on commas. For example,
            // "[x,y,z]" gives knowledgeFirst "x" and knowledgeSecond "y", and "z" is not shown. The value must be at
            // least two characters long, or substring throws. Spaces are not trimmed, so "[x, y]"
            // shows " y".
            String[] knowledgePoints = knowledgeStrs.substring(1,knowledgeStrs.length()-1).split(",");
            // With one point, e.g. "[x]" giving {"x"}, the second label is hidden so a recycled
            // row shows no stale text; "[]" gives {""}, so the first label is shown empty.
            if(knowledgePoints.length > 1){
                holder.knowledgeSecond.setVisibility(View.VISIBLE);
                holder.knowledgeFirst.setText(knowledgePoints[0]);
                holder.knowledgeSecond.setText(knowledgePoints[1]);
            }else{
                holder.knowledgeSecond.setVisibility(View.GONE);
                holder.knowledgeFirst.setText(knowledgePoints[0]);
            }
        }else{
            holder.knowledgeFirst.setVisibility(View.GONE);
            holder.knowledgeSecond.setVisibility(View.GONE);
        }
        holder.kemo.setText(list.get(i).getKemo());
        // getTime is formatted by DateUtil with the pattern yyyy.MM.dd.
        holder.time.setText(DateUtil.timeStamp2Date(list.get(i).getTime(),"yyyy.MM.dd"));
        // An empty status shows "查看错题"; the status "错题重做" keeps the same small button background;
        // any other status string is shown as is on the ctb_button_qzt background.
        if(TextUtils.isEmpty(list.get(i).getErrorStatus())){
            holder.btn.setText("查看错题");
            holder.btn.setBackground(context.getResources().getDrawable(R.mipmap.ljlx_button_small));
        }else{
            if("错题重做".equals(list.get(i).getErrorStatus())){
                holder.btn.setText("错题重做");
                holder.btn.setBackground(context.getResources().getDrawable(R.mipmap.ljlx_button_small));
            }else{
                holder.btn.setText(list.get(i).getErrorStatus());
                holder.btn.setBackground(context.getResources().getDrawable(R.mipmap.ctb_button_qzt));
            }
        }
        // Each optional figure (cuowulv, then chongzuo) hides its value, caption and unit together
        // when empty; the other branch sets every one back to VISIBLE because rows are recycled.
        if(TextUtils.isEmpty(list.get(i).getCuowulv())){
            holder.cuowu.setVisibility(View.GONE);
            holder.cuowuT.setVisibility(View.GONE);
            holder.cuowuDanwei.setVisibility(View.GONE);
        }else {
            holder.cuowu.setVisibility(View.VISIBLE);
            holder.cuowuT.setVisibility(View.VISIBLE);
            holder.cuowu.setText(list.get(i).getCuowulv());
            holder.cuowuDanwei.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(list.get(i).getChongzuo())){
            holder.chongzuo.setVisibility(View.GONE);
            holder.cishu.setVisibility(View.GONE);
            holder.chongzuoDanwei.setVisibility(View.GONE);
        }else{
            holder.chongzuo.setVisibility(View.VISIBLE);
            holder.cishu.setVisibility(View.VISIBLE);
            holder.cishu.setText(list.get(i).getChongzuo());
            holder.chongzuoDanwei.setVisibility(View.VISIBLE);
        }
        // Images load asynchronously through the shared ImageLoader with application.options,
        // which shows ctb_img_default while loading, for an empty URI and on failure; getAskText
        // and getQueStemText supply the URIs.
        if (!TextUtils.isEmpty(list.get(i).getAskText()) && !list.get(i).getAskText().equals("")) {
            holder.pic.setVisibility(View.VISIBLE);
            application.imageLoader.displayImage(list.get(i).getAskText(), holder.pic, application.options);
        } else {
            holder.pic.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(list.get(i).getQueStemText()) && !list.get(i).getQueStemText().equals("")) {
            holder.stemImage.setVisibility(View.VISIBLE);
            application.imageLoader.displayImage(list.get(i).getQueStemText(), holder.stemImage, application.options);
        } else {
            holder.stemImage.setVisibility(View.GONE);
        }
        return view;
    }

    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    /**
     * Starts at -1; each change redraws the list through notifyDataSetChanged.
     */
    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    /**
     * Copies the items, so later changes to the caller's list do not reach the adapter until
     * setList is called again; a null argument makes addAll throw NullPointerException.
     */
    public void setList(List<WrongTopicBook> list) {
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own copy; changing it and then calling notifyDataSetChanged updates
     * the rows.
     */
    public List<WrongTopicBook> getList() {
        return list;
    }

    /**
     * Per-row cache of the looked-up views, stored as the row's tag.
     */
    class Holder{
        ImageView stemImage;
        TextView kemo,time,btn,cishu,cuowu,cuowuDanwei,chongzuoDanwei,cuowuT,chongzuo,knowledgeFirst,knowledgeSecond;
        ImageView pic,red;
    }
}
