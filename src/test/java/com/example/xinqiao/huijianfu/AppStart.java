package com.example.xinqiao.huijianfu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import util.SPUtils;

/**
 * Starts the app in Robolectric from its launcher, GuideActivity, and follows every screen it
 * opens (with no saved user: the log-in screen; -Dapp.user=ID saves that user id first: the main
 * screen). Each screen's texts are printed once its answers have come (after 2 s of real time);
 * with -Drobolectric.graphicsMode=NATIVE (x86_64 only) its picture is written to target/app-start/
 * too. The server is CONFIG_SCHEMA://CONFIG_HOST:CONFIG_PORT, set from -Dapp.host (default
 * 127.0.0.1) and -Dapp.port (default 9000).
 * Not part of the test suite (the name matches no test pattern); run it with
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        SPUtils.put(AppTestSupport.app(), "CONFIG_SCHEMA", "http");
        SPUtils.put(AppTestSupport.app(), "CONFIG_HOST", System.getProperty("app.host", "127.0.0.1"));
        SPUtils.put(AppTestSupport.app(), "CONFIG_PORT", Integer.getInteger("app.port", 9000));
        if (System.getProperty("app.user") != null) {
            SPUtils.put(AppTestSupport.app(), "user_id", System.getProperty("app.user"));
        }
        File dir = new File("target/app-start");
        dir.mkdirs();

        Intent intent = new Intent(AppTestSupport.app(), GuideActivity.class);
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // okhttp answers on its own thread in real time: 2 s in steps of 10 ms, real time passing too
            for (int step = 0; step < 200; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            String picture = "";
            if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
                File png = new File(dir, screen + "-" + cls.getSimpleName() + ".png");
                save(root, png);
                picture = "  (" + png + ")";
            }
            System.out.println("screen " + screen + ": " + cls.getSimpleName() + texts + picture);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** The visible non-empty texts under v, in order, each as " [text]". */
    public static void collectTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void save(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
