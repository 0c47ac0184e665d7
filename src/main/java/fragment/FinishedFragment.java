/*
 * Lists the current user's completed homework, grouped by date, as a paged list that reloads
 * whenever the fragment starts. Pull-down and scroll-to-bottom both call completedHomeworkList,
 * which posts a page number (loadIndex) plus the timestamp fixed at the last pull-down. Its
 * callback flattens each date group into HomeWork rows and replaces or extends the adapter's list
 * depending on appendPage. A failed scroll load takes loadIndex back one page. Tapping a row opens
 * WorkWebActivity with that homework's id and title.
 */
package fragment;

import adapter.FinishedAdapter;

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

/**
 * 已完成作业列表页
 */
public class FinishedFragment extends BaseFragment {

	private static final String KEY_CONTENT = "HomeFragment:Content";

	@ViewInject(R.id.finish_list)
	private PullToRefreshListView mPullListView;

	@ViewInject(R.id.finish_emptyView)
	private EmptyTextView emptyTView;	//没有内容的显示文字
	
	FinishedAdapter adapter;   //adapter
	
	public  ListView  listView;
	/**
	 * The host must be a MainActivity, because onCreate casts getActivity() to it; it serves as
	 * the Intent context and the dialog owner.
	 */
	private MainActivity activity; //MainActivity
	/**
	 * Set on each pull-down and sent unchanged with the pull-ups that follow it.
	 */
	private String time;//时间  刷新 时 的时间
	/**
	 * Buffer for the rows parsed from one response, cleared at the start of every successful
	 * response.
	 */
	private List<HomeWork> list = new ArrayList<HomeWork>();
	/**
	 * Chooses between appending a page and replacing the list, and whether a failure rolls
	 * loadIndex back.
	 */
	protected boolean appendPage = true;   //是下拉刷新还是 上拉加载

	/** 创建工厂类  */
	public static FinishedFragment newInstance() {
		
		return new FinishedFragment();
	}

	/** 创建 fragment  */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainActivity) getActivity();
	}

	/** fragment 显示  表布 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(
				R.layout.fragment_finishede_work, container,
				false);
		// Must run before initView and initEvent, which use the injected list and empty view.
		ViewUtils.inject(this, root);

		/** 展示 */
		initView();
		/** 初始化事件 */
		initEvent();
		return root;
	}

	/** 展示 */
	private void initView() {
		
		/** adapter */
		adapter = new FinishedAdapter(getActivity());

		mPullListView.setPullLoadEnabled(false);   //关闭上拉加载
		// Further pages load when the list is scrolled to its bottom, not through a pull-up
		// gesture.
		mPullListView.setScrollLoadEnabled(true);	   //滚动到底部时加载
		listView = mPullListView.getRefreshableView();
		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setAdapter(adapter);
		
		/** 开始刷新 */
		mPullListView.doPullRefreshing(true, 500);
	}
	
	/** 初始化事件  列表  上拉和下拉的刷新 */
	private void initEvent() {
		// 下拉刷新和上拉加载
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					/**
					 * 下拉刷新
					 **/
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						appendPage = false;
						// A refresh always restarts at page 1; each pull-up raises the page by one
						// from here.
						loadIndex = 1;
			        	time = "" + System.currentTimeMillis();
			        	// Page size "10" is passed in as an argument here, unlike the error-book
			        	// request, where it is fixed inside the method.
			        	completedHomeworkList(application.getUserId_2(), time, ""+loadIndex, "10");
						
					}

					/**
					 *  上拉加载
					 **/
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						appendPage = true;
						// The page number is raised before the request and is rolled back if
						// the request fails.
						++loadIndex;
						// Sends the timestamp from the last pull-down, so every page of one
						// refresh cycle carries the same timestamp value.
						completedHomeworkList(application.getUserId_2(), time, ""+loadIndex, "10");
					}
				});
		      
		/**
		 *     listView的点击事件
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            	Intent intent = new Intent();
            	intent.setClass(activity, WorkWebActivity.class);
                // Position i indexes the adapter's current list; the homework id goes in as "hId"
                // and the title as "title".
                intent.putExtra("hId", adapter.getList().get(i).getHomeWorkId());   //ID
                intent.putExtra("title", adapter.getList().get(i).getHwTitle());   //作业题目
                startActivity(intent);
            }
        });
		
	}
	
	/**
	 * 
	 * 弹窗
	 */
	public void getAlert(String str){
		// Shows str as the dialog title with a single "确定" button that closes the dialog.
		new AlertDialog.Builder(activity)
	    .setTitle(str)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    }).show();
	}
	
	/** 销毁 fragment */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 *  每次显示时重新刷新列表
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the list is reloaded from page 1 after returning from
		// WorkWebActivity, in addition to the refresh started in initView.
		mPullListView.doPullRefreshing(true, 500);
	}

	/**
	 * 
	 * 接口 获取已完成作业列表
	 */
    public void completedHomeworkList(String studentId, String timestamp, String curRows,String pageSize){

    	Map<String,Object> paramsMap = new HashMap<>();
    	paramsMap.put("studentId", studentId);   //学生Id
    	// The page number is sent under the key "curRows" and the timestamp under the lowercase
    	// key "timestamp".
    	paramsMap.put("curRows", curRows);  //当前页
    	paramsMap.put("pageSize", pageSize);   //每页条数
    	paramsMap.put("timestamp", timestamp);   //时间戳
    	
        OkhttpUtil.myOkHttpPost(application, "completedHomeworkList",paramsMap, new MyCallBackUtils("completedHomeworkList", application) {
			
			@Override
			public void onCallFailure(Call call, Exception e) {
				// Only a pull-up raised the page, so only a pull-up is rolled back: a failed
				// request for page 3 sets loadIndex back to 2.
				if (appendPage) {
					loadIndex--;
				}
				// Both indicators are stopped, because the caller may have been either gesture.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
			
			@Override
			public void onCallResponse(String response) {
				    mPullListView.onPullUpRefreshComplete();
				    mPullListView.onPullDownRefreshComplete();  
				    
				    // Empties the buffer so that only this response's rows are merged or shown.
				    list.clear();
                	try {
						JSONObject json = new JSONObject(response);
						String code = json.optString("code");
                        // Only code "200" changes the list; any other code leaves the adapter as
                        // it was, with the indicators already stopped.
                        if(code.equals("200")){
                        	
                              // data.completedHomeworkList holds date groups, and each group
                              // carries its own taskList of homework items.
                              JSONArray array = json.optJSONObject("data").optJSONArray("completedHomeworkList");
                              
                              for (int i = 0; i < array.length(); i++) {
                            	  
                            	  String dateStr =  array.getJSONObject(i).optString("date");  //分组日期
                            	  
                            	  //该日期下的作业
                            	  JSONArray tasks = array.getJSONObject(i).optJSONArray("taskList");
                            	  // Groups are flattened in order: groups of 2 and 3 tasks give 5
                            	  // rows, with the date set only on rows 0 and 2 and left empty on
                            	  // the rest.
                            	  for (int j = 0; j < tasks.length(); j++) {
                        		      HomeWork h = new HomeWork();
                        		      h.setHwTitle(tasks.getJSONObject(j).optString("hwTitle"));   //题目
                        		      h.setSubjectName(tasks.getJSONObject(j).optString("subjectName"));    //科目
                        		      h.setEndTimeStr(tasks.getJSONObject(j).optString("endTime"));  //截至日期
                        		      h.setSubmitTime(tasks.getJSONObject(j).optString("submitTime"));  //提交时间
                        		      h.setMarkStatus(tasks.getJSONObject(j).optString("markStatus"));   //作业状态
                        		      h.setIsLater(tasks.getJSONObject(j).optString("isLater"));  //是否逾期
                        		      // Both markStatus and finishStatus are filled from the
                        		      // server's "markStatus" field.
                        		      h.setFinishStatus(tasks.getJSONObject(j).optString("markStatus"));   //完成状态
                        		      h.setHomeWorkId(tasks.getJSONObject(j).optString("id"));  //作业id
                        		      // 只在每组第一条显示日期
                        		      if(j == 0)
                        		           h.setAllTime(dateStr);
                        		      else
                        		    	   h.setAllTime("");
                        		      // A date group that carries on into the next page gets its
                        		      // date label again, because j restarts at 0 for each
                        		      // response.
                        		      list.add(h);
                            	   }
							   }

                     			  // Appending adds the rows to the adapter's list; a page with 0
                     			  // rows turns scroll loading off, while any non-empty page leaves
                     			  // it on.
                     			  if(appendPage){
                     				  adapter.getList().addAll(list);
                     				  adapter.notifyDataSetChanged();
                     				  mPullListView.setHasMoreData(list.size() != 0);
                     				  emptyTView.setVisibility(View.GONE);
                     			  }else{
                     				  // A refresh replaces the list and scrolls back to the top,
                     				  // and the empty-state view (type 4) appears only when no
                     				  // rows came back.
                     				  adapter.setList(list);
                     				  // 重置listView的位置
                     				  listView.setSelection(0);
                     				  if(list.size() == 0){
                     					   emptyTView.setVisibility(View.VISIBLE);
                   	                   emptyTView.setType(4);
                     				  }else{
                     					emptyTView.setVisibility(View.GONE);
                     				  }
                     			  }
                        }else if(code.equals("402")){


                        }
					} catch (JSONException e) {
						// Bad JSON is only logged, so the list keeps its old rows and loadIndex
						// keeps its new value.
						e.printStackTrace();
					}
                     
			}
		});
	}
}
