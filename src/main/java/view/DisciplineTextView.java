/*
 * A RelativeLayout that inflates discipline_view into itself and styles one title label by level.
 * Level 0 gets black 16 text with its icon shown, and any other level gets smaller text in the
 * more colour with the icon hidden. The title-and-level constructor applies the style when the
 * view is built, and setType restyles it later and adds two white variants. getDisWidth reports
 * the label's laid-out width.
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

public class DisciplineTextView  extends RelativeLayout {
    private Context mContext;
    private String title;
    /**
     * Only initView reads this: 0 selects the first-level style and any other value selects the
     * second-level style.
     */
    private int type;   //0 一级column  1:二级column
    private TextView textView;
    private ImageView imageView;

    public DisciplineTextView(Context mContext, String title, int type) {
        super(mContext);
        this.mContext = mContext;
        this.title = title;
        this.type = type;
        initView();
    }

    /**
     * The XML constructors leave title null and type 0, so the label starts empty, because
     * setText(null) shows nothing, and takes the black, icon-visible style.
     */
    public DisciplineTextView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        initView();
    }

    public DisciplineTextView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        initView();
    }

    public DisciplineTextView(Context mContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(mContext, attrs, defStyleAttr, defStyleRes);
        this.mContext = mContext;
        initView();
    }
    private void initView(){
        // Passing this as root attaches the layout's children directly under this view, so the
        // lookups below search this view's subtree.
        View view= LayoutInflater.from(mContext).inflate(R.layout.discipline_view,this);
        textView=view.findViewById(R.id.discipline_text);
        imageView=view.findViewById(R.id.discipline_img);
        textView.setText(title);
        if(type==0){
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            // Single-argument setTextSize is in sp, so 16 here and 14 below scale with the user's
            // font size setting.
            textView.setTextSize(16);
            imageView.setVisibility(VISIBLE);
        }else {
            textView.setTextColor(mContext.getResources().getColor(R.color.more));
            textView.setTextSize(14);
            imageView.setVisibility(GONE);
        }
    }
    //按type设置文字颜色、字号和图标显示
    public void setType(int types){
        // Types 0 and 1 repeat initView's two styles, while 2 and 3 are white at 16 and 14 with
        // the icon hidden. Any other value changes nothing, and the type field is left as it was.
        if(types==0){
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            textView.setTextSize(16);
            imageView.setVisibility(VISIBLE);
        }else if(1==types){
            textView.setTextColor(mContext.getResources().getColor(R.color.more));
            textView.setTextSize(14);
            imageView.setVisibility(GONE);
        }else if(2==types){
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
            textView.setTextSize(16);
            imageView.setVisibility(GONE);
        }else if(3==types){
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
            textView.setTextSize(14);
            imageView.setVisibility(GONE);
        }
    }
    public int getDisWidth(){
        // This returns 0 until the label has been through a layout pass, because getWidth reflects
        // the last layout.
        return textView.getWidth();
    }
}
