/*
 * Static helpers that show a message through the shared DrawerToast instance. Each call first
 * resets its default background to the cave drawable and its text colour, then passes the text and
 * duration straight to show.
 */
package util;

import android.content.Context;
import android.graphics.Color;

import com.example.xinqiao.huijianfu.R;

import common.DrawerToast;

public class ToastUtils {
    /**
     * Throwing here means the class can only be used through its static methods, even if the
     * constructor is reached by reflection.
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("ToastUtils cannot be instantiated");
    }

    public static final int TOAST_SHORT=2000;
    public static final int TOAST_LONG=3000;
    public static void show(Context context, String msg, int toast_time) {
        DrawerToast drawerToast  = DrawerToast.getInstance(context);
        drawerToast.setDefaultBackgroundResource(R.drawable.cave);  //设置背景
        drawerToast.setDefaultTextColor(Color.WHITE);
        drawerToast.show(msg, toast_time);   ///显示时间
    }

    public static void show(Context context, int  resId, int toast_time) {
        DrawerToast drawerToast  = DrawerToast.getInstance(context);
        drawerToast.setDefaultBackgroundResource(R.drawable.cave);  //设置背景
        drawerToast.setDefaultTextColor(Color.WHITE);
        // The resource id is resolved here, so an unknown id throws Resources.NotFoundException
        // before show is called.
        drawerToast.show(context.getResources().getString(resId), toast_time);   ///显示时间
    }
    public static void show(Context context, String msg, int color, int toast_time) {
        DrawerToast drawerToast  = DrawerToast.getInstance(context);
        drawerToast.setDefaultBackgroundResource(R.drawable.cave);  //设置背景
        // This is the only overload that lets the caller pick the text colour, as a packed colour
        // int like Color.WHITE rather than a resource id.
        drawerToast.setDefaultTextColor(color);
        drawerToast.show(msg, toast_time);   ///显示时间
    }
}
