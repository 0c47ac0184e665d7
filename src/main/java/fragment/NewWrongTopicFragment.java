/*
 * Shows one tab and one swipeable page per subject. After the views are injected, the fragment
 * asks the server for the school's subject list, and each good answer rebuilds the page list, the
 * tab row and the pager adapter together. Tabs and pages share indices, so tapping a tab selects
 * the page at the same index. PagerListener restyles the tabs on selection and scrolls the
 * horizontal tab strip while pages are dragged. Two image buttons open the record screen and the
 * upload screen, and the hosting activity must be MainActivity.
 */
package fragment;

import adapter.WrongTopicTypeGridAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.BaseFragment;
import base.BaseViewPagerAdapter;

import com.example.xinqiao.huijianfu.CutTopicRecordActivity;
import com.example.xinqiao.huijianfu.MainActivity;
import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.UploadWrongTopicActivity;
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

import util.ToastUtils;

import view.DisciplineTextView;
import view.EmptyTextView;

/**
 * 首页中错题之美界面
 */
public class NewWrongTopicFragment extends BaseFragment {

    private static final String KEY_CONTENT = "HomeFragment:Content";
    /**
     * Host activity, set in onCreate; it is the context for tabs, toasts and intents, and it
     * supplies the fragment manager for the pager.
     */
    private MainActivity activity;

    /**
     * Rebuilt on each successful subject response; PagerListener reads its page count to restyle
     * every tab.
     */
    private BaseViewPagerAdapter mPagerAdapter;
    /**
     * Holds one DisciplineTextView per page, in page order; PagerListener looks tabs up by page
     * index.
     */
    @ViewInject(R.id.work_record_lin)
    private LinearLayout tabStrip;
    @ViewInject(R.id.work_record_scro)
    private HorizontalScrollView horizontalScrollView;
    @ViewInject(R.id.work_record_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.home_work_img)
    private ImageView homeWorkImg;

    public static NewWrongTopicFragment newInstance() {
        return new NewWrongTopicFragment();
    }

    /**
     * Pages in the same order as the tabs; notifyDataSetFragment casts each one to
     * NewWrongQueBookFragment.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    @ViewInject(R.id.add_work_img)
    private ImageView upWorkImg;

    WrongTopicTypeGridAdapter questionTypeGridAdapter;
    /**
     * Last x passed to scrollTo, so scrollToChild can skip a repeat call for the same position.
     */
    private int lastScrollX = 0;
    /**
     * Pixels left visible before the target tab when the strip is scrolled.
     */
    private int scrollOffset = 10;
    private int tabPadding = 15;
    /**
     * Static, so it outlives this fragment; every successful subject response refills it, and
     * the de-duplication below relies on Disciplines.equals to drop repeats.
     */
    public static ArrayList<Disciplines> subjects = new ArrayList<>();
    @ViewInject(R.id.finish_emptyView)
    private EmptyTextView emptyTView;
    WrongTopicTypeGridAdapter difficultyGridAdapter;

    public List<QuestionType> questionTypes = new ArrayList<>();
    public List<QuestionType> difficulties = new ArrayList<>();
    public static String queTypeId ="";
    public static String diffTypeStr ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is MainActivity.
        activity = (MainActivity) getActivity();
        difficultyGridAdapter =new WrongTopicTypeGridAdapter(activity);
        questionTypeGridAdapter = new WrongTopicTypeGridAdapter(activity);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_wrongtopic, container, false);
        // Binds the @ViewInject fields from v; this must run before initEvent touches homeWorkImg,
        // upWorkImg or the pager.
        ViewUtils.inject(this, v);
        initView();
        initEvent();
        return v;
    }



    private void initEvent() {
        homeWorkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CutTopicRecordActivity.class);
            }
        });

        upWorkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, UploadWrongTopicActivity.class);
                startActivity(intent);
            }
        });
        // The subject request goes out each time the view is created, after both click listeners
        // are set.
        getSubjectList(application.getUserSchoolId());

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void initView() {

    }

    /**
     * Asks every page to pull-refresh its own list view; each entry must be a
     * NewWrongQueBookFragment, or the cast throws.
     */
    public void notifyDataSetFragment(){
        for (int x = 0; x < fragmentList.size(); x++) {
            NewWrongQueBookFragment fr = (NewWrongQueBookFragment) fragmentList.get(x);
            if (fr != null) {
                fr.mPullListView.doPullRefreshing(true, 500);
            }
        }
    }

    /**
     * Adds a tab at index position and wires it to select the page with the same index. Tab 0
     * starts as type 2 and the rest as type 3, which matches the page the pager shows first.
     */
    private void addTextTab(final int position, String text) {
        DisciplineTextView tab = new DisciplineTextView(activity,text,position);
        if (position == 0) {
            tab.setType(2);        // 按钮状态变为选中状态
        }else{
            tab.setType(3);
        }
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(position);        // 标示切换当前view

            }
        });
        // Inserting at position keeps tab order equal to page order, because tabs are added as 0,
        // 1, 2 and so on.
        tabStrip.addView(tab, position);
    }


    /**
     * Keeps the tab strip in step with the pager: drag progress scrolls the strip, and selection
     * restyles the tabs.
     */
    class PagerListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Example: tab 2 is 200 px wide and the pager is halfway to page 3 (positionOffset
            // 0.5), so offsetPx is 100. This needs a tab at every page index.
            int tabwidth = tabStrip.getChildAt(position).getWidth();
            int offsetPx = (int) (positionOffset * tabwidth);
            scrollToChild(position, offsetPx);

        }

        @Override
        public void onPageSelected(int position) {
            // The selected tab gets type 2 and every other tab type 3, the same pair that
            // addTextTab uses.
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                DisciplineTextView tab = (DisciplineTextView)tabStrip.getChildAt(i);
                tab.setType(position == i ? 2 : 3);
                tab.setType(position != i ? 3 : 2);
            }
        }
    }


    /**
     * Scrolls the strip so that the tab being dragged from, plus the drag offset, sits near its
     * left edge.
     */
    private void scrollToChild(int position, int offset) {
        // A zero offset means the pager rests exactly on a page, so the strip is left where it is.
        if (offset==0){
            return;
        }

        int newScrollX = tabStrip.getChildAt(position).getLeft() + offset;

        // Example: a tab left of 300 and an offset of 100 give 400; less scrollOffset gives 390,
        // so a 10 px margin shows before the tab.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }

        // Skipping an unchanged x avoids repeated scrollTo calls during small drags.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            horizontalScrollView.scrollTo(newScrollX, 0);
        }
    }

    /**
     * Posts schoolId to the subjectList endpoint; the callback performs the whole tab and page
     * rebuild.
     */
    public void getSubjectList(String schoolId) {
        Map<String, Object> paramsMap;
        paramsMap = new HashMap<String, Object>();
        paramsMap.put("schoolId", schoolId);
        System.out.println("schoolId:"+schoolId);
        OkhttpUtil.myOkHttpPost(application, "subjectList", paramsMap, new MyCallBackUtils("subjectList", application) {
            @Override
            public void onCallFailure(Call call, Exception e) {
            }
            @Override
            public void onCallResponse(String response) {

                try {
                    int index = 0;
                    JSONObject obj = new JSONObject(response);
                    // Only code "200" builds the tabs and pages. Any other code, or a request
                    // failure, leaves the pager empty; any other code or an unreadable answer
                    // also says so in a toast (a failure has the network toast already).
                    if (obj.optString("code").equals("200")) {

                        JSONArray jArray = obj.optJSONObject("data").optJSONArray("subjectList");
                        // An entry named 全部 with an empty id is always put first, so it becomes
                        // tab 0 and page 0, the tab that starts selected.
                        Disciplines disciplines = new Disciplines();
                        disciplines.setDisciplineId("");
                        disciplines.setDisciplineName("全部");
                        subjects.clear();
                        subjects.add(disciplines);
                        for (int i = 0; i < jArray.length(); i++) {
                            Disciplines discipline = new Disciplines();
                            discipline.setDisciplineId(jArray.getJSONObject(i).optString("id"));
                            discipline.setDisciplineName(jArray.getJSONObject(i).optString("subjectName"));
                            subjects.add(discipline);
                        }
                        // Keeps the first of any equal entries and keeps their order, so tab order
                        // follows the server's order after the leading entry.
                        List<Disciplines> listNoRepeatArrayValue = new ArrayList<Disciplines>();
                        for (Disciplines subject : subjects) {
                            if (!listNoRepeatArrayValue.contains(subject)) {
                                listNoRepeatArrayValue.add(subject);
                            }
                        }

                        // Each remaining subject adds a page and a tab at the same index, which
                        // tab clicks and PagerListener depend on.
                        fragmentList.clear();
                        for (int i = 0; i < listNoRepeatArrayValue.size(); i++) {

                            NewWrongQueBookFragment subjectPage = NewWrongQueBookFragment.newInstance(listNoRepeatArrayValue.get(i).getDisciplineId());
                            fragmentList.add(subjectPage);
                            addTextTab(index++, listNoRepeatArrayValue.get(i).getDisciplineName());
                        }

                        // The same de-duplicated list is passed with the pages, one entry per
                        // page.
                        mPagerAdapter = new BaseViewPagerAdapter(activity.getSupportFragmentManager(), fragmentList, listNoRepeatArrayValue);
                        mViewPager.setAdapter(mPagerAdapter);
                        mViewPager.addOnPageChangeListener(new PagerListener());

                    } else {
                        if (obj.optString("code").equals("402")) {
                        }
                        ToastUtils.show(activity, "获取学科失败", ToastUtils.TOAST_SHORT);
                    }
                } catch (JSONException e) {
                    // A parse error only logs and shows a toast. The pager, its adapter and
                    // fragmentList keep their old state, though subjects may already be partly
                    // refilled.
                    e.printStackTrace();
                    ToastUtils.show(activity, "获取学科失败", ToastUtils.TOAST_SHORT);
                }
            }
        });
    }



}
