/*
 * Shows a policy page in a WebView. The "flag" extra chooses the privacy or user-policy path,
 * which is appended to the portal address read from SPUtils. JavaScript is on, and an object named
 * "android" is exposed whose close() finishes the activity. Links containing "intoStudentAnswer"
 * reload the policy page instead of being followed. The two back controls also finish the
 * activity.
 */
package com.example.xinqiao.huijianfu;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import util.SPUtils;
import util.StatusBarUtil;

public class LoginWebActivity extends BaseActivity {
    private String flag="";
    /**
     * Built once in initView. Both link interceptors reuse it to reload the same page.
     */
    private String pageUrl="";
    // Paths on the site of these pages, whose address is the setting CONFIG_PORTAL (by default
    // the outside site).
    private String zhengCeUrl="/homecontroller/privacypolicy";
    private String xieYiUrl="/homecontroller/userpolicy";
    @ViewInject(R.id.my_back)
    private ImageView my_back;
    @ViewInject(R.id.work_web_back)
    private TextView back;
    @ViewInject(R.id.web_webView)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_web);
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
        initEvent();
    }
    private void initView() {
        // Any flag other than "0" or "1", or none, leaves pageUrl at its initial value.
        flag=getIntent().getStringExtra("flag");
        // The stored portal and the path are joined by plain concatenation. The paths begin with
        // "/", so a portal that ends in "/" gives a doubled slash.
        String portal=(String) SPUtils.get(this,"CONFIG_PORTAL","http://www.edu-portal.example");
        if ("0".equals(flag))
        {
            pageUrl=portal+zhengCeUrl;
        }else if ("1".equals(flag))
        {
            pageUrl=portal+xieYiUrl;
        }
        back.setText("返回");
        //设置Web视图
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Together with overview mode below, this scales the page to the screen's width.
        webView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Links containing "intoStudentAnswer" are caught and pageUrl is reloaded in their place.
        // Returning false lets every other link load in this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.toString()
                        .contains("intoStudentAnswer")) {
                    webView.loadUrl(pageUrl);
                    return true;
                }
                return false;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // request.getUrl exists from API 21, and that is what this version check guards.
                if ( Build.VERSION.SDK_INT >= 21 && request.getUrl().toString()
                                .contains("intoStudentAnswer")) {
                    webView.loadUrl(pageUrl);
                    return true;
                }
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true); // 啟用JS
        webView.loadUrl(pageUrl);
        // Pages call android.close() to finish this activity.
        webView.addJavascriptInterface(new webAppInterface(), "android");
    }
    /**
     * Both back controls finish the activity and ignore the WebView's own history.
     */
    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class webAppInterface {
        @JavascriptInterface
        public void close() {
            finish();
        }

    }
}
