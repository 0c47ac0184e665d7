package com.example.xinqiao.huijianfu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fragment.WorkRecordFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ClassRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The homework record, opened from the homework tab after logging in, against the school server
 * stand-in: one tab per subject of the school after 全部, each listing that subject's homework,
 * newest first; a record opens the homework's page.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkRecordActivityTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void recordsPerSubjectOpenTheHomework() {
        MainActivity main = school.logIn("zhangsan", "123456");
        main.myTabRg.check(R.id.rb_merchandise);
        SchoolApp.tab(main, 1).getView().findViewById(R.id.home_work_record).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkRecordActivity.class.getName(), next.getComponent().getClassName());
        WorkRecordActivity record = Robolectric.buildActivity(WorkRecordActivity.class, next).setup().get();

        LinearLayout tabs = record.findViewById(R.id.work_record_lin);
        SchoolApp.idleUntil(() -> tabs.getChildCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.discipline_text)).getText().toString());
        }
        assertEquals(Arrays.asList("全部", "语文", "数学", "英语"), names);

        // 全部: the first ten of the fifteen
        ListView all = list(record, 0, "");
        SchoolApp.idleUntil(() -> all.getAdapter().getCount() == 10);
        assertEquals("英语练习15", ((ClassRoom) all.getAdapter().getItem(0)).getName());

        // 数学
        tabs.getChildAt(2).performClick();
        ListView maths = list(record, 2, "2");
        SchoolApp.idleUntil(() -> maths.getAdapter().getCount() == 5);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ClassRoom row = (ClassRoom) maths.getAdapter().getItem(i);
            assertEquals("数学", row.getKemo());
            titles.add(row.getName());
        }
        assertEquals(Arrays.asList("数学练习14", "数学练习11", "数学练习8", "数学练习5", "数学练习2"), titles);

        maths.performItemClick(null, 1, 1);
        Intent web = shadowOf(record).getNextStartedActivity();
        assertEquals(WorkWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("11", web.getStringExtra("hId"));
        assertEquals("数学练习11", web.getStringExtra("title"));
    }

    /** The list of the pager's current page, that of the subject; waits until the page is made. */
    private static ListView list(WorkRecordActivity record, int page, String subjectId) {
        ViewPager pager = record.findViewById(R.id.work_record_viewpager);
        assertEquals(page, pager.getCurrentItem());
        Fragment[] found = new Fragment[1];
        SchoolApp.idleUntil(() -> {
            for (Fragment f : record.getSupportFragmentManager().getFragments()) {
                if (f instanceof WorkRecordFragment && f.getView() != null
                        && subjectId.equals(f.getArguments().getString("parameter"))) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return ((view.refresh.PullToRefreshListView) found[0].getView().findViewById(R.id.fragmen_choice_list)).getRefreshableView();
    }
}
