/*
 * Wraps a generic HTTP callback so that each response body is read as a string, checked for
 * account-status codes and then handed to subclasses. onParseResponse produces the String that
 * onResponse casts back. Codes 700, 701 and 702 open an alert screen; 701 and 702 also log the
 * user out. Subclasses supply onCallFailure and onCallResponse.
 */
package okhttp;

import android.content.Intent;
import android.util.Log;

import base.BaseApplication;

import com.example.xinqiao.huijianfu.AlertActivity;
import com.example.xinqiao.huijianfu.SettingActivity;

import java.io.IOException;

import net.ConfigText;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import util.ToastUtils;

public abstract class MyCallBackUtils extends CallBackUtil {
	protected BaseApplication application;
	protected String id;
	protected ConfigText configText;

	public MyCallBackUtils(String id, BaseApplication application) {
		this.id = id;
		this.application = application;
	}

	@Override
	public Object onParseResponse(Call call, Response response) {
		String jsonStr = "";
		try {
			// If reading the body throws, the empty string is returned instead.
			jsonStr = response.body().string();
		} catch (IOException e) {
		}

		return jsonStr;
	}

	@Override
	public void onFailure(Call call, Exception e) {
		// The subclass hook runs before the network-error toast is shown.
		onCallFailure(call, e);
		ToastUtils.show(
				application.getApplicationContext(), "网络异常，请重试！",
				1000);
	}

	@Override
	public void onResponse(Object response) {
		String str = (String)response;
		Log.e("111",str);
		try {
			// A body that is not JSON throws here, so no alert is shown but the body still reaches
			// onCallResponse.
			JSONObject json = new JSONObject((String) response);
			if (json.optString("code").equals("700")) {
				Intent intent = new Intent(application, AlertActivity.class);
				intent.putExtra("msg", "您的版本已无法使用，请去应用商店下载！");
				intent.putExtra("status", "finish");
				// Required because the activity is started from the application context rather
				// than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				application.getApplicationContext()
						.startActivity(intent);
			}else if(json.optString("code").equals("701") || json.optString("code").equals("702")){
				SettingActivity.logout(application);
				Intent intent = new Intent(application, AlertActivity.class);
				intent.putExtra("msg", "您的账户已在其他设备登录，请重新登陆！");
				intent.putExtra("status", "relogin");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				application.getApplicationContext()
						.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs for every response, even after an alert was started for code 700, 701 or 702.
		onCallResponse(str);
	}

	public abstract void onCallFailure(Call call, Exception e);

	public abstract void onCallResponse(String response);

}
