package com.example.xinqiao.huijianfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fragment.CleanProblemFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.WrongTopicBook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import view.refresh.PullToRefreshListView;

/**
 * Cleaning wrong questions, opened from the home tab's day / week / month / all entries, against
 * the school server stand-in: the title of the period, one tab per subject with its count of
 * wrong questions in the period (全部 their sum), the questions of the period per subject, and a
 * question opening its page.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanProblemActivityTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void periodsCountPerSubjectAndListTheirQuestions() throws Exception {
        MainActivity main = school.logIn("zhangsan", "123456");
        View home = SchoolApp.tab(main, 0).getView();
        SchoolApp.idleUntil(() -> ((TextView) home.findViewById(R.id.home_name)).length() > 0);

        assertEquals(Arrays.asList("日清理", "全部(2)", "语文(1)", "数学(1)", "英语(0)"), open(main, R.id.clean_pro_day).titles);
        assertEquals(Arrays.asList("月清理", "全部(6)", "语文(2)", "数学(3)", "英语(1)"), open(main, R.id.clean_pro_month).titles);
        assertEquals(Arrays.asList("债务管理", "全部(7)", "语文(2)", "数学(3)", "英语(2)"), open(main, R.id.clean_pro_all).titles);
        Screen week = open(main, R.id.clean_pro_week);
        assertEquals(Arrays.asList("周清理", "全部(4)", "语文(1)", "数学(2)", "英语(1)"), week.titles);

        // the week's questions, newest first; then those of 数学, one of which opens its page
        ListView all = list(week.activity, "");
        SchoolApp.idleUntil(() -> all.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("数学", "语文", "英语", "数学"), subjects(all));
        ((LinearLayout) week.activity.findViewById(R.id.clean_problem_lin)).getChildAt(2).performClick();
        ListView maths = list(week.activity, "2");
        SchoolApp.idleUntil(() -> maths.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("数学", "数学"), subjects(maths));
        maths.performItemClick(null, 1, 1);
        Intent next = shadowOf(week.activity).getNextStartedActivity();
        assertEquals(WrongWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));
        WrongWebActivity web = Robolectric.buildActivity(WrongWebActivity.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.web_webView)).getLastLoadedUrl();
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("三角形的内角和是多少度？") && page.contains("360°"));
    }

    /** The clean screen and its title followed by its tab titles, once they are there. */
    static class Screen {
        CleanProblemActivity activity;
        List<String> titles = new ArrayList<>();
    }

    private static Screen open(MainActivity main, int entry) {
        SchoolApp.tab(main, 0).getView().findViewById(entry).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CleanProblemActivity.class.getName(), next.getComponent().getClassName());
        Screen screen = new Screen();
        screen.activity = Robolectric.buildActivity(CleanProblemActivity.class, next).setup().get();
        LinearLayout tabs = screen.activity.findViewById(R.id.clean_problem_lin);
        SchoolApp.idleUntil(() -> tabs.getChildCount() == 4);
        screen.titles.add(((TextView) screen.activity.findViewById(R.id.clean_problem_title)).getText().toString());
        for (int i = 0; i < 4; i++) {
            screen.titles.add(((TextView) tabs.getChildAt(i).findViewById(R.id.discipline_text)).getText().toString());
        }
        return screen;
    }

    private static List<String> subjects(ListView list) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.add(((WrongTopicBook) list.getAdapter().getItem(i)).getKemo());
        }
        return all;
    }

    /** The list of the subject's page (made by the pager). */
    private static ListView list(CleanProblemActivity activity, String subjectId) {
        Fragment[] found = new Fragment[1];
        SchoolApp.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof CleanProblemFragment && f.getView() != null
                        && subjectId.equals(((CleanProblemFragment) f).subjectId)) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return ((PullToRefreshListView) found[0].getView().findViewById(R.id.fragmen_choice_list)).getRefreshableView();
    }
}
