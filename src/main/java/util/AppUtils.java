package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own package information (versionName, versionCode).
 */
public class AppUtils {

    private AppUtils() {
    }

    /** The PackageInfo of this app, or null if the package manager does not know it. */
    public static PackageInfo getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
