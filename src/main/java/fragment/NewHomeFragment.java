/*
 * Builds the home tab of MainActivity: it inflates the layout, binds views through xUtils
 * injection, wires click handlers, and fills counters and a scrolling notice banner from a
 * "homePort" POST. Data is loaded once in onCreateView and again each time the fragment is shown,
 * via onHiddenChanged. Each response rebuilds homeNoticeList from scratch and gives every
 * HomeNotice a flag. The banner's click handler later reads that flag to decide where to go. Taps
 * either switch MainActivity's visible fragment and tab together, or start another activity with
 * extras.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BaseFragment;

import com.example.xinqiao.huijianfu.ChoicenessQuestionActivity;
import com.example.xinqiao.huijianfu.CleanProblemActivity;
import com.example.xinqiao.huijianfu.MainActivity;
import com.example.xinqiao.huijianfu.MessageActivity;
import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.SmallClassctivity;
import com.example.xinqiao.huijianfu.WorkWebActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.HomeNotice;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ToastUtils;

import view.ScrollBanner;

public class NewHomeFragment extends BaseFragment {

	private static final String KEY_CONTENT = "HomeFragment:Content";

	public static NewHomeFragment newInstance() {
		return new NewHomeFragment();
	}

	@ViewInject(R.id.home_name)
	private TextView name;

	@ViewInject(R.id.home_zuoye_numb)
	private TextView zuoyeNumb;
	@ViewInject(R.id.home_zuoye)
	private TextView zuoye;

	@ViewInject(R.id.home_cuoti_numb)
	private TextView cuotiNum;
	@ViewInject(R.id.home_cuoti)
	private TextView cuoti;

	@ViewInject(R.id.day_wrong_num)
	private TextView dayWrongNum;// 日错题
	@ViewInject(R.id.week_wrong_num)
	private TextView weekWrongNum;// 周错题
	@ViewInject(R.id.month_wrong_num)
	private TextView monthWrongNum;// 月错题

	@ViewInject(R.id.home_choine_more)
	private TextView choineMore;
	@ViewInject(R.id.home_message)
	private LinearLayout message;
	@ViewInject(R.id.my_class_more)
	private TextView classMore;

	@ViewInject(R.id.home_fra_finish)
	private LinearLayout homeworkCard;// 完成作业
	@ViewInject(R.id.home_fra_unfinish)
	private LinearLayout wrongQuestionCard;// 未完成作业
	@ViewInject(R.id.home_tv_homepage)
	private TextView homepage;

	@ViewInject(R.id.clean_pro_day)
	private LinearLayout dayClean;// 清理日错题
	@ViewInject(R.id.clean_pro_week)
	private LinearLayout weekClean;// 清理周错题
	@ViewInject(R.id.clean_pro_month)
	private LinearLayout monthClean;// 清理月错题
	@ViewInject(R.id.clean_pro_all)
	private LinearLayout allClean;// 清理全部错题
	@ViewInject(R.id.home_scroll)
	private ScrollView scrollView;// 滚动条
	/**
	 * Host activity, cast once in onCreate, so the fragment must be attached to a MainActivity or
	 * the cast throws ClassCastException. Click handlers use it as the Intent context and to
	 * switch tabs.
	 */
	private MainActivity activity;

	// 滚动公告
	@ViewInject(R.id.sb_demographic)
	private ScrollBanner noticeBanner;

	/**
	 * Replaced rather than cleared on each response, so the list the banner already holds is
	 * untouched until setList is called again.
	 */
	private List<HomeNotice> homeNoticeList = new ArrayList<HomeNotice>();//系统公告信息集合

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.fragment_home_new,
				container, false);
		// Injection must run before initView and initEvent, because both use the annotated fields,
		// which stay null until this call fills them.
		ViewUtils.inject(this, mRootView);
		initView();
		initEvent();
		return mRootView;
	}

	private void initView() {
		// First load of the home data for the current user, with the id taken from the inherited
		// application object; later loads come from onHiddenChanged.
		homePort(application.getUserId_2());
	}

	private void initEvent() {
		// The choice, message and class links each start an activity by class through the
		// inherited startActivity(Class) helper, with no extras.
		choineMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ChoicenessQuestionActivity.class);
			}
		});
		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MessageActivity.class);
			}
		});
		classMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SmallClassctivity.class);
			}
		});

		// The four clean buttons differ only in the type string they pass to CleanProblemActivity.
		dayClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, CleanProblemActivity.class);
				intent.putExtra("type", "1"); // 类型 (1,日错题 2,周错题 3,月错题 ，4,全部)
				startActivity(intent);
			}
		});

		weekClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, CleanProblemActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});

		monthClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, CleanProblemActivity.class);
				intent.putExtra("type", "3");
				startActivity(intent);
			}
		});
		allClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, CleanProblemActivity.class);
                intent.putExtra("type", "4");
                startActivity(intent);
            }
        });

		// 滚动公告点击事件
		noticeBanner.setOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads whichever notice the banner currently holds, and does nothing on null. The
				// flag set in homePort picks the target: "-1" is the placeholder and only shows a
				// toast, "0" and "1" switch tabs like the two cards below, and any other flag,
				// here "2", "3" or "4", opens WorkWebActivity with the notice id as hId.
				HomeNotice homeNotice = noticeBanner.getHomeNotice();
				if(homeNotice != null){
					if("-1".equals(homeNotice.getFlag())){
						ToastUtils.show(getActivity(),"暂时没有学习通知",ToastUtils.TOAST_SHORT);
					}else if("0".equals(homeNotice.getFlag())){//还有未完成的作业
						// showFragment and the radio check are paired so the visible fragment and
						// the selected bottom tab stay in step: index 1 goes with rb_merchandise
						// and index 2 with rb_community.
						activity.showFragment(1);
						activity.myTabRg.check(R.id.rb_merchandise);
					}else if("1".equals(homeNotice.getFlag())){//错题本中还有错题
						activity.showFragment(2);
						activity.myTabRg.check(R.id.rb_community);
					}else{
						//跳转到作业详情页
						Intent intent = new Intent();
						intent.setClass(activity, WorkWebActivity.class);
						intent.putExtra("hId",homeNotice.getId()); // 作业ID
						startActivity(intent);
					}
				}
				
			}
		});
		homeworkCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showFragment(1);
				activity.myTabRg.check(R.id.rb_merchandise);
			}
		});
		wrongQuestionCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showFragment(2);
				activity.myTabRg.check(R.id.rb_community);
			}
		});
		homepage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Called when a transaction shows or hides this fragment; reloading only on show keeps
		// counts and notices current after the user returns from another tab.
		if (!hidden) {
			// 重新显示到最前端中
			homePort(application.getUserId_2()); // 加载首页数据
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/***
	 * 首页接口
	 */
	public void homePort(String uid) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", uid);
		// The MyCallBackUtils subclass receives the raw response string in onCallResponse; the
		// request and the callback share the "homePort" tag.
		OkhttpUtil.myOkHttpPost(application, "homePort", params,
				new MyCallBackUtils("homePort", application) {
					@Override
					public void onCallResponse(String response) {
						// The fresh list and the stopped banner come before the status check, so a
						// response whose code is not "200" leaves the banner stopped on its
						// previous list.
						homeNoticeList = new ArrayList<HomeNotice>();
						noticeBanner.stopScroll();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.optString("code").equals("200")) {
								JSONObject data = jsonObject.optJSONObject("data");
								JSONObject user = data.optJSONObject("user");
								name.setText(user.optString("name"));
								
								String homeworkNum = data.optString("homeworkNum");
								zuoyeNumb.setText(homeworkNum);
								zuoye.setText("您有"+homeworkNum+"个待完成");
								// Empty or zero counts add no notice. For example, homeworkNum "3"
								// sets the counter to 3 and the card text to 您有3个待完成, and adds a
								// flag "0" notice, while "0" only updates the texts.
								if(!TextUtils.isEmpty(homeworkNum) && Integer.valueOf(homeworkNum) != 0){
									HomeNotice homeworkNotice = new HomeNotice();
									homeworkNotice.setName("当前还有"+homeworkNum+"个作业未完成，抓紧时间完成作业吧");
									homeworkNotice.setId("0");
									homeworkNotice.setFlag("0");
									homeNoticeList.add(homeworkNotice);
								}
								
								String errorWorkNum = data.optString("errorWorkNum");
								cuotiNum.setText(errorWorkNum);
								cuoti.setText("您有"+errorWorkNum+"个待完成");
								// Same rule as the homework count: a non-zero errorWorkNum adds
								// one flag "1" notice, which the banner click sends to the
								// wrong-question tab.
								if(!TextUtils.isEmpty(errorWorkNum) && Integer.valueOf(errorWorkNum) != 0){
									HomeNotice wrongQuestionNotice = new HomeNotice();
									wrongQuestionNotice.setName("错题本中还有"+errorWorkNum+"道错题未清理");
									wrongQuestionNotice.setId("1");
									wrongQuestionNotice.setFlag("1");
									homeNoticeList.add(wrongQuestionNotice);
								}
								
								dayWrongNum.setText(data.optString("day_wrong_num"));
								weekWrongNum.setText(data.optString("week_wrong_num"));
								monthWrongNum.setText(data.optString("month_wrong_num"));
								JSONArray noticeHomework = data.optJSONArray("notice_homework");//已发布作业
								// The null check sits in the loop condition, so a missing array
								// simply skips the loop. Each published homework adds a flag "2"
								// notice carrying its server id for WorkWebActivity.
								for (int i = 0; noticeHomework != null && i < noticeHomework.length(); i++) {
									JSONObject homework = noticeHomework.getJSONObject(i);//已发布作业
									HomeNotice publishedNotice = new HomeNotice();
									publishedNotice.setName("作业："+homework.optString("homeworkName")+"已发布，快来完成作业吧~");
									publishedNotice.setId(homework.optString("id"));
									publishedNotice.setFlag("2");
									homeNoticeList.add(publishedNotice);
								}
								JSONArray checkedHomework = data.optJSONArray("checked_homework");//已批改作业
								// Checked homework becomes flag "3" notices, which are also opened
								// in WorkWebActivity by id.
								if(checkedHomework!=null && checkedHomework.length() != 0){
									for (int i = 0; i < checkedHomework.length(); i++) {
										JSONObject homework = checkedHomework.getJSONObject(i);//已批改作业
										HomeNotice markedNotice = new HomeNotice();
										markedNotice.setName("作业："+homework.optString("homeworkName")+"已发布，快来查看解析吧~");
										markedNotice.setId(homework.optString("id"));
										markedNotice.setFlag("3");
										homeNoticeList.add(markedNotice);
									}
								}
								JSONArray finishArray = data.optJSONArray("finishNum");//已完成作业的人数
								if(finishArray!=null && finishArray.length() != 0){
									for (int i = 0; i < finishArray.length(); i++) {
										JSONObject finishObj = finishArray.getJSONObject(i);
										HomeNotice finishCountNotice = new HomeNotice();
										finishCountNotice.setName("作业："+finishObj.optString("homeworkName")+"已经有"+finishObj.optString("finishNum")+"名同学完成，抓紧完成此次作业吧~");
										finishCountNotice.setId(finishObj.optString("id"));
										finishCountNotice.setFlag("4");
										// The notice is built for every entry but only added when
										// its finishNum is non-empty and non-zero, so an entry
										// nobody has finished yet produces nothing.
										if(!TextUtils.isEmpty(finishObj.optString("finishNum")) && Integer.valueOf(finishObj.optString("finishNum")) != 0){
											homeNoticeList.add(finishCountNotice);
										}
									}
								}
								
								
								
								Log.e("xq", "size:"+homeNoticeList.size());
								// Normalises the size: an empty list gets a single flag "-1"
								// placeholder, and a lone notice is added a second time as the
								// same object. So 0 entries become 1, 1 becomes 2, and 2 or more
								// are left as they are.
								if (homeNoticeList.size() == 0) {//没有学习通知,添加个无通知默认
									HomeNotice placeholderNotice = new HomeNotice();
									placeholderNotice.setName("暂时没有学习通知");
									placeholderNotice.setId("-1");
									placeholderNotice.setFlag("-1");
									homeNoticeList.add(placeholderNotice);
								} else if (homeNoticeList.size() == 1) {//只有一则通知时,再复制一条
									homeNoticeList.add(homeNoticeList.get(0));
								}
								noticeBanner.setList(homeNoticeList);
								// After the normalising step the size is at least one, so this
								// branch is taken whenever parsing reaches it.
								if(homeNoticeList.size()>=1){
									noticeBanner.startScroll();
								}
								

							}
						} catch (JSONException e) {
							// Malformed JSON, or a failing getJSONObject inside an array, ends
							// parsing here with the list partly built and the banner left stopped,
							// since setList and startScroll are not reached.
							e.printStackTrace();
						}
					}

					@Override
					public void onCallFailure(Call call, Exception e) {

					}
				});
	}
}
