/*
 * Builds the home tab: it shows a featured question card, a grid of further questions, a list of
 * lessons, and the user's counts of pending homework, wrong questions and unread messages.
 * onCreateView inflates the layout and lets xUtils fill the annotated view fields. It then sets up
 * the adapters in initView, and initEvent sends two POST requests and attaches click handlers. The
 * homePort response feeds the card and both adapters, and the personinformation response fills the
 * header texts and the message badge. Both responses write straight into views and into the
 * adapters created in initView, so injection and initView must run before either request is sent.
 */
package fragment;

import adapter.HomeGridAdapter;
import adapter.HomeListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BaseFragment;

import com.example.xinqiao.huijianfu.ChoicenessQuestionActivity;
import com.example.xinqiao.huijianfu.MainActivity;
import com.example.xinqiao.huijianfu.MessageActivity;
import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.SmallClassctivity;
import com.example.xinqiao.huijianfu.SmallDeatileActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.ClassRoom;
import model.Question;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import view.MyGridView;

/**
 * Relies on the application field and the startActivity(Class) helper, which come from
 * BaseFragment because they are not declared here.
 */
public class HomeFragment extends BaseFragment {

    private static final String KEY_CONTENT = "HomeFragment:Content";
    /**
     * Set in onCreate and used as the Context for both adapters and to switch tabs from the two
     * summary cards.
     */
    private MainActivity activity;

    @ViewInject(R.id.home_grid)
    private MyGridView gridView;
    @ViewInject(R.id.home_list)
    private ListView listView;
    @ViewInject(R.id.home_img_message)
    private ImageView myMessage;
    @ViewInject(R.id.home_message)
    private LinearLayout message;

    @ViewInject(R.id.home_scroll)
    private ScrollView scrollView;
    @ViewInject(R.id.home_fra_finish)
    private LinearLayout homeworkCard;
    @ViewInject(R.id.home_fra_unfinish)
    private LinearLayout wrongQuestionCard;

    @ViewInject(R.id.home_choine_more)
    private TextView choineMore;
    @ViewInject(R.id.my_class_more)
    private TextView classMore;

    @ViewInject(R.id.que_btn)
    private TextView queBtn;
    @ViewInject(R.id.que_quetype)
    private TextView queType;
    @ViewInject(R.id.discipline)
    private TextView queNameType;
    @ViewInject(R.id.que_stdnum)
    private TextView queStudentNub;
    @ViewInject(R.id.que_name)
    private TextView queName;



    /**
     * Created in initView. getHomePort later fills them through setList.
     */
    private HomeGridAdapter gridAdapter;
    private HomeListAdapter listAdapter;

    /**
     * Takes no arguments, so nothing is put into the fragment's arguments Bundle.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_home, container, false);
        // Must come before initView and initEvent, because both use the injected fields right
        // away.
        ViewUtils.inject(this, view);
        initView();
        initEvent();
        return view;
    }

    private void initView() {
        gridAdapter=new HomeGridAdapter(activity);
        gridView.setAdapter(gridAdapter);
        listAdapter=new HomeListAdapter(activity);
        listView.setAdapter(listAdapter);
        // Stops the grid from taking focus, which keeps the enclosing ScrollView from jumping down
        // to it. The scrollTo then shows the top of the page.
        gridView.setFocusable(false);
        scrollView.scrollTo(0,0);
    }

    private void initEvent() {

        // Both requests are sent each time the view is created, and their results arrive later
        // through the callbacks below.
        getHomePort(application.getUserSchoolId());
        getPersoninformation(application.getUserId_2());

        // The icon and the surrounding message area open the same MessageActivity.
        myMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MessageActivity.class);
            }
        });
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MessageActivity.class);
            }
        });

        // 更多精选题目
        choineMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChoicenessQuestionActivity.class);
            }
        });
        // 更多班级资料
        classMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SmallClassctivity.class);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Opens the lesson detail screen for the tapped row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(activity,SmallDeatileActivity.class);
                // The position indexes the adapter's current list directly. The item is sent as
                // Serializable, so ClassRoom must implement it.
                intent.putExtra("smallClassId",listAdapter.getList().get(position));
                startActivity(intent);
            }
        });
        homeworkCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Switches to the fragment at index 1 and checks the matching tab button so the
                // tab bar agrees with what is shown.
                activity.showFragment(1);
                activity.myTabRg.check(com.example.xinqiao.huijianfu.R.id.rb_merchandise);
            }
        });
        wrongQuestionCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Does the same for index 2 and the rb_community tab.
                activity.showFragment(2);
                activity.myTabRg.check(com.example.xinqiao.huijianfu.R.id.rb_community);
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * These are filled by the personinformation response.
     */
    @ViewInject(R.id.home_name)
    private TextView name;
    @ViewInject(R.id.home_notice)
    private TextView notice;

    @ViewInject(R.id.home_zuoye)
    private TextView zuoye;
    @ViewInject(R.id.home_zuoye_numb)
    private TextView zuoyeNumb;
    @ViewInject(R.id.home_cuoti)
    private TextView cuoti;
    @ViewInject(R.id.home_cuoti_numb)
    private TextView cuotiNum;
    @ViewInject(R.id.home_redcir)
    private TextView redcir;

    /**
     * Holds only the first question from homePort. It goes to the featured card, not into the
     * grid.
     */
    private Question qusetionOne;
    /**
     * Public lists that getHomePort appends to and then hands to the adapters.
     */
    public List<Question> questionList=new ArrayList<>();
    public List<ClassRoom> classRoomList=new ArrayList<>();

    /*
    * 获取主页面精选资料
    * */
    public void getHomePort(String schoolId){
        Map<String,Object>map=new HashMap<>();
        map.put("schoolId",schoolId);
        // The current time in milliseconds, sent as a string.
        map.put("timestamp",System.currentTimeMillis()+"");

        // The "homePort" tag passed to MyCallBackUtils matches the endpoint name given to
        // myOkHttpPost.
        OkhttpUtil.myOkHttpPost(application, "homePort", map, new MyCallBackUtils("homePort",application) {

            @Override public void onCallFailure(Call call, Exception e) {

            }

            @Override public void onCallResponse(String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    // The code is compared as a string, and only "200" updates the page.
                    if(json.optString("code").equals("200")){
                        JSONObject data=json.optJSONObject("data");
                        JSONArray questionArray=data.optJSONArray("queSourceList");
                        JSONArray lessonArray=data.optJSONArray("mLessionsList");
                        // Index 0 fills the featured card and every later entry is added to the
                        // grid. With 5 entries, for example, the card shows the first one and the
                        // grid gets 4.
                        for(int i=0;i<questionArray.length();i++){
                              if(i==0){
                                  qusetionOne =new Question();
                                  qusetionOne.setName(questionArray.getJSONObject(i).optString("sourceName"));
                                  qusetionOne.setContent(questionArray.getJSONObject(i).optString("subjectName"));
                                  qusetionOne.setType(questionArray.getJSONObject(i).optString("typeName"));
                                  qusetionOne.setTime(questionArray.getJSONObject(i).optString("paperTime"));
                                  qusetionOne.setId(questionArray.getJSONObject(i).optString("id"));
                                  qusetionOne.setStudentNub(questionArray.getJSONObject(i).optString("no"));


                                  queType.setText(qusetionOne.getType());
                                  queNameType.setText(qusetionOne.getContent());
                                  // Appends the count of students who have done it. For example,
                                  // "12" becomes "12位同学做过".
                                  queStudentNub.setText(qusetionOne.getStudentNub()+"位同学做过");
                                  queName.setText(qusetionOne.getName());

                              }else {
                                  Question question=new Question();
                                  question.setName(questionArray.getJSONObject(i).optString("sourceName"));
                                  question.setContent(questionArray.getJSONObject(i).optString("subjectName"));
                                  question.setType(questionArray.getJSONObject(i).optString("typeName"));
                                  question.setTime(questionArray.getJSONObject(i).optString("paperTime"));
                                  question.setId(questionArray.getJSONObject(i).optString("id"));
                                  question.setStudentNub(questionArray.getJSONObject(i).optString("no"));
                                  questionList.add(question);
                              }
                        }
                        // Called once, after all questions have been added, so the grid refreshes
                        // a single time.
                        gridAdapter.setList(questionList);
                        // Each lesson object becomes a ClassRoom. The list adapter reads these
                        // items by position when a row is tapped.
                        for(int i=0;i<lessonArray.length();i++){
                            ClassRoom classRoom=new ClassRoom();
                            classRoom.setType(lessonArray.getJSONObject(i).optString("knName"));
                            classRoom.setKemo(lessonArray.getJSONObject(i).optString("subjectName"));
                            classRoom.setName(lessonArray.getJSONObject(i).optString("mLessionName"));
                            classRoom.setStudentNub(lessonArray.getJSONObject(i).optString("viewer"));
                            classRoom.setClassRoomId(lessonArray.getJSONObject(i).optString("id"));
                            classRoomList.add(classRoom);
                        }
                        listAdapter.setList(classRoomList);
                        // Scrolls back to the top after the grid and list have grown.
                        scrollView.scrollTo(0,0);
                    }else if(json.optString("code").equals("402")){

                    }
                } catch (JSONException e) {
                    // On a parse error the stack trace is printed and the views keep their earlier
                    // content.
                    e.printStackTrace();
                }
            }
        });
    }
    /*
    * 获取主页面个人信息
    * */
    public void getPersoninformation(String userId){
        // Sends only the user id, with no timestamp, unlike getHomePort.
        Map<String,Object>map=new HashMap<>();
        map.put("userId",userId);
        OkhttpUtil.myOkHttpPost(application, "personinformation", map, new MyCallBackUtils("personinformation",application) {

            @Override public void onCallFailure(Call call, Exception e) {

            }

            @Override public void onCallResponse(String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    if(json.optString("code").equals("200")){
                        JSONObject data=json.optJSONObject("data");
                        // The display name sits in a nested "user" object, while the counts sit
                        // directly under data.
                        JSONObject user=data.optJSONObject("user");
                        name.setText(user.optString("name"));

                        notice.setText(data.optString("notice"));
                        zuoyeNumb.setText(data.optString("homeworkNum"));
                        // Writes the bare number into one view and a sentence into the other. For
                        // example, homeworkNum "3" gives "3" and "您有3个待完成".
                        zuoye.setText("您有"+data.optString("homeworkNum")+"个待完成");
                        cuotiNum.setText(data.optString("errorWorkNum"));
                        cuoti.setText("您有"+data.optString("errorWorkNum")+"个待完成");
                        String newsNum=data.optString("newsNum");
                        // isEmpty is checked first, so Integer.valueOf never sees an empty string.
                        // "0" hides the badge, and "4" shows 4 on it.
                        if(TextUtils.isEmpty(newsNum) || Integer.valueOf(newsNum)==0){
                            redcir.setVisibility(View.GONE);
                        }else {
                            redcir.setText(newsNum);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
