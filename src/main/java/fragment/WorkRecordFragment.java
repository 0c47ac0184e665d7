/*
 * Lists one subject's homework records in a pull-to-refresh list, fetched ten rows per page from
 * the "homeworkRecordList" request. The subject id comes from the "parameter" argument that
 * newInstance stores and that onCreateView reads. The paging works like the unfinished list: a
 * pull-down resets loadIndex to 1 with a new timestamp, and a scroll load increments it.
 * appendPage tells the response handler whether to append or replace. Rows are parsed into
 * ClassRoom objects, and tapping one opens WorkWebActivity with its id and title. The host
 * activity has to be WorkRecordActivity, because onCreate casts to it.
 */
package fragment;

import adapter.WorkRecordAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import base.BaseFragment;

import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.WorkRecordActivity;
import com.example.xinqiao.huijianfu.WorkWebActivity;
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

public class WorkRecordFragment extends BaseFragment {
    private static final String KEY_CONTENT = "HomeFragment:Content";
    private WorkRecordActivity activity;
    @ViewInject(R.id.fragmen_choice_list)
    private PullToRefreshListView mPullListView;
    protected ListView listView;
    private WorkRecordAdapter adapter;
    /**
     * Subject filter sent with every request; read from the arguments in onCreateView.
     */
    public String subjectId;
    protected boolean appendPage = true;
    private String time;
    private List<ClassRoom> list = new ArrayList<ClassRoom>();
    @ViewInject(R.id.emptyView)
    private EmptyTextView emptyTView;
    /**
     * The only shown path that sets the "parameter" argument, which onCreateView reads back as
     * subjectId.
     */
    public static WorkRecordFragment newInstance(String parameter) {

        Bundle args = new Bundle();
        WorkRecordFragment fragment = new WorkRecordFragment();
        args.putString("parameter",parameter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is WorkRecordActivity; it is the
        // context for the row-click Intent and for getAlert.
        activity = (WorkRecordActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choiceness_qusetion, container, false);
        // getArguments() is null unless the fragment was built with newInstance, so subjectId must
        // be read that way.
        subjectId = getArguments().getString("parameter");
        ViewUtils.inject(this, view);
        initView();
        initEvent();
        return view;
    }

    private void initView() {

        adapter = new WorkRecordAdapter(getActivity());
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        listView = mPullListView.getRefreshableView();
        listView.setDivider(null);
        listView.setDividerHeight(10);
        listView.setAdapter(adapter);
        // Starts the first load through the pull-down path, with paging reset to page 1.
        mPullListView.doPullRefreshing(true, 500);
    }

    private void initEvent() {
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A refresh starts from page 1 with a new timestamp and replaces the list.
                appendPage = false;
                loadIndex = 1;
                time = "" + System.currentTimeMillis();
                gethomeworkRecordList(application.getUserId_2(),subjectId,time, "" + loadIndex);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                appendPage = true;
                // Example: after a refresh, scroll loads ask for pages "2", "3" and so on, all
                // with the refresh's timestamp.
                loadIndex++;
                gethomeworkRecordList(application.getUserId_2(),subjectId, time, "" + loadIndex);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(activity, WorkWebActivity.class);
                // getClassRoomId holds the record's "id" and getName its "hwTitle", as parsed in
                // onCallResponse.
                intent.putExtra("hId",adapter.getList().get(position).getClassRoomId());
                intent.putExtra("title",adapter.getList().get(position).getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * curRows carries the page number as a string; pageSize is always "10".
     */
    public void gethomeworkRecordList(String studentId, String subjectId, String timestamp, String curRows){
        Map<String, Object> param = new HashMap<>();
        param.put("studentId", studentId);
        param.put("subjectId", subjectId);
        param.put("timestamp", timestamp);
        param.put("curRows", curRows);
        param.put("pageSize", "10");
        OkhttpUtil.myOkHttpPost(application, "homeworkRecordList", param, new MyCallBackUtils("homeworkRecordList", application) {
            @Override
            public void onCallFailure(Call call, Exception e) {
                // On failure the pull states end and a failed scroll load gives its page back; the
                // list and the empty view keep what they showed.
                if (appendPage) {
                    // Example: if loading page 3 fails, loadIndex goes back to 2, so the next
                    // scroll load asks for page 3 again.
                    loadIndex--;
                }
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
            }

            @Override
            public void onCallResponse(String response) {
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                // Cleared so that only this response's rows are appended or set below.
                list.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code "200" updates the list; "402" and any other code leave the list
                    // and empty view unchanged.
                    if (jsonObject.optString("code").equals("200")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = data.optJSONArray("recordList");
                        // Mapping: id to ClassRoomId, hwTitle to name, endTime to time,
                        // subjectName to kemo, markStatus to markStatus; missing fields become ""
                        // through optString.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ClassRoom classRoom = new ClassRoom();
                            classRoom.setClassRoomId(jsonArray.getJSONObject(i).optString("id"));
                            classRoom.setName(jsonArray.getJSONObject(i).optString("hwTitle"));
                            classRoom.setTime(jsonArray.getJSONObject(i).optString("endTime"));
                            classRoom.setKemo(jsonArray.getJSONObject(i).optString("subjectName"));
                            classRoom.setKemo(jsonArray.getJSONObject(i).optString("subjectName"));
                            classRoom.setMarkStatus(jsonArray.getJSONObject(i).optString("markStatus"));
                            list.add(classRoom);
                        }
                        if (appendPage) {
                            adapter.getList().addAll(list);
                            adapter.notifyDataSetChanged();
                            // An empty page marks that there is no more data, ending scroll loads
                            // until the next refresh.
                            mPullListView.setHasMoreData(list.size() == 0 ? false : true);
                            emptyTView.setVisibility(View.GONE);
                        } else {
                            // Replace mode swaps in this page and scrolls back to the top.
                            adapter.setList(list);
                            listView.setSelection(0);
                            if (list.size() == 0) {
                                // Unlike the unfinished list, the list view stays visible here;
                                // only the empty view is shown with type 4 or hidden.
                                emptyTView.setVisibility(View.VISIBLE);
                                emptyTView.setType(4);
                            } else {
                                emptyTView.setVisibility(View.GONE);
                            }
                        }

                    } else if (jsonObject.optString("code").equals("402")) {
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; both pull states were already ended above.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Shows a dialog titled with text that has one positive button, which only dismisses it.
     */
    public void getAlert(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);          //先得到构造器
        builder.setTitle(text);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
  
}
