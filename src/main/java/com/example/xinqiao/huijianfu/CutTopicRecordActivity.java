/*
 * Builds a subject-tab screen around the school's subject list. On create it posts the user's
 * school id to "subjectList", puts an entry with an empty id at the front, and for each subject
 * creates one page and one DisciplineTextView tab. PagerListener ties paging to the tabs: while a
 * page is dragged the HorizontalScrollView follows by the same fraction of the current tab's
 * width, and when a page is selected that tab gets type 0 and every other tab gets type 1. The
 * adapter and listener are attached only once a "200" reply arrives, so until then the pager has
 * no pages.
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

import fragment.CutTopicRecordFragment;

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

/**
 * Lists one tab and one CutTopicRecordFragment page per subject, with a leading "全部" entry first.
 * The tabs, the fragments and subjects share one index: entry i in each describes the same subject.
 */
public class CutTopicRecordActivity extends BaseActivity {

    @ViewInject(R.id.work_record_lin)
    private LinearLayout tabStrip;
    @ViewInject(R.id.work_record_scro)
    private HorizontalScrollView horizontalScrollView;
    @ViewInject(R.id.work_record_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.work_record_back)
    private LinearLayout  back;
    /**
     * Only getSubjectList fills this list, and it appends without clearing, so each successful
     * call adds a whole new set of entries. Entry 0 is the all-subjects entry with an empty id.
     */
    public List<Disciplines> subjects = new ArrayList<Disciplines>();
    private BaseViewPagerAdapter mPagerAdapter;
    /**
     * The last x passed to scrollTo, kept so that scrollToChild can skip the call when the target
     * has not moved.
     */
    private int lastScrollX = 0;
    /**
     * This many pixels are subtracted from the target x, so the chosen tab comes to rest 10 px in
     * from the strip's visible left edge.
     */
    private int scrollOffset = 10;
    private int tabPadding = 15;
    /**
     * Pages handed to BaseViewPagerAdapter, in the same order as the subjects list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_topic_record);
        ViewUtils.inject(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The tabs and pages are built only after this request returns, so the view stays empty
        // until then.
        getSubjectList(application.getUserSchoolId());
    }
    /**
     * Inserts the tab at child index position. Type 0 is given only to tab 0, which matches the
     * pager's first page. The click listener captures position, so tapping tab i always selects
     * page i.
     */
    private void addTextTab(final int position, String text) {
        DisciplineTextView tab = new DisciplineTextView(this, text, position);
        if(position==0)
        {
            tab.setType(0);
        }else {
            tab.setType(1);
        }
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(position);
            }
        });
        tabStrip.addView(tab, position);
    }
    /**
     * Keeps the tab strip in step with the pager: it scrolls the strip while a page is dragged and
     * moves the selected style when a page settles.
     */
    class PagerListener extends  ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Converts the drag fraction into pixels of the current tab's width. For example,
            // positionOffset 0.5 on a 200 px tab gives offsetPixels 100.
            final int offsetPixels = (int) (positionOffset * tabStrip.getChildAt(position).getWidth());
            scrollToChild(position, offsetPixels);
        }
        @Override
        public void onPageSelected(int position) {
            // Adapter count equals the tab count, because both are built from subjects.
            for(int i=0;i<mPagerAdapter.getCount();i++)
            {
                // The cast holds because only addTextTab adds children to tabStrip, and each child
                // it adds is a DisciplineTextView.
                DisciplineTextView textView= (DisciplineTextView) tabStrip.getChildAt(i);
                if(position==i)
                {
                    textView.setType(0);
                }else
                {
                    textView.setType(1);
                }
                textView.setType(position==i?0:1);
            }
        }
    }
    /**
     * Aims the strip at tab position's left edge plus offset, minus scrollOffset. For example, a
     * tab whose left is 300 with offset 100 gives 300 + 100 - 10 = 390. An offset of 0, which is
     * what arrives once a page has fully settled, returns at once and leaves the scroll where it
     * was.
     */
    private void scrollToChild(int position, int offset) {
        if (offset == 0) { return; }
        int newScrollX = tabStrip.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // Drag events come in rapid bursts, so an unchanged target skips a redundant scrollTo.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            horizontalScrollView.scrollTo(newScrollX, 0);
        }
    }
    public void getSubjectList(String schoolId)
    {
        // The only body field is schoolId. The reply goes to onCallResponse below.
        Map<String,Object> map=new HashMap<>();
        map.put("schoolId",schoolId);
        OkhttpUtil.myOkHttpPost(application, "subjectList", map,new MyCallBackUtils("subjectList",application) {
            @Override
            public void onCallResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.optString("code").equals("200"))
                    {
                        // The subjects are read from data.subjectList. Each element supplies "id"
                        // and "subjectName".
                        JSONArray subjectList=jsonObject.optJSONObject("data").optJSONArray("subjectList");
                        // This entry is added first so that it takes index 0, which is the tab
                        // addTextTab marks as selected.
                        Disciplines disciplinesall=new Disciplines();
                        disciplinesall.setDisciplineId("");
                        disciplinesall.setDisciplineName("全部");
                        subjects.add(disciplinesall);
                        for (int i=0;i<subjectList.length();i++)
                        {
                            Disciplines disciplines=new Disciplines();
                            // optString returns "" for a missing key, so a subject without an id
                            // gets the same empty id as the all-subjects entry.
                            disciplines.setDisciplineId(subjectList.getJSONObject(i).optString("id"));
                            disciplines.setDisciplineName(subjectList.getJSONObject(i).optString("subjectName"));
                            subjects.add(disciplines);
                        }
                        for (int i=0;i<subjects.size();i++)
                        {
                            // Fragment, tab and subjects entry are added at the same index i.
                            CutTopicRecordFragment cutTopicRecordFragment=CutTopicRecordFragment.newInstance(subjects.get(i).getDisciplineId());
                            fragmentList.add(cutTopicRecordFragment);
                            addTextTab(i, subjects.get(i).getDisciplineName());
                        }
                        // The adapter receives both lists, which share the same order, so page i
                        // and subject i describe the same subject.
                        mPagerAdapter=new BaseViewPagerAdapter(getSupportFragmentManager(),fragmentList,subjects);
                        mViewPager.setAdapter(mPagerAdapter);
                        mViewPager.addOnPageChangeListener(new PagerListener());
                    }else if (jsonObject.optString("code").equals("402"))
                    {
                        // Any code other than "200" or "402" adds no tabs and shows no message.
                        ToastUtils.show(CutTopicRecordActivity.this,"密码错误",ToastUtils.TOAST_SHORT);
                    }
                } catch (JSONException e) {
                    // Unparseable JSON is logged and told to the user; the screen stays empty.
                    e.printStackTrace();
                    ToastUtils.show(CutTopicRecordActivity.this,"数据解析失败",ToastUtils.TOAST_SHORT);
                }
            }

            // Nothing is done here when the call fails, so the pager stays without pages.
            @Override
            public void onCallFailure(Call call, Exception e) {

            }
        });
    }
    private void initView() {

    }
}
