package adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.xinqiao.huijianfu.R;

import java.util.Arrays;

import model.Disciplines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelQueAdapterTest {

    @Test
    public void eachRowShowsItsSubject() {
        Disciplines math = new Disciplines();
        math.setDisciplineName("数学");
        Disciplines english = new Disciplines();
        english.setDisciplineName("英语");
        SelQueAdapter adapter = new SelQueAdapter(RuntimeEnvironment.getApplication());
        adapter.setList(Arrays.asList(math, english));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(1, null, parent);
        assertEquals("英语", ((TextView) row.findViewById(R.id.message_name)).getText().toString());
        // a recycled row shows its new item
        adapter.getView(0, row, parent);
        assertEquals("数学", ((TextView) row.findViewById(R.id.message_name)).getText().toString());
    }
}
