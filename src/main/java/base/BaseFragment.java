/*
 * Base fragment that, in onCreate, takes the BaseApplication and builds an empty-view TextView
 * showing no_date, and offers helpers that start an activity by class with optional Bundle extras.
 * search does nothing here and is there for subclasses to override.
 */
package base;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.TextView;

import com.example.xinqiao.huijianfu.R;

/**
 * fragment的基类
 */
public class BaseFragment extends Fragment {
    protected boolean isLoad = true; //是否加载过数据
    public BaseApplication application;
    public TextView emptyView;
    protected int loadIndex = 0; // 当前数据的偏移量

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity is non-null here; the cast
        // requires the app's Application to be a BaseApplication.
        application = (BaseApplication) getActivity().getApplication();
        createEmptyView();
    }

    private void createEmptyView() {
        emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        emptyView.setText(R.string.no_date);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setTextColor(this.getResources().getColor(R.color.hint_color));
    }

    /**
     * 跳转其他的activity
     *
     * @param cls 跳转到的class
     */
    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * 跳转到目标的activity并向其传值
     *
     * @param cls    跳转到的class
     * @param bundle 往目标Activity传递的Bundle
     */
    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        // Uses the host activity as the Intent's context, so the fragment must be attached when
        // this is called.
        intent.setClass(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void search(String content){

    }
}
