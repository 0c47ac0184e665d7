/*
 * Builds a wrong-question book screen: a horizontally scrolling tab strip over a ViewPager with
 * one WrongQueBookFragment per discipline, plus two dropdown popups that filter by question type
 * and by difficulty. On view creation it resets both filter lists, adds three fixed difficulty
 * entries, requests question types from the server, wires the header click handlers and requests
 * the school's subject list, whose response builds the pages, tabs and pager adapter. The two
 * headers share the isShowOne/isShowTwo flags: opening one header resets the other's flag and
 * look, and each popup only opens while its own flag is true. Confirming a popup writes a
 * comma-joined selection into a static string and asks every page to pull-refresh.
 */
package fragment;

import adapter.WrongTopicTypeGridAdapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseFragment;
import base.BaseViewPagerAdapter;

import com.example.xinqiao.huijianfu.CutTopicRecordActivity;
import com.example.xinqiao.huijianfu.MainActivity;
import com.example.xinqiao.huijianfu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Disciplines;
import model.QuestionType;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import view.DisciplineTextView;
import view.EmptyTextView;

public class WrongTopicFragment extends BaseFragment {
    private static final String KEY_CONTENT = "HomeFragment:Content";
    private MainActivity activity;

    public static WrongTopicFragment newInstance() {
        return new WrongTopicFragment();
    }
    @ViewInject(R.id.home_work_img)
    private ImageView homeWorkImg;                              //修改错题记录
    @ViewInject(R.id.home_work_tex_one)
    private TextView textViewOne;                               //全部题型
    @ViewInject(R.id.home_work_tex_two)
    private TextView textViewTwo;                               //难易程度
    @ViewInject(R.id.unfinish_work_numb)
    private ImageView imgOne;
    @ViewInject(R.id.home_work_tex_twos)
    private ImageView imgTwo;
    @ViewInject(R.id.wrong_all_cho)
    private LinearLayout wrong_all_cho;
    @ViewInject(R.id.finish_emptyView)
    private EmptyTextView emptyTView;
    @ViewInject(R.id.work_record_scro)
    private HorizontalScrollView horizontalScrollView;
    @ViewInject(R.id.work_record_lin)
    private LinearLayout tabStrip;
    @ViewInject(R.id.work_record_viewpager)
    private ViewPager mViewPager;                               //viewpager
    @ViewInject(R.id.wrong_tixing)
    private LinearLayout wrongTixing;                           //提型
    @ViewInject(R.id.wrong_nanyichengdu)
    private LinearLayout wrongNanyichengdu;                     //难易程度
    private BaseViewPagerAdapter mPagerAdapter;                 //ViewPagerAdapter
    /**
     * Static, so every instance shares one value and it outlives this fragment; each holds a
     * comma-joined selection, queTypeId of type ids and diffTypeStr of difficulty names, and an
     * empty string means nothing chosen.
     */
    public static String diffTypeStr = "", queTypeId = "";//挑选的难易程度 挑选类型id
    /**
     * Index 0 is always the added entry with an empty discipline id; each index matches the same
     * index in fragmentList and in the tab strip.
     */
    public List<Disciplines> subjects = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Remembers the last position passed to scrollTo, so scrollToChild can skip a call that would
     * not move the strip.
     */
    private int lastScrollX = 0;                                //标签滚动X坐标
    /**
     * scrollOffset is subtracted from the target tab's left edge so the strip stops slightly
     * before that tab.
     */
    private int scrollOffset = 10,tabPadding = 15;        //标签滚动偏移量
    /**
     * True while the type header is in its open state; set by a header click and cleared by that
     * header's second click, by the other header, and by cancel, confirm or dismissal of the
     * popup.
     */
    public Boolean isShowOne = false;
    public Boolean isShowTwo = false;
    public PopupWindow popupWindowOne;
    public PopupWindow popupWindowTwo;
    /**
     * Filled asynchronously by getQuestionType; each entry's choose flag records whether it is
     * ticked in the type popup.
     */
    public List<QuestionType> questionTypes = new ArrayList<>();
    /**
     * Holds the three fixed entries from fillDifficulties; confirm reads their names, not their
     * ids.
     */
    public List<QuestionType> difficulties = new ArrayList<>();
    //题型初始化
    WrongTopicTypeGridAdapter questionTypeGridAdapter;
    //抽查难易度初试化
    WrongTopicTypeGridAdapter difficultyGridAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        activity = (MainActivity) getActivity();
        // Both adapters are created here so they exist before a popup is first built and bound to
        // them.
        difficultyGridAdapter = new WrongTopicTypeGridAdapter(activity);
        questionTypeGridAdapter = new WrongTopicTypeGridAdapter(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wrongtopic, container, false);
        // Must run before initView and initEvent, because both use the @ViewInject fields, which
        // are still null until injection.
        ViewUtils.inject(this, rootView);
        initView();
        initEvent();
        return rootView;
    }

    //初始化数据
    private void initView() {
        // onCreateView runs again whenever the view is recreated while these lists live on with
        // the fragment, so without the clear, fillDifficulties would append a second set of three
        // entries.
        difficulties.clear();
        questionTypes.clear();
        fillDifficulties();//难易程度默认集合
        // Only sends the request; questionTypes stays empty until the response arrives.
        getQuestionType();//获取题型数据
    }

    //方法的实现
    private void initEvent() {
        //修改错题记录
        homeWorkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CutTopicRecordActivity.class);
            }
        });
        //题型
        wrongTixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click on the header turns its text and triangle to the selected style
                // and sets the flag; a second click restores the default style and clears it.
                if (isShowOne){
                    isShowOne = false;
                    textViewOne.setTextColor(getResources().getColor(R.color.home_guanggao));
                    imgOne.setBackground(getResources().getDrawable(R.mipmap.ctb_triangle_default));//三角
                }else {
                    isShowOne = true;
                    textViewOne.setTextColor(getResources().getColor(R.color.work_worng_color));
                    imgOne.setBackground(getResources().getDrawable(R.mipmap.ctb_triangle_selection));//三角
                }
                // The other header is always reset, so at most one of the two flags is true when
                // the popup method runs.
                isShowTwo = false;
                textViewTwo.setTextColor(getResources().getColor(R.color.home_guanggao));
                imgTwo.setBackground(getResources().getDrawable(R.mipmap.ctb_triangle_default));//三角
                // getPopupWindow shows the popup only when isShowOne is now true, so the click
                // that clears the flag shows nothing.
                getPopupWindow();
            }
        });
        //难易程度
        wrongNanyichengdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowTwo){
                    isShowTwo = false;
                    textViewTwo.setTextColor(getResources().getColor(R.color.home_guanggao));
                    imgTwo.setBackground(getResources().getDrawable(R.mipmap.ctb_triangle_default));//三角
                }else {
                    isShowTwo = true;
                    textViewTwo.setTextColor(getResources().getColor(R.color.work_worng_color));
                    imgTwo.setBackground(getResources().getDrawable(R.mipmap.ctb_triangle_selection));//三角
                }
                isShowOne = false;
                textViewOne.setTextColor(getResources().getColor(R.color.home_guanggao));
                imgOne.setBackground(getResources().getDrawable(R.mipmap.ctb_triangle_default));//三角
                getPopupWindowTwo();
            }
        });
        //按学校id获取学科
        getSubjectList(application.getUserSchoolId());
    }
    @Override
    public void onDestroy() {
        // Popups still showing are dismissed here so their windows are not left open after the
        // fragment is destroyed.
        if (popupWindowOne != null && popupWindowOne.isShowing()) {
            popupWindowOne.dismiss();
        }
        if (popupWindowTwo != null && popupWindowTwo.isShowing()) {
            popupWindowTwo.dismiss();
        }
        super.onDestroy();
    }
    //popupwindow列表，选择题型
    public void getPopupWindow() {
        // Does nothing when isShowOne is false; callers set the flag before calling.
        if (isShowOne) {
            // The popup and its listeners are built only on the first open and reused after that.
            // Its grid shows questionTypes, which getQuestionType fills asynchronously, so an early
            // open can show an empty grid.
            if (popupWindowOne == null) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_popup_tixing, null);
                GridView popupView = (GridView) view.findViewById(R.id.pop_tixing);
                popupView.setAdapter(questionTypeGridAdapter);
                questionTypeGridAdapter.setList(questionTypes);
                popupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each tap flips one item's choose flag, so any number of types can be
                        // ticked; the grid is redrawn to show the new state.
                        if(questionTypeGridAdapter.getList().get(position).getqIsChoose()){
                            questionTypeGridAdapter.getList().get(position).setqIsChoose(false);
                        }else{
                            questionTypeGridAdapter.getList().get(position).setqIsChoose(true);
                        }
                        questionTypeGridAdapter.notifyDataSetChanged();
                    }
                });
                TextView cancelText = (TextView) view.findViewById(android.support.v4.R.id.cancel_action);
                TextView yesText = (TextView) view.findViewById(R.id.yes_action);
                TextView chongzhi = (TextView) view.findViewById(R.id.chongzhi_action);
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindowOne != null && popupWindowOne.isShowing()) {
                            popupWindowOne.dismiss();
                            isShowOne = false;
                            textViewOne.setTextColor(getResources().getColor(R.color.home_guanggao));
                            imgOne.setBackground(getResources().getDrawable(R.mipmap.ctb_triangle_default));//三角
                        }
                    }
                });
                yesText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebuilds the id string from scratch. Example: types with ids "3" and "7"
                        // ticked gives ",3,7" after the loop, and the substring drops the leading
                        // comma to leave "3,7"; with nothing ticked it stays "".
                        queTypeId = "";
                        for(int i=0;i<questionTypes.size();i++){
                           if(questionTypes.get(i).getqIsChoose()==true){
                               queTypeId= queTypeId+","+questionTypes.get(i).getqTypeId();
                           }
                        }
                        if(queTypeId.length()>0){
                        queTypeId =  queTypeId.substring(1, queTypeId.length());
                        }
                        // Dismisses only if still showing; the dismiss listener below sets the
                        // same flag and style, so both paths leave the header in its default
                        // state.
                        if (popupWindowOne != null && popupWindowOne.isShowing()) {
                            popupWindowOne.dismiss();
                            isShowOne = false;
                            textViewOne.setTextColor(getResources().getColor(R.color.home_guanggao));
                            imgOne.setBackground(getResources().getDrawable(R.mipmap.ctb_triangle_default));//三角
                        }
                        // Refreshes every page even when the selection is unchanged.
                        notifyDataSetFragment();
                    }
                });
                chongzhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset unticks every type and empties queTypeId but keeps the popup open
                        // and does not refresh the pages; they refresh only on confirm.
                        for(int i=0;i<questionTypes.size();i++){
                            questionTypes.get(i).setqIsChoose(false);
                        }
                        queTypeId = "";
                        questionTypeGridAdapter.notifyDataSetChanged();
                    }
                });
                // Full width and a fixed height of 1200, which PopupWindow takes as pixels.
                popupWindowOne = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, 1200);
                // A non-null background is what lets PopupWindow dismiss itself on an outside
                // touch on older Android releases; a transparent one keeps the popup layout's own
                // look.
                popupWindowOne.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindowOne.setOutsideTouchable(true);
                popupWindowOne.setTouchable(true);
                // Focusable, so the touch that closes it is not also passed to the headers below.
                popupWindowOne.setFocusable(true);
                // Also covers dismissal by an outside touch or the back key, which go through
                // neither the cancel nor the confirm handler.
                popupWindowOne.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isShowOne = false;
                        textViewOne.setTextColor(getResources().getColor(R.color.home_guanggao));
                        imgOne.setBackground(getResources().getDrawable(R.mipmap.ctb_triangle_default));//三角
                    }
                });
                // Both branches anchor the popup directly below wrong_all_cho with no offset.
                popupWindowOne.showAsDropDown(wrong_all_cho, 0, 0);
            } else {
                popupWindowOne.showAsDropDown(wrong_all_cho, 0, 0);
            }
        }
    }
    //popupwindow列表，选择难易程度
    public void getPopupWindowTwo() {
        if (isShowTwo) {
            // Same layout and flow as the type popup, but bound to the difficulty list difficulties.
            if (popupWindowTwo == null) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_popup_tixing, null);
                GridView popupView = (GridView) view.findViewById(R.id.pop_tixing);
                popupView.setAdapter(difficultyGridAdapter);
                // Difficulties are filled synchronously in initView, so unlike the type grid this
                // one has its entries when first shown.
                difficultyGridAdapter.setList(difficulties);
                popupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(difficultyGridAdapter.getList().get(position).getqIsChoose()){
                            difficultyGridAdapter.getList().get(position).setqIsChoose(false);
                        }else{
                            difficultyGridAdapter.getList().get(position).setqIsChoose(true);
                        }
                        difficultyGridAdapter.notifyDataSetChanged();
                    }
                });
                TextView cancelText = (TextView) view.findViewById(android.support.v4.R.id.cancel_action);
                TextView yesText = (TextView) view.findViewById(R.id.yes_action);
                TextView chongzhi = (TextView) view.findViewById(R.id.chongzhi_action);
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindowTwo != null && popupWindowTwo.isShowing()) {
                            popupWindowTwo.dismiss();
                            isShowTwo = false;
                            textViewTwo.setTextColor(getResources().getColor(R.color.home_guanggao));
                            imgTwo.setBackground(getResources().getDrawable(R.mipmap.ctb_triangle_default));//三角
                        }
                    }
                });
                yesText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joins the ticked names, not ids. Example: the first and third entries
                        // ticked gives "难,简"; none ticked gives "".
                        diffTypeStr = "";
                        for(int i=0;i<difficulties.size();i++){
                            if(difficulties.get(i).getqIsChoose()){
                                diffTypeStr= diffTypeStr+","+difficulties.get(i).getqTypeName();
                            }
                        }
                        if(diffTypeStr.length()>0){
                        diffTypeStr =  diffTypeStr.substring(1, diffTypeStr.length());
                        }
                        if (popupWindowTwo != null && popupWindowTwo.isShowing()) {
                            popupWindowTwo.dismiss();
                            isShowTwo = false;
                            textViewTwo.setTextColor(getResources().getColor(R.color.home_guanggao));
                            imgTwo.setBackground(getResources().getDrawable(R.mipmap.ctb_triangle_default));//三角
                        }
                        //通知
                        notifyDataSetFragment();
                    }
                });
                chongzhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unticks all difficulties, but unlike the type reset it leaves
                        // diffTypeStr as it was until the next confirm.
                        for(int i=0;i<difficulties.size();i++){
                            difficulties.get(i).setqIsChoose(false);
                        }
                        difficultyGridAdapter.notifyDataSetChanged();
                    }
                });
                // Same size, background and touch settings as the type popup, including the
                // focusable setting.
                popupWindowTwo = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, 1200);
                popupWindowTwo.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindowTwo.setOutsideTouchable(true);
                popupWindowTwo.setTouchable(true);
                popupWindowTwo.setFocusable(true);
                popupWindowTwo.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isShowTwo = false;
                        textViewTwo.setTextColor(getResources().getColor(R.color.home_guanggao));
                        imgTwo.setBackground(getResources().getDrawable(R.mipmap.ctb_triangle_default));//三角
                    }
                });
                popupWindowTwo.showAsDropDown(wrong_all_cho, 0, 0);
            } else {
                popupWindowTwo.showAsDropDown(wrong_all_cho, 0, 0);
            }
        }

    }
    // 通知去刷新数据
    public void notifyDataSetFragment(){
        // Every element is cast to WrongQueBookFragment, which holds because getSubjectList only
        // ever adds those; before the subject list arrives the list is empty and nothing is
        // refreshed.
        for (int i = 0; i < fragmentList.size(); i++) {
           WrongQueBookFragment vfragment = (WrongQueBookFragment) fragmentList.get(i);
            if (vfragment != null) {
                vfragment.mPullListView.doPullRefreshing(true, 500);
            }
        }
    }
    //难易程度集合
    public void fillDifficulties(){
        // Appends three entries with ids "0", "1" and "2", all unticked; it does not clear first,
        // so callers must clear difficulties beforehand, as initView does.
        QuestionType qTypeOne = new QuestionType();
        qTypeOne.setqTypeId("0");
        qTypeOne.setqTypeName("难");
        qTypeOne.setqIsChoose(false);
        difficulties.add(qTypeOne);

        QuestionType qTypeTwo = new QuestionType();
        qTypeTwo.setqTypeId("1");
        qTypeTwo.setqTypeName("中");
        qTypeTwo.setqIsChoose(false);
        difficulties.add(qTypeTwo);

        QuestionType qTypeThree = new QuestionType();
        qTypeThree.setqTypeId("2");
        qTypeThree.setqTypeName("简");
        qTypeThree.setqIsChoose(false);
        difficulties.add(qTypeThree);
    }
    /**
     * 添加自定义文本布局TAB
     */
    private void addTextTab(final int position, String text) {
        // Tab at index 0 gets style 2 because the pager starts on page 0, matching the selected
        // style that onPageSelected applies.
        DisciplineTextView tab = new DisciplineTextView(activity, text, position);
        //自定义选项卡Tab的风格
        if (position == 0) {
            tab.setType(2);
        } else {
            tab.setType(3);
        }
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a tab moves the pager, which in turn fires onPageSelected to restyle the
                // tabs.
                mViewPager.setCurrentItem(position);
            }
        });
        // Inserted at its own index, so tabs must be added in order 0, 1, 2 to line up with the
        // pages.
        tabStrip.addView(tab, position);
    }
    /**
     * 当我们滚动Viewpager改变当前选中的Tab时，滚动标签
     */
    private void scrollToChild(int position, int offset) {
        // Zero offset means the pager is at rest on a page, so the strip is left where it is.
        if (offset == 0) {
            return;
        }
        // 获得当前标签位置
        int newScrollX = tabStrip.getChildAt(position).getLeft() + offset;

        // Offset is nonzero here, so the subtraction is skipped only for the first tab with a
        // negative offset.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // Skips scrollTo when the target equals the last one, since onPageScrolled fires on every
        // frame of a swipe.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            horizontalScrollView.scrollTo(newScrollX, 0);
        }
    }
    /**
     * 页面监听 作用:滚动标签
      */
    class PagerListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Converts the swipe fraction to pixels of the current tab's width. Example: halfway
            // across a 120-pixel tab gives 0.5 × 120 = 60.
            int offset = (int) (positionOffset * tabStrip.getChildAt(position).getWidth());
            scrollToChild(position, offset);
        }

        @Override
        public void onPageSelected(int position) {
            // Assumes tabStrip holds exactly one DisciplineTextView per page, at the same index.
            // Type 2 is the selected style and type 3 the normal one, matching addTextTab.
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                DisciplineTextView checkView = (DisciplineTextView) tabStrip.getChildAt(i);
                if (position == i) {
                    checkView.setType(2);
                } else {
                    checkView.setType(3);
                }
                if (position == i) {
                    checkView.setType(2);
                } else {
                    checkView.setType(3);
                }
            }
        }
    }
    /**
     * 获取当前学校所有学科id
     */
    public void getSubjectList(String schoolId) {
        // The school id is the only request parameter; the response is handled in onCallResponse.
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", schoolId);
        OkhttpUtil.myOkHttpPost(application, "subjectList", params, new MyCallBackUtils("subjectList", application) {
            @Override
            public void onCallResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // optString gives "" when "code" is absent, so a missing code just falls
                    // through to the else branch, which, as for "402" or any other code, tells the
                    // user that the subjects could not be loaded.
                    if (object.optString("code").equals("200")) {  //成功200
                        JSONObject object2=object.optJSONObject("data");
                        JSONArray array = object2.optJSONArray("subjectList");
                        // Both lists are cleared before the response is added, so a repeated
                        // response does not leave stale subjects or pages in them.
                        subjects.clear();
                        fragmentList.clear();
                        // Prepended so that page 0 is built with an empty discipline id.
                        Disciplines quanbu = new Disciplines();
                        quanbu.setDisciplineId("");
                        quanbu.setDisciplineName("全部");
                        subjects.add(quanbu);
                        // Subjects follow in the server's order, each taking its id and name from
                        // the "id" and "subjectName" fields.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = array.getJSONObject(i);
                            Disciplines disciplines = new Disciplines();
                            disciplines.setDisciplineId(ob.optString("id"));
                            disciplines.setDisciplineName(ob.optString("subjectName"));
                            subjects.add(disciplines);
                        }
                        // One page per discipline. Index i is shared by subjects, fragmentList, the
                        // tab strip and the pager, so all four must stay in step.
                        for (int i = 0; i < subjects.size(); i++) {
                            WrongQueBookFragment subjectPage = WrongQueBookFragment.newInstance(subjects.get(i).getDisciplineId());
                            fragmentList.add(subjectPage);
                            addTextTab(i, subjects.get(i).getDisciplineName());
                        }
                        // The adapter receives the pages and the subjects, and is built only after
                        // both lists are complete.
                        mPagerAdapter = new BaseViewPagerAdapter(activity.getSupportFragmentManager(), fragmentList, subjects);
                        mViewPager.setAdapter(mPagerAdapter);
                        // A new listener is added on each successful response; it keeps the tab
                        // strip scrolled and styled to follow the pager.
                        mViewPager.addOnPageChangeListener(new PagerListener());
                    } else {
                        if (object.optString("code").equals("402")) {  //身份存在问题

                        }
                        // Shown for any code other than "200".
                        showLoadError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response body gets the same message as an error code.
                    showLoadError();
                }
            }

            @Override
            public void onCallFailure(Call call, Exception e) {

            }
        });

    }
    /**
     * Shows a short toast saying the subjects could not be loaded.
     */
    private void showLoadError() {
        Toast.makeText(activity, "获取学科失败", Toast.LENGTH_SHORT).show();
    }
    //获取题型api
    public void getQuestionType() {
        // Sends an empty parameter map; the type list does not depend on the school.
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        OkhttpUtil.myOkHttpPost(application, "getQuestionType", paramsMap, new MyCallBackUtils("getQuestionType", application) {
            @Override
            public void onCallResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optString("code").equals("200")) {//成功200
                        JSONObject obj = object.optJSONObject("data");
                        JSONArray array = obj.optJSONArray("queType");
                        // Appends to questionTypes without clearing it, relying on initView having
                        // cleared the list before the request; the grid adapter is not notified
                        // here.
                        for (int i = 0; i < array.length(); i++) {
                            QuestionType questionType = new QuestionType();
                            questionType.setqTypeName(array.getJSONObject(i).optString("qTypeName"));
                            questionType.setqTypeId(array.getJSONObject(i).optString("qTypeId"));
                            // Every type starts unticked, so a fresh list has no selection until
                            // the user ticks one.
                            questionType.setqIsChoose(false);
                            questionTypes.add(questionType);
                        }
                    } else {
                        if (object.optString("code").equals("402")) {  //身份存在问题

                        }
                    }
                } catch (JSONException e) {
                    // On a parse error the list keeps whatever entries were added before the
                    // failure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCallFailure(Call call, Exception e) {

            }
        });

    }
}
