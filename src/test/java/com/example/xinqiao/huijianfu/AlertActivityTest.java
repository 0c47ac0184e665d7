package com.example.xinqiao.huijianfu;

import static com.example.xinqiao.huijianfu.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.SPUtils;

/**
 * The server's alerts, against the school server stand-in: when its data blocks the app's
 * version (700), or the student's session was taken over on another device (701), the next
 * answer opens AlertActivity with the message; 701 also forgets the student. (The alert's button
 * ends the process, so the tests stop before it.)
 */
@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void blockedVersion() {
        MainActivity main = school.logIn("zhangsan", "123456");
        school.server.school().appBlocked = true;
        main.myTabRg.check(R.id.rb_my);

        AlertActivity alert = alert("finish");
        assertEquals("您的版本已无法使用，请去应用商店下载！", ((TextView) alert.findViewById(R.id.text_msg)).getText().toString());
        assertEquals("1001", SPUtils.get(app(), "user_id", ""));
    }

    @Test
    public void loggedInElsewhere() {
        MainActivity main = school.logIn("zhangsan", "123456");
        school.server.school().students.get("1001").loggedInElsewhere = true;
        main.myTabRg.check(R.id.rb_my);

        AlertActivity alert = alert("relogin");
        assertEquals("您的账户已在其他设备登录，请重新登陆！", ((TextView) alert.findViewById(R.id.text_msg)).getText().toString());
        assertEquals("", SPUtils.get(app(), "user_id", ""));
    }

    /** Waits for the alert the app starts, checks its status and opens it. */
    private static AlertActivity alert(String status) {
        Intent[] next = new Intent[1];
        SchoolApp.idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(AlertActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(status, next[0].getStringExtra("status"));
        return Robolectric.buildActivity(AlertActivity.class, next[0]).setup().get();
    }
}
