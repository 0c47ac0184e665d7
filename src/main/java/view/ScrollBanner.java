package view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.HomeNotice;

/**
 * A one-line notice board: shows the notices of its list one after the other, each sliding up
 * from below every few seconds while scrolling is started. getHomeNotice() is the notice shown.
 */
public class ScrollBanner extends LinearLayout {
    private static final long INTERVAL = 3000;
    private final TextView line;
    private List<HomeNotice> list = new ArrayList<HomeNotice>();
    private int index;
    private boolean scrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || list.isEmpty()) {
                return;
            }
            index = (index + 1) % list.size();
            showCurrent(true);
            postDelayed(this, INTERVAL);
        }
    };

    public ScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        line = new TextView(context);
        line.setSingleLine(true);
        line.setEllipsize(TextUtils.TruncateAt.END);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnClick(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public HomeNotice getHomeNotice() {
        return list.isEmpty() ? null : list.get(index);
    }

    public void setList(List<HomeNotice> notices) {
        list = notices == null ? new ArrayList<HomeNotice>() : notices;
        index = 0;
        showCurrent(false);
    }

    public void startScroll() {
        stopScroll();
        scrolling = true;
        postDelayed(next, INTERVAL);
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    private void showCurrent(boolean animate) {
        line.setText(list.isEmpty() ? "" : list.get(index).getName());
        if (animate) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(400);
            line.startAnimation(in);
        }
    }
}
