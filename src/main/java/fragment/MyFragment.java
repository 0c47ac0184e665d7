/*
 * Builds the "my" tab: a pull-to-refresh page showing the user's profile and counts of
 * collections, answers, homework, corrections, questions and wrong questions. onCreateView
 * inflates an outer layout that holds a PullToRefreshScrollView and a separate child layout. The
 * child layout is the one xUtils injects into, and initView adds it inside the refreshable
 * ScrollView. initView first fills the name, school, phone and portrait from stored values, and
 * initEvent attaches click handlers and the refresh listener. The refresh that is started when the
 * view is created calls loadMyPage, which posts "home", ends the refresh indicator, fills the
 * counts and writes profile fields to SPUtils.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BaseFragment;

import com.example.xinqiao.huijianfu.MainActivity;
import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.SettingActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import util.SPUtils;
import util.ToastUtils;

import view.CircleImageView;
import view.refresh.PullToRefreshBase;
import view.refresh.PullToRefreshScrollView;

public class MyFragment extends BaseFragment {

    private static final String KEY_CONTENT = "HomeFragment:Content";

    private MainActivity activity;
    /**
     * Looked up with findViewById instead of injection, because it belongs to the outer view while
     * injection only searches childView.
     */
    private PullToRefreshScrollView scrollView;//刷新
    private ScrollView eScroll;

    @ViewInject(R.id.setting)
    private ImageView setting;
    @ViewInject(R.id.my_collection)
    private LinearLayout myCollection;
    @ViewInject(R.id.my_zanti)
    private LinearLayout myZanti;

    @ViewInject(R.id.my_answer)
    private LinearLayout myAnswer;
    @ViewInject(R.id.my_homework)
    private LinearLayout myHomework;
    @ViewInject(R.id.my_pigai_a)
    private LinearLayout myPigaiLin;
    @ViewInject(R.id.my_dayi_lin)
    private LinearLayout myDayiLin;
    @ViewInject(R.id.my_cuticongzuo)
    private LinearLayout myZuoyeNum;
    @ViewInject(R.id.myProtrait)
    private CircleImageView myProtrait;
    @ViewInject(R.id.my_collection_da)
    private TextView daan;
    @ViewInject(R.id.my_collection_sc)
    private TextView chouchang;
    @ViewInject(R.id.my_collection_zt)
    private TextView zanti;
    @ViewInject(R.id.my_zuoye_num)
    private TextView zuoyeNum;
    @ViewInject(R.id.my_zuoye)
    private TextView zuoye;
    @ViewInject(R.id.my_pigai_num)
    private TextView pigaiNum;
    @ViewInject(R.id.my_pigai)
    private TextView pagai;
    @ViewInject(R.id.my_dayi_num)
    private TextView dayiNum;
    @ViewInject(R.id.my_dayis)
    private TextView dayi;
    @ViewInject(R.id.my_class_student)
    private TextView classStudent;//xx 班级 学生
    @ViewInject(R.id.my_cuoti_num)
    private TextView cuotiNum;
    @ViewInject(R.id.my_cuoti)
    private TextView cuoti;

    @ViewInject(R.id.myName)
    private TextView myName;
    @ViewInject(R.id.myPhone)
    private TextView myPhone;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_my, container, false);
        // Inflated with no parent. It is attached later in initView through addView.
        View childView = inflater.inflate(R.layout.fragment_my_child, null);

        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.my_pull_scroll);

        // Every @ViewInject field here must exist in fragment_my_child, since only that view is
        // searched.
        ViewUtils.inject(this, childView);
        initView(childView);
        initEvent();
        // Comes after initEvent, which registers the refresh listener. loadMyPage is only ever
        // called from that listener.
        scrollView.doPullRefreshing(true,500L);
        return view;
    }

    private void initView(View childView) {
        // The inner ScrollView takes childView as its content, and a ScrollView holds only one
        // direct child.
        eScroll=scrollView.getRefreshableView();
        eScroll.addView(childView);
        eScroll.setVerticalScrollBarEnabled(false);
        // Turns off pull-up loading, so only pull-down refreshes reach the listener.
        scrollView.setPullLoadEnabled(false);
        //头像加载
        ImageLoader.getInstance().displayImage(application.getUserPortrait(),myProtrait,application.headOptions);
        myName.setText(application.getUserName());//姓名
        classStudent.setText(application.getUserSchoolName());
        // Reads the phone number under the "user_phone" key, with "" as the default.
        myPhone.setText((String) SPUtils.get(application, "user_phone", ""));//手机号
    }
    /**
     * Shared by the entries below. Each of them only shows a "敬请期待..." toast.
     */
    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToastUtils.show(getActivity(),"敬请期待...",ToastUtils.TOAST_SHORT);
        }
    };
    private void initEvent() {
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings icon is the only entry here that opens another screen.
                startActivity(SettingActivity.class);
            }
        });
        myCollection.setOnClickListener(listener);
        //我的赞题
        myZanti.setOnClickListener(listener);
        //我的答案
        myAnswer.setOnClickListener(listener);
        //我的作业
        myHomework.setOnClickListener(listener);
        myZuoyeNum.setOnClickListener(listener);
        //我的批改
        myPigaiLin.setOnClickListener(listener);
        //我的答疑
        myDayiLin.setOnClickListener(listener);
        // A pull-down refresh, whether by the user or started through doPullRefreshing, reloads
        // the page for the current user id.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadMyPage(application.getUserId_2());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }


    /*
    * 获取我的页面所有信息
    * */
    public void loadMyPage(String userId){
        Map<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        // Posts to the "home" endpoint with only the user id.
        OkhttpUtil.myOkHttpPost(application, "home", map, new MyCallBackUtils("home",application) {

            @Override public void onCallFailure(Call call, Exception e) {
                // Ends the refresh on failure so the indicator does not keep spinning.
                scrollView.onPullDownRefreshComplete();
            }

            @Override public void onCallResponse(String response) {
                // Ends the refresh before parsing, so a JSONException still stops the indicator.
                scrollView.onPullDownRefreshComplete();
                try {
                    JSONObject json=new JSONObject(response);
                    // Only "200" fills the page from data, and data must be present for that
                    // code.
                    if(json.optString("code").equals("200")){
                        JSONObject data=json.optJSONObject("data");
                        // Each count goes into a number view, and for the pending items also into
                        // a "您有N个待完成" sentence.
                        chouchang.setText(data.optString("collectionNum"));//答案收藏数量
                        zanti.setText(data.optString("topicsNum"));//我的赞题数量
                        daan.setText(data.optString("questionNum"));//我的答案数量
                        zuoyeNum.setText(data.optString("unTaskNum"));//作业提醒数量
                        zuoye.setText("您有"+data.optString("unTaskNum")+"个待完成");//作业历史信息提醒数量
                        cuotiNum.setText(data.optString("unErrorWorkNum"));//错题数量
                        cuoti.setText("您有"+data.optString("unErrorWorkNum")+"个待完成");//错题历史信息提醒数量
                        pigaiNum.setText(data.optString("unCorrectNum"));//待批改作业数量
                        pagai.setText("您有"+data.optString("unCorrectNum")+"个待完成");//待批改作业数量历史信息提醒数量
                        dayiNum.setText(data.optString("unQuestionNum"));//答疑数量
                        dayi.setText("您有"+data.optString("unQuestionNum")+"个待完成");//答疑历史信息提醒数量
                        // This raw class name is replaced by the combined text set at the end of
                        // this block.
                        classStudent.setText(data.optString("userClass"));

                        // Writes the profile fields to SPUtils before any are read back. Because
                        // of that order, the phone lookup below sees the mobile number from this
                        // response.
                        SPUtils.put(application,"user_className",data.optString("userClass"));//班级名
                        SPUtils.put(application,"user_grade_name",data.optString("userGrade"));//年级名
                        SPUtils.put(application,"user_grade_id",data.optString("gradeId"));//年级id
                        SPUtils.put(application,"user_school_id",data.optString("schoolId"));//学校id
                        SPUtils.put(application,"user_school_name",data.optString("schoolName"));//学校Name
                        SPUtils.put(application,"user_classId",data.optString("classId"));//班级Id
                        SPUtils.put(application,"user_phone",data.optString("mobile"));//用户手机号
                        SPUtils.put(application,"user_numb",data.optString("studentNum"));//用户学号
                        SPUtils.put(application,"user_portrait",data.optString("portrait"));//用户头像地址
                        SPUtils.put(application,"user_id",data.optString("userId"));//用户ID
                        myPhone.setText((String) SPUtils.get(application, "user_phone", ""));//手机号
                        //头像
                        ImageLoader.getInstance().displayImage(application.getUserPortrait(),myProtrait,application.headOptions);
                        myName.setText(application.getUserName());//姓名
                        // Joins school, a space, grade, class and "班". For example, school "S",
                        // grade "G" and class "3" give "S G3班".
                        classStudent.setText(application.getUserSchoolName()+" "+application.getUserGradeName()+application.getUserClassname()+"班");
                    }else if(json.optString("code").equals("402")){
                        // "402" shows a network-failure toast. Any other code leaves the page
                        // unchanged.
                        ToastUtils.show(getActivity(),"网络连接失败",ToastUtils.TOAST_SHORT);
                    }
                } catch (JSONException e) {
                    // On a parse error only the stack trace is printed, and the refresh has
                    // already ended.
                    e.printStackTrace();
                }
            }
        });
    }
}
