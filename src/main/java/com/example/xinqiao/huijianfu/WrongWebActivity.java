package com.example.xinqiao.huijianfu;

import android.net.Uri;

import net.DataGetter;
import net.URL;

/**
 * The server's web page of one wrong question (extras "aId", optional "type": the clean type "1"-"4" or "5" for 其他), for the logged-in student: the path of config.xml's
 * "wrongQuestionPage" on the server base; otherwise as WorkWebActivity.
 */
public class WrongWebActivity extends WorkWebActivity {

    @Override
    protected String pageTitle() {
        return "错题详情";
    }

    @Override
    protected String pageAddress() {
        String type = getIntent().getStringExtra("type");
        return URL.getURL(application, DataGetter.getConfigText(application, "wrongQuestionPage").getUrl())
                + "?aId=" + Uri.encode(getIntent().getStringExtra("aId"))
                + "&type=" + Uri.encode(type == null ? "" : type);
    }
}
