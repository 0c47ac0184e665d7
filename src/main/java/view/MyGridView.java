/*
 * A GridView that asks for as much height as all its rows need, so it can sit inside a scrolling
 * parent and show every item without scrolling itself.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView{
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重新计算高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The width spec is passed through unchanged, and the height becomes AT_MOST with
        // Integer.MAX_VALUE >> 2, a very large size that still fits the spec's 30-bit size field,
        // so the parent's height limit is ignored.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
