/*
 * Feeds a list with one row per WrongTopicBook, showing its subject, up to two knowledge points, a
 * status button, error rate, redo count, date and two images. setList copies the entries and asks
 * the view to redraw, and the view then calls getCount and getView, which reads the entry at each
 * position. Images load through the imageLoader and options held on BaseApplication, which the
 * constructor takes from the given Context.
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

public class NewWrongQueBookAdapter extends BaseAdapter {
    private Context context;
    private int currentSelectPosition = -1;
    private List<WrongTopicBook> list;
    private BaseApplication application;
    public NewWrongQueBookAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException at construction if the application object is not a
        // BaseApplication, and getView uses this field for every image.
        this.application = (BaseApplication) context.getApplicationContext();
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The constructor and setList both assign a new ArrayList, so this reports 0 rows until
        // setList receives a non-empty list.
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
        // The id is the row index, so ids are not stable: after setList the same id may name
        // another entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated once and its child views looked up once; the Holder rides on
        // the view's tag, so a recycled convertView reuses those lookups instead of calling
        // findViewById again.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_wrong_que_book, null);
            holder.kemo = (TextView) convertView.findViewById(R.id.wrong_kemo);
            holder.knowledgeFirst = (TextView) convertView.findViewById(R.id.wrong_type);
            holder.knowledgeSecond = (TextView) convertView.findViewById(R.id.wrong_type_two);
            holder.cuowu = (TextView) convertView.findViewById(R.id.wrong_cuowulv);
            holder.cuowuT = (TextView) convertView.findViewById(R.id.wrong_cuowulvs);
            holder.chongzuo = (TextView) convertView.findViewById(R.id.wrong_chongzuocishu);
            holder.cuowuDanwei = (TextView) convertView.findViewById(R.id.wrong_cuowulv_danwei);
            holder.chongzuoDanwei = (TextView) convertView.findViewById(R.id.wrong_cishu_danwei);
            holder.kezan = (TextView) convertView.findViewById(R.id.wrong_type_kezan);
            holder.cishu = (TextView) convertView.findViewById(R.id.wrong_cishu);
            holder.stemImage = (ImageView) convertView.findViewById(R.id.wrong_title);
            holder.time = (TextView) convertView.findViewById(R.id.wrong_time);
            holder.btn = (TextView) convertView.findViewById(R.id.wrong_cuozu_btn);
            holder.pic = (ImageView) convertView.findViewById(R.id.wrong_my_pic);
            holder.red = (ImageView) convertView.findViewById(R.id.wrong_cuozu_red);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Each check below sets visibility in both branches, because a recycled convertView keeps
        // whatever visibility its last row left behind; the red marker is hidden for every row.
        holder.red.setVisibility(View.GONE);
        holder.kemo.setText(list.get(position).getKemo());
        // The knowledge string must be at least two characters long, or substring throws.
        // "[a,b,c]" gives {"a","b","c"}, and only the first two are shown. "[]" gives {""}, which
        // hides knowledgeFirst below. Spaces after commas stay in the names.
        if (!TextUtils.isEmpty(list.get(position).getKnowledgeStrs())){
            holder.knowledgeFirst.setVisibility(View.VISIBLE);
            String knowledgeStrs = list.get(position).getKnowledgeStrs();
            // strip the surrounding brackets, then split the comma-separated knowledge points
            String[] names = knowledgeStrs.substring(1,knowledgeStrs.length()-1).split(",");
            // With "[fractions,decimals]" names is {"fractions","decimals"} and both labels show;
            // with "[fractions]" it has one element and only knowledgeFirst shows.
            if (names.length>1){
                holder.knowledgeSecond.setVisibility(View.VISIBLE);
                holder.knowledgeFirst.setText(names[0]);
                holder.knowledgeSecond.setText(names[1]);
            }else {
                holder.knowledgeSecond.setVisibility(View.GONE);
                if (TextUtils.isEmpty(names[0])){
                    holder.knowledgeFirst.setVisibility(View.GONE);
                }else {
                    holder.knowledgeFirst.setVisibility(View.VISIBLE);
                    holder.knowledgeFirst.setText(names[0]);
                }
            }
        }else {
            holder.knowledgeFirst.setVisibility(View.GONE);
            holder.knowledgeSecond.setVisibility(View.GONE);
        }
        // Empty status gives "查看错题" (view wrong question) on the small button image, "错题重做" (redo
        // wrong question) keeps that image, and any other status is shown as its own text on the
        // ctb_button_qzt image.
        if (TextUtils.isEmpty(list.get(position).getErrorStatus())){
            holder.btn.setText("查看错题");
            holder.btn.setBackground(context.getResources().getDrawable(R.mipmap.ljlx_button_small));
        }else {
            if ("错题重做".equals(list.get(position).getErrorStatus())){
                holder.btn.setText("错题重做");
                holder.btn.setBackground(context.getResources().getDrawable(R.mipmap.ljlx_button_small));
            }else {
                holder.btn.setText(list.get(position).getErrorStatus());
                holder.btn.setBackground(context.getResources().getDrawable(R.mipmap.ctb_button_qzt));
            }
        }
        // The deduction label shows only when canCut is exactly "是" (yes); null, empty or any
        // other value hides it.
        if (!TextUtils.isEmpty(list.get(position).getCanCut()) && "是".equals(list.get(position).getCanCut())) {
            holder.kezan.setVisibility(View.VISIBLE);
        }else {
            holder.kezan.setVisibility(View.GONE);
        }
        holder.kemo.setText(list.get(position).getKemo());
        // getTime goes to DateUtil with pattern yyyy.MM.dd, so the date shows as year, month and
        // day joined by dots.
        holder.time.setText(DateUtil.timeStamp2Date(list.get(position).getTime(),"yyyy.MM.dd"));
        // Error rate, its label and its unit show or hide together; only cuowu receives the
        // entry's text, while cuowuT and cuowuDanwei keep their layout text.
        if (TextUtils.isEmpty(list.get(position).getCuowulv())){
            holder.cuowu.setVisibility(View.GONE);
            holder.cuowuT.setVisibility(View.GONE);
            holder.cuowuDanwei.setVisibility(View.GONE);
        }else {
            holder.cuowu.setVisibility(View.VISIBLE);
            holder.cuowuT.setVisibility(View.VISIBLE);
            holder.cuowu.setText(list.get(position).getCuowulv());
            holder.cuowuDanwei.setVisibility(View.VISIBLE);
        }
        // The redo count goes into cishu, not chongzuo; chongzuo and chongzuoDanwei are only shown
        // or hidden with it.
        if (TextUtils.isEmpty(list.get(position).getChongzuo())){
            holder.chongzuo.setVisibility(View.GONE);
            holder.cishu.setVisibility(View.GONE);
            holder.chongzuoDanwei.setVisibility(View.GONE);
        }else {
            holder.chongzuo.setVisibility(View.VISIBLE);
            holder.cishu.setVisibility(View.VISIBLE);
            holder.cishu.setText(list.get(position).getChongzuo());
            holder.chongzuoDanwei.setVisibility(View.VISIBLE);
        }
        // getAskText holds an image address for pic; when present it is loaded through the shared
        // imageLoader with application.options, otherwise pic is hidden so a recycled row shows no
        // stale picture.
        if (!TextUtils.isEmpty(list.get(position).getAskText()) && !list.get(position).getAskText().equals("")){
            holder.pic.setVisibility(View.VISIBLE);
            application.imageLoader.displayImage(list.get(position).getAskText(),holder.pic,application.options);
        }else {
            holder.pic.setVisibility(View.GONE);
        }
        // The question stem is likewise an image address, loaded into stemImage under the same
        // rule.
        if (!TextUtils.isEmpty(list.get(position).getQueStemText()) && !list.get(position).getQueStemText().equals("")){
            holder.stemImage.setVisibility(View.VISIBLE);
            application.imageLoader.displayImage(list.get(position).getQueStemText(),holder.stemImage,application.options);
        }else {
            holder.stemImage.setVisibility(View.GONE);
        }
        return convertView;
    }


    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    /**
     * Stores the index and calls notifyDataSetChanged, which makes the list request its visible
     * rows again.
     */
    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
        notifyDataSetChanged();
    }

    /**
     * Copies the entries into a new list, so later changes to the caller's list do not reach the
     * rows; a null argument makes addAll throw NullPointerException.
     */
    public void setList(List<WrongTopicBook> list){
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal copy itself; changing it alters what rows show, once
     * notifyDataSetChanged is called.
     */
    public List<WrongTopicBook> getList() {
        return list;
    }

    /**
     * Child views of one inflated row, created once per row view and stored as its tag.
     */
    class Holder{
        TextView  time,kemo,knowledgeFirst,knowledgeSecond,cuowu,chongzuo,cuowuT,cuowuDanwei,chongzuoDanwei,kezan,cishu,btn;
        ImageView stemImage,pic,red;
    }
}
