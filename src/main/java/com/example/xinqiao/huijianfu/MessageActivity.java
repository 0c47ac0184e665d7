package com.example.xinqiao.huijianfu;

import adapter.MessageAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import base.BaseActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.MyMessage;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import view.EmptyTextView;

/**
 * The student's messages (notices): title and release date, from the "noticeList" endpoint
 * {userId} → data.noticeList [{noticeTitle, releaseTime}].
 */
public class MessageActivity extends BaseActivity {
    @ViewInject(R.id.message_back)
    private LinearLayout back;
    @ViewInject(R.id.message_list)
    private ListView listView;
    @ViewInject(R.id.message_emptyView)
    private EmptyTextView emptyTView;

    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ViewUtils.inject(this);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getMessages(application.getUserId_2());
    }

    private void getMessages(String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        OkhttpUtil.myOkHttpPost(application, "noticeList", map, new MyCallBackUtils("noticeList", application) {
            @Override
            public void onCallFailure(Call call, Exception e) {
                emptyTView.setVisibility(View.VISIBLE);
                emptyTView.setType(5);
            }

            @Override
            public void onCallResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString("code").equals("200")) {
                        JSONArray array = json.optJSONObject("data").optJSONArray("noticeList");
                        List<MyMessage> list = new ArrayList<>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            MyMessage message = new MyMessage();
                            message.setNoticeTitle(array.getJSONObject(i).optString("noticeTitle"));
                            message.setReleaseTime(array.getJSONObject(i).optString("releaseTime"));
                            list.add(message);
                        }
                        adapter.setList(list);
                        emptyTView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        if (list.isEmpty()) {
                            emptyTView.setType(4);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
