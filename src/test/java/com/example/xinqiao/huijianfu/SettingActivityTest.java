package com.example.xinqiao.huijianfu;

import static com.example.xinqiao.huijianfu.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import base.AppManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.school.School;
import util.SPUtils;

/**
 * The settings, opened from the "My" tab after logging in, against the school server stand-in:
 * changing the password, sending feedback, logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void changePasswordThenTheNewOneLogsIn() {
        SettingActivity settings = settings();
        UpdateUserPasswordActivity change = open(settings, R.id.setting_password, UpdateUserPasswordActivity.class);
        EditText old = change.findViewById(R.id.et_old_pwd), pwd = change.findViewById(R.id.et_new_pwd),
                repeat = change.findViewById(R.id.et_repeat_pwd);

        // the button works only when every field is filled
        assertFalse(change.findViewById(R.id.btn_ok).isEnabled());
        old.setText("654321");
        pwd.setText("abc789");
        assertFalse(change.findViewById(R.id.btn_ok).isEnabled());
        repeat.setText("abc789");
        assertTrue(change.findViewById(R.id.btn_ok).isEnabled());

        ok(change);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        old.setText("123456");
        ok(change);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_isCheck).performClick();
        SchoolApp.send(login, "zhangsan", "123456");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        SchoolApp.send(login, "zhangsan", "abc789");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankNewPasswordIsNotSent() {
        UpdateUserPasswordActivity change = open(settings(), R.id.setting_password, UpdateUserPasswordActivity.class);
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("123456");
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText("   ");
        ((EditText) change.findViewById(R.id.et_repeat_pwd)).setText("   ");
        ok(change);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", school.server.school().students.get("1001").password);
    }

    @Test
    public void feedbackReachesTheSchool() {
        FeedBookActivity feedback = open(settings(), R.id.setting_feedback, FeedBookActivity.class);
        feedback.findViewById(R.id.feed_yes).performClick();
        assertEquals("请写下你的问题和感受", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feed_edit)).setText("错题本能不能按知识点筛选？");
        ShadowToast.reset();
        feedback.findViewById(R.id.feed_yes).performClick();
        SchoolApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        School.Feedback sent = school.server.school().feedback.get(0);
        assertEquals("1001", sent.userId);
        assertEquals("错题本能不能按知识点筛选？", sent.text);
    }

    @Test
    public void logOutForgetsTheStudentAndReturnsToLogIn() {
        MainActivity main = school.logIn("zhangsan", "123456");
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.setting_logout).performClick();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals("", SPUtils.get(app(), "user_id", ""));
        assertEquals("", SPUtils.get(app(), "user_token", ""));
        // the app's start now leads to the log-in screen again
        school.loginScreen();
    }

    @Test
    public void aClosedScreenIsNotKeptForLogOut() throws Exception {
        ActivityController<SettingActivity> closed = Robolectric.buildActivity(SettingActivity.class).setup();
        closed.pause().stop().destroy();
        Field open = AppManager.class.getDeclaredField("activityStack");
        open.setAccessible(true);
        assertFalse(((List<?>) open.get(AppManager.getAppManager())).contains(closed.get()));
    }

    private SettingActivity settings() {
        return settings(school.logIn("zhangsan", "123456"));
    }

    /** The settings, from the gear of the "My" tab. */
    private static SettingActivity settings(MainActivity main) {
        main.myTabRg.check(R.id.rb_my);
        SchoolApp.tab(main, 3).getView().findViewById(R.id.setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    private static <T extends android.app.Activity> T open(SettingActivity settings, int entry, Class<T> type) {
        settings.findViewById(entry).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the OK button (which must be enabled) and waits for the answer's toast. */
    private static void ok(UpdateUserPasswordActivity change) {
        ShadowToast.reset();
        shadowOf((android.view.View) change.findViewById(R.id.btn_ok)).checkedPerformClick();
        SchoolApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
