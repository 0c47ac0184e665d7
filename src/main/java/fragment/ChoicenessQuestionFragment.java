/*
 * Shows a paged, pull-to-refresh list of questions for one subject, fetched through the server's
 * testQuestionList call. newInstance stores the subject id in the arguments, and onCreateView
 * reads it back, injects the annotated views and wires the list. The refresh listener then drives
 * gettestQuestionList: a pull-down refresh resets the row counter and timestamp and replaces the
 * adapter contents, while a scroll-load advances the counter and appends. The shared appendPage
 * flag tells the asynchronous callback which of the two it is answering, and the callback turns
 * each JSON entry into a Question before updating the list and the empty view.
 */
package fragment;

import adapter.ChoicenessQuestAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.BaseFragment;

import com.example.xinqiao.huijianfu.ChoicenessQuestionActivity;
import com.example.xinqiao.huijianfu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Question;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import view.EmptyTextView;
import view.refresh.PullToRefreshBase;
import view.refresh.PullToRefreshListView;

public class ChoicenessQuestionFragment extends BaseFragment {
	private static final String KEY_CONTENT = "HomeFragment:Content";

	private ChoicenessQuestionActivity activity;
	public String subjectId;
	/**
	 * Scratch buffer for one response: it is cleared and refilled on each successful reply, then
	 * either copied into the adapter's list or handed to the adapter as its list.
	 */
	private List<Question> list = new ArrayList<Question>();
	private ChoicenessQuestAdapter adapter;
	protected ListView listView;
	/**
	 * Timestamp string fixed at each pull-down refresh and sent unchanged by every later
	 * scroll-load until the next refresh.
	 */
	private String time;
	/**
	 * True when the latest request is a scroll-load and false for a refresh; both callbacks read
	 * it, so it reflects whichever request was issued last.
	 */
	protected boolean appendPage = true;
	@ViewInject(R.id.fragmen_choice_list)
	private PullToRefreshListView mPullListView;
	@ViewInject(R.id.emptyView)
	private EmptyTextView emptyTView;

	/**
	 * Passes the subject id through the arguments bundle; onCreateView reads that bundle, so a
	 * fragment built with the plain constructor would get null from getArguments there.
	 */
	public static ChoicenessQuestionFragment newInstance(String parameter) {
		ChoicenessQuestionFragment fragment = new ChoicenessQuestionFragment();
		Bundle args = new Bundle();
		args.putString("parameter", parameter);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a ChoicenessQuestionActivity, otherwise this cast throws
		// ClassCastException.
		activity = (ChoicenessQuestionActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choiceness_qusetion,
				container, false);
		Bundle bundle = this.getArguments();
		subjectId = bundle.getString("parameter");
		// Fills the @ViewInject fields from the inflated view; this must run before initView,
		// which uses mPullListView.
		ViewUtils.inject(this, view);
		initView();
		initEvent();
		return view;
	}

	private void initView() {
		adapter = new ChoicenessQuestAdapter(getActivity());
		// More pages load by scrolling to the end of the list rather than by a pull-up gesture.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		listView = mPullListView.getRefreshableView();
		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setAdapter(adapter);
		// Starts the first refresh from code so the list fills without a user gesture; the request
		// itself is sent by the listener that initEvent registers.
		mPullListView.doPullRefreshing(true, 500);
	}

	private void initEvent() {

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						appendPage = false;
						// A refresh restarts at row offset 0 with a new timestamp; after two
						// scroll-loads loadIndex is 2, and it is reset here so curRows goes back
						// to "0".
						loadIndex = 0;
						time = System.currentTimeMillis() + "";
						gettestQuestionList(application.getUserId_2(),
								subjectId, time, loadIndex + "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						appendPage = true;
						// The counter is advanced before the request, so the third scroll-load
						// after a refresh sends curRows "3", pageSize "10" and the refresh's
						// timestamp.
						loadIndex++;
						gettestQuestionList(application.getUserId_2(),
								subjectId, time, loadIndex + "");
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void gettestQuestionList(String studentId, String subjectId,
			String timestamp, String curRows) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("studentId", studentId);
		params.put("subjectId", subjectId);
		params.put("timestamp", timestamp);
		params.put("curRows", curRows);
		params.put("pageSize", "10");
		OkhttpUtil.myOkHttpPost(application, "testQuestionList", params,
				new MyCallBackUtils("testQuestionList", application) {

					@Override
					public void onCallFailure(Call call, Exception e) {
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
						// Rolls back the increment of a failed scroll-load so the next scroll asks
						// for the same value again; the > 0 check keeps the counter from going
						// below zero.
						if (appendPage && loadIndex > 0) {
							loadIndex--;
						}
					}

					@Override
					public void onCallResponse(String response) {
						// Both indicators are stopped, whichever gesture started the request.
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
						list.clear();
						try {
							JSONObject obj = new JSONObject(response);
							String status = obj.optString("code");
							if (status.equals("200")) {
								JSONArray ja = obj.optJSONObject("data")
										.optJSONArray("queSourceList");
								for (int i = 0; i < ja.length(); i++) {
									Question beean = new Question();
									beean.setQusetionDd(ja.getJSONObject(i)
											.optString("id"));
									beean.setName(ja.getJSONObject(i)
											.optString("sourceName"));
									beean.setType(ja.getJSONObject(i)
											.optString("typeName"));
									beean.setKemo(ja.getJSONObject(i)
											.optString("subjectName"));
									beean.setStudentNub(ja.getJSONObject(i)
											.optString("no"));

									list.add(beean);
								}
								// appendPage chooses between appending, for a scroll-load, and
								// replacing, for a refresh.
								if (appendPage) {
									adapter.getList().addAll(list);
									adapter.notifyDataSetChanged();
									// An empty page tells the list view that there is no more data
									// to load.
									mPullListView.setHasMoreData(list.size() != 0);
									emptyTView.setVisibility(View.GONE);
								} else {
									// A refresh hands the freshly parsed list to the adapter and
									// scrolls back to the top; the empty view appears only when
									// the refresh returned no entries.
									adapter.setList(list);
									listView.setSelection(0);
									if (list.size() == 0){
										emptyTView.setVisibility(View.VISIBLE);
									}
									else{
										emptyTView.setVisibility(View.GONE);
									}
									
								}
							} else if (status.equals("402")) {

							} else {

							}
						} catch (JSONException e) {
							// A reply that fails to parse is only printed to the log.
							e.printStackTrace();
						}
					}
				});
	}

}
