/*
 * A RelativeLayout placeholder for empty or failed content that inflates empty_text_view into
 * itself, holding an icon, a message label and a secondary label. Construction only puts the given
 * title into the message label. setType then swaps in one of six preset icon-and-message pairs and
 * shows the secondary label only for the load-failure state.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xinqiao.huijianfu.R;

public class EmptyTextView extends RelativeLayout {
    private Context mContext;
    private String title;
    private int type;   // 0.加载失败 1.加载中 2.系统开发中. 3.暂无记录 4.暂无数据. 5.网络不给力
    private TextView textView,empty_text_net;
    private ImageView imageView;

    /**
     * This shows the title right away, but the icon and the secondary label keep their layout
     * defaults until setType is called.
     */
    public EmptyTextView(Context mContext, String title, int type) {
        super(mContext);
        this.mContext = mContext;
        this.title = title;
        this.type = type;
        initView();
    }

    /**
     * The XML constructors leave title null, so initView clears the message label with
     * setText(null), even if the layout gave it text, until setType sets one.
     */
    public EmptyTextView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        initView();
    }

    public EmptyTextView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        initView();
    }

    public EmptyTextView(Context mContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(mContext, attrs, defStyleAttr, defStyleRes);
        this.mContext = mContext;
        initView();
    }
    private void initView(){
        // The layout is attached directly to this view, and the three lookups below need these ids
        // to exist in it, or later setText and setType calls hit a null reference.
        View view= LayoutInflater.from(mContext).inflate(R.layout.empty_text_view,this);
        textView=view.findViewById(R.id.empty_text);
        imageView=view.findViewById(R.id.empty_img);
        empty_text_net=view.findViewById(R.id.empty_text_net);
        textView.setText(title);
    }
    //按type切换图标和提示文字
    public void setType(int types){
        // Each case sets the icon, the message and the secondary label's visibility, so states can
        // be switched in any order without leftovers. Values outside 0 to 5 match no case and
        // leave the view unchanged.
        switch (types){
            case 0:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.jzsb));
                textView.setText("加载失败...");
                // Only the load-failure state shows the secondary label, and every other case
                // hides it again, so moving from 0 to 1 removes it.
                empty_text_net.setVisibility(VISIBLE);
                break;
            case 1:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.jzz));
                textView.setText("努力加载中...");
                empty_text_net.setVisibility(GONE);
                break;
            case 2:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xitong));
                textView.setText("系统开发中，敬请期待");
                empty_text_net.setVisibility(GONE);
                break;
            case 3:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.zwjl));
                textView.setText("暂无记录");
                empty_text_net.setVisibility(GONE);
                break;
            case 4:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.zwsj));
                textView.setText("暂无数据");
                empty_text_net.setVisibility(GONE);
                break;
            case 5:
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.zwwl));
                textView.setText("网络不给力，请稍后重试");
                empty_text_net.setVisibility(GONE);
                break;
        }
    }

}
