package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.xinqiao.huijianfu.MainActivity;
import com.example.xinqiao.huijianfu.MessageActivity;
import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.SchoolApp;
import com.example.xinqiao.huijianfu.SmallClassctivity;
import com.example.xinqiao.huijianfu.WorkWebActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.SPUtils;

import view.ScrollBanner;

/**
 * The home tab after logging in, against the school server stand-in: the student's name and
 * counts, the scrolling notices the server's data gives, and where a notice leads by its flag;
 * its entries to the messages and the micro-lessons.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void showsTheStudentsCountsAndNoticesThatOpenTheirScreens() {
        MainActivity main = school.logIn("zhangsan", "123456");
        View home = SchoolApp.tab(main, 0).getView();
        SchoolApp.idleUntil(() -> "张三".equals(text(home, R.id.home_name)));

        assertEquals("张三", text(home, R.id.home_name));
        assertEquals("12", text(home, R.id.home_zuoye_numb));
        assertEquals("您有12个待完成", text(home, R.id.home_zuoye));
        assertEquals("7", text(home, R.id.home_cuoti_numb));
        assertEquals(Arrays.asList("2", "4", "6"), Arrays.asList(text(home, R.id.day_wrong_num),
                text(home, R.id.week_wrong_num), text(home, R.id.month_wrong_num)));

        // the banner moves on every 3 s through all notices, then starts again
        ScrollBanner banner = home.findViewById(R.id.sb_demographic);
        List<String> shown = new ArrayList<>();
        shown.add(banner.getHomeNotice().getName());
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            shown.add(banner.getHomeNotice().getName());
        }
        assertEquals(Arrays.asList(
                "当前还有12个作业未完成，抓紧时间完成作业吧",
                "错题本中还有7道错题未清理",
                "作业：英语练习15已发布，快来完成作业吧~",
                "作业：数学练习14已发布，快来完成作业吧~",
                "作业：英语练习3已发布，快来查看解析吧~",
                "作业：语文练习1已发布，快来查看解析吧~",
                "作业：英语练习15已经有2名同学完成，抓紧完成此次作业吧~",
                "作业：语文练习13已经有1名同学完成，抓紧完成此次作业吧~",
                "当前还有12个作业未完成，抓紧时间完成作业吧"), shown);

        // flag 0: the homework tab
        banner.performClick();
        assertTrue(SchoolApp.tab(main, 1).isVisible());
        assertEquals(R.id.rb_merchandise, main.myTabRg.getCheckedRadioButtonId());

        // back home (it reloads), the next notice, flag 1: the wrong-question book
        backHome(main, home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        banner.performClick();
        assertTrue(SchoolApp.tab(main, 2).isVisible());
        assertEquals(R.id.rb_community, main.myTabRg.getCheckedRadioButtonId());

        // flag 2: the homework's page
        backHome(main, home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        banner.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("15", next.getStringExtra("hId"));
    }

    @Test
    public void messagesAndLessonsOpenFromHome() {
        MainActivity main = school.logIn("zhangsan", "123456");
        View home = SchoolApp.tab(main, 0).getView();
        home.findViewById(R.id.home_message).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.my_class_more).performClick();
        assertEquals(SmallClassctivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeWithoutPublishedHomeworkStillShowsItsCounts() throws Exception {
        MainActivity main = school.logIn("zhangsan", "123456");
        View home = SchoolApp.tab(main, 0).getView();
        SchoolApp.idleUntil(() -> "张三".equals(text(home, R.id.home_name)));
        main.myTabRg.check(R.id.rb_my);
        View my = SchoolApp.tab(main, 3).getView();
        SchoolApp.idleUntil(() -> text(my, R.id.my_class_student).endsWith("班"));

        // back home, the server's answer has no notice_homework (nothing published)
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{\"code\":\"200\",\"data\":{\"user\":{\"name\":\"张三\"},\"homeworkNum\":\"0\","
                    + "\"errorWorkNum\":\"0\",\"day_wrong_num\":\"1\",\"week_wrong_num\":\"2\",\"month_wrong_num\":\"3\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            SPUtils.put(RuntimeEnvironment.getApplication(), "CONFIG_PORT", server.getAddress().getPort());
            main.myTabRg.check(R.id.rb_home);
            SchoolApp.idleUntil(() -> "2".equals(text(home, R.id.week_wrong_num)));
            assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(text(home, R.id.day_wrong_num),
                    text(home, R.id.week_wrong_num), text(home, R.id.month_wrong_num)));
            assertEquals("暂时没有学习通知", ((ScrollBanner) home.findViewById(R.id.sb_demographic)).getHomeNotice().getName());
        } finally {
            server.stop(0);
        }
    }

    /** Back to the home tab, which reloads: its name is blanked here until the answer fills it again. */
    private static void backHome(MainActivity main, View home) {
        TextView name = home.findViewById(R.id.home_name);
        name.setText("");
        main.myTabRg.check(R.id.rb_home);
        SchoolApp.idleUntil(() -> name.length() > 0);
        assertTrue(SchoolApp.tab(main, 0).isVisible());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
