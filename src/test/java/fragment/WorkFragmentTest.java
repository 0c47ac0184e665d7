package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xinqiao.huijianfu.AppStart;
import com.example.xinqiao.huijianfu.MainActivity;
import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.SchoolApp;
import com.example.xinqiao.huijianfu.WorkWebActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.HomeWork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.DateUtil;

/**
 * The homework tab after logging in, against the school server stand-in: unfinished homework in
 * pages of ten (pulling up at the end loads the next page), finished homework grouped by the day
 * it was handed in, and a homework opening its page on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void unfinishedPageByPageFinishedByDayAndOpenOne() throws Exception {
        MainActivity main = school.logIn("zhangsan", "123456");
        main.myTabRg.check(R.id.rb_merchandise);
        UnfinishedFragment unfinished = find(main, UnfinishedFragment.class);
        FinishedFragment finished = find(main, FinishedFragment.class);

        // unfinished: the first page of ten, newest first, and the count
        ListView undone = unfinished.listView;
        SchoolApp.idleUntil(() -> undone.getAdapter().getCount() == 10);
        assertEquals("英语练习15", titles(undone).get(0));
        assertEquals("12", WorkFragment.homeWorkNum.getText().toString());
        assertEquals("12", WorkFragment.unfinishWorkNumb.getText().toString());
        // the header: both counts stand with 未完成, before 已完成
        StringBuilder header = new StringBuilder();
        AppStart.collectTexts((View) WorkFragment.unfinishWorkNumb.getParent(), header);
        assertEquals(" [未完成] [12] [12] [已完成] [作业记录]", header.toString());

        // pulling up at the end of the list loads the other two; one more finds no more
        SchoolApp.pullUp(undone);
        SchoolApp.idleUntil(() -> undone.getAdapter().getCount() == 12);
        assertEquals(Arrays.asList("数学练习5", "语文练习4"), titles(undone).subList(10, 12));
        SchoolApp.pullUp(undone);
        SchoolApp.idleUntil(() -> "没有更多数据了".equals(footer(unfinished)));
        assertEquals(12, undone.getAdapter().getCount());

        // finished: 3 handed in 7 days ago (late), 2 and 1 on one day 12 days ago
        ListView done = finished.listView;
        SchoolApp.idleUntil(() -> done.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("英语练习3", "数学练习2", "语文练习1"), titles(done));
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = done.getAdapter().getView(i, null, done);
            days.add(row.findViewById(R.id.finish_list_time).getVisibility() == View.VISIBLE
                    ? ((TextView) row.findViewById(R.id.unfinish_list_time)).getText().toString() : "");
        }
        long now = System.currentTimeMillis() / 1000;
        assertEquals(Arrays.asList(day(now - 7 * 86400), day(now - 12 * 86400), ""), days);
        View late = done.getAdapter().getView(0, null, done);
        assertEquals(View.VISIBLE, late.findViewById(R.id.work_cijiao).getVisibility());
        assertEquals("已批改", ((TextView) late.findViewById(R.id.work_btn)).getText().toString());

        // opening one: its page on the server, for this student
        done.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("hId"));
        WorkWebActivity web = Robolectric.buildActivity(WorkWebActivity.class, next).setup().get();
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_webView)).getLastLoadedUrl();
        assertEquals(school.base() + "/web/homework?hId=3&studentId=1001", url);
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("<h2>英语练习3</h2>") && page.contains("张三 已提交") && page.contains("得分 80"));
    }

    private static String footer(Fragment f) {
        view.refresh.PullToRefreshListView pull = f.getView().findViewById(R.id.unfinish_list);
        TextView footer = (TextView) pull.getChildAt(2);
        return footer.getVisibility() == View.VISIBLE ? footer.getText().toString() : "";
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((HomeWork) list.getAdapter().getItem(i)).getHwTitle());
        }
        return titles;
    }

    private static String day(long seconds) {
        return DateUtil.timeStamp2Date(String.valueOf(seconds), "yyyy-MM-dd");
    }

    private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        // the pages are the homework tab's own (its child fragment manager)
        Fragment work = SchoolApp.tab(main, 1);
        SchoolApp.idleUntil(() -> work.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        for (Fragment f : work.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
