package fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.xinqiao.huijianfu.MainActivity;
import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.SchoolApp;
import com.example.xinqiao.huijianfu.SettingActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.school.School;

import util.SPUtils;

/**
 * The "My" tab after logging in, against the school server stand-in: the student's profile and
 * counters as the server has them, again after pulling down when they changed there; its gear
 * opens the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void profileAndCountersRefreshedByPullingDown() {
        MainActivity main = school.logIn("zhangsan", "123456");
        main.myTabRg.check(R.id.rb_my);
        View my = SchoolApp.tab(main, 3).getView();
        SchoolApp.idleUntil(() -> text(my, R.id.my_class_student).endsWith("班"));

        assertEquals("张三", text(my, R.id.myName));
        assertEquals("13800000001", text(my, R.id.myPhone));
        assertEquals("星桥实验学校 七年级1班", text(my, R.id.my_class_student));
        assertEquals(Arrays.asList("2", "5", "8"), Arrays.asList(text(my, R.id.my_collection_sc),
                text(my, R.id.my_collection_zt), text(my, R.id.my_collection_da)));
        assertEquals(Arrays.asList("12", "您有12个待完成", "7", "1", "您有1个待完成", "1"), Arrays.asList(
                text(my, R.id.my_zuoye_num), text(my, R.id.my_zuoye), text(my, R.id.my_cuoti_num),
                text(my, R.id.my_pigai_num), text(my, R.id.my_pigai), text(my, R.id.my_dayi_num)));

        // on the server the teacher marks homework 2 and the student collects one more set
        School data = school.server.school();
        data.handIn("2", "1001").markStatus = "已批改";
        data.students.get("1001").collections.add("4");
        pullDown(my.findViewById(R.id.my_pull_scroll));
        SchoolApp.idleUntil(() -> "0".equals(text(my, R.id.my_pigai_num)));
        assertEquals("您有0个待完成", text(my, R.id.my_pigai));
        assertEquals("3", text(my, R.id.my_collection_sc));

        my.findViewById(R.id.setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRefusedIdentityKeepsTheProfileAndSaysSo() throws Exception {
        MainActivity main = school.logIn("zhangsan", "123456");
        main.myTabRg.check(R.id.rb_my);
        View my = SchoolApp.tab(main, 3).getView();
        SchoolApp.idleUntil(() -> text(my, R.id.my_class_student).endsWith("班"));

        // the server now refuses the student's identity: code "402", no data
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"code\":\"402\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            SPUtils.put(RuntimeEnvironment.getApplication(), "CONFIG_PORT", refusing.getAddress().getPort());
            ShadowToast.reset();
            pullDown(my.findViewById(R.id.my_pull_scroll));
            SchoolApp.idleUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("星桥实验学校 七年级1班", text(my, R.id.my_class_student));
        } finally {
            refusing.stop(0);
        }
    }

    /** A finger drags the view down by 400 px from near its top. */
    private static void pullDown(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 50 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + 400, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
