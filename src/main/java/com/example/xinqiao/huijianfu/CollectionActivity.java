/*
 * Shows a list of class-room entries inside a pull-to-refresh view. initView attaches the adapter,
 * starts the view's refresh state and sends a single request to "hoem_grid_view" with an account
 * and a password. Each item of a 200 reply becomes a ClassRoom that is appended to classRoomList,
 * and the whole list is then given to the adapter. Both refresh callbacks are empty, so pulling
 * the list sends no further request.
 */
package com.example.xinqiao.huijianfu;

import adapter.HomeListAdapter;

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

import model.ClassRoom;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import view.refresh.PullToRefreshBase;
import view.refresh.PullToRefreshListView;

public class CollectionActivity extends BaseActivity {

    @ViewInject(R.id.collectiong_back)
    private LinearLayout back;

    @ViewInject(R.id.collectiong_list)
    private PullToRefreshListView mPullListView;
    /**
     * The inner ListView from the pull-to-refresh wrapper; the adapter and the divider setting
     * apply to it, not to the wrapper.
     */
    public ListView listView;
    HomeListAdapter adapter;
    /**
     * Items from every parsed reply are appended here, and this same list is then handed to the
     * adapter.
     */
    public List<ClassRoom> classRoomList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ViewUtils.inject(this);
        initView();
        initEvent();
    }

    private void initView() {
        adapter = new HomeListAdapter(CollectionActivity.this);
        // Loading by pulling up is turned off, and loading by scrolling to the end is turned on
        // instead.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        listView = mPullListView.getRefreshableView();
        listView.setDivider(null);
        listView.setAdapter(adapter);
        mPullListView.doPullRefreshing(true, 500L);
        getClassRoom("1", "2");
    }

    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    public void getClassRoom(String account, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("password", password);
        OkhttpUtil.myOkHttpPost(application, "hoem_grid_view", map, new MyCallBackUtils("hoem_grid_view", application) {
            @Override
            public void onCallResponse(String result) {
                try {
                    JSONObject classRoomInfo = new JSONObject(result);
                    if (classRoomInfo.optString("code").equals("200")) {
                        // Here data is a top-level array; each item maps id, sourceName, typeName,
                        // subjectName and no onto the fields of one ClassRoom.
                        JSONArray data = classRoomInfo.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            ClassRoom classRoom = new ClassRoom();
                            classRoom.setClassRoomId(data.getJSONObject(i).optString("id"));
                            classRoom.setName(data.getJSONObject(i).optString("sourceName"));
                            classRoom.setType(data.getJSONObject(i).optString("typeName"));
                            classRoom.setKemo(data.getJSONObject(i).optString("subjectName"));
                            classRoom.setStudentNub(data.getJSONObject(i).optString("no"));
                            classRoomList.add(classRoom);
                        }
                    } else if (classRoomInfo.optString("code").equals("402")) {
                    }
                    // Runs after every parsed reply, including 402 and other codes that add
                    // nothing, so the adapter then shows whatever the list already holds.
                    adapter.setList(classRoomList);
                } catch (JSONException e) {
                    // A malformed reply only logs the stack trace: the adapter is not updated and
                    // no message is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCallFailure(Call call, Exception e) {

            }
        });
    }
}
