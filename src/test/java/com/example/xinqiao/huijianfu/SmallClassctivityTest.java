package com.example.xinqiao.huijianfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fragment.HomeFragment;
import fragment.SmallClassFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ClassRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The micro-lessons, opened from the older home screen (HomeFragment, which the app's main screen
 * does not show: it is put there here) after logging in, against the school server stand-in: a
 * tab per subject after 全部 listing the school's lessons with their picture from this machine,
 * and a lesson's detail, whose opening the server counts.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallClassctivityTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void lessonsPerSubjectAndOneOpened() {
        MainActivity main = school.logIn("zhangsan", "123456");
        HomeFragment home = HomeFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, home).commitNow();
        home.getView().findViewById(R.id.my_class_more).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SmallClassctivity.class.getName(), next.getComponent().getClassName());
        SmallClassctivity lessons = Robolectric.buildActivity(SmallClassctivity.class, next).setup().get();

        LinearLayout tabs = lessons.findViewById(R.id.small_class_lin);
        SchoolApp.idleUntil(() -> tabs.getChildCount() == 4);
        ListView all = list(lessons, 0, "");
        SchoolApp.idleUntil(() -> all.getAdapter().getCount() == 4);

        tabs.getChildAt(2).performClick();
        ListView maths = list(lessons, 2, "2");
        SchoolApp.idleUntil(() -> maths.getAdapter().getCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((ClassRoom) maths.getAdapter().getItem(i)).getType());
        }
        assertEquals(Arrays.asList("解方程的步骤", "三角形的内角和"), names);
        View row = maths.getAdapter().getView(0, null, maths);
        assertEquals("解方程的步骤", text(row, R.id.home_shiti));
        assertEquals("数学", text(row, R.id.home_shiti_type));
        assertEquals("一元一次方程", text(row, R.id.item_grid_shiti));
        assertEquals("12位同学观看过", text(row, R.id.item_grid_tongxue));
        // the row's picture comes from the address the setting names: the stand-in
        ImageView picture = row.findViewById(R.id.home_img);
        SchoolApp.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable);

        maths.performItemClick(null, 0, 0);
        Intent detail = shadowOf(lessons).getNextStartedActivity();
        assertEquals(SmallDeatileActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", ((ClassRoom) detail.getSerializableExtra("smallClassId")).getClassRoomId());
        SmallDeatileActivity lesson = Robolectric.buildActivity(SmallDeatileActivity.class, detail).setup().get();
        assertEquals(4, ((GridView) lesson.findViewById(R.id.small_deatile_grid)).getAdapter().getCount());
        SchoolApp.idleUntil(() -> school.server.school().lessons.get(0).viewer == 13);
    }

    /** The list of the pager's current page, that of the subject; waits until the page is made. */
    private static ListView list(SmallClassctivity lessons, int page, String subjectId) {
        ViewPager pager = lessons.findViewById(R.id.small_class_viewpager);
        assertEquals(page, pager.getCurrentItem());
        Fragment[] found = new Fragment[1];
        SchoolApp.idleUntil(() -> {
            for (Fragment f : lessons.getSupportFragmentManager().getFragments()) {
                if (f instanceof SmallClassFragment && f.getView() != null
                        && subjectId.equals(((SmallClassFragment) f).subjectId)) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return ((view.refresh.PullToRefreshListView) found[0].getView().findViewById(R.id.fragmen_choice_list)).getRefreshableView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
