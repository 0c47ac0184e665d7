package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xinqiao.huijianfu.MainActivity;
import com.example.xinqiao.huijianfu.R;
import com.example.xinqiao.huijianfu.SchoolApp;
import com.example.xinqiao.huijianfu.WrongWebActivity;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.WrongTopicBook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.school.School;

import util.SPUtils;

/**
 * The wrong-question book (main screen tab 2) after logging in, against the school server
 * stand-in: one tab per subject after 全部; on each, 作业原题 / 变式题 / 其他 in pages of ten,
 * newest first; a question opens its page on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWrongTopicFragmentTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void bookPerSubjectAndKindPageByPageOpensAQuestion() throws Exception {
        addEnglishHomework();
        MainActivity main = school.logIn("zhangsan", "123456");
        main.myTabRg.check(R.id.rb_community);
        LinearLayout tabs = SchoolApp.tab(main, 2).getView().findViewById(R.id.work_record_lin);
        SchoolApp.idleUntil(() -> tabs.getChildCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.discipline_text)).getText().toString());
        }
        assertEquals(Arrays.asList("全部", "语文", "数学", "英语"), names);

        // 全部, 作业原题: ten, then the other three when the end is reached
        NewWrongQueBookFragment all = page(main, "");
        ListView list = all.mPullListView.getRefreshableView();
        SchoolApp.idleUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals(Arrays.asList("[一元一次方程,移项]", "[词语解释]", "[古诗词]", "[乘法]", "[词汇]"),
                knowledge(list).subList(0, 5));
        SchoolApp.pullUp(list);
        SchoolApp.idleUntil(() -> list.getAdapter().getCount() == 13);
        assertEquals("[单词8]", knowledge(list).get(12));

        // 变式题
        all.getView().findViewById(R.id.work_bianshi).performClick();
        SchoolApp.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("[一般现在时,第三人称单数]", "[三角形,内角和]"), knowledge(list));

        // 其他: the student's own uploads; one opens by its mId, type 5
        all.getView().findViewById(R.id.work_other).performClick();
        SchoolApp.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("[分数加法]", knowledge(list).get(0));
        list.performItemClick(null, 0, 0);
        Intent upload = shadowOf(main).getNextStartedActivity();
        assertEquals(WrongWebActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("5", upload.getStringExtra("type"));
        assertTrue(page(upload).contains("<h2>分数加法</h2>"));

        // 数学, 作业原题: its two; one opens by its askId
        tabs.getChildAt(2).performClick();
        ListView maths = page(main, "2").mPullListView.getRefreshableView();
        SchoolApp.idleUntil(() -> maths.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("[一元一次方程,移项]", "[乘法]"), knowledge(maths));
        maths.performItemClick(null, 1, 1);
        Intent question = shadowOf(main).getNextStartedActivity();
        assertEquals(((WrongTopicBook) maths.getAdapter().getItem(1)).getAskId(), question.getStringExtra("aId"));
        assertNull(question.getStringExtra("type"));
        String html = page(question);
        assertTrue(html, html.contains("计算：12 × 8 = ?") && html.contains("<p>86</p>"));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        addEnglishHomework();
        MainActivity main = school.logIn("zhangsan", "123456");
        main.myTabRg.check(R.id.rb_community);
        NewWrongQueBookFragment all = page(main, "");
        ListView list = all.mPullListView.getRefreshableView();
        SchoolApp.idleUntil(() -> list.getAdapter().getCount() == 10);

        // the second page fails on the network (nothing listens on the port) ...
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        SPUtils.put(RuntimeEnvironment.getApplication(), "CONFIG_PORT", closed);
        ShadowToast.reset();
        SchoolApp.pullUp(list);
        SchoolApp.idleUntil(() -> "网络异常，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, list.getAdapter().getCount());

        // ... and the next pull-up asks for it again
        SPUtils.put(RuntimeEnvironment.getApplication(), "CONFIG_PORT", school.server.port());
        SchoolApp.pullUp(list);
        SchoolApp.idleUntil(() -> list.getAdapter().getCount() == 13);
        assertEquals("[单词8]", knowledge(list).get(12));
    }

    /** Eight more 英语 homework questions of 张三, older than the seeded ones: 13 作业原题 in 全部. */
    private void addEnglishHomework() {
        long now = System.currentTimeMillis() / 1000;
        for (int i = 1; i <= 8; i++) {
            School.WrongQuestion q = new School.WrongQuestion();
            q.id = "w" + i;
            q.askId = "aw" + i;
            q.studentId = "1001";
            q.subjectId = "3";
            q.queTypeId = "2";
            q.difficulty = "中";
            q.type = "0";
            q.source = "英语作业";
            q.knowledge.add("单词" + i);
            q.queHtml = "<p>Spell word " + i + "</p>";
            q.askHtml = "<p>?</p>";
            q.answerTime = now - (50 + i) * 86400L;
            school.server.school().wrongQuestions.add(q);
        }
    }

    /** Opens the question's screen and reads the page its web view loads. */
    private String page(Intent intent) throws Exception {
        WrongWebActivity web = Robolectric.buildActivity(WrongWebActivity.class, intent).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.web_webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(school.base() + "/web/wrongQuestion?aId=" + intent.getStringExtra("aId") + "&"));
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<String> knowledge(ListView list) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.add(((WrongTopicBook) list.getAdapter().getItem(i)).getKnowledgeStrs());
        }
        return all;
    }

    /** The book's page of the subject (made by the pager). */
    private static NewWrongQueBookFragment page(MainActivity main, String subjectId) {
        NewWrongQueBookFragment[] found = new NewWrongQueBookFragment[1];
        SchoolApp.idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewWrongQueBookFragment && f.getView() != null
                        && subjectId.equals(((NewWrongQueBookFragment) f).subjectId)) {
                    found[0] = (NewWrongQueBookFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
