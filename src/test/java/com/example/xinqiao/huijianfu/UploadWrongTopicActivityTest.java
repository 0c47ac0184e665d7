package com.example.xinqiao.huijianfu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import fragment.NewWrongQueBookFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import model.WrongTopicBook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import stubs.school.School;

/**
 * Uploading a photographed wrong question, from the wrong-question book (main screen tab 2)
 * against the school server stand-in: title, subject and type from the pickers, a picture from
 * the camera or the gallery, a reason and a note go up as one multipart request; the server
 * keeps it and the book lists it under 其他. Without title, subject or picture the screen says
 * what is missing and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadWrongTopicActivityTest {
    @Rule
    public SchoolApp school = new SchoolApp();

    /** FileProvider keeps the storage root of the first test that used it; each test has its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void photographedQuestionGoesUpAndShowsInTheBook() throws Exception {
        MainActivity main = school.logIn("zhangsan", "123456");
        UploadWrongTopicActivity upload = openUpload(main);
        ((EditText) upload.findViewById(R.id.upload_edit_title)).setText("比例尺");
        pick(upload, R.id.popup_lin_xue, "数学");
        pick(upload, R.id.popup_lin_ti, "解答题");

        // the camera: the app names the file, the camera writes the photo into it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        upload.findViewById(R.id.wrong_topic_image).performClick();
        popupText("拍照").performClick();
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // the file provider shares the external storage root as "external"
        writePicture(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()));
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) upload.findViewById(R.id.wrong_topic_image)).getDrawable());

        upload.findViewById(R.id.upload_jisuan).performClick();
        ((EditText) upload.findViewById(R.id.upload_beizhu)).setText("单位没有换算");
        upload.findViewById(R.id.upload_btn_text).performClick();
        SchoolApp.idleUntil(upload::isFinishing);

        School data = school.server.school();
        School.Upload stored = data.uploads.get(data.uploads.size() - 1);
        assertEquals(2, data.uploads.size());
        assertEquals("1001", stored.studentId);
        assertEquals("比例尺", stored.title);
        assertEquals("2", stored.subjectId);
        assertEquals("3", stored.queTypeId);
        assertEquals("计算错误", stored.reason);
        assertEquals("单位没有换算", stored.describe);
        assertArrayEquals(Files.readAllBytes(upload.file.toPath()), stored.image);

        // back in the book: 其他 lists it first
        NewWrongQueBookFragment all = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewWrongQueBookFragment && "".equals(((NewWrongQueBookFragment) f).subjectId)) {
                all = (NewWrongQueBookFragment) f;
            }
        }
        ListView list = all.mPullListView.getRefreshableView();
        SchoolApp.idleUntil(() -> list.getAdapter().getCount() > 0);
        all.getView().findViewById(R.id.work_other).performClick();
        SchoolApp.idleUntil(() -> list.getAdapter().getCount() == 2);
        WrongTopicBook first = (WrongTopicBook) list.getAdapter().getItem(0);
        assertEquals("[比例尺]", first.getKnowledgeStrs());
        assertEquals("数学", first.getKemo());
        assertEquals(stored.mId, first.getmId());
    }

    @Test
    public void withoutTitleSubjectOrPictureNothingIsSent() throws Exception {
        MainActivity main = school.logIn("zhangsan", "123456");
        UploadWrongTopicActivity upload = openUpload(main);
        View send = upload.findViewById(R.id.upload_btn_text);

        assertEquals("请输入标题", refusal(upload, send));
        ((EditText) upload.findViewById(R.id.upload_edit_title)).setText("比例尺");
        assertEquals("请选择学科", refusal(upload, send));
        pick(upload, R.id.popup_lin_xue, "英语");
        pick(upload, R.id.popup_lin_ti, "填空题");
        assertEquals("请上传题目图片", refusal(upload, send));

        // a picture from the gallery: the next thing missing is the reason
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        writePicture(picture);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(picture));
        upload.findViewById(R.id.wrong_topic_image).performClick();
        popupText("从相册选择").performClick();
        // first the storage permission is asked for; once the user grants it the gallery opens
        String[] asked = shadowOf(upload).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        upload.onRequestPermissionsResult(shadowOf(upload).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertEquals(picture, upload.file);
        assertEquals("请选择错题原因", refusal(upload, send));
    }

    @Test
    public void cancelledCameraLeavesNoPicture() {
        UploadWrongTopicActivity upload = openUpload(school.logIn("zhangsan", "123456"));
        ((EditText) upload.findViewById(R.id.upload_edit_title)).setText("比例尺");
        pick(upload, R.id.popup_lin_xue, "数学");
        pick(upload, R.id.popup_lin_ti, "解答题");
        upload.findViewById(R.id.upload_jisuan).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        upload.findViewById(R.id.wrong_topic_image).performClick();
        popupText("拍照").performClick();
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals("请上传题目图片", refusal(upload, upload.findViewById(R.id.upload_btn_text)));
    }

    @Test
    public void subjectsOnceAfterLoggingOutAndIn() {
        openUpload(school.logIn("zhangsan", "123456"));
        SettingActivity.logout(AppTestSupport.app());
        UploadWrongTopicActivity upload = openUpload(school.logIn("zhangsan", "123456"));
        upload.findViewById(R.id.popup_lin_xue).performClick();
        ListView list = find(popup().getContentView(), ListView.class, null);
        List<Object> subjects = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            subjects.add(list.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("语文", "数学", "英语"), subjects);
    }

    private static UploadWrongTopicActivity openUpload(MainActivity main) {
        main.myTabRg.check(R.id.rb_community);
        View book = SchoolApp.tab(main, 2).getView();
        LinearLayout tabs = book.findViewById(R.id.work_record_lin);
        SchoolApp.idleUntil(() -> tabs.getChildCount() == 4);
        book.findViewById(R.id.add_work_img).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadWrongTopicActivity.class.getName(), next.getComponent().getClassName());
        UploadWrongTopicActivity upload = Robolectric.buildActivity(UploadWrongTopicActivity.class, next).setup().get();
        SchoolApp.idleUntil(() -> upload.quesStringList.size() == 3);
        return upload;
    }

    /** Presses 上传 and returns the toast; nothing reaches the server. */
    private String refusal(UploadWrongTopicActivity upload, View send) {
        ShadowToast.reset();
        send.performClick();
        SchoolApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, school.server.school().uploads.size());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the picker by its row, taps the option and confirms. */
    private static void pick(UploadWrongTopicActivity upload, int row, String option) {
        upload.findViewById(row).performClick();
        ListView list = find(popup().getContentView(), ListView.class, null);
        int index = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (option.equals(list.getAdapter().getItem(i))) {
                index = i;
            }
        }
        assertTrue(option, index >= 0);
        list.performItemClick(null, index, index);
        popupText("确定").performClick();
        assertTrue(!popup().isShowing());
        TextView chosen = upload.findViewById(row == R.id.popup_lin_xue ? R.id.rl_subject : R.id.upload_tixing);
        assertEquals(option, chosen.getText().toString());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static TextView popupText(String text) {
        return find(popup().getContentView(), TextView.class, text);
    }

    /** The first view of the type (with the text, for a TextView) in the tree. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void writePicture(File file) throws Exception {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff0000);
        assertTrue(ImageIO.write(image, "png", file));
    }

    /** The gallery's media store: every picture it is asked for is the one file. */
    public static class Gallery extends ContentProvider {
        private final File picture;

        Gallery(File picture) {
            this.picture = picture;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
