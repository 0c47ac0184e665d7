package com.example.xinqiao.huijianfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The log-in screen's own checks: an empty name, an empty password and an unticked agreement
 * each show their message and send nothing; with all three satisfied the request goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":\"505\"}");
        AppTestSupport.pointServerAt(server.port());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void checksShowTheirMessageWithoutARequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.login_name);
        EditText password = login.findViewById(R.id.login_password);

        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        name.setText("zhang");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        password.setText("secret");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请确认用户协议", ShadowToast.getTextOfLatestToast());

        assertEquals(null, server.requests.poll(300, TimeUnit.MILLISECONDS));

        // ticked: now the request is sent, and the server's "505" is shown
        login.findViewById(R.id.login_isCheck).performClick();
        login.findViewById(R.id.login_btn).performClick();
        String request = server.requests.poll(10, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("/api/login "));
        assertTrue(request, request.contains("account=zhang") && request.contains("password=secret"));
        AppTestSupport.idleUntil(() -> "用户名错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名错误", ShadowToast.getTextOfLatestToast());
    }
}
