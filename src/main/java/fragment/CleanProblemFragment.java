/*
 * Shows one subject's wrong-question book as a paged pull-to-refresh list loaded through the
 * server's CleanErrorBookHome call, and opens a detail screen for a tapped entry. newInstance
 * stores the subject id and a type string in the arguments, and onCreateView reads both, injects
 * the annotated views, configures the list and registers the listeners. A pull-down refresh starts
 * again from page 1 with a new timestamp and replaces the adapter contents, while a scroll-load
 * moves to the next page and appends. The appendPage flag tells the shared response callback which
 * of the two to do. Each JSON entry becomes a WrongTopicBook, and its askId is what a tap forwards
 * to WrongWebActivity.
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

import com.example.xinqiao.huijianfu.CleanProblemActivity;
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

public class CleanProblemFragment extends BaseFragment {
	private static final String KEY_CONTENT = "HomeFragment:Content";
	/**
	 * Host activity cast in onCreate; it is the context for the detail intent and the alert
	 * dialog, and the source of the type passed to WrongWebActivity.
	 */
	private CleanProblemActivity activity;
	public String subjectId;
	private WrongQueBookAdapter adapter;
	protected ListView listView;
	@ViewInject(R.id.fragmen_choice_list)
	private PullToRefreshListView mPullListView;
	@ViewInject(R.id.emptyView)
	private EmptyTextView emptyTView;
	/**
	 * Timestamp set at each refresh and reused by the scroll-loads that follow it, so every page
	 * of one listing is requested with the same timeStamp.
	 */
	private String time;
	protected boolean appendPage = true;
	/**
	 * Type read from the arguments and sent as the request's type parameter; the item-click intent
	 * uses the host activity's type field instead.
	 */
	private String type;
	/**
	 * Scratch list for one reply, cleared at the start of every successful response before
	 * parsing.
	 */
	private List<WrongTopicBook> mlist = new ArrayList<WrongTopicBook>();

	/**
	 * Both values travel through the arguments bundle; creating the fragment any other way leaves
	 * getArguments null in onCreateView.
	 */
	public static CleanProblemFragment newInstance(String parameter,
			String type) {
		CleanProblemFragment fragment = new CleanProblemFragment();
		Bundle args = new Bundle();
		args.putString("parameter", parameter);
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a CleanProblemActivity, otherwise this cast throws ClassCastException.
		activity = (CleanProblemActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choiceness_qusetion,
				container, false);
		Bundle bundle = this.getArguments();
		subjectId = bundle.getString("parameter");
		type = bundle.getString("type");
		// Injection has to happen before initView and initEvent, which use mPullListView and the
		// list view taken from it.
		ViewUtils.inject(this, view);
		initView();
		initEvent();
		return view;
	}

	private void initView() {
		adapter = new WrongQueBookAdapter(getActivity());
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		listView = mPullListView.getRefreshableView();
		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setAdapter(adapter);
		// Triggers the initial refresh from code; the registered refresh listener issues the first
		// request.
		mPullListView.doPullRefreshing(true, 500);
	}

	private void initEvent() {

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						appendPage = false;
						// Pages are numbered from 1 here: a refresh requests pageNum "1", and the
						// scroll-loads after it request "2", "3" and so on.
						loadIndex = 1;
						time = System.currentTimeMillis() + "";
						getCleanErrorBookHome(application.getUserId_2(),
								subjectId, type, time, loadIndex + "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						appendPage = true;
						// Advances the page before the request so the callback can roll it back on
						// failure.
						loadIndex++;
						getCleanErrorBookHome(application.getUserId_2(),
								subjectId, type, time, loadIndex + "");
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(activity, WrongWebActivity.class);
				// Looks the entry up by the clicked position in the adapter's list and forwards
				// its askId, which the parser took from the entry's askId field.
				intent.putExtra("aId", adapter.getList().get(position).getAskId());
				// The type extra comes from the host activity, not from this fragment's type
				// field.
				intent.putExtra("type", activity.type);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void getCleanErrorBookHome(String studentId, String subjectId,
			String type, String timeStamp, String pageNum) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("studentId", studentId);
		params.put("subjectId", subjectId);
		params.put("type", type);
		params.put("timeStamp", timeStamp);
		params.put("pageNum", pageNum);
		// Every request asks for 10 entries per page.
		params.put("pageSize", "10");
		OkhttpUtil.myOkHttpPost(application, "CleanErrorBookHome", params,
				new MyCallBackUtils("CleanErrorBookHome", application) {

					@Override
					public void onCallFailure(Call call, Exception e) {
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
						// Undoes the increment of a failed scroll-load so the next scroll requests
						// the same page number again; a failed request for page 3 leaves loadIndex
						// at 2.
						if (appendPage) {
							loadIndex--;
						}
					}

					@Override
					public void onCallResponse(String response) {
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
						mlist.clear();
						try {
							JSONObject obj = new JSONObject(response);
							String status = obj.optString("code");
							if (status.equals("200")) {
								JSONArray ja = obj.optJSONObject("data")
										.optJSONArray("errorBooks");
								for (int i = 0; i < ja.length(); i++) {
									WrongTopicBook beean = new WrongTopicBook();
									beean.setWrongTopicBookId(ja
											.getJSONObject(i).optString("id"));
									beean.setAskId(ja.getJSONObject(i)
											.optString("askId"));
									beean.setKemo(ja.getJSONObject(i)
											.optString("subjectName"));
									beean.setType(ja.getJSONObject(i)
											.optString("queTypeName"));
									beean.setSourceStr(ja.getJSONObject(i)
											.optString("sourceStr"));
									// knowledgeStrs feeds both the title and the knowledgeStrs
									// property of the entry.
									beean.setTitle(ja.getJSONObject(i)
											.optString("knowledgeStrs"));
									beean.setTime(ja.getJSONObject(i)
											.optString("answerTimeStr"));
									// The server's reWriteNum and errorNum values are stored as
									// strings through setChongzuo and setCuowulv.
									beean.setChongzuo(ja.getJSONObject(i)
											.optString("reWriteNum"));
									beean.setCuowulv(ja.getJSONObject(i)
											.optString("errorNum"));
									beean.setQueHtml(ja.getJSONObject(i)
											.optString("queHtml"));
									beean.setAskHtml(ja.getJSONObject(i)
											.optString("askHtml"));
									beean.setQueStemText(ja.getJSONObject(i)
											.optString("queStemText"));
									beean.setAskText(ja.getJSONObject(i)
											.optString("askText"));
									beean.setKnowledgeStrs(ja.getJSONObject(i)
											.optString("knowledgeStrs"));

									mlist.add(beean);
								}
								if (appendPage) {
									adapter.getList().addAll(mlist);
									adapter.notifyDataSetChanged();
									// An empty page tells the list view that there is no more data
									// to load.
									mPullListView.setHasMoreData(mlist.size() != 0);
									emptyTView.setVisibility(View.GONE);
								} else {
									// A refresh replaces the adapter contents with the parsed list
									// and scrolls back to the top.
									adapter.setList(mlist);
									listView.setSelection(0);
									if (mlist.size() == 0){
										emptyTView.setVisibility(View.VISIBLE);
										// The empty view gets type 4 before it is shown for an
										// empty refresh.
										emptyTView.setType(4);
									}
									else{
										emptyTView.setVisibility(View.GONE);
									}
									
								}
							} else if (status.equals("402")) {

							} else {

							}
						} catch (JSONException e) {
							// A reply that fails to parse is only printed to the log, and the list
							// on screen is not updated.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 弹窗提示
	 * 
	 * @param str 弹窗标题
	 */
	public void getAlert(String str) {
		// Uses the host activity captured in onCreate as the dialog's context, so it can only be
		// called after onCreate has run.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(str);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
}
