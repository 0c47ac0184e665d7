package com.example.xinqiao.huijianfu;

import static com.example.xinqiao.huijianfu.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import fragment.MyFragment;
import fragment.NewHomeFragment;
import fragment.NewWrongTopicFragment;
import fragment.WorkFragment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.school.School;
import stubs.school.SchoolServer;

import util.SPUtils;

/**
 * The splash routes after 1500 ms: no saved user to the log-in screen, a saved user to the main
 * screen, whose four tabs switch. AppStart prints the main screen once its answers have come.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":\"500\"}");
        AppTestSupport.pointServerAt(server.port());
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Intent routeFromSplash() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(guide.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(guide.isFinishing());
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void withoutSavedUserGoesToLogin() {
        Intent next = routeFromSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withSavedUserGoesToMainWhoseTabsSwitch() throws Exception {
        SPUtils.put(app(), "user_id", "7");
        Intent next = routeFromSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(R.id.rb_home, main.myTabRg.getCheckedRadioButtonId());
        assertShown(main, NewHomeFragment.class);

        main.showFragment(1);
        assertShown(main, WorkFragment.class);
        main.myTabRg.check(R.id.rb_community);
        assertShown(main, NewWrongTopicFragment.class);
        main.myTabRg.check(R.id.rb_my);
        assertShown(main, MyFragment.class);
        main.myTabRg.check(R.id.rb_home);
        assertShown(main, NewHomeFragment.class);

        // the home tab asked the server for its data with the saved user
        AppTestSupport.idleUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("/api/homePort")));
        assertTrue(server.requests.toString(), server.requests.contains("/api/homePort userId=7"));
    }

    @Test
    public void appStartPrintsTheMainScreenWithItsAnswers() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        School data = School.seeded();
        CountDownLatch held = new CountDownLatch(1);
        // a slow server: it answers nothing for the first 1.5 s
        new Thread(() -> {
            synchronized (data) {
                held.countDown();
                LockSupport.parkNanos(1_500_000_000L);
            }
        }).start();
        held.await();
        try (SchoolServer school = new SchoolServer(data).start()) {
            System.setProperty("app.port", String.valueOf(school.port()));
            System.setProperty("app.user", "1001");
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            new AppStart().start();
        } finally {
            System.setOut(out);
            System.clearProperty("app.port");
            System.clearProperty("app.user");
        }
        String main = printed.toString("UTF-8").split("screen 2: ")[1];
        assertTrue(main, main.startsWith("MainActivity") && main.contains("[张三]") && main.contains("[12] [您有12个待完成] [7]"));
    }

    private static void assertShown(MainActivity main, Class<? extends Fragment> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_content && !f.isHidden()) {
                shown++;
                assertEquals(expected, f.getClass());
                assertTrue(f.getView().isShown());
            }
        }
        assertEquals(1, shown);
    }
}
