package com.example.xinqiao.huijianfu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.school.School;

/**
 * The two screens nothing in the app opens, when started, against the school server stand-in:
 * the collection list, which asks for the collections of the account it names ("1", password
 * "2"), a row each with its name; and the empty HomeWorkActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    @Test
    public void collectionListHasARowPerCollectedSet() {
        School.Student account = new School.Student();
        account.id = "9";
        account.account = "1";
        account.password = "2";
        account.collections.addAll(Arrays.asList("2", "3", "4"));
        school.server.school().students.put(account.id, account);

        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        SchoolApp.idleUntil(() -> collection.listView.getAdapter().getCount() > 0);
        assertEquals(3, collection.listView.getAdapter().getCount());
        View row = collection.listView.getAdapter().getView(0, null, collection.listView);
        assertEquals("语文阅读专项", ((TextView) row.findViewById(R.id.item_grid_shiti)).getText().toString());
    }

    @Test
    public void homeWorkActivityIsEmpty() {
        HomeWorkActivity empty = Robolectric.buildActivity(HomeWorkActivity.class).setup().get();
        ViewGroup content = empty.findViewById(android.R.id.content);
        assertEquals(LinearLayout.class, content.getChildAt(0).getClass());
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
