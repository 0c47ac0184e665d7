/*
 * Builds a swipeable set of subject pages with a matching row of tabs. On create it posts the
 * user's school id to "subjectList". On a 200 reply, each subject, after a leading all-subjects
 * entry, becomes one fragment and one tab. Tab i and page i always share an index: tapping a tab
 * selects its page, and PagerListener scrolls the tab row as pages slide and marks the selected
 * tab. The adapter and the listener are attached only once that reply arrives, so the pager stays
 * empty until then.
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

import fragment.ChoicenessQuestionFragment;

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

public class ChoicenessQuestionActivity extends BaseActivity {

	@ViewInject(R.id.work_record_back)
	private LinearLayout back;
	@ViewInject(R.id.work_record_viewpager)
	private ViewPager mViewPager;
	@ViewInject(R.id.work_record_lin)
	private LinearLayout tabStrip;
	@ViewInject(R.id.work_record_scro)
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Filled only on a successful reply; entry i, fragmentList entry i and tab child i all
	 * describe the same page.
	 */
	public List<Disciplines> subjects = new ArrayList<Disciplines>();
	/**
	 * Last position passed to the scroll view, kept so that a repeated identical position causes
	 * no new scrollTo call.
	 */
	private int lastScrollX = 0;
	/**
	 * Subtracted from the target so the tab in view sits a few pixels in from the left edge
	 * instead of flush against it.
	 */
	private int scrollOffset = 10;//tab滚动偏移量
	private int tabPadding = 15;//tab左右间距
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private BaseViewPagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choiceness_question);
		ViewUtils.inject(this);
		initView();
		initEvent();
	}

	private void initView() {
		getSubjectList(application.getUserSchoolId());
	}

	private void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Tab 0 starts selected (type 0) and the rest unselected (type 1). Each tab is inserted at its
	 * own index, so child i of tabStrip is always the tab for page i.
	 */
	private void addTextTab(final int position, String title) {
		final DisciplineTextView tView = new DisciplineTextView(
				ChoicenessQuestionActivity.this, title, position);
		if (position == 0) {
			tView.setType(0);
		} else {
			tView.setType(1);
		}
		tView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(position);
			}
		});
		tabStrip.addView(tView, position);
	}
	/**
	 * Scrolls the tab row to the left edge of tab position plus offset pixels, less scrollOffset;
	 * for example, a tab at left 200 with offset 30 gives 200 + 30 - 10 = 220.
	 */
	private void scrollToChild(int position, int offset) {
		// A zero offset, such as a page resting exactly in place, leaves the row where it is.
		if (offset == 0) {
			return;
		}
		int newScrollX = tabStrip.getChildAt(position).getLeft() + offset;
		// Offsets from PagerListener are never negative, because positionOffset lies in [0, 1), so
		// past the zero check this test holds for every call it makes.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			horizontalScrollView.scrollTo(newScrollX, 0);
		}
	}
	class PagerListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Moves through the current tab in step with the swipe: a 120-pixel tab at
			// positionOffset 0.5 gives 60, so the row is halfway across that tab.
			int tabWidth = tabStrip.getChildAt(position).getWidth();
			int newScrollX = (int) (tabWidth * positionOffset);
			scrollToChild(position, newScrollX);
		}

		@Override
		public void onPageSelected(int position) {

			// Type 0 marks the selected tab and 1 every other tab, the same values addTextTab sets
			// at start.
			for (int i = 0; i < mPagerAdapter.getCount(); i++) {
				DisciplineTextView mTextView = (DisciplineTextView) tabStrip.getChildAt(i);
				mTextView.setType(position == i ? 0 : 1);
				mTextView.setType(position == i ? 0 : 1);
			}
		}
	}

	//学科分类获取
	public void getSubjectList(String schoolId) {
		// Only the school id is posted; the reply's data.subjectList array supplies an "id" and a
		// "subjectName" for each subject.
		Map<String, Object> map = new HashMap<>();
		map.put("schoolId", schoolId);
		OkhttpUtil.myOkHttpPost(application, "subjectList", map, new MyCallBackUtils("subjectList", application) {
			@Override
			public void onCallResponse(String result) {
				try {
					JSONObject subjectList = new JSONObject(result);
					// A code other than 200 or 402 builds no tabs or pages and shows no message.
					if (subjectList.optString("code").equals("200")) {
						JSONArray data = subjectList.optJSONObject("data").optJSONArray("subjectList");
						// "全部", with an empty id, is always page 0, ahead of the server's
						// subjects; page i uses subjects entry i.
						Disciplines disciplines = new Disciplines();
						disciplines.setDisciplineId("");
						disciplines.setDisciplineName("全部");
						subjects.add(disciplines);
						for (int i = 0; i < data.length(); i++) {
							Disciplines disciplinesIn = new Disciplines();
							disciplinesIn.setDisciplineId(data.getJSONObject(i).optString("id"));
							disciplinesIn.setDisciplineName(data.getJSONObject(i).optString("subjectName"));
							subjects.add(disciplinesIn);
						}
						// One fragment per subject, made from its id, so the all-subjects page
						// gets the empty id.
						for (int i = 0; i < subjects.size(); i++) {
							ChoicenessQuestionFragment fragment = ChoicenessQuestionFragment.newInstance(subjects.get(i).getDisciplineId());
							fragmentList.add(fragment);
							addTextTab(i, subjects.get(i).getDisciplineName());
						}
						// The adapter is set only after fragmentList and every tab exist, and the
						// listener after it, because onPageSelected loops up to
						// mPagerAdapter.getCount() and casts the tab at each index.
						mPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(),fragmentList,subjects);
						mViewPager.setAdapter(mPagerAdapter);
						mViewPager.addOnPageChangeListener(new PagerListener());
					} else if (subjectList.optString("code").equals("402")) {
						// A 402 reply shows a short toast and builds nothing.
						ToastUtils.show(ChoicenessQuestionActivity.this, "密码错误", ToastUtils.TOAST_SHORT);
					}
				} catch (JSONException e) {
					// A malformed reply logs the stack trace and shows a short toast saying
					// parsing failed.
					e.printStackTrace();
					ToastUtils.show(ChoicenessQuestionActivity.this, "数据解析失败", ToastUtils.TOAST_SHORT);
				}
			}

			@Override
			public void onCallFailure(Call call, Exception e) {

			}
		});
	}
}
