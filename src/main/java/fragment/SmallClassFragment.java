/*
 * Shows one subject's lessons in a pull-to-refresh list that loads pages of ten from the
 * mLessionList endpoint. The subject id arrives in the fragment arguments. A pull-down resets the
 * page counter and timestamp and replaces the list, while reaching the end raises the counter and
 * appends. appendPage, loadIndex and time are shared between the refresh listener and the response
 * callback, which reads appendPage to choose between replacing and appending. Tapping a row opens
 * the detail screen with that row's ClassRoom, and the host must be SmallClassctivity.
 */
package fragment;

import adapter.SmallClassAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import base.BaseFragment;

import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.SmallClassctivity;
import com.example.xinqiao.huijianfu.SmallDeatileActivity;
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

import view.EmptyTextView;
import view.refresh.PullToRefreshBase;
import view.refresh.PullToRefreshListView;

public class SmallClassFragment extends BaseFragment {

    private static final String KEY_CONTENT = "HomeFragment:Content";
    private SmallClassctivity activity;
    @ViewInject(R.id.fragmen_choice_list)
    private PullToRefreshListView mPullListView;
    private SmallClassAdapter adapter;
    protected ListView listView;
    public String subjectId;//科目
    /**
     * Set by the refresh listener before each request and read by the callback: true appends the
     * answer, false replaces the list.
     */
    protected boolean appendPage = true;
    /**
     * Scratch list refilled by every response before it is appended or handed to the adapter.
     */
    private List<ClassRoom> list = new ArrayList<>();
    @ViewInject(R.id.emptyView)
    private EmptyTextView emptyTView;
    /**
     * Captured on each pull-down and resent unchanged with every page that follows it.
     */
    private String time;
    /**
     * The value is stored under the key parameter and read back as subjectId in onCreateView.
     */
    public static SmallClassFragment newInstance(String parameters) {
        SmallClassFragment fragment = new SmallClassFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parameter", parameters);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is SmallClassctivity.
        activity = (SmallClassctivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choiceness_qusetion, container, false);
        // Needs the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        subjectId = getArguments().getString("parameter");

        ViewUtils.inject(this, v);
        initView();
        initEvent();
        return v;
    }

    private void initView() {
        adapter = new SmallClassAdapter(getActivity());
        // Pull-up loading is off and scroll loading is on, so more pages come from reaching the
        // end of the list.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        listView = mPullListView.getRefreshableView();
        // setDivider(null) also resets the divider height to zero, so the height of 10 has to be
        // set afterwards.
        listView.setDivider(null);
        listView.setDividerHeight(10);
        listView.setAdapter(adapter);
        // Starts the first load as a pull-down refresh, with 500 as the delay argument.
        mPullListView.doPullRefreshing(true, 500);
    }

    private void initEvent() {
        List<ClassRoom> classRooms = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ClassRoom classRoom = new ClassRoom();
            classRooms.add(classRoom);
        }

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                appendPage = false;
                // Example: a pull-down sends curRows 0, and two later scroll loads send 1 and 2,
                // all with the same timestamp and pageSize 10.
                loadIndex = 0;
                time = System.currentTimeMillis()+"";
                getmLessionList(application.getUserId_2(),subjectId,time,loadIndex + "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                appendPage = true;
                loadIndex++;
                getmLessionList(application.getUserId_2(),subjectId,time,loadIndex + "");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent();
                intent.setClass(activity,SmallDeatileActivity.class);
                // The extra is the whole ClassRoom at that row, not an id string; putExtra accepts
                // it only because ClassRoom must be Serializable or Parcelable.
                intent.putExtra("smallClassId",adapter.getList().get(position));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds the request from its arguments with pageSize fixed at 10. The callback reads the
     * shared appendPage field, not a parameter, so it follows whichever refresh started last.
     */
    public void getmLessionList(String studentId,final String subjectId,String timestamp,String curRows) {
        Map<String, Object> paramsMap;
        paramsMap = new HashMap<String, Object>();
        paramsMap.put("studentId", studentId);
        paramsMap.put("subjectId", subjectId);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("curRows", curRows);
        paramsMap.put("pageSize", "10");
        OkhttpUtil.myOkHttpPost(application, "mLessionList", paramsMap, new MyCallBackUtils("mLessionList", application) {
            @Override
            public void onCallFailure(Call call, Exception e) {
                // Both indicators are stopped, whichever kind of load was running.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                // A failed page load gives its page back, so the next one asks for it again.
                if (appendPage) {
                    loadIndex--;
                }
            }

            @Override
            public void onCallResponse(String response) {
                // The indicators are stopped before parsing, so a bad answer still ends the
                // refresh.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                // The scratch list is emptied first, so it holds only this answer's page.
                list.clear();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optString("code").equals("200")) {

                        // For each entry, id goes to setClassRoomId, knName to setName,
                        // mLessionName to setType, subjectName to setKemo and viewer to
                        // setStudentNub.
                        JSONArray jArray = obj.optJSONObject("data").optJSONArray("mLessionsList");
                        for (int i = 0; i < jArray.length(); i++) {
                            ClassRoom classRoom = new ClassRoom();
                            classRoom.setClassRoomId(jArray.getJSONObject(i).optString("id"));
                            classRoom.setName(jArray.getJSONObject(i).optString("knName"));
                            classRoom.setType(jArray.getJSONObject(i).optString("mLessionName"));
                            classRoom.setKemo(jArray.getJSONObject(i).optString("subjectName"));
                            classRoom.setStudentNub(jArray.getJSONObject(i).optString("viewer"));
                            list.add(classRoom);
                        }

                        // When appendPage is true, the new page is appended, and an empty page turns
                        // off further loading. When false, the list is replaced and scrolled to
                        // the top, and an empty result shows the empty view as type 4.
                        if (appendPage) {
                            adapter.getList().addAll(list);
                            adapter.notifyDataSetChanged();
                            mPullListView.setHasMoreData(list.size() != 0 ? true : false);
                            emptyTView.setVisibility(View.GONE);
                        } else {
                            adapter.setList(list);
                            listView.setSelection(0);
                            if (list.size() == 0) {
                                emptyTView.setVisibility(View.VISIBLE);
                                emptyTView.setType(4);
                            }else{
                                emptyTView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (obj.optString("code").equals("402")) {
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; no toast is shown and the empty view is not
                    // touched.
                    e.printStackTrace();
                }

            }
        });
    }

}
