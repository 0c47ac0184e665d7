/*
 * A splash screen. It shows the guide layout with a dark status-bar style, waits 1500 ms, and then
 * opens LoginActivity if no user id is stored or MainActivity if one is. It finishes itself on
 * either path, so pressing back does not return to it.
 */
package com.example.xinqiao.huijianfu;

import android.os.Bundle;
import android.os.Handler;

import base.BaseActivity;

import com.lidroid.xutils.ViewUtils;

import util.StatusBarUtil;
import util.StringUtils;

public class GuideActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        //一般的手机的状态栏文字和图标都是白色的, 可如果你的应用也是纯白色的, 或导致状态栏文字看不清
        //所以如果你是这种情况,请使用以下代码, 设置状态使用深色文字图标风格
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        ViewUtils.inject(this);
        initView();
        initDatas();
    }

    private void initView() {

        // The Handler is created on the main thread, so the Runnable runs there too. Nothing
        // removes the callback, so the jump still happens if the user leaves during the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(application.getUserId_2()))
                {
                    startActivity(LoginActivity.class);
                    finish();
                }else {
                    startActivity(MainActivity.class);
                    finish();
                }
            }
        },1500);
    }

    private void initDatas() {

    }
}
