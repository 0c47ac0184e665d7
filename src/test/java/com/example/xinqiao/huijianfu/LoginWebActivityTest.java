package com.example.xinqiao.huijianfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The privacy policy and the user agreement, opened from the log-in screen: each loads its page
 * from the site the setting CONFIG_PORTAL names, here the school server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWebActivityTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void privacyPolicyAndAgreementFromTheLogInScreen() throws Exception {
        LoginActivity login = school.loginScreen();
        assertTrue(page(login, R.id.login_zhengce, "0", "/homecontroller/privacypolicy").contains("<h2>星桥实验学校隐私政策</h2>"));
        assertTrue(page(login, R.id.login_xieyi, "1", "/homecontroller/userpolicy").contains("<h2>星桥实验学校用户协议</h2>"));
    }

    /** Taps the link, opens the screen it starts and returns the page its web view loads. */
    private String page(LoginActivity login, int link, String flag, String path) throws Exception {
        login.findViewById(link).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(flag, next.getStringExtra("flag"));
        LoginWebActivity web = Robolectric.buildActivity(LoginWebActivity.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.web_webView)).getLastLoadedUrl();
        assertEquals(school.base() + path, url);
        web.findViewById(R.id.work_web_back).performClick();
        assertTrue(web.isFinishing());
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
