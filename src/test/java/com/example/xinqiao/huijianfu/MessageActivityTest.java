package com.example.xinqiao.huijianfu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fragment.HomeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.DateUtil;

/**
 * The messages, opened from the older home screen (HomeFragment, which the app's main screen does
 * not show: it is put there here) after logging in, against the school server stand-in: the
 * home screen counts the unread ones, and the list shows those to the class and to this student,
 * newest first, not those to a classmate.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void theStudentsMessagesNewestFirst() {
        MainActivity main = school.logIn("zhangsan", "123456");
        HomeFragment home = HomeFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, home).commitNow();
        TextView unread = home.getView().findViewById(R.id.home_redcir);
        SchoolApp.idleUntil(() -> unread.length() > 0);
        assertEquals("4", unread.getText().toString());

        home.getView().findViewById(R.id.home_message).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
        ListView list = messages.findViewById(R.id.message_list);
        SchoolApp.idleUntil(() -> list.getAdapter().getCount() > 0);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.message_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.message_time)).getText());
        }
        long now = System.currentTimeMillis() / 1000;
        assertEquals(Arrays.asList("寒假作业说明 " + day(now - 86400), "家长会通知 " + day(now - 3 * 86400),
                "期中考试安排 " + day(now - 6 * 86400), "张三同学：英语练习3迟交了，下次请按时提交 " + day(now - 7 * 86400 + 7200)), rows);
    }

    private static String day(long seconds) {
        return DateUtil.timeStamp2Date(String.valueOf(seconds), "yyyy-MM-dd");
    }
}
