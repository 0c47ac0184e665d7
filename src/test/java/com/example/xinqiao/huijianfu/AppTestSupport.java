package com.example.xinqiao.huijianfu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import base.BaseApplication;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import util.SPUtils;

/**
 * Test helper: points the app's server settings at a loopback port and waits for the main
 * looper to deliver asynchronous results.
 */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    static void pointServerAt(int port) {
        SPUtils.put(app(), "CONFIG_SCHEMA", "http");
        SPUtils.put(app(), "CONFIG_HOST", "127.0.0.1");
        SPUtils.put(app(), "CONFIG_PORT", port);
        // the outside addresses the app names: the log-in screen's policy pages, the lessons' picture
        SPUtils.put(app(), "CONFIG_PORTAL", "http://127.0.0.1:" + port);
        SPUtils.put(app(), "CONFIG_LESSON_IMAGE", "http://127.0.0.1:" + port + "/files/lesson-cover.png");
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
