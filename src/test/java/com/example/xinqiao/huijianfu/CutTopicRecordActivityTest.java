package com.example.xinqiao.huijianfu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fragment.CutTopicRecordFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.WrongTopicBook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import view.refresh.PullToRefreshListView;

/**
 * The cut-topic record, opened from the wrong-question book (main screen tab 2) against the
 * school server stand-in: per subject, the questions cut out of the book, newest first, each
 * listed once however far the list is scrolled; a question opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class CutTopicRecordActivityTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void cutQuestionsPerSubjectOpenTheirPage() {
        MainActivity main = school.logIn("zhangsan", "123456");
        main.myTabRg.check(R.id.rb_community);
        SchoolApp.tab(main, 2).getView().findViewById(R.id.home_work_img).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CutTopicRecordActivity.class.getName(), next.getComponent().getClassName());
        CutTopicRecordActivity record = Robolectric.buildActivity(CutTopicRecordActivity.class, next).setup().get();

        LinearLayout tabs = record.findViewById(R.id.work_record_lin);
        SchoolApp.idleUntil(() -> tabs.getChildCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.discipline_text)).getText().toString());
        }
        assertEquals(Arrays.asList("全部", "语文", "数学", "英语"), names);

        // 全部: the two cut out; the end of the list asks for the next page, which has none
        CutTopicRecordFragment all = page(record, "");
        ListView list = list(all);
        SchoolApp.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("[有理数]", "[阅读理解,中心思想]"), knowledge(list));
        SchoolApp.pullUp(list);
        assertEquals("加载中...", footer(all));
        SchoolApp.idleUntil(() -> !"加载中...".equals(footer(all)));
        assertEquals(Arrays.asList("[有理数]", "[阅读理解,中心思想]"), knowledge(list));

        // 语文: its one, which opens its page
        tabs.getChildAt(1).performClick();
        ListView chinese = list(page(record, "1"));
        SchoolApp.idleUntil(() -> chinese.getAdapter().getCount() == 1);
        WrongTopicBook cut = (WrongTopicBook) chinese.getAdapter().getItem(0);
        assertEquals("语文", cut.getKemo());
        chinese.performItemClick(null, 0, 0);
        Intent web = shadowOf(record).getNextStartedActivity();
        assertEquals(WrongWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(cut.getAskId(), web.getStringExtra("aId"));
    }

    private static ListView list(CutTopicRecordFragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.fragmen_choice_list)).getRefreshableView();
    }

    private static String footer(CutTopicRecordFragment page) {
        PullToRefreshListView pull = page.getView().findViewById(R.id.fragmen_choice_list);
        TextView footer = (TextView) pull.getChildAt(2);
        return footer.getVisibility() == View.VISIBLE ? footer.getText().toString() : "";
    }

    private static List<String> knowledge(ListView list) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.add(((WrongTopicBook) list.getAdapter().getItem(i)).getKnowledgeStrs());
        }
        return all;
    }

    private static CutTopicRecordFragment page(CutTopicRecordActivity record, String subjectId) {
        CutTopicRecordFragment[] found = new CutTopicRecordFragment[1];
        SchoolApp.idleUntil(() -> {
            for (Fragment f : record.getSupportFragmentManager().getFragments()) {
                if (f instanceof CutTopicRecordFragment && f.getView() != null
                        && subjectId.equals(((CutTopicRecordFragment) f).subjectId)) {
                    found[0] = (CutTopicRecordFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
