/*
 * A feedback form that sends the typed text together with the stored user id to "addFeedback".
 * Empty text is stopped on the device with a prompt and is never sent. The back control closes the
 * screen without sending anything.
 */
package com.example.xinqiao.huijianfu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import base.BaseActivity;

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

public class FeedBookActivity extends BaseActivity {

    @ViewInject(R.id.set_back)
    private LinearLayout back;
    @ViewInject(R.id.feed_yes)
    private Button button;
    @ViewInject(R.id.feed_edit)
    private EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_book);
        ViewUtils.inject(this);
        initView();
        initEvent();
    }

    /**
     * Wires the two controls: back closes the screen, and the confirm button checks the text and
     * then submits it.
     */
    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String talking=editText.getText().toString();
                // TextUtils.isEmpty is true only for a zero-length string, so input made only of
                // spaces passes the check and is sent.
                if (TextUtils.isEmpty(talking))
                {
                    ToastUtils.show(FeedBookActivity.this,"请写下你的问题和感受",ToastUtils.TOAST_SHORT);
                }else {
                    // The user id comes from the application object. GuideActivity uses the same
                    // getter to decide whether anyone is logged in.
                    submitFeedback(application.getUserId_2(),talking);
                }

            }
        });
    }

    //提交反馈
    public void submitFeedback(String userId,String introText)
    {
        // The body fields are userId and introText, posted through OkhttpUtil. The reply arrives
        // in onCallResponse below.
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("introText",introText);
        OkhttpUtil.myOkHttpPost(application, "addFeedback", map,new MyCallBackUtils("addFeedback",application) {
            @Override
            public void onCallResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // "200" counts as accepted and closes the form; "402" shows a failure message.
                    // Other codes leave it open with no message.
                    if (jsonObject.optString("code").equals("200"))
                    {
                        ToastUtils.show(FeedBookActivity.this,"反馈成功",ToastUtils.TOAST_SHORT);
                        finish();
                    }else if (jsonObject.optString("code").equals("402"))
                    {
                        ToastUtils.show(FeedBookActivity.this,"网络连接失败",ToastUtils.TOAST_SHORT);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged, and the form stays open without a
                    // message.
                    e.printStackTrace();
                }
            }

            // A failed call does nothing here, so the text stays in the field and the user can
            // press the button again.
            @Override
            public void onCallFailure(Call call, Exception e) {

            }
        });
    }
    private void initView() {

    }
}
