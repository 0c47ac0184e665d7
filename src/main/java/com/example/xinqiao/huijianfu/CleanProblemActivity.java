/*
 * Shows per-subject pages for one category chosen by the "type" extra, with each tab labelled by a
 * count from the server. initView reads type and sets the title, then initEvent wires the back
 * button and posts the school id, type and student id to "TypeCleanSubjectNum". On a 200 reply
 * each subject becomes a page whose tab shows its count, after a leading all-subjects page that
 * shows the total. Tab i, page i and subjects entry i always match, and PagerListener keeps the
 * tab row scrolled and the selected tab marked.
 */
package com.example.xinqiao.huijianfu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseViewPagerAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import fragment.CleanProblemFragment;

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

public class CleanProblemActivity extends BaseActivity {

	/**
	 * Kept as the raw string: it sets the title, is posted with the request and is handed to every
	 * fragment, so initView must run before initEvent reads it.
	 */
	public String type;

	@ViewInject(R.id.clean_problem_title)
	private TextView title;
	@ViewInject(R.id.clean_problem_back)
	private LinearLayout back;
	@ViewInject(R.id.clean_problem_viewpager)
	private ViewPager mViewPager;
	@ViewInject(R.id.clean_problem_lin)
	private LinearLayout tabStrip;
	@ViewInject(R.id.clean_problem_scro)
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Index 0 is the all-subjects entry; entry i, fragment i and tab child i describe the same
	 * page.
	 */
	public List<Disciplines> subjects = new ArrayList<Disciplines>();
	/**
	 * Last position passed to the scroll view, so that repeating the same position causes no new
	 * scrollTo call.
	 */
	private int lastScrollX = 0;
	private int scrollOffset = 10;// tab滚动偏移量
	private int tabPadding = 15;// tab左右间距
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private BaseViewPagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean_problem);
		ViewUtils.inject(this);
		initView();
		initEvent();
	}

	private void initView() {
		type = getIntent().getStringExtra("type");
		// Integer.valueOf throws NumberFormatException for a missing or non-numeric extra; numbers
		// outside 1 to 4 leave the title from the layout unchanged.
		switch (Integer.valueOf(type)) {
		case 1:
			title.setText("日清理");
			break;
		case 2:
			title.setText("周清理");
			break;
		case 3:
			title.setText("月清理");
			break;
		case 4:
			title.setText("债务管理");
			break;

		default:
			break;
		}
	}

	private void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Sent after initView has run, because the request needs type.
		getTypeCleanSubjectNum();
	}

	private void addTextTab(final int position, String title) {
		final DisciplineTextView tView = new DisciplineTextView(
				CleanProblemActivity.this, title, position);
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
	 * Scrolls to the left edge of tab position plus offset pixels, less scrollOffset; for example,
	 * a tab at left 90 with offset 40 gives 90 + 40 - 10 = 120. A zero offset returns at once.
	 */
	private void scrollToChild(int position, int offset) {
		if (offset == 0) {
			return;
		}
		int newScrollX = tabStrip.getChildAt(position).getLeft() + offset;
		// Callers pass offsets that are never negative, so once offset is non-zero this test
		// always holds.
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
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Follows the swipe through the current tab: an 80-pixel tab at positionOffset 0.25
			// gives 20.
			int tabWidth = tabStrip.getChildAt(position).getWidth();
			int newScrollX = (int) (tabWidth * positionOffset);
			scrollToChild(position, newScrollX);
		}

		@Override
		public void onPageSelected(int position) {

			// The selected page's tab gets type 0 and every other tab gets type 1, the same values
			// set when the tabs were created.
			for (int i = 0; i < mPagerAdapter.getCount(); i++) {
				DisciplineTextView mTextView = (DisciplineTextView) tabStrip
						.getChildAt(i);
				mTextView.setType(position == i ? 0 : 1);
				mTextView.setType(position == i ? 0 : 1);
			}
		}
	}

	// 学科分类获取
	public void getTypeCleanSubjectNum() {
		// The school id, the raw type and the student id are posted; each item in the reply's
		// data.errorSubjectNum gives an "id", a "subjectName" and a "subjectErrorNum".
		Map<String, Object> map = new HashMap<>();
		map.put("schoolId", application.getUserSchoolId());
		map.put("type", type);
		map.put("studentId", application.getUserId_2());
		OkhttpUtil.myOkHttpPost(application, "TypeCleanSubjectNum", map,
				new MyCallBackUtils("TypeCleanSubjectNum", application) {
					@Override
					public void onCallResponse(String result) {
						try {
							JSONObject TypeCleanSubjectNum = new JSONObject(
									result);
							if (TypeCleanSubjectNum.optString("code").equals(
									"200")) {
								JSONArray data = TypeCleanSubjectNum
										.optJSONObject("data").optJSONArray(
												"errorSubjectNum");
								Disciplines disciplines = new Disciplines();
								disciplines.setDisciplineId("");
								disciplines.setDisciplineName("全部");
								subjects.add(disciplines);
								// Running total of every subject's count, written into the
								// all-subjects entry once the loop ends.
								int numb = 0;
								for (int i = 0; i < data.length(); i++) {
									Disciplines disciplinesIn = new Disciplines();
									disciplinesIn.setDisciplineId(data
											.getJSONObject(i).optString("id"));
									// An empty or missing count is shown as (0) and stored as "0";
									// for example, Math with "3" becomes Math(3) and adds 3 to
									// numb.
									if (!TextUtils.isEmpty(data
											.getJSONObject(i).optString(
													"subjectErrorNum"))) {
										disciplinesIn.setNumb(data
												.getJSONObject(i).optString(
														"subjectErrorNum"));
										numb = numb
												+ Integer.valueOf(data
														.getJSONObject(i)
														.optString(
																"subjectErrorNum"))
														.intValue();
										disciplinesIn
												.setDisciplineName(data
														.getJSONObject(i)
														.optString("subjectName")
														+ "(" + data
														.getJSONObject(i)
														.optString(
																"subjectErrorNum") + ")");
									} else {
										disciplinesIn.setDisciplineName(data
												.getJSONObject(i).optString(
														"subjectName")
												+ "(0)");
										disciplinesIn.setNumb("0");
									}

									subjects.add(disciplinesIn);
								}
								// The placeholder added before the loop is relabelled once the
								// total is known: counts 3 and 5 give 全部(8) with numb "8".
								subjects.get(0).setNumb(numb + "");
								subjects.get(0).setDisciplineName(
										"全部" + "(" + numb + ")");
								for (int i = 0; i < subjects.size(); i++) {
									// Each fragment gets its subject id and the type; the
									// all-subjects page gets the empty id.
									CleanProblemFragment fragment = CleanProblemFragment
											.newInstance(subjects.get(i)
													.getDisciplineId(), type);
									fragmentList.add(fragment);
									addTextTab(i, subjects.get(i)
											.getDisciplineName());
								}
								// The adapter is created only after every fragment and tab exists,
								// and the listener is added after it, because onPageSelected
								// counts pages through mPagerAdapter and casts the tab at each
								// index.
								mPagerAdapter = new BaseViewPagerAdapter(
										getSupportFragmentManager(),
										fragmentList, subjects);
								mViewPager.setAdapter(mPagerAdapter);
								mViewPager.addOnPageChangeListener(new PagerListener());
							} else if (TypeCleanSubjectNum.optString("code")
									.equals("402")) {
								// A 402 reply shows a short toast and builds no pages; any other
								// non-200 code shows nothing.
								ToastUtils.show(CleanProblemActivity.this,
										"密码错误", ToastUtils.TOAST_SHORT);
							}
						} catch (JSONException e) {
							// A malformed reply logs the stack trace and shows a short toast
							// saying parsing failed.
							e.printStackTrace();
							ToastUtils.show(CleanProblemActivity.this,
									"数据解析失败", ToastUtils.TOAST_SHORT);
						}
					}

					@Override
					public void onCallFailure(Call call, Exception e) {

					}
				});
	}
}
