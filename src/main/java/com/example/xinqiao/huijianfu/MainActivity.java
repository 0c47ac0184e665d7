package com.example.xinqiao.huijianfu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import base.BaseActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import fragment.MyFragment;
import fragment.NewHomeFragment;
import fragment.NewWrongTopicFragment;
import fragment.WorkFragment;

/**
 * Main screen: four tabs over one container, 0 home (NewHomeFragment), 1 homework (WorkFragment),
 * 2 wrong-question book (NewWrongTopicFragment), 3 "my" (MyFragment). A tab's fragment is made
 * the first time it is shown; switching hides the others, so each keeps its state.
 */
public class MainActivity extends BaseActivity {
    private static final String[] TAGS = {"tab0", "tab1", "tab2", "tab3"};

    @ViewInject(R.id.myTabRg)
    public RadioGroup myTabRg;

    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        myTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup.check() also reports the button it unchecks; only the checked one counts
                if (!((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    return;
                }
                if (checkedId == R.id.rb_home) {
                    showFragment(0);
                } else if (checkedId == R.id.rb_merchandise) {
                    showFragment(1);
                } else if (checkedId == R.id.rb_community) {
                    showFragment(2);
                } else if (checkedId == R.id.rb_my) {
                    showFragment(3);
                }
            }
        });
        myTabRg.check(R.id.rb_home);
    }

    public void showFragment(int index) {
        if (index == current) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment other = manager.findFragmentByTag(TAGS[i]);
            if (i != index && other != null && !other.isHidden()) {
                transaction.hide(other);
            }
        }
        Fragment fragment = manager.findFragmentByTag(TAGS[index]);
        if (fragment == null) {
            transaction.add(R.id.main_content, newTab(index), TAGS[index]);
        } else {
            transaction.show(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        current = index;
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return WorkFragment.newInstance();
            case 2:
                return NewWrongTopicFragment.newInstance();
            case 3:
                return MyFragment.newInstance();
            default:
                return NewHomeFragment.newInstance();
        }
    }
}
