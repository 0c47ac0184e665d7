/*
 * Shows the current user's error-book entries for one subject as a paged list, filtered to records
 * flagged "是" for isCut. The subject id comes from the arguments set by newInstance, and ViewUtils
 * fills the view fields before the list is set up. Pull-down and scroll-to-bottom both go through
 * getErrorBookHome, which posts page 1 or the next page with the timestamp fixed at the last
 * refresh. The shared flag appendPage and the counter loadIndex tell its callback whether to
 * replace or extend the adapter's list, and whether to roll the page back on failure. Tapping a
 * row opens WrongWebActivity with that row's askId.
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

import com.example.xinqiao.huijianfu.CutTopicRecordActivity;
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

/**
 * 切题记录列表页
 */
public class CutTopicRecordFragment extends BaseFragment {

	private static final String KEY_CONTENT = "HomeFragment:Content";

	@ViewInject(R.id.fragmen_choice_list)
	private PullToRefreshListView mPullListView;

	/**
	 * Read from the "parameter" argument in onCreateView and sent as subjectId with every page
	 * request.
	 */
	public String subjectId;

	@ViewInject(R.id.emptyView)
	private EmptyTextView emptyTView;	//没有内容的显示文字
	
	private WrongQueBookAdapter adapter;   //adapter
	
	protected  ListView  listView;
	private CutTopicRecordActivity activity; //Activity
	/**
	 * Set only on pull-down and reused unchanged by every following pull-up, so all pages of one
	 * refresh carry the same timeStamp value.
	 */
	private String time;//时间  刷新 时 的时间
	
	/**
	 * Written by each refresh callback before the request and read in both network callbacks: true
	 * extends the adapter's list and allows the failure rollback, false replaces the list and
	 * shows the empty view when nothing came back.
	 */
	protected boolean appendPage = true;   //是下拉刷新还是 上拉加载
	
	/**
	 * Buffer for the rows parsed from one response; it is cleared at the start of every successful
	 * response and then filled again.
	 */
	private List<WrongTopicBook> mlist = new ArrayList<WrongTopicBook>();   //本次请求返回的错题

	/** 创建工厂类  */
	public static CutTopicRecordFragment newInstance(String parameter) {
		
		// The subject id travels in the arguments Bundle under "parameter", so onCreateView can
		// read it; creating the fragment without these arguments leaves getArguments() null there.
		final CutTopicRecordFragment fragment = new CutTopicRecordFragment();
		final Bundle args = new Bundle();
		args.putString("parameter", parameter);
		fragment.setArguments(args);
		return fragment;
	}

	/** 创建 fragment  */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a CutTopicRecordActivity or this cast throws; the reference is later
		// used as the Intent context and the dialog owner.
		activity = (CutTopicRecordActivity) getActivity();
	}

	/** fragment 显示  表布 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_cut_topic_record, container, false);
		// Read before initView, because initView starts the first refresh and that request sends
		// subjectId.
		subjectId = getArguments().getString("parameter");
		// Injection must run before initView and initEvent, since mPullListView, emptyTView and
		// the list all come from the @ViewInject fields it fills.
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
		adapter = new WrongQueBookAdapter(getActivity());

		// Further pages are requested by scrolling to the bottom of the list instead of by a
		// pull-up gesture.
		mPullListView.setPullLoadEnabled(false);   //关闭上拉加载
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
						// False here makes the response replace the whole list and makes a failed
						// request leave loadIndex alone.
						appendPage = false;
						// Pages start at 1, as getErrorBookHome counts them for the book too, so the
						// first pull-up asks for page 2.
						loadIndex = 1;
						// Fresh timestamp for this refresh cycle; the pull-ups that follow send
						// this same value.
						time = "" + System.currentTimeMillis();
						
						// Besides "是" for isCut, the difficulty and question-type filters are sent
						// as empty strings, and the page is always 1 here.
						getErrorBookHome(application.getUserId_2(), subjectId, "是", "", "", time, ""+loadIndex);
						
					}

					/**
					 *  上拉加载
					 **/
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						appendPage = true;
						// The page number is raised before the request. A load that fails on the
						// network is rolled back, so the next pull-up asks for the same page again.
						++loadIndex;
						// For example, after a refresh and two pull-ups loadIndex is 3; this
						// pull-up sends "4" together with the timestamp from that refresh.
						getErrorBookHome(application.getUserId_2(), subjectId, "是", "", "", time, ""+loadIndex);
					}
				});
		      
		/**
		 *     listView的点击事件
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            	// Position i indexes the adapter's current list directly, and the row's askId is
            	// passed as the "aId" extra.
            	Intent intent = new Intent();
	          	 intent.setClass(activity, WrongWebActivity.class);
	          	 intent.putExtra("aId", adapter.getList().get(i).getAskId());
                 startActivity(intent);
            }
        });
		
	}
	
	/** 销毁 fragment */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	/**
	 * 
	 * 接口 错题列表
	 */
    public void getErrorBookHome(String studentId, String subjectId, String isCut,String diffTypeStr, String queTypeId, String timeStamp, String pageNum){

    	// Every value goes in as a String, page numbers included; pageSize is fixed at "10" rows.
    	Map<String,Object> paramsMap = new HashMap<>();
    	paramsMap.put("studentId", studentId);   //学生Id
    	paramsMap.put("subjectId", subjectId);   //科目id
    	paramsMap.put("isCut", isCut);			//是否已切
    	paramsMap.put("diffTypeStr", diffTypeStr);   //试题难度
    	paramsMap.put("queTypeId", queTypeId);   //试题类型
    	paramsMap.put("timeStamp", timeStamp);   //时间戳
    	paramsMap.put("pageNum", pageNum);   //页码
    	paramsMap.put("pageSize", "10");   //每页条数
    	
        // The callback is tied to the "getErrorBookHome" method name, and its two handlers below
        // are the only places that end the refresh indicators.
        OkhttpUtil.myOkHttpPost(application, "getErrorBookHome",paramsMap, new MyCallBackUtils("getErrorBookHome", application) {
			
			@Override
			public void onCallFailure(Call call, Exception e) {
				// Both indicators are stopped, because the request could have come from either a
				// pull-down or a scroll load.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
				// Only a pull-up raised loadIndex, so only then is it taken back: a failed request
				// for page 4 returns loadIndex to 3, and the next scroll asks for 4 again.
				if(appendPage){
					--loadIndex;
				}
			}
			
			@Override
			public void onCallResponse(String response) {
				    mPullListView.onPullUpRefreshComplete();
				    mPullListView.onPullDownRefreshComplete();  
				    
				    // Starts from an empty buffer so that only this page's rows are merged or
				    // shown.
				    mlist.clear();
                	try {
						JSONObject json = new JSONObject(response);
						String code = json.optString("code");

                        // Only code "200" changes the list; any other code, or a response without
                        // a code, leaves the adapter as it was, with the indicators already
                        // stopped.
                        if(code.equals("200")){
                        	
                              // Each element of data.errorBooks becomes one WrongTopicBook;
                              // optString gives an empty string for any field the server leaves
                              // out.
                              JSONArray array = json.optJSONObject("data").optJSONArray("errorBooks");
                              for (int i = 0; i < array.length(); i++) {
                            	  
                            		  WrongTopicBook w = new WrongTopicBook();
                            		  w.setWrongTopicBookId(array.getJSONObject(i).optString("id"));
                            		  w.setAskId(array.getJSONObject(i).optString("askId"));
                                	  w.setKemo(array.getJSONObject(i).optString("subjectName"));
                                	  w.setType(array.getJSONObject(i).optString("queTypeName"));	//题型
                                  	  w.setSourceStr(array.getJSONObject(i).optString("sourceStr"));
                                  	  // knowledgeStrs fills both the title and the knowledge-tag
                                  	  // field.
                                  	  w.setTitle(array.getJSONObject(i).optString("knowledgeStrs"));
                            		  w.setTime(array.getJSONObject(i).optString("answerTimeStr"));	 //答题时间
                              		  w.setChongzuo(array.getJSONObject(i).optString("reWriteNum"));
                            		  w.setCuowulv(array.getJSONObject(i).optString("errorNum"));   //错误数
                            		  w.setQueHtml(array.getJSONObject(i).optString("queHtml"));	   //试题html
                            	      w.setAskHtml(array.getJSONObject(i).optString("askHtml"));    //答案html
                              	      w.setQueStemText(array.getJSONObject(i).optString("queStemText"));   //题干文字
                             		  w.setAskText(array.getJSONObject(i).optString("askText"));      //题目文字
                                      w.setKnowledgeStrs(array.getJSONObject(i).optString("knowledgeStrs"));  //标签
                            	      w.setCanCut(array.getJSONObject(i).optString("canCut"));        //是否可以切词
                            	      w.setErrorStatus(array.getJSONObject(i).optString("errorStatus"));  //错题状态
                            	      w.setmId(array.getJSONObject(i).optString("mId"));      //消息id
                             
 								      mlist.add(w); 
                              }
                              
                              // On a pull-up the new rows are appended to the adapter's own list,
                              // and notifyDataSetChanged redraws it.
                              if(appendPage){
                   				  adapter.getList().addAll(mlist);
                   				  adapter.notifyDataSetChanged();
                   				  // An empty page switches scroll loading off; a page of 10 or
                   				  // even 3 rows leaves it on, so a short last page is followed by
                   				  // one more request that returns 0 rows.
                   				  mPullListView.setHasMoreData(mlist.size() != 0);
                   				  emptyTView.setVisibility(View.GONE);
                   			  }else{
                   				  // On a refresh the parsed rows replace the adapter's list, and
                   				  // the view jumps back to the first row.
                   				  adapter.setList(mlist);
                   				  // 重置listView的位置
                   				  listView.setSelection(0);
                   				  // The empty-state view is only shown after a refresh that
                   				  // returned no rows, using empty-text type 4.
                   				  if(mlist.size() == 0){
                   					   emptyTView.setVisibility(View.VISIBLE);
                 	                   emptyTView.setType(4);
                   				  }else{
                   					emptyTView.setVisibility(View.GONE);
                   				  }
                   			  }

                             
                        }else if(code.equals("402")){
                        	

                        }                      
					} catch (JSONException e) {
						// Malformed JSON is only logged; the list keeps its previous contents and
						// loadIndex keeps its new value.
						e.printStackTrace();
					}
                     
			}
		});
	}
    
    /**
	 * 
	 * 弹窗
	 */
	public void getAlert(String str){
		// Shows str as the dialog title with a single "确定" button that just closes the dialog.
		new AlertDialog.Builder(activity)
	    .setTitle(str)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    }).show();
	}
}
