/*
 * The login screen. The login button checks the name, the password and the agreement tick in that
 * order, then posts account and password to "login". A "200" reply stores the user's profile
 * fields, school id, token and a server URL through SPUtils, then opens MainActivity. "402" and
 * "505" each show their own toast. The other controls clear the name, switch the key icon, open
 * the privacy or user-policy page in LoginWebActivity, or show a centred popup about resetting the
 * password. agreementChecked is the only state the login check reads.
 */
package com.example.xinqiao.huijianfu;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import net.DataGetter;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import util.SPUtils;
import util.ToastUtils;

public class LoginActivity extends BaseActivity {
    /**
     * The anchor for showPup's popup. It lends the popup its window and is not itself changed.
     */
    @ViewInject(R.id.all_login)
    private LinearLayout loginRoot;
    @ViewInject(R.id.key_close)
    private ImageView keyClose;
    @ViewInject(R.id.del)
    private ImageView delAll;
    @ViewInject(R.id.login_fot)
    private TextView loginFot;
    @ViewInject(R.id.login_btn)
    private TextView loginBtn;
    @ViewInject(R.id.login_isCheck)
    private ImageView loginIsCheck;
    @ViewInject(R.id.login_zhengce)
    private TextView zhengCe;
    @ViewInject(R.id.login_xieyi)
    private TextView xieYi;

    @ViewInject(R.id.login_name)
    private EditText loginName;
    @ViewInject(R.id.login_password)
    private EditText loginPassword;

    /**
     * Starts false, so login is refused until the tick has been tapped an odd number of times.
     */
    private boolean agreementChecked=false;
    /**
     * Only the keyClose listener reads and writes this flag, and it uses it just to choose which
     * key image to show.
     */
    private boolean closeFlag=true;
    private String passwordConFalg="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        initView();
        initEvent();
    }

    public void initEvent()
    {
        // The checks stop at the first failure, so each tap shows at most one toast.
        // TextUtils.isEmpty does not trim, so a name made only of spaces passes.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(loginName.getText()))
                {
                    ToastUtils.show(LoginActivity.this.getApplicationContext(),"请输入用户名",ToastUtils.TOAST_SHORT);
                }else if (TextUtils.isEmpty(loginPassword.getText()))
                {
                    ToastUtils.show(LoginActivity.this.getApplicationContext(),"请输入密码",ToastUtils.TOAST_SHORT);
                }else if (!agreementChecked)
                {
                    ToastUtils.show(LoginActivity.this.getApplicationContext(),"请确认用户协议",ToastUtils.TOAST_SHORT);
                }else {
                    //如果正常发送请求

                    getLoginIn(loginName.getText().toString(),loginPassword.getText().toString());
                }
            }
        });
        loginFot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a title, a message and the clock icon only; nothing is sent to the server.
                showPup("重置密码","请联系班主任老师",getResources().getDrawable(R.mipmap.clock));
            }
        });
        delAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the name field only; the password is left as typed.
                loginName.setText("");
            }
        });
        keyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeFlag)
                {
                    keyClose.setImageDrawable(getResources().getDrawable(R.mipmap.key_open));
                    closeFlag=false;
                }else
                {
                    keyClose.setImageDrawable(getResources().getDrawable(R.mipmap.key_close));
                    closeFlag=true;
                }
            }
        });
        zhengCe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,LoginWebActivity.class);
                // Flag "0" makes LoginWebActivity load the privacy-policy path.
                intent.putExtra("flag","0");
                startActivity(intent);
            }
        });
        xieYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,LoginWebActivity.class);
                // Flag "1" makes LoginWebActivity load the user-policy path.
                intent.putExtra("flag","1");
                startActivity(intent);
            }
        });
        loginIsCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the tick and its image together, so the image always shows
                // agreementChecked.
                if (agreementChecked)
                {
                    loginIsCheck.setImageDrawable(getResources().getDrawable(R.mipmap.duihaomian));
                    agreementChecked=false;
                }else
                {
                    loginIsCheck.setImageDrawable(getResources().getDrawable(R.mipmap.duihaomian_sel));
                    agreementChecked=true;
                }
            }
        });

    }
    //登录逻辑
    public void getLoginIn(String name,String password)
    {
        // Account and password go as plain body fields through OkhttpUtil. The reply arrives in
        // onCallResponse below.
        Map<String,Object> map=new HashMap<>();
        map.put("account",name);
        map.put("password",password);
        OkhttpUtil.myOkHttpPost(application, "login", map,new MyCallBackUtils("login",application) {
            @Override
            public void onCallResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.optString("code").equals("200"))
                    {
                        // The profile fields, including the token, sit under data.user, while
                        // schoolId sits directly under data.
                        JSONObject userData=jsonObject.optJSONObject("data");
                        JSONObject user=userData.optJSONObject("user");
                        // Each value is stored as a string. optString yields "" for a missing key,
                        // so an absent field is saved as an empty string instead of being skipped.
                        SPUtils.put(application,"user_age",user.optString("age"));
                        SPUtils.put(application,"user_name",user.optString("name"));
                        SPUtils.put(application,"user_phone",user.optString("mobile"));
                        SPUtils.put(application,"user_sex",user.optString("sex"));
                        SPUtils.put(application,"user_email",user.optString("email"));
                        SPUtils.put(application,"user_id",user.optString("id"));
                        // The address saved under server_my_url comes from
                        // DataGetter.getConfigText, not from the reply.
                        String url=DataGetter.getConfigText(application,id).getHref();
                        SPUtils.put(application,"server_my_url",url);
                        SPUtils.put(application,"user_school_id",userData.optString("schoolId"));
                        SPUtils.put(application,"user_token",user.optString("token"));

                        // MainActivity is started before this screen finishes, so pressing back in
                        // MainActivity does not return to the login form.
                        Intent intent=new Intent();
                        intent.setClass(LoginActivity.this,MainActivity.class);
                        startActivity(intent);
                        ToastUtils.show(LoginActivity.this,"登录成功",ToastUtils.TOAST_SHORT);
                        finish();
                    }else if (jsonObject.optString("code").equals("402"))
                    {
                        // Any code other than "200", "402" or "505" leaves the form as it is, with
                        // no message.
                        ToastUtils.show(LoginActivity.this,"密码错误",ToastUtils.TOAST_SHORT);
                    }else if (jsonObject.optString("code").equals("505"))
                    {
                        ToastUtils.show(LoginActivity.this,"用户名错误",ToastUtils.TOAST_SHORT);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged, so the user sees no message.
                    e.printStackTrace();
                }
            }

            // A failed call does nothing here, and the user can tap login again.
            @Override
            public void onCallFailure(Call call, Exception e) {

            }
        });
    }
    /**
     * Centred popup over loginRoot, with the whole window dimmed to alpha 0.4 while it shows. An
     * empty title or text keeps the layout's own text.
     */
    public void showPup(String titleText,String messageText,Drawable drawable)
    {
        // A new PopupWindow is built on each call, sized to its content, with the
        // dialog_login_forget layout inflated fresh.
        final PopupWindow popupWindow=new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹出窗口的尺寸。
        LayoutInflater inflater=LayoutInflater.from(this);
        View contentView=inflater.inflate(R.layout.dialog_login_forget,null);//获取自定义布局文件的视图
        Button button=contentView.findViewById(R.id.set_window_button);

        if (!TextUtils.isEmpty(titleText))
        {
            TextView title=contentView.findViewById(R.id.pup_tex_one);
            title.setText(titleText);
        }
        TextView message=contentView.findViewById(R.id.pup_tex_two);
        if (!TextUtils.isEmpty(messageText))
        {
            message.setText(messageText);
        }
        ImageView pup=contentView.findViewById(R.id.pop_img);
        // The drawable is set even when it is null, and a null drawable clears the image.
        pup.setImageDrawable(drawable);


        // Dismissing through this button also fires the dismiss listener set below, which is what
        // restores the window's alpha.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setContentView(contentView);
        // Touches outside the popup are not passed to it.
        popupWindow.setOutsideTouchable(false);


        //设置背景透明度
        final WindowManager.LayoutParams lp=getWindow().getAttributes();
        // Alpha 0.4 fades the whole activity window behind the popup. FLAG_DIM_BEHIND is added
        // along with it.
        lp.alpha=0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        popupWindow.setTouchable(true);//设置此参数获得焦点，否则无法点击
        popupWindow. setFocusable(true);
        //设置一个透明的背景，不然无法让点击外部能消失揭晓。
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        // loginRoot must already be attached, which holds here since this runs from a click.
        popupWindow.showAtLocation(loginRoot, Gravity.CENTER, 0,0);
        // This listener is set after showAtLocation. That is still in time, because dismissal only
        // comes from a later tap. It sets alpha back to 1 and adds FLAG_DIM_BEHIND again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在dismiss中恢复透明度
                WindowManager.LayoutParams lp=getWindow().getAttributes();
                lp.alpha=1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);

            }
        });
    }
    public void initView()
    {

    }
}
