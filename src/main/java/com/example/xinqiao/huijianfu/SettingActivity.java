package com.example.xinqiao.huijianfu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.AppManager;
import base.BaseActivity;
import base.BaseApplication;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import common.Contants;

import util.SPUtils;

/**
 * Settings: change password, feedback, and log out (forgets the stored user, closes every screen
 * and opens the log-in screen).
 */
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.setting_back)
    private LinearLayout back;
    @ViewInject(R.id.setting_password)
    private TextView password;
    @ViewInject(R.id.setting_feedback)
    private TextView feedback;
    @ViewInject(R.id.setting_logout)
    private TextView logout;

    /**
     * Forgets the logged-in user (the stored user fields); the server settings stay.
     */
    public static void logout(BaseApplication application) {
        String[] keys = {Contants.USER_ID, Contants.USER_TOKEN, Contants.USER_NAME, Contants.USER_SEX,
                Contants.USER_AGE, Contants.USER_PHONE, Contants.USER_EMAIL, Contants.USER_NUMB,
                Contants.USER_PORTRAIT, Contants.USER_SCHOOL_ID, Contants.USER_SCHOOL_NAME,
                Contants.USER_GRADE_ID, Contants.USER_GRADE_NAME, Contants.USER_CLASSID,
                Contants.USER_CLASSNAME, Contants.USER_ALIASS, Contants.USER_FLAG};
        for (String key : keys) {
            SPUtils.put(application, key, "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewUtils.inject(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UpdateUserPasswordActivity.class);
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FeedBookActivity.class);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout(application);
                AppManager.getAppManager().finishAllActivity();
                Intent intent = new Intent(application, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
