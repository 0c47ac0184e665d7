package com.example.xinqiao.huijianfu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fragment.ChoicenessQuestionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Question;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The featured questions, opened from the home tab after logging in, against the school server
 * stand-in: a tab per subject after 全部, each listing the school's question sets of that
 * subject, newest first, with how many classmates did each.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoicenessQuestionActivityTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void questionSetsPerSubject() {
        MainActivity main = school.logIn("zhangsan", "123456");
        SchoolApp.tab(main, 0).getView().findViewById(R.id.home_choine_more).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChoicenessQuestionActivity.class.getName(), next.getComponent().getClassName());
        ChoicenessQuestionActivity choice = Robolectric.buildActivity(ChoicenessQuestionActivity.class, next).setup().get();

        LinearLayout tabs = choice.findViewById(R.id.work_record_lin);
        SchoolApp.idleUntil(() -> tabs.getChildCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.discipline_text)).getText().toString());
        }
        assertEquals(Arrays.asList("全部", "语文", "数学", "英语"), names);

        ListView all = list(choice, 0, "");
        SchoolApp.idleUntil(() -> all.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("几何专题", "英语听力训练", "语文阅读专项", "期中数学模拟卷"), titles(all));

        tabs.getChildAt(2).performClick();
        ListView maths = list(choice, 2, "2");
        SchoolApp.idleUntil(() -> maths.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("几何专题", "期中数学模拟卷"), titles(maths));
        View row = maths.getAdapter().getView(1, null, maths);
        assertEquals("试卷", text(row, R.id.lianxi));
        assertEquals("数学", text(row, R.id.discipline));
        assertEquals("35位同学做过", text(row, R.id.item_grid_tongxue));
    }

    /** The list of the pager's current page, that of the subject; waits until the page is made. */
    private static ListView list(ChoicenessQuestionActivity choice, int page, String subjectId) {
        ViewPager pager = choice.findViewById(R.id.work_record_viewpager);
        assertEquals(page, pager.getCurrentItem());
        Fragment[] found = new Fragment[1];
        SchoolApp.idleUntil(() -> {
            for (Fragment f : choice.getSupportFragmentManager().getFragments()) {
                if (f instanceof ChoicenessQuestionFragment && f.getView() != null
                        && subjectId.equals(((ChoicenessQuestionFragment) f).subjectId)) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return ((view.refresh.PullToRefreshListView) found[0].getView().findViewById(R.id.fragmen_choice_list)).getRefreshableView();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Question) list.getAdapter().getItem(i)).getName());
        }
        return titles;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
