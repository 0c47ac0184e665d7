/*
 * Builds a homework screen with a tab strip over a two-page ViewPager, and keeps the tab styling
 * in step whether the user taps a tab or swipes. homeWorkNum and unfinishWorkNumb are public
 * static fields that ViewUtils.inject sets on each onCreateView. This lets UnfinishedFragment
 * write the unfinished count into them without a reference to this fragment, and they point at the
 * views of the most recently created WorkFragment. The record text and image both end up opening
 * WorkRecordActivity. Each WorkFragment creates its own pair of page fragments as field
 * initialisers and hands them to the pager through viewList.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseFragment;

import com.example.xinqiao.huijianfu.MainActivity;
import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.WorkRecordActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two pages in a ViewPager, page 0 UnfinishedFragment and page 1 FinishedFragment, with the
 * tab labels styled by selectTab.
 */
public class WorkFragment extends BaseFragment {
    private static final String KEY_CONTENT = "HomeFragment:Content";
    @ViewInject(R.id.work_content)
    private ViewPager viewPager;
    @ViewInject(R.id.home_work_img_one)
    private ImageView unfinishedMarker;
    @ViewInject(R.id.home_work_img_two)
    private ImageView finishedMarker;
    @ViewInject(R.id.home_work_tex_one)
    private TextView unfinishedTab;
    @ViewInject(R.id.home_work_tex_two)
    private TextView finishedTab;
    /**
     * Static so UnfinishedFragment's response handler can set the total count directly; replaced
     * on every inject.
     */
    @ViewInject(R.id.home_work_num)
    public static TextView homeWorkNum;
    /**
     * Badge for the unfinished count; UnfinishedFragment pads, caps and hides it, setCountNum only
     * sets its text.
     */
    @ViewInject(R.id.unfinish_work_numb)
    public static TextView unfinishWorkNumb;
    @ViewInject(R.id.home_work_record_img)
    private ImageView homeWorkRecordImg;
    @ViewInject(R.id.home_work_record)
    private TextView homeWorkRecord;
    private MainActivity activity;
    private List<Fragment> viewList;
    /**
     * Both page fragments are created once per WorkFragment and kept in viewList for
     * MPagerAdapter.
     */
    private FinishedFragment finishedFragment = new FinishedFragment();
    private UnfinishedFragment unfinishedFragment = new UnfinishedFragment();
    public static WorkFragment newInstance() {
        return new WorkFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work, container, false);
        ViewUtils.inject(this, view);
        initView();
        initEvent();
        return view;
    }

    private void initView() {
        viewList = new ArrayList<Fragment>();
        // The insertion order fixes the page numbers used by the tab clicks and by onPageSelected.
        viewList.add(unfinishedFragment);
        viewList.add(finishedFragment);
        // FragmentPagerAdapter tags its pages with the pager id and position in this fragment's
        // child fragment manager; if a fragment with that tag already exists there, it is reused and
        // getItem is not called.
        MPagerAdapter adapter = new MPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void initEvent() {
        // This empty listener is replaced further down, because setOnClickListener keeps only the
        // last listener set.
        homeWorkRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        homeWorkRecordImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaced further down by a listener that does the same thing.
                startActivity(WorkRecordActivity.class);
            }
        });
        // unfinishedTab goes with page 0, finishedTab with page 1.
        unfinishedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The style is set at once; the page change then calls selectTab(true) again
                // through onPageSelected, which gives the same result.
                selectTab(true);
                viewPager.setCurrentItem(0);
            }
        });
        finishedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(false);
                viewPager.setCurrentItem(1);
            }
        });
        // Keeps the tab styling right after a swipe; with two pages only positions 0 and 1 occur.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    selectTab(true);
                } else if (position == 1) {
                    selectTab(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // These two listeners are the ones that stay, so tapping either the record text or the
        // record image opens WorkRecordActivity.
        homeWorkRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WorkRecordActivity.class);
            }
        });
        homeWorkRecordImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WorkRecordActivity.class);
            }
        });
    }

    /**
     * true marks unfinishedTab as current, false marks finishedTab; unit 2 is
     * TypedValue.COMPLEX_UNIT_SP, so the current label is 16sp and the other 14sp.
     */
    public void selectTab(boolean unfinished) {
        if (unfinished) {
            unfinishedTab
                    .setTextColor(this.getResources().getColor(R.color.home_work_table));
            unfinishedTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            finishedTab
                    .setTextColor(this.getResources().getColor(R.color.more));
            finishedTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            unfinishedMarker.setVisibility(View.VISIBLE);
            finishedMarker.setVisibility(View.GONE);
        } else {
            finishedTab
                    .setTextColor(this.getResources().getColor(R.color.home_work_table));
            finishedTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            unfinishedTab
                    .setTextColor(this.getResources().getColor(R.color.more));
            unfinishedTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            finishedMarker.setVisibility(View.VISIBLE);
            unfinishedMarker.setVisibility(View.GONE);
        }

    }

    /**
     * Serves the fragments held in viewList by position, so getCount is 2 and page order follows
     * initView.
     */
    class MPagerAdapter extends FragmentPagerAdapter {
        public MPagerAdapter(FragmentManager mg) {
            super(mg);
        }

        @Override
        public Fragment getItem(int position) {
            return viewList.get(position);
        }

        @Override
        public int getCount() {
            return viewList.size();
        }
    }
    /**
     * Always sets the total text; the badge text is set only for a non-empty count other than 0,
     * and its visibility is left alone. Example: "5" shows "5" without the zero padding that
     * UnfinishedFragment adds, and "0" keeps the old badge text.
     */
    public void setCountNum(String countNum) {
        homeWorkNum.setText(countNum);
        if (!TextUtils.isEmpty(countNum)&&Integer.valueOf(countNum)!=0) {
            unfinishWorkNumb.setText(countNum);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
