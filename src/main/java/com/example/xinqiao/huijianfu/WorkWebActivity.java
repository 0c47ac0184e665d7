package com.example.xinqiao.huijianfu;

import android.net.Uri;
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

import net.DataGetter;
import net.URL;

/**
 * The server's web page of one homework (extras "hId" = homework id, optional "title"), for the logged-in student: the path of config.xml's
 * "homeworkPage" on the server base. Links containing "intoStudentAnswer" reload the page; the page may
 * call android.close() to leave.
 */
public class WorkWebActivity extends BaseActivity {
    @ViewInject(R.id.my_back)
    private ImageView my_back;
    @ViewInject(R.id.work_web_back)
    private TextView back;
    @ViewInject(R.id.work_web_title)
    private TextView title;
    @ViewInject(R.id.web_webView)
    private WebView webView;
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_web);
        ViewUtils.inject(this);
        initView();
        initEvent();
    }

    /** The title bar's text. */
    protected String pageTitle() {
        String name = getIntent().getStringExtra("title");
        return name == null || name.isEmpty() ? "作业详情" : name;
    }

    /** The page's address without the student. */
    protected String pageAddress() {
        return URL.getURL(application, DataGetter.getConfigText(application, "homeworkPage").getUrl())
                + "?hId=" + Uri.encode(getIntent().getStringExtra("hId"));
    }

    private void initView() {
        title.setText(pageTitle());
        pageUrl = pageAddress() + "&studentId=" + Uri.encode(application.getUserId_2());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("intoStudentAnswer")) {
                    webView.loadUrl(pageUrl);
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21 && request.getUrl().toString().contains("intoStudentAnswer")) {
                    webView.loadUrl(pageUrl);
                    return true;
                }
                return false;
            }
        });
        webView.addJavascriptInterface(new webAppInterface(), "android");
        webView.loadUrl(pageUrl);
    }

    private void initEvent() {
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        back.setOnClickListener(close);
        my_back.setOnClickListener(close);
    }

    class webAppInterface {
        @JavascriptInterface
        public void close() {
            finish();
        }
    }
}
