/*
 * Shows one subject's wrong-question list under three tabs and loads it page by page from the
 * server. A tab click sets type and starts a pull-down refresh. The refresh listener resets the
 * page and sends type "2" to getMyErrorQuestionList and any other type to getErrorBookHome, while
 * a pull-up moves to the next page. Both request methods share one way of handling results: they
 * clear loadIng, rebuild mlist from errorBooks, then either append to the adapter or replace its
 * list. Tapping a row opens WrongWebActivity with the id that matches the current tab.
 */
package fragment;

import adapter.NewWrongQueBookAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseFragment;

import com.example.xinqiao.huijianfu.MainActivity;
import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.WrongWebActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.WrongTopicBook;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ToastUtils;

import view.EmptyTextView;
import view.refresh.PullToRefreshBase;
import view.refresh.PullToRefreshListView;

/**
 * 各科错题本的fragment
 */
public class NewWrongQueBookFragment extends BaseFragment {

    private static final String KEY_CONTENT = "HomeFragment:Content";

    /**
     * The list inside mPullListView. It is assigned in initView, which must run before initEvent
     * because initEvent attaches the item click listener to it.
     */
    protected ListView listView;
    /**
     * True after a pull-up and false after a pull-down. The callbacks read it when they run to
     * decide between appending and replacing, and whether to roll loadIndex back.
     */
    protected boolean appendPage = true;
    private NewWrongQueBookAdapter adapter;
    /**
     * Scratch list for one response. Each success callback clears it and then refills it before
     * handing it to the adapter.
     */
    private List<WrongTopicBook> mlist =new ArrayList<>();
    private MainActivity activity;
    /**
     * type is "0", "1" or "2", one per tab, and starts on the first tab. time holds the timestamp
     * taken at the last pull-down, so later pull-up pages send the same timeStamp value.
     */
    private String type = "0",time;
    /**
     * Read from the "parameter" argument in onCreateView and sent as subjectId with every request.
     */
    public String subjectId;
    /**
     * Starts true, so tab clicks are refused until the first load finishes. Every success and
     * failure callback of both requests sets it back to false.
     */
    private boolean loadIng = true;
    /**
     * Shown only after a replacing load returns zero items. An appending load always hides it.
     */
    @ViewInject(R.id.emptyView)
    private EmptyTextView emptyTView;//空布局

    //顶部
    @ViewInject(R.id.work_back_que)
    private TextView zuoYeYuanTi;
    @ViewInject(R.id.work_bianshi)
    private TextView bianShiTi;
    @ViewInject(R.id.work_other)
    private TextView qiTa;
    @ViewInject(R.id.fragmen_choice_list)
    public PullToRefreshListView mPullListView;


    /**
     * The key "parameter" must match the one onCreateView reads. onCreateView calls getArguments()
     * with no fallback, so the fragment should be built through this factory.
     */
    public static NewWrongQueBookFragment newInstance(String parameter) {
        NewWrongQueBookFragment fragment = new NewWrongQueBookFragment();
        Bundle args = new Bundle();
        args.putString("parameter", parameter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity, otherwise it throws ClassCastException.
        // The stored reference is used for toasts, intents and dialogs.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_wrong_que_book, container, false);
        subjectId = getArguments().getString("parameter");
        // Injection fills the @ViewInject fields from the inflated view. It must come before
        // initView and initEvent, which use those fields right away.
        ViewUtils.inject(this, view);
        initView();
        initEvent();
        return view;
    }


    private void initView() {
        // The adapter's list is the one the callbacks replace or append to. Row clicks also read
        // items from it by position.
        adapter = new NewWrongQueBookAdapter(getActivity());
        //关闭上拉加载
        mPullListView.setPullLoadEnabled(false);
        //滚动到底部时加载更多
        mPullListView.setScrollLoadEnabled(true);
        // This is the inner ListView that the adapter and the item click listener are attached to,
        // not the pull-to-refresh wrapper.
        listView = mPullListView.getRefreshableView();
        //设置间距
        listView.setDividerHeight(5);
        //设置Adapter
        listView.setAdapter(adapter);
        // Starts the first load through the same pull-down path the tabs use, with type still "0".
        mPullListView.doPullRefreshing(true, 500);
    }

    private void initEvent() {
        // The three tab handlers differ only in the type they set and which label they highlight.
        // The highlighted label gets home_work_table and the other two turn black.
        zuoYeYuanTi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching is allowed only when no request is in flight. Setting loadIng before
                // refreshing blocks further clicks until a callback clears it.
                if (!loadIng) {
                    loadIng = true;
                    type = "0";
                    mPullListView.doPullRefreshing(true, 500);
                    zuoYeYuanTi.setTextColor(getResources().getColor(R.color.home_work_table));
                    bianShiTi.setTextColor(getResources().getColor(R.color.black));
                    qiTa.setTextColor(getResources().getColor(R.color.black));
                } else {
                    ToastUtils.show(activity, "正在加载中...", ToastUtils.TOAST_SHORT);
                }

            }
        });
        bianShiTi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the first tab, but selects type "1".
                if (!loadIng) {
                    loadIng = true;
                    type = "1";
                    mPullListView.doPullRefreshing(true, 500);
                    bianShiTi.setTextColor(getResources().getColor(R.color.home_work_table));
                    zuoYeYuanTi.setTextColor(getResources().getColor(R.color.black));
                    qiTa.setTextColor(getResources().getColor(R.color.black));
                } else {
                    ToastUtils.show(activity, "正在加载中...", ToastUtils.TOAST_SHORT);
                }

            }
        });
        qiTa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the first tab, but selects type "2", which later routes requests
                // to getMyErrorQuestionList.
                if (!loadIng) {
                    loadIng = true;
                    type = "2";
                    mPullListView.doPullRefreshing(true, 500);
                    qiTa.setTextColor(getResources().getColor(R.color.home_work_table));
                    bianShiTi.setTextColor(getResources().getColor(R.color.black));
                    zuoYeYuanTi.setTextColor(getResources().getColor(R.color.black));
                } else {
                    ToastUtils.show(activity, "正在加载中...", ToastUtils.TOAST_SHORT);
                }

            }
        });
        // Both directions choose the endpoint from the current type. "2" calls
        // getMyErrorQuestionList and "0"/"1" call getErrorBookHome, with the fixed isCut value "否"
        // and filters read from WrongTopicFragment.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //从上到下刷新

                appendPage = false;
                // A pull-down always restarts at page 1 and, because appendPage is false, replaces
                // the adapter's list instead of appending to it.
                loadIndex = 1;
                // A fresh timestamp is taken only here. Pull-up pages reuse it, so every page of
                // one listing sends the same timeStamp.
                time = "" + System.currentTimeMillis();
                if (type.equals("2")) {
                    getMyErrorQuestionList(application.getUserId_2(), subjectId, loadIndex + "");
                } else {
                    getErrorBookHome(type, application.getUserId_2(), subjectId, "否", WrongTopicFragment.diffTypeStr, WrongTopicFragment.queTypeId, time, loadIndex + "");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //从下到上刷新

                appendPage = true;
                // The page advances before the request goes out. If the request fails, the
                // callback undoes it: going from 1 to 2, a failure brings it back to 1, so the
                // next pull-up asks for page 2 again.
                loadIndex += 1;
                if (type.equals("2")) {
                    getMyErrorQuestionList(application.getUserId_2(), subjectId, loadIndex + "");
                } else {
                    getErrorBookHome(type, application.getUserId_2(), subjectId, "否", WrongTopicFragment.diffTypeStr, WrongTopicFragment.queTypeId, time, loadIndex + "");
                }
            }
        });
        // Position indexes the adapter's list directly, with no header offset.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.setClass(activity, WrongWebActivity.class);
                // Rows on the "2" tab open with their mId and the extra type "5". Rows on the
                // other tabs send askId and no type extra.
                if ("2".equals(type)) {
                    intent.putExtra("aId", adapter.getList().get(position).getmId());
                    intent.putExtra("type", "5");
                } else {
                    intent.putExtra("aId", adapter.getList().get(position).getAskId());
                }
                startActivity(intent);
            }
        });


    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 列表
     *
     * @param type       0 作业原题，1 变式题
     * @param studentId  学生id application.getUserId_2()
     * @param subjectId  科目id
     * @param isCut      是否是切图数据 "否"
     * @param diffTypeStr 难度等级
     * @param queTypeId   题型id
     * @param timeStamp   下拉刷新时的时间戳
     * @param pageNum     分页页码
     */
    public void getErrorBookHome(final String type, String studentId, String subjectId, String isCut,String diffTypeStr, String queTypeId,String timeStamp,String pageNum) {

        // All values are sent as strings. The page size is fixed at 10 here and in
        // getMyErrorQuestionList.
        Map<String,Object> map = new HashMap<>();
        map.put("studentId",studentId);
        map.put("subjectId",subjectId);
        map.put("isCut",isCut);
        map.put("diffTypeStr",diffTypeStr);
        map.put("queTypeId",queTypeId);
        map.put("type",type);
        map.put("timeStamp",timeStamp);
        map.put("pageNum",pageNum);
        map.put("pageSize","10");

        // The callback runs later, so it sees whatever appendPage and type hold at that moment,
        // not at call time.
        OkhttpUtil.myOkHttpPost(application, "getErrorBookHome", map, new MyCallBackUtils("getErrorBookHome", application) {
            @Override
            public void onCallFailure(Call call, Exception e) {
                loadIng = false;
                // Undoes the increment made by onPullUpToRefresh. A pull-down sets the page to 1
                // and needs no rollback.
                if (appendPage) loadIndex -= 1;
                // Both completion calls are made because the callback does not know which
                // direction started the request.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
            }
            @Override
            public void onCallResponse(String response) {
                loadIng = false;
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                Log.e("qf", "-----------" + response);
                // Cleared before parsing, so mlist holds only this response's items. On a non-200
                // code it stays empty and the adapter is left unchanged.
                mlist.clear();
               try {
                    JSONObject object = new JSONObject(response);
                   String code = object.optString("code");
                   // A response that is not 200 counts as a failure for paging, so a pull-up's
                   // page increment is undone the same way as in onCallFailure.
                   if (!code.equals("200") && appendPage) loadIndex -= 1;
                    if (code.equals("200")) {
                        JSONObject data = object.optJSONObject("data");
                        // Each element of errorBooks becomes one WrongTopicBook. optString gives
                        // an empty string for any missing key.
                        JSONArray errorArr = data.optJSONArray("errorBooks");
                        WrongTopicBook info = null;
                        for (int j = 0; j < errorArr.length(); j++) {
                            info = new WrongTopicBook();
                            // Tags each item with the type captured by this request, which is
                            // final, not the field. Switching tabs mid-request does not change the
                            // tag.
                            info.setRequsetStatus(type);
                            info.setmId(errorArr.getJSONObject(j).optString("mId"));
                            info.setWrongTopicBookId(errorArr.getJSONObject(j).optString("id"));
                            info.setAskId(errorArr.getJSONObject(j).optString("askId"));
                            info.setKemo(errorArr.getJSONObject(j).optString("subjectName"));
                            info.setType(errorArr.getJSONObject(j).optString("queTypeName"));
                            info.setSourceStr(errorArr.getJSONObject(j).optString("sourceStr"));
                            info.setTitle(errorArr.getJSONObject(j).optString("knowledgeStrs"));
                            info.setTime(errorArr.getJSONObject(j).optString("answerTimeStr"));
                            info.setChongzuo(errorArr.getJSONObject(j).optString("reWriteNum"));
                            info.setCuowulv(errorArr.getJSONObject(j).optString("errorNum"));
                            info.setQueHtml(errorArr.getJSONObject(j).optString("queHtml"));
                            info.setAskHtml(errorArr.getJSONObject(j).optString("askHtml"));
                            info.setQueStemText(errorArr.getJSONObject(j).optString("queStemText"));
                            info.setAskText(errorArr.getJSONObject(j).optString("askText"));
                            info.setKnowledgeStrs(errorArr.getJSONObject(j).optString("knowledgeStrs"));
                            info.setCanCut(errorArr.getJSONObject(j).optString("canCut"));
                            info.setErrorStatus(errorArr.getJSONObject(j).optString("errorStatus"));
                            mlist.add(info);
                        }
                        // Appending adds this page after the items already shown.
                        if (appendPage) {
                            adapter.getList().addAll(mlist);
                            adapter.notifyDataSetChanged();
                            // An empty page means there are no more pages. A page of, say, 4 items
                            // still leaves loading enabled, and the next pull-up asks for the
                            // following page.
                            mPullListView.setHasMoreData(mlist.size() != 0);
                            emptyTView.setVisibility(View.GONE);
                        } else {
                            // A pull-down replaces the whole list and scrolls back to the top.
                            adapter.setList(mlist);
                            listView.setSelection(0);
                            // The empty view appears only when the first page itself is empty,
                            // with type 4 passed to the empty view.
                            if (mlist.size() == 0) {
                                emptyTView.setVisibility(View.VISIBLE);
                                emptyTView.setType(4);
                            } else {
                                emptyTView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 其他（我的错题）
     * @param studentId 学生id
     * @param subjectId 科目id
     * @param page 分页页码
     *
     */
    public void getMyErrorQuestionList(String studentId, String subjectId, String page) {

        // Sends only student, subject and page, with no filters or timestamp, unlike
        // getErrorBookHome.
        Map<String,Object> map = new HashMap<>();
        map.put("studentId",studentId);
        map.put("subjectId",subjectId);
        map.put("pageNum",page);
        map.put("pageSize","10");
        // Handles results exactly like getErrorBookHome: it clears loadIng, completes both refresh
        // directions and rolls back the page on failure or a non-200 code.
        OkhttpUtil.myOkHttpPost(application, "getMyErrorQuestionList", map, new MyCallBackUtils("getMyErrorQuestionList", application) {
            @Override
            public void onCallFailure(Call call, Exception e) {
                loadIng = false;
                if (appendPage) loadIndex -= 1;
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
            }
            @Override
            public void onCallResponse(String response) {
                loadIng = false;
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                mlist.clear();
                Log.e("qf","-----------"+response);
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    // Keeps the page index in step on a non-200 pull-up, so the next pull-up asks
                    // for the same page again.
                    if (!code.equals("200") && appendPage) loadIndex -= 1;
                    if (code.equals("200")) {
                        JSONObject data = object.optJSONObject("data");
                        JSONArray errorArr = data.optJSONArray("errorBooks");
                        WrongTopicBook info = null;
                        for (int k = 0; k < errorArr.length(); k++) {
                            info = new WrongTopicBook();
                            // Here the tag comes from the field type, read when the response
                            // arrives, not from a parameter.
                            info.setRequsetStatus(type);
                            info.setWrongTopicBookId(errorArr.getJSONObject(k).optString("id"));
                            info.setAskId(errorArr.getJSONObject(k).optString("askId"));
                            info.setKemo(errorArr.getJSONObject(k).optString("subjectName"));
                            info.setType(errorArr.getJSONObject(k).optString("queTypeName"));
                            info.setSourceStr(errorArr.getJSONObject(k).optString("sourceStr"));
                            info.setTitle(errorArr.getJSONObject(k).optString("knowledgeStrs"));
                            info.setTime(errorArr.getJSONObject(k).optString("answerTimeStr"));
                            info.setChongzuo(errorArr.getJSONObject(k).optString("reWriteNum"));
                            info.setCuowulv(errorArr.getJSONObject(k).optString("errorNum"));
                            info.setQueHtml(errorArr.getJSONObject(k).optString("queHtml"));
                            info.setAskHtml(errorArr.getJSONObject(k).optString("askHtml"));
                            info.setQueStemText(errorArr.getJSONObject(k).optString("queStemText"));
                            info.setAskText(errorArr.getJSONObject(k).optString("askText"));
                            info.setKnowledgeStrs(errorArr.getJSONObject(k).optString("knowledgeStrs"));
                            info.setCanCut(errorArr.getJSONObject(k).optString("canCut"));
                            info.setErrorStatus(errorArr.getJSONObject(k).optString("errorStatus"));
                            // mId is what the row click sends as aId when the "2" tab is active.
                            info.setmId(errorArr.getJSONObject(k).optString("mId"));
                            mlist.add(info);
                        }
                        // The same append-or-replace rules as getErrorBookHome: an empty appended
                        // page turns off further loading, and an empty first page shows the empty
                        // view.
                        if (appendPage) {
                            adapter.getList().addAll(mlist);
                            adapter.notifyDataSetChanged();
                            mPullListView.setHasMoreData(mlist.size() != 0);
                            emptyTView.setVisibility(View.GONE);
                        } else {
                            adapter.setList(mlist);
                            listView.setSelection(0);
                            if (mlist.size() == 0) {
                                emptyTView.setVisibility(View.VISIBLE);
                                emptyTView.setType(4);
                            } else {
                                emptyTView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 提示框
     */
    public void getAlert(String str) {
        // Builds a dialog with the given text as its title and one button. The button only
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(str);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }




}
