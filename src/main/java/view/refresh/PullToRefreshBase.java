package view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A pull-to-refresh container around a scrolling view T: dragging down while T is at its top
 * (or doPullRefreshing) refreshes through onPullDownToRefresh; dragging up at its bottom (when
 * pull-load is enabled) or scrolling to its end (when scroll-load is enabled) loads more through
 * onPullUpToRefresh, while there is more data. The owner ends each with
 * onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener<T> refreshListener;
    private boolean pullLoadEnabled = true;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int pull; // >0 pulling down, <0 pulling up

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        header = hint(context);
        footer = hint(context);
        refreshableView = createRefreshableView(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView hint(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 20, 0, 20);
        t.setVisibility(GONE);
        return t;
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    protected boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (!loading) {
            showFooter();
        }
    }

    /**
     * Starts a pull-down refresh after delayMillis, as if the user had pulled (the listener is
     * looked up then, so it may be set after this call).
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        showFooter();
    }

    private void startRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        hasMoreData = true;
        header.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        showFooter();
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /** Loads the next page, unless a load or refresh runs or there is no more data. */
    protected void startLoading() {
        if (loading || refreshing || !hasMoreData) {
            return;
        }
        loading = true;
        footer.setText("加载中...");
        footer.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private void showFooter() {
        if (!hasMoreData && (scrollLoadEnabled || pullLoadEnabled)) {
            footer.setText("没有更多数据了");
            footer.setVisibility(VISIBLE);
        } else {
            footer.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (refreshing || loading) {
                    return false;
                }
                if (dy > touchSlop && isReadyForPullDown()) {
                    return true;
                }
                return dy < -touchSlop && pullLoadEnabled && hasMoreData && isReadyForPullUp();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pull = (int) ((ev.getY() - downY) / 2);
                if (pull > 0) {
                    header.getLayoutParams().height = pull;
                    header.setText(pull > threshold ? "松开刷新" : "下拉刷新");
                    header.setVisibility(VISIBLE);
                    header.requestLayout();
                } else if (pull < 0 && pullLoadEnabled) {
                    footer.setText(-pull > threshold ? "松开加载更多" : "上拉加载更多");
                    footer.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull > threshold) {
                    startRefreshing();
                } else if (pull < -threshold && pullLoadEnabled) {
                    startLoading();
                } else {
                    if (!refreshing) {
                        header.setVisibility(GONE);
                    }
                    if (!loading) {
                        showFooter();
                    }
                }
                pull = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
