/*
 * Shows a paged list of wrong-answer records for one subject, fetched by POST from the
 * "getErrorBookHome" endpoint and displayed through WrongQueBookAdapter. onCreateView reads the
 * subject id, injects views, then initView sets up the list and starts a refresh, and initEvent
 * attaches the refresh and click listeners. Both refresh directions call getErrorBookHome. Its one
 * callback reads the shared appendPage flag and loadIndex counter to decide whether to replace the
 * list or add a page, and to step the page back when a load fails. Tapping a row opens
 * WrongWebActivity with that row's askId.
 */
package fragment;

import adapter.WrongQueBookAdapter;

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

import view.EmptyTextView;
import view.refresh.PullToRefreshBase;
import view.refresh.PullToRefreshListView;

public class WrongQueBookFragment extends BaseFragment {
	/**
	 * Set in onCreate by casting the host activity, so this fragment must be attached to a
	 * MainActivity or the cast throws.
	 */
	private MainActivity activity;

	@ViewInject(R.id.fragmen_choice_list)
	public PullToRefreshListView mPullListView;
	protected ListView listView;
	@ViewInject(R.id.emptyView)
	private EmptyTextView emptyTView;

	/**
	 * True while the request in flight is a next-page load; the callback reads it to choose append
	 * or replace and to undo the loadIndex increment on failure.
	 */
	protected boolean appendPage = true;
	private WrongQueBookAdapter adapter;
	/**
	 * Buffer reused for every response: it is cleared and refilled, then handed to the adapter.
	 */
	private List<WrongTopicBook> mlist = new ArrayList<WrongTopicBook>();
	/**
	 * Captured on each pull-down and reused by every later page request, so all pages are asked
	 * for against the same timestamp as page one.
	 */
	private String time;
	private static final String KEY_CONTENT = "HomeFragment:Content";

	public String subjectId;

	/**
	 * The string stored under "parameter" is read back in onCreateView as subjectId, so callers
	 * should pass the subject identifier.
	 */
	public static WrongQueBookFragment newInstance(String content) {
		WrongQueBookFragment fragment = new WrongQueBookFragment();
		Bundle args = new Bundle();
		args.putString("parameter", content);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wrong_que_book, container,
				false);
		subjectId = getArguments().getString("parameter");
		ViewUtils.inject(this, view);
		// initView must run before initEvent because it assigns listView, and initEvent attaches
		// the click listener to it.
		initView();
		initEvent();
		return view;
	}

	private void initView() {
		adapter = new WrongQueBookAdapter(getActivity());
		// Pull-up loading is off; the next page is requested by scrolling to the end instead.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		listView = mPullListView.getRefreshableView();
		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setAdapter(adapter);
		// Triggers a pull-down refresh after a 500 ms delay, so the first page is requested
		// without user action.
		mPullListView.doPullRefreshing(true, 500);
	}

	private void initEvent() {
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						appendPage = false;
						// appendPage tells the shared response handler whether to replace the list
						// (false) or append to it (true).
						loadIndex = 1;
						// A fresh timestamp here fixes the point in time that the following page
						// loads reuse.
						time = System.currentTimeMillis() + "";
						getErrorBookHome(application.getUserId_2(), subjectId,
								"否", WrongTopicFragment.diffTypeStr,WrongTopicFragment.queTypeId, time, loadIndex
										+ "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						appendPage = true;
						// The page advances before the request; onCallFailure and non-200
						// responses decrement it again, so a failed page 3 sets it back to 2 and
						// the next scroll asks for page 3 again.
						loadIndex++;
						getErrorBookHome(application.getUserId_2(), subjectId,
								"否", WrongTopicFragment.diffTypeStr,WrongTopicFragment.queTypeId, time, loadIndex
										+ "");
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(activity, WrongWebActivity.class);
				// The tapped position indexes straight into the adapter's list, and askId is
				// passed under the extra key "aId".
				intent.putExtra("aId", adapter.getList().get(position).getAskId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void getErrorBookHome(String studentId, String subjectId,
			String isCut, String diffTypeStr, String queTypeId, String time,
			String pageNum) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("studentId", studentId);
		params.put("subjectId", subjectId);
		params.put("isCut", isCut);
		params.put("diffTypeStr", diffTypeStr);
		params.put("queTypeId", queTypeId);
		params.put("timeStamp", time);
		params.put("pageNum", pageNum);
		// Fixed page size of ten rows per request.
		params.put("pageSize", "10");
		OkhttpUtil.myOkHttpPost(application, "getErrorBookHome", params,
				new MyCallBackUtils("getErrorBookHome", application) {

					@Override
					public void onCallFailure(Call call, Exception e) {
						// Only page loads roll back, and a failed pull-down leaves loadIndex at 1.
						if (appendPage) {
							loadIndex--;
						}
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();

					}

					@Override
					public void onCallResponse(String response) {
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
						// Cleared before parsing, so mlist holds only the rows of this response.
						mlist.clear();
						try {
							JSONObject json = new JSONObject(response);
							if (json.optString("code").equals("200")) {
								JSONArray array = json.optJSONObject("data")
										.optJSONArray("errorBooks");
								for (int i = 0; i < array.length(); i++) {
									WrongTopicBook b = new WrongTopicBook();
									b.setWrongTopicBookId(array
											.getJSONObject(i).optString("id"));
									b.setAskId(array.getJSONObject(i).optString(
											"askId"));
									b.setKemo(array.getJSONObject(i)
											.optString("subjectName"));
									b.setType(array.getJSONObject(i)
											.optString("queTypeName"));
									b.setSourceStr(array.getJSONObject(i)
											.optString("sourceStr"));
									// The knowledgeStrs value fills both the title and the
									// knowledgeStrs field.
									b.setTitle(array.getJSONObject(i)
											.optString("knowledgeStrs")); 
									b.setTime(array.getJSONObject(i).optString(
											"answerTimeStr"));
									b.setChongzuo(array.getJSONObject(i)
											.optString("reWriteNum"));
									b.setCuowulv(array.getJSONObject(i)
											.optString("errorNum"));
									b.setQueHtml(array.getJSONObject(i).optString("queHtml"));
									b.setAskHtml(array.getJSONObject(i).optString("askHtml"));
									b.setQueStemText(array.getJSONObject(i).optString("queStemText"));
									b.setAskText(array.getJSONObject(i).optString("askText"));
									b.setKnowledgeStrs(array.getJSONObject(i).optString("knowledgeStrs"));
									mlist.add(b);
								}
								if (appendPage) {
									adapter.getList().addAll(mlist);
									adapter.notifyDataSetChanged();
									// Only an empty page marks the end and stops further scroll
									// loading; a page with fewer than ten rows still leaves
									// loading enabled.
									mPullListView.setHasMoreData(mlist.size() == 0 ? false : true);
									emptyTView.setVisibility(View.GONE);
								} else {
									// On a refresh the whole list is replaced and scrolled back to
									// the top, and an empty result shows the empty view instead.
									adapter.setList(mlist);
									listView.setSelection(0);
									if (mlist.size() == 0) {
										emptyTView.setVisibility(View.VISIBLE);
										emptyTView.setType(4);
									} else {
										emptyTView.setVisibility(View.GONE);
									}
								}
							} else if (json.optString("code").equals("402")) {
							}
							// Any non-200 code during a page load undoes the increment from
							// onPullUpToRefresh, so the same page is retried.
							if (appendPage && !json.optString("code").equals("200")) {
								loadIndex--;
							}
						} catch (JSONException e) {
							// A malformed response is only logged; the refresh indicators were
							// already completed at the top of this method.
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 定义单按钮对话框
	 */
	// 创建一个AlertDialog建造者对象
	public void getAlert(String text) {
		// Builds a dialog that uses the text as its title and has one button that only dismisses
		// it.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(text);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

}
