/*
 * Shows the detail of one class. It reads a ClassRoom from the intent, posts its id to the
 * intomLession endpoint, fills a grid with four empty Question objects and fades two bar
 * backgrounds in as the page scrolls. Both backgrounds start fully transparent, and their alpha
 * follows scrollY until it reaches fadingHeight.
 */
package com.example.xinqiao.huijianfu;

import adapter.SmallDeatileGridAdapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BaseActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.ClassRoom;
import model.Question;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallDeatileActivity extends BaseActivity {

    @ViewInject(R.id.small_deatile_back)
    private ImageView back;
    @ViewInject(R.id.small_deatile_back_lin)
    private LinearLayout linBack;
    @ViewInject(R.id.small_deatile_scrollview)
    private ScrollView scrollView;
    @ViewInject(R.id.small_deatile_grid)
    private GridView gridView;
    @ViewInject(R.id.small_deatile_bar)
    private TextView smallBar;
    SmallDeatileGridAdapter gridAdapter;

    /**
     * Filled in initView with four default Question objects, which become the grid's four cells.
     */
    public List<Question> questionList = new ArrayList<>();
    private Drawable backBarBackground;
    private Drawable titleBarBackground;
    /**
     *渐变起点
     */
    private static final int START_ALPHA = 0;
    /**
     *渐变终点,注意本程序中透明度最大值是255
     */
    private static final int END_ALPHA = 255;
    /**
     * Scroll distance in pixels over which the bars go from alpha 0 to 255. Past it they stay at
     * 255.
     */
    private int fadingHeight = 600;

    private ClassRoom classRoom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_deatile);
        ViewUtils.inject(this);
        initView();
        initEvent();
    }
    /**
     * 界面初始化
     */
    private void initView() {

        // The extra under the key smallClassId must be a ClassRoom. If it is absent this returns
        // null, and the next line throws.
        classRoom = (ClassRoom) getIntent().getSerializableExtra("smallClassId");
        getintomLession(classRoom.getClassRoomId());

        gridAdapter = new SmallDeatileGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        for (int i = 0; i < 4; i++) {
            Question model = new Question();
            questionList.add(model);
        }
        // The adapter receives the list only after all four entries are added.
        gridAdapter.setList(questionList);

        backBarBackground = this.getResources().getDrawable(R.drawable.small_bg);
        titleBarBackground = this.getResources().getDrawable(R.drawable.small_bg);
        // Alpha starts at 0, so both bars are invisible while the page is at the top.
        backBarBackground.setAlpha(START_ALPHA);
        titleBarBackground.setAlpha(START_ALPHA);
        linBack.setBackgroundDrawable(backBarBackground);
        smallBar.setBackgroundDrawable(titleBarBackground);
    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // View.setOnScrollChangeListener needs API level 23 or later.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 设置透明度
                backBarBackground.setAlpha(START_ALPHA + (END_ALPHA * Math.min(scrollY, fadingHeight) / fadingHeight));
                // Multiplying before dividing keeps integer precision. A scrollY of 300 gives 255
                // * 300 / 600 = 127, and a scrollY of 900 is capped to 600, which gives 255.
                titleBarBackground.setAlpha(START_ALPHA + (END_ALPHA * Math.min(scrollY, fadingHeight) / fadingHeight));
            }
        });
    }

    /**
     * 获取课室分配信息
     */
    public void getintomLession(String id){
        Map<String,Object> map = new HashMap<String,Object>();
        // The class room id is sent under the key mLessionId.
        map.put("mLessionId",id);

        OkhttpUtil.myOkHttpPost(application, "intomLession",map,new MyCallBackUtils("intomLession",application) {
            @Override
            public void onCallFailure(Call call, Exception e) {

            }

            @Override
            public void onCallResponse(String response) {
                try {
                    JSONObject resObject = new JSONObject(response);
                    // Only a 200 reply reaches the data object. A JSON parse failure is printed
                    // and nothing is shown to the user.
                    if (resObject.optString("code").equals("200")) {

                        JSONObject data = resObject.optJSONObject("data");


                    }else if (resObject.optString("code").equals("402")){
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
