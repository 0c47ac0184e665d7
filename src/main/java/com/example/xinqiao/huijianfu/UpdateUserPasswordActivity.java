/*
 * Lets the user change their password using three fields for the old, new and repeated password, a
 * confirm button whose look follows a text-change callback, and a POST to updateUserPassword. A
 * click checks the fields in order and requires the trimmed new and repeat values to match. It
 * then sends the user id with both passwords. The reply closes the screen on success or shows a
 * toast for the 402 and 505 codes. This screen extends FragmentActivity, so it fetches the
 * BaseApplication itself in onCreate.
 */
package com.example.xinqiao.huijianfu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseApplication;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import util.ToastUtils;
import util.WorksSizeCheckUtil;

public class UpdateUserPasswordActivity extends FragmentActivity {
    @ViewInject(R.id.et_old_pwd)
    private EditText et_old_pwd;
    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;
    @ViewInject(R.id.et_repeat_pwd)
    private EditText et_repeat_pwd;
    @ViewInject(R.id.btn_ok)
    private TextView btn_OK;
    @ViewInject(R.id.updateUserPwdBack)
    private ImageView updateUserPwdBack;
    /**
     * Set in onCreate. The cast expects the app's Application class to be BaseApplication and
     * throws ClassCastException otherwise.
     */
    public BaseApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_password);
        // Injection must come before changeBtnColor and initEvent, which attach listeners to the
        // injected views.
        ViewUtils.inject(this);
        //获取BaseApplication实例对象
        application = (BaseApplication) UpdateUserPasswordActivity.this.getApplicationContext();
        changeBtnColor();
        initEvent();
    }

    /**
     * 密码按钮改变
     */
    private void changeBtnColor() {
        // Registers the three fields with the utility for btn_OK. The setChangeListener call below
        // is made statically on WorksSizeCheckUtil.
        new WorksSizeCheckUtil.textChangeListener(btn_OK).addAllEditText(et_old_pwd, et_new_pwd, et_repeat_pwd);
        WorksSizeCheckUtil.setChangeListener(new WorksSizeCheckUtil.IEditTextChangeListener() {
            @Override
            public void textChange(boolean netxtAvailable) {
                // true applies btn_round_check with opaque white text (0xffffffff), and false
                // applies btn_round_not_check with #4988f0 text. Only the look changes; the click
                // handler still runs its own checks.
                if (netxtAvailable) {
                    btn_OK.setBackgroundResource(R.drawable.btn_round_check);
                    btn_OK.setTextColor(0xffffffff);
                } else {
                    btn_OK.setBackgroundResource(R.drawable.btn_round_not_check);
                    btn_OK.setTextColor(Color.parseColor("#4988f0"));
                }
            }
        });
    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first empty field, so each click shows at most one of
                // these toasts.
                if (TextUtils.isEmpty(et_old_pwd.getText())) {
                    ToastUtils.show(getApplicationContext(),"请输入旧密码", ToastUtils.TOAST_SHORT);
                } else if (TextUtils.isEmpty(et_new_pwd.getText().toString().trim())) {
                    ToastUtils.show(getApplicationContext(),"请输入新密码", ToastUtils.TOAST_SHORT);
                } else if (TextUtils.isEmpty(et_repeat_pwd.getText().toString().trim())) {
                    ToastUtils.show(getApplicationContext(),"请输入二次确认密码", ToastUtils.TOAST_SHORT);
                } else {
                    // The new and repeat fields are checked after trimming. An old password of
                    // only spaces still passes and is sent as an empty string.
                    String oldPwd = et_old_pwd.getText().toString().trim();
                    String newPwd = et_new_pwd.getText().toString().trim();
                    String repeatPwd = et_repeat_pwd.getText().toString().trim();
                    // The values are compared after trimming, so "abc " and "abc" count as equal,
                    // and "abc" is what gets sent.
                    if (newPwd.equals(repeatPwd)) {
                        System.out.println("---执行更新密码的逻辑");
                        System.out.println("---UserId:" + application.getUserId_2());
                        // The user id is trimmed too. The arguments go new password before old, as
                        // updateUserPassword declares them.
                        updateUserPassword(application.getUserId_2().trim(), newPwd, oldPwd);
                    } else {
                        ToastUtils.show(getApplicationContext(),"新密码前后输入不一致", ToastUtils.TOAST_SHORT);
                    }
                }
            }
        });

        updateUserPwdBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//返回
            }
        });
    }

    /**
     * 更新密码
     */
    private void updateUserPassword(String userId, String newPwd, String oldPwd) {
        Map<String, Object> map = new HashMap<String, Object>();
        // These three keys make up the request body.
        map.put("userId", userId);
        map.put("newPwd", newPwd);
        map.put("oldPwd", oldPwd);

        OkhttpUtil.myOkHttpPost(application, "updateUserPassword",map,new MyCallBackUtils("updateUserPassword",application) {
            @Override
            public void onCallFailure(Call call, Exception e) {

            }

            @Override
            public void onCallResponse(String response) {
                try {
                    JSONObject resObject = new JSONObject(response);
                    // Only 200 closes the screen. 402 and 505 leave it open with a toast, and any
                    // other code shows nothing.
                    if (resObject.optString("code").equals("200")){

                        ToastUtils.show(UpdateUserPasswordActivity.this,"密码修改成功",ToastUtils.TOAST_SHORT);
                        finish();
                    }else if (resObject.optString("code").equals("402")){
                        ToastUtils.show(UpdateUserPasswordActivity.this,"密码错误",ToastUtils.TOAST_SHORT);
                    }
                    else if (resObject.optString("code").equals("505")){
                        ToastUtils.show(UpdateUserPasswordActivity.this,"参数错误，请退出重试",ToastUtils.TOAST_SHORT);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
