/*
 * Lists the subjects of the user's school as tabs in a horizontal scroll view above a ViewPager
 * with one WorkRecordFragment per subject. The subject request is sent from initEvent, right after
 * the back handler is set, and initView does nothing. The response callback puts a 全部 entry with
 * an empty id first and adds one entry per returned subject. It creates a fragment and a tab for
 * each at the same index, then attaches the adapter and PagerListener. The listener keeps the tab
 * row scrolled with page drags and gives the selected tab type 0 and the rest type 1.
 */
package com.example.xinqiao.huijianfu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import base.BaseActivity;
import base.BaseViewPagerAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import fragment.WorkRecordFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Disciplines;

import okhttp.MyCallBackUtils;
import okhttp.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ToastUtils;

import view.DisciplineTextView;

public class WorkRecordActivity extends BaseActivity {

    @ViewInject(R.id.work_record_back)
    private LinearLayout back;
    @ViewInject(R.id.work_record_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.work_record_scro)
    private HorizontalScrollView horizontalScrollView;
    @ViewInject(R.id.work_record_lin)
    private LinearLayout tabStrip;


    private BaseViewPagerAdapter mPagerAdapter;
    /**
     * Index i is page i and tab i. The list is filled only by the subjectList response.
     */
    public List<Disciplines> subjects = new ArrayList<>();
    /**
     * The x of the last scrollTo call, used to skip a call when the target has not moved.
     */
    private int lastScrollX = 0;
    /**
     * Pixels subtracted from the target x, so the tab being reached sits this far in from the left
     * edge.
     */
    private int scrollOffset = 10;
    /*设置文本的内边距*/
    private int tabPadding = 15;
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_record);
        // Must run after setContentView and before initEvent, which uses back and, through the
        // request callback, the pager and the tab strip.
        ViewUtils.inject(this);
        initView();
        initEvent();
    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The request is asynchronous, so the pager gets its adapter only inside the response
        // callback.
        getSubjectList(application.getUserSchoolId());
    }



    /**
     * 添加选项
     */
    private void addTextTab(final int position, String text) {

        DisciplineTextView textView = new DisciplineTextView(this, text,position);
        // The first tab starts in the selected style to match page 0, which the pager shows first.
        if (position == 0) {
            textView.setType(0);
        } else {
            textView.setType(1);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the page triggers onPageSelected, which restyles all tabs.
                mViewPager.setCurrentItem(position);
            }
        });
        // Positions arrive as 0, 1, 2 and so on, so this appends and keeps child i matched to page
        // i.
        tabStrip.addView(textView, position);
    }
    /**
     * 滚动选项栏到指定子项
     */
    private void scrollToChild(int position, int offset) {
        // A zero offset means the page is at rest, so the strip keeps its place.
        if (offset == 0) {
            return;
        }
        /**
         * 总滚动距离-（滚动的子项前面所有的子项的宽度） + 偏移量）
         * */
        int newScrollX = tabStrip.getChildAt(position).getLeft() + offset;
        // Example: tab 1 at left 110 with an offset of 45 gives 155, and subtracting 10 gives 145.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // Equal targets are skipped, so lastScrollX changes only when a scroll is actually made.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            horizontalScrollView.scrollTo(newScrollX, 0);
        }
    }

    /**
     * 获取学科列表
     */
    public void getSubjectList(String id){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("schoolId",id);
        OkhttpUtil.myOkHttpPost(application, "subjectList",map,new MyCallBackUtils("subjectList",application) {
            @Override
            public void onCallFailure(Call call, Exception e) {

            }

            @Override
            public void onCallResponse(String response) {
                try {
                    JSONObject resObject = new JSONObject(response);
                    // Through optString a code reads as "200" whether it is sent as a number or a
                    // string. Codes other than 200 and 402 are ignored.
                    if (resObject.optString("code").equals("200")){
                        JSONArray subject = resObject.optJSONObject("data").optJSONArray("subjectList");
                        // The 全部 entry always takes index 0, with an empty id for its fragment.
                        Disciplines allSubjects = new Disciplines();
                        allSubjects.setDisciplineId("");
                        allSubjects.setDisciplineName("全部");
                        subjects.add(allSubjects);
                        for (int i = 0; i < subject.length(); i++) {
                            Disciplines disciplines = new Disciplines();
                            // A non-object array element makes getJSONObject throw. The catch then
                            // shows the parse-failure toast before any tab or page is built.
                            disciplines.setDisciplineId(subject.getJSONObject(i).optString("id"));
                            disciplines.setDisciplineName(subject.getJSONObject(i).optString("subjectName"));
                            subjects.add(disciplines);

                        }
                        // subjects, fragmentList and the tab children grow in the same order, so
                        // index i refers to one discipline in all three.
                        for(int i = 0; i < subjects.size(); i++) {
                            WorkRecordFragment fragment = WorkRecordFragment.newInstance(subjects.get(i).getDisciplineId());
                            fragmentList.add(fragment);
                            addTextTab(i, subjects.get(i).getDisciplineName());
                        }
                        mPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), fragmentList,subjects);
                        mViewPager.setAdapter(mPagerAdapter);
                        // Added after setAdapter, so mPagerAdapter is already set whenever the
                        // listener runs.
                        mViewPager.addOnPageChangeListener(new PagerListener());


                    }else if (resObject.optString("code").equals("402")){
                        ToastUtils.show(WorkRecordActivity.this,"密码错误",ToastUtils.TOAST_SHORT);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(WorkRecordActivity.this,"数据解析失败",ToastUtils.TOAST_SHORT);
                }
            }

        });
    }
    /**
     * ViewPager页面切换监听
     */
    class PagerListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabWidth = tabStrip.getChildAt(position).getWidth();
            // positionOffset runs from 0 toward 1 while dragging to the next page. A 100 px tab at
            // 0.4 gives 40.
            int newScrollX = (int) (tabWidth * positionOffset);
            WorkRecordActivity.this.scrollToChild(position, newScrollX);
        }

        @Override
        public void onPageSelected(int position) {
            // Expects a tab child for each adapter page. Each tab gets type 0 if it is the
            // selected page and 1 otherwise.
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                DisciplineTextView tabTextView = (DisciplineTextView) tabStrip.getChildAt(i);
                if (position == i) {
                    tabTextView.setType(0);
                } else {
                    tabTextView.setType(1);
                }
                tabTextView.setType(position == i ? 0 : 1);
            }
        }
    }

    /**
     * 界面初始化
     */
    private void initView() {

    }
    
}
