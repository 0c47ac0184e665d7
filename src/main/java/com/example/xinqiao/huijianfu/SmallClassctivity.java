/*
 * Lists the subjects of the user's school as a row of tabs in a horizontal scroll view above a
 * ViewPager that holds one SmallClassFragment per subject. onCreate injects the views, then
 * initView posts the school id, and the response callback builds everything. An entry named 全部
 * with an empty id goes first, then one entry per returned subject, and each entry gets a fragment
 * and a tab at the same index. Only after that are the adapter and PagerListener attached. While a
 * page is dragged the listener scrolls the tab row along, and when a page settles it gives the
 * selected tab type 0 and the others type 1.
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

import fragment.SmallClassFragment;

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

public class SmallClassctivity extends BaseActivity {

    @ViewInject(R.id.small_class_back)
    private LinearLayout back;
    @ViewInject(R.id.small_class_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.small_class_scro)
    private HorizontalScrollView horizontalScrollView;
    @ViewInject(R.id.small_class_lin)
    private LinearLayout tabStrip;


    private BaseViewPagerAdapter mPagerAdapter;
    public List<Disciplines> subjects = new ArrayList<>();
    /**
     * Holds the x of the last scrollTo call, so repeated onPageScrolled calls that land on the
     * same x do not scroll again.
     */
    private int lastScrollX = 0;
    /**
     * Pixels taken off the target x in scrollToChild, so the tab being reached stops this far in
     * from the left edge instead of flush with it.
     */
    private int scrollOffset = 10;
    /*设置文本的内边距*/
    private int tabPadding = 15;
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_class);

        // Fills the @ViewInject fields. It has to follow setContentView and come before initView
        // and initEvent, which use those fields.
        ViewUtils.inject(this);
        initView();
        initEvent();
    }
    /**
     * 界面初始化
     */
    private void initView() {

        // The request is asynchronous, so the tabs and pages appear only when the response
        // callback runs; until then the pager has no adapter.
        getSubjectList(application.getUserSchoolId());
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
    }

    /**
     * 添加选项
     */
    private void addTextTab(final int position, String text) {

        DisciplineTextView textView = new DisciplineTextView(this, text,position);

        // Tab 0 starts in the selected style, which matches page 0, the page the pager shows
        // first.
        if (position == 0) {
            textView.setType(0);

        } else {
            textView.setType(1);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the page lets PagerListener.onPageSelected restyle every tab, so this
                // handler does not touch the styles itself.
                mViewPager.setCurrentItem(position);
            }
        });
        // Callers pass positions 0, 1, 2 in order, so inserting at the position index appends, and
        // child i stays the tab for page i.
        tabStrip.addView(textView, position);
    }

    /**
     * 滚动选项栏到指定子项
     */
    private void scrollToChild(int position, int offset) {
        // positionOffset is 0 when a page rests exactly in place, so the strip is not moved then.
        if (offset == 0) {
            return;
        }
        /**
         * 总滚动距离-（滚动的子项前面所有的子项的宽度） + 偏移量）
         * */


        int newScrollX = tabStrip.getChildAt(position).getLeft() + offset;
        // Example: dragging from page 2 to page 3, with tab 2 at left 240 and an offset of 60,
        // gives 300, then 290 after the scrollOffset of 10.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            horizontalScrollView.scrollTo(newScrollX, 0);
        }
    }
    /**
     * ViewPager页面切换监听
     */
    class PagerListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // positionOffset is the fraction, from 0 up to 1, of the way to the next page. A 120
            // px tab at 0.25 gives an offset of 30, and the cast drops any fraction.
            int tabWidth = tabStrip.getChildAt(position).getWidth();
            int newScrollX = (int) (tabWidth * positionOffset);
            SmallClassctivity.this.scrollToChild(position, newScrollX);
        }

        @Override
        public void onPageSelected(int position) {


            // Visits one tab per adapter page, so the strip must hold a child for every page.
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
                    // optString turns a numeric code into its text, so a code sent as 200 or as
                    // "200" matches either way. Codes other than 200 and 402 show nothing.
                    if (resObject.optString("code").equals("200")){
                        JSONArray subject = resObject.optJSONObject("data").optJSONArray("subjectList");
                        // Index 0 is always this 全部 entry, and its empty id is what its fragment
                        // is created with.
                        Disciplines allSubjects = new Disciplines();
                        allSubjects.setDisciplineId("");
                        allSubjects.setDisciplineName("全部");
                        // subjects is appended to and never cleared here, so after one response
                        // its size is the array length plus one.
                        subjects.add(allSubjects);
                        for (int i = 0; i < subject.length(); i++) {
                            Disciplines disciplines = new Disciplines();
                            // getJSONObject throws JSONException when an element is not an object.
                            // The catch below then shows the parse-failure toast, and no tabs or
                            // pages are built.
                            disciplines.setDisciplineId(subject.getJSONObject(i).optString("id"));
                            disciplines.setDisciplineName(subject.getJSONObject(i).optString("subjectName"));
                            subjects.add(disciplines);

                        }
                        // Fragments, tabs and subjects are filled in the same index order, and the
                        // adapter takes the two lists as parallel.
                        for(int i = 0; i < subjects.size(); i++) {
                            SmallClassFragment fragment = SmallClassFragment.newInstance(subjects.get(i).getDisciplineId());
                            fragmentList.add(fragment);
                            addTextTab(i, subjects.get(i).getDisciplineName());
                        }
                        mPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), fragmentList,subjects);
                        mViewPager.setAdapter(mPagerAdapter);
                        // The listener is added only after the adapter is set, so onPageSelected
                        // can rely on mPagerAdapter.
                        mViewPager.addOnPageChangeListener(new PagerListener());
                    }else if (resObject.optString("code").equals("402")){
                        ToastUtils.show(SmallClassctivity.this,"密码错误",ToastUtils.TOAST_SHORT);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(SmallClassctivity.this,"数据解析失败",ToastUtils.TOAST_SHORT);
                }
            }
        });
    }
}
