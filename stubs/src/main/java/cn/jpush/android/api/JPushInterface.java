package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush client's JPushInterface (not served by Maven Central). There is no push
 * server here: init() only records that the push service was started for the application, and
 * setDebugMode() switches its log on or off.
 */
public class JPushInterface {
    private static final String TAG = "JPush";
    private static boolean debug;

    public static void init(Context ctx) {
        if (debug) {
            Log.d(TAG, "push service started for " + ctx.getPackageName());
        }
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }
}
