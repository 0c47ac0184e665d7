package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
 * tab labels styled by selFanlWork.
 */
public class WorkFragment extends BaseFragment {
    private static final String KEY_CONTENT = "HomeFragment:Content";
    @ViewInject(R.id.work_content)
    private ViewPager viewPager;
    @ViewInject(R.id.home_work_img_one)
    private ImageView yiWanChengImg;
    @ViewInject(R.id.home_work_img_two)
    private ImageView weiWanChengImg;
    @ViewInject(R.id.home_work_tex_one)
    private TextView yiWanCheng;
    @ViewInject(R.id.home_work_tex_two)
    private TextView weiWanCheng;
    @ViewInject(R.id.home_work_num)
    public static TextView homeWorkNum;
    @ViewInject(R.id.unfinish_work_numb)
    public static TextView unfinishWorkNumb;
    @ViewInject(R.id.home_work_record_img)
    private ImageView homeWorkRecordImg;
    @ViewInject(R.id.home_work_record)
    private TextView homeWorkRecord;
    private MainActivity activity;
    private List<Fragment> viewList;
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
        viewList.add(unfinishedFragment);
        viewList.add(finishedFragment);
        // FragmentPagerAdapter tags its pages with the pager id and position in this fragment's
        // child fragment manager; if a fragment with that tag already exists there, it is reused and
        // getItem is not called.
        MPagerAdapter adapter = new MPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void initEvent() {
        // The second setOnClickListener on homeWorkRecord further down replaces this empty
        // listener.
        homeWorkRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        homeWorkRecordImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WorkRecordActivity.class);
            }
        });
        // yiWanCheng goes with page 0, weiWanCheng with page 1.
        yiWanCheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selFanlWork(true);
                viewPager.setCurrentItem(0);
            }
        });
        weiWanCheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selFanlWork(false);
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab styling in step when the page changes by swiping.
                if (position == 0) {
                    selFanlWork(true);
                } else if (position == 1) {
                    selFanlWork(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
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
     * true marks yiWanCheng as current, false marks weiWanCheng; unit 2 is
     * TypedValue.COMPLEX_UNIT_SP, so the current label is 16sp and the other 14sp.
     */
    public void selFanlWork(boolean check) {
        if (check) {
            yiWanCheng
                    .setTextColor(this.getResources().getColor(R.color.home_work_table));
            yiWanCheng.setTextSize(2, 16);
            weiWanCheng
                    .setTextColor(this.getResources().getColor(R.color.more));
            weiWanCheng.setTextSize(2, 14);
            yiWanChengImg.setVisibility(View.VISIBLE);
            weiWanChengImg.setVisibility(View.GONE);
        } else {
            weiWanCheng
                    .setTextColor(this.getResources().getColor(R.color.home_work_table));
            weiWanCheng.setTextSize(2, 16);
            yiWanCheng
                    .setTextColor(this.getResources().getColor(R.color.more));
            yiWanCheng.setTextSize(2, 14);
            weiWanChengImg.setVisibility(View.VISIBLE);
            yiWanChengImg.setVisibility(View.GONE);
        }

    }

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
     * Unlike the update in UnfinishedFragment, this writes the count as sent, with no leading zero
     * or "99+" cap, and never changes visibility; "5" shows as "5". An empty or zero count leaves
     * unfinishWorkNumb as it was.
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
