package com.example.xinqiao.huijianfu;

import static com.example.xinqiao.huijianfu.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util.SPUtils;

/**
 * Logging in against the school server stand-in, from the app's start: the right password saves
 * the student and opens the main screen; a wrong password or an unknown name shows why and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void rightPasswordSavesTheStudentAndOpensTheMainScreen() {
        LoginActivity login = school.loginScreen();
        SchoolApp.send(login, "zhangsan", "123456");

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", SPUtils.get(app(), "user_id", ""));
        assertEquals("张三", SPUtils.get(app(), "user_name", ""));
        assertEquals("1", SPUtils.get(app(), "user_school_id", ""));
        assertEquals(school.server.school().students.get("1001").token, SPUtils.get(app(), "user_token", ""));
    }

    @Test
    public void wrongPasswordOrUnknownNameShowWhyAndStay() {
        LoginActivity login = school.loginScreen();

        SchoolApp.send(login, "zhangsan", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        SchoolApp.send(login, "zhangsann", "123456");
        assertEquals("用户名错误", ShadowToast.getTextOfLatestToast());

        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SPUtils.get(app(), "user_id", ""));
    }
}
