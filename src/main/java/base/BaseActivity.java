/*
 * Base activity that locks portrait, registers itself with AppManager on create and removes itself
 * on destroy, sets up a translucent status bar and an empty-view TextView with the no_net text,
 * and initialises JPush. Subclasses start network work through putAsyncTask, which executes and
 * records each task so onDestroy can cancel them all through clearAsyncTask. It also offers a
 * loading dialog guarded against missing views, helpers that start another activity by class, and
 * a full-screen popup opened by showPup and closed by dissPup.
 */
package base;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.xinqiao.huijianfu.R;

import java.util.ArrayList;
import java.util.List;

import util.StatusBarUtil;

import view.RotateLoading;

/**
 * activity的基类
 */
public class BaseActivity extends FragmentActivity {

	protected BaseApplication application; // 整个应用的上下文
	/**
	 * Holds each task started by putAsyncTask until clearAsyncTask cancels and forgets them.
	 */
	protected List<AsyncTask<Void, Void, Boolean>> myAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();
	private TextView tipTextView;
	private Dialog loadingDialog = null;
	private RotateLoading newtonCradleLoading = null;
	public TextView emptyView;
	public PopupWindow baseWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 锁定在竖屏状态
		application = (BaseApplication) getApplicationContext();
		createEmptyView();
		AppManager.getAppManager().addActivity(this);
		StatusBarUtil.setRootViewFitsSystemWindows(this,true);
		StatusBarUtil.setTranslucentStatus(this);
		JPushInterface.init(getApplicationContext());
	}

	/**
	 * 显示loadingDailog
	 * 
	 * @param message
	 *            副标题
	 */
	public void loadingDialogShow(String message) {
		// Shows only when both the dialog and its RotateLoading exist; otherwise the call has no
		// effect. The int overload does the same with a string resource id.
		if (loadingDialog == null || newtonCradleLoading == null) {
		} else {
			tipTextView.setText(message);
			newtonCradleLoading.start();
			loadingDialog.show();
		}
	}

	/**
	 * 显示loadingDailog
	 * 
	 * @param id
	 *            副标题资源ID
	 */
	public void loadingDialogShow(int id) {
		if (loadingDialog == null || newtonCradleLoading == null) {
		} else {
			tipTextView.setText(id);
			newtonCradleLoading.start();
			loadingDialog.show();
		}
	}

	/**
	 * Stops the animation before dismissing; has no effect under the same condition as the show
	 * methods.
	 */
	public void loadingDialogDismiss() {
		if (loadingDialog == null || newtonCradleLoading == null) {
		} else {
			newtonCradleLoading.stop();
			loadingDialog.dismiss();
		}
	}

	private void createEmptyView() {
		emptyView = new TextView(this);
		emptyView.setLayoutParams(new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		emptyView.setText(R.string.no_net);
		emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
		emptyView.setTextColor(this.getResources().getColor(R.color.hint_color));
	}

	/**
	 * 执行联网请求AsyncTask任务并记录下来
	 * 
	 * @param task
	 */
	public void putAsyncTask(AsyncTask<Void, Void, Boolean> task) {
		// execute returns the task itself, so the stored reference is the running task; an
		// AsyncTask can be executed only once, so each call needs a new instance.
		myAsyncTasks.add(task.execute(new Void[0]));
	}

	protected void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/**
	 * A null bundle starts the activity without extras.
	 */
	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void clearAsyncTask() {
		for (AsyncTask<Void, Void, Boolean> task : myAsyncTasks) {
			// Tasks already cancelled are skipped; cancel(true) may interrupt a running
			// doInBackground. The list is emptied afterwards either way.
			if(task!=null&&!task.isCancelled())
			task.cancel(true);
		}
		myAsyncTasks.clear();
	}

	/**
	 * Pending network tasks are cancelled when the activity is destroyed, and AppManager forgets it.
	 */
	protected void onDestroy() {
		super.onDestroy();
		clearAsyncTask();
		AppManager.getAppManager().removeActivity(this);
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	//显示背景变黑的普通PopupWindow,
	public void showPup(View v, int grabity ) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_popup_base,null);
		// Each call builds a new full-screen window and replaces baseWindow, so dissPup reaches
		// only the most recent one.
		baseWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// A background drawable, here fully transparent, is what lets touches outside the content
		// dismiss the window.
		baseWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));// 透明

		baseWindow.setOutsideTouchable(true);
		baseWindow.setTouchable(true);
		baseWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
			}
		});
		// The gravity places it within v's window, with zero x and y offsets.
		baseWindow.showAtLocation(v, grabity, 0, 0);
	}
	public void dissPup(){
		if(baseWindow != null && baseWindow.isShowing()){
			baseWindow.dismiss();
		}
	}

}
