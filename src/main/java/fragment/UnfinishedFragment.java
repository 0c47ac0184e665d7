/*
 * Shows the student's unfinished homework in a pull-to-refresh list, fetched ten rows per page
 * from the "undoneHomeworkList" request. A pull-down resets loadIndex to 1 and stamps a new time.
 * A scroll load increments loadIndex and reuses that time, so every page after one refresh sends
 * the same timestamp. appendPage is set by whichever listener fired, and the response handler uses
 * it to decide whether to append to the adapter's list or replace it. Each successful response
 * also writes the count into WorkFragment's static homeWorkNum and unfinishWorkNumb views, so it
 * depends on WorkFragment having injected them.
 */
package fragment;

import adapter.UnFinishedAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import base.BaseFragment;

import com.example.xinqiao.huijianfu.MainActivity;
import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.WorkWebActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.HomeWork;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import view.EmptyTextView;
import view.refresh.PullToRefreshBase;
import view.refresh.PullToRefreshListView;

public class UnfinishedFragment extends BaseFragment {
    private static final String KEY_CONTENT = "HomeFragment:Content";

    /**
     * Set in onCreate by casting the host, so this fragment only works inside MainActivity; it is
     * the context for the row-click Intent and for getAlert.
     */
    private MainActivity activity;
    @ViewInject(R.id.unfinish_list)
    private PullToRefreshListView mPullListView;
    public ListView listView;
    UnFinishedAdapter adapter;
    /**
     * True means the next response is appended after the rows already shown, false means it
     * replaces them; each refresh listener sets it before sending.
     */
    protected boolean appendPage = true;
    /**
     * Timestamp taken at the last pull-down and sent unchanged with every later page.
     */
    protected String time;
    /**
     * Holds only the rows of the latest response; it is cleared at the start of each response.
     */
    private List<HomeWork> list = new ArrayList<HomeWork>();
    @ViewInject(R.id.unfinish_emptyView)
    private EmptyTextView emptyTView;
    public static UnfinishedFragment newInstance() {
        return new UnfinishedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unfinishede_work, container, false);
        // Fills the @ViewInject fields from the inflated view, so it must run before initView
        // touches mPullListView and emptyTView.
        ViewUtils.inject(this, view);
        initView();
        initEvent();
        return view;
    }

    private void initView() {
        adapter = new UnFinishedAdapter(getActivity());
        // The pull-up gesture is off; more pages come from scroll loading instead, which ends in
        // onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        listView = mPullListView.getRefreshableView();
        listView.setDivider(null);
        listView.setDividerHeight(10);
        listView.setAdapter(adapter);
        Log.e("qf", "---00000000-");
        // Starts the first load through the pull-down path, which resets paging to page 1.
        mPullListView.doPullRefreshing(true, 500);
    }

    private void initEvent() {
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A refresh always starts again from page 1 with a fresh timestamp and replaces
                // the list.
                appendPage = false;
                loadIndex = 1;
                time = "" + System.currentTimeMillis();
                getHomeWorkList(application.getUserId_2(), time, "" + loadIndex, "10");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Example: after a refresh loadIndex is 1, so the first scroll load asks for "2"
                // and the next for "3", each with the refresh's time.
                appendPage = true;
                loadIndex++;
                getHomeWorkList(application.getUserId_2(), time, "" + loadIndex, "10");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(activity, WorkWebActivity.class);
                // The position indexes the adapter's current list; "hId" and "title" are the
                // extras passed to WorkWebActivity.
                intent.putExtra("hId",adapter.getList().get(position).getHomeWorkId());
                intent.putExtra("title",adapter.getList().get(position).getHwTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from WorkWebActivity reloads page 1 and drops any
        // appended pages.
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * All values are sent as strings: curRows carries the page number, not a row offset, and
     * callers pass "10" as pageSize.
     */
    public void getHomeWorkList(String studentId,String timestamp,String curRows,String pageSize) {
        Map<String, Object> param = new HashMap<>();
        param.put("studentId", studentId);
        param.put("timestamp", timestamp);
        param.put("curRows", curRows);
        param.put("pageSize", pageSize);
        OkhttpUtil.myOkHttpPost(application, "undoneHomeworkList", param, new MyCallBackUtils("undoneHomeworkList", application) {
            @Override
            public void onCallFailure(Call call, Exception e) {
                // Both pull states are ended because the callback does not know which gesture
                // started the request.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                // The failure view replaces the list even when a later page failed, hiding rows
                // already loaded; it uses type 5, while an empty first page uses type 4.
                emptyTView.setVisibility(View.VISIBLE);
                mPullListView.setVisibility(View.GONE);
                emptyTView.setType(5);
            }

            @Override
            public void onCallResponse(String response) {
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                // Cleared first so that only this response's rows are appended or set below.
                list.clear();
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // Only code "200" changes anything; "402" and every other code leave the list,
                    // badge and empty view as they were.
                    if (jsonObject1.optString("code").equals("200")) {
                        JSONObject data = jsonObject1.optJSONObject("data");
                        JSONArray jsonArray = data.optJSONArray("undoneHomeworkList");
                        // The raw countNum text is shown, even when it is empty.
                        WorkFragment.homeWorkNum.setText(data.optString("countNum"));
                        // The badge is hidden when countNum is empty or parses to 0, and shown
                        // otherwise.
                        if (!TextUtils.isEmpty(data.optString("countNum"))&&Integer.valueOf(data.optString("countNum"))!=0) {
                            WorkFragment.unfinishWorkNumb.setVisibility(View.VISIBLE);
                            int count = Integer.valueOf(data.optString("countNum"));
                            // Examples: 7 shows "07", 42 shows "42", 100 or 150 shows "99+".
                            if(count>0&&count<10){
                                WorkFragment.unfinishWorkNumb.setText("0"+data.optString("countNum"));
                            }else if(count>=100){
                                WorkFragment.unfinishWorkNumb.setText("99+");
                            }else{
                                WorkFragment.unfinishWorkNumb.setText(data.optString("countNum"));
                            }
                        }else{
                            WorkFragment.unfinishWorkNumb.setVisibility(View.GONE);
                        }
                        // optString returns "" for a missing field, so an incomplete row still
                        // becomes a HomeWork with empty strings.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject homeworkJson = jsonArray.getJSONObject(i);
                            HomeWork homeWork = new HomeWork();
                            homeWork.setHwTitle(homeworkJson.optString("hwTitle"));
                            homeWork.setSubjectName(homeworkJson.optString("subjectName"));
                            homeWork.setEndTimeStr(homeworkJson.optString("endTime"));
                            homeWork.setIsLater(homeworkJson.optString("isLater"));
                            homeWork.setMarkStatus(homeworkJson.optString("markStatus"));
                            homeWork.setHomeWorkId(homeworkJson.optString("id"));
                            list.add(homeWork);
                        }

                        if (appendPage) {
                            adapter.getList().addAll(list);
                            adapter.notifyDataSetChanged();
                            // A page with no rows tells the list there is no more data, which
                            // stops further scroll loads until the next refresh.
                            mPullListView.setHasMoreData(list.size() == 0 ? false : true);
                            // In append mode only the empty view is hidden; mPullListView's
                            // visibility is not changed here.
                            emptyTView.setVisibility(View.GONE);
                        } else {
                            // Replace mode swaps in this page and scrolls back to the top.
                            adapter.setList(list);
                            listView.setSelection(0);
                            if (list.size() == 0) {
                                emptyTView.setVisibility(View.VISIBLE);
                                mPullListView.setVisibility(View.GONE);
                                // An empty first page hides the list and shows the empty view with
                                // type 4.
                                emptyTView.setType(4);
                            } else {
                                emptyTView.setVisibility(View.GONE);
                                mPullListView.setVisibility(View.VISIBLE);
                            }
                        }

                    } else if (jsonObject1.optString("code").equals("402")) {
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; the pull states were already ended above, so
                    // the list stops spinning.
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
