/*
 * Application object shared by the app. onCreate sets up the Universal Image Loader singleton and
 * the display options that adapters pass with imageLoader, then initialises JPush. Most other
 * methods read one user or server value from SharedPreferences through SPUtils, returning "" (or
 * "0" for the login type) when unset, or delegate a network call to NetClient with this
 * application as context. imageLoader and options are assigned in onCreate, so they are usable
 * only after the application has been created.
 */
package base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.example.xinqiao.huijianfu.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.Map;
import java.util.UUID;

import net.NetClient;

import util.SPUtils;

/**
 * 整个应用
 */
public class BaseApplication extends Application {

    private final String TAG = "BaseApplication";

    public DisplayImageOptions options, kefuoptions, headOptions;
    public ImageLoader imageLoader;


    public void onCreate() {
        super.onCreate();
        // Taking the instance before initImageLoader configures it is fine because getInstance
        // returns the same singleton.
        imageLoader = ImageLoader.getInstance();
        initImageLoader();
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // Three loading threads at priority NORM_PRIORITY - 2, that is 5 - 2 = 3, below the
        // default of 5.
        config.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size of each image in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        // Disc cache files are named by the MD5 of the image URI, and the cache is capped at 50 *
        // 1024 * 1024 = 52,428,800 bytes.
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        config.discCacheSize(50 * 1024 * 1024);
        // LIFO loads the most recently requested image first, so rows just scrolled into view load
        // before ones already left.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // displayImage needs the loader initialised first, so this must run before any adapter
        // binds an image.
        ImageLoader.getInstance().init(config.build());

        // Row images: ctb_img_default stands in while loading, for empty URIs and on failure;
        // loads wait 100 ms, are cached in memory and on disc, downsampled by powers of two and
        // decoded as RGB_565, 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.ctb_img_default)
                .showImageForEmptyUri(R.mipmap.ctb_img_default)
                .showImageOnFail(R.mipmap.ctb_img_default).delayBeforeLoading(100)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20)).displayer(new SimpleBitmapDisplayer())
                .build();

        // Same settings as options, but with the user drawable as placeholder.
        headOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.user)
                .showImageForEmptyUri(R.mipmap.user)
                .showImageOnFail(R.mipmap.user).delayBeforeLoading(100)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20)).displayer(new SimpleBitmapDisplayer())
                .build();

    }


    /**
     * Each getter reads one key with the given default; the cast requires the stored value to be a
     * String.
     */
    public String getUserName() {
        return (String) SPUtils.get(this, "user_name", "");
    }

    public String getUserSex() {
        return (String) SPUtils.get(this, "user_sex", "");
    }

    public String getUserAge() {
        return (String) SPUtils.get(this, "user_age", "");
    }

    public String getUserToken() {
        return (String) SPUtils.get(this, "user_token", "");
    }

    public String getUserNumb() {
        return (String) SPUtils.get(this, "user_numb", "");
    }

    public String getUserSchoolName() {
        return (String) SPUtils.get(this, "user_school_name", "");
    }

    public String getUserGradeName() {
        return (String) SPUtils.get(this, "user_grade_name", "");
    }

    public String getUserSchoolId() {
        return (String) SPUtils.get(this, "user_school_id", "");
    }

    public String getUserClassname() {
        return (String) SPUtils.get(this, "user_className", "");
    }

    public String getUserId_2() {
        return (String) SPUtils.get(this, "user_id", "");
    }

    /**
     * Reads the same user_numb key as getUserNumb, just as getUserClassName reads the same
     * user_className key as getUserClassname.
     */
    public String getUserNo() {
        return (String) SPUtils.get(this, "user_numb", "");
    }

    public String getUserClassName() {
        return (String) SPUtils.get(this, "user_className", "");
    }

    public String getUserAliass() {
        return (String) SPUtils.get(this, "user_aliass", "");
    }

    public String getUserFlag() {
        return (String) SPUtils.get(this, "user_flag", "");
    }

    public String getUserPortrait() {
        return (String) SPUtils.get(this, "user_portrait", "");
    }

    public String getUserLoginType() {
        return (String) SPUtils.get(this, "login_type", "0");
    }

    public String getServerIp() {
        return (String) SPUtils.get(this, "server_my_url", "");
    }

    public String getServerPort() {
        return (String) SPUtils.get(this, "server_my_port", "");
    }

    public String getuuId() {
        return (String) SPUtils.get(this, "uuId", "");
    }

    /**
     * Same key and default as getUserLoginType.
     */
    public String getLoginState() {
        return (String) SPUtils.get(this, "login_type", "0");
    }
    public void startLogin(Context context) {
    }


    public String getMyUUID() {
        // Builds the id from three device values: the ANDROID_ID hash as the high 64 bits, and the
        // device id hash shifted into the upper 32 bits of the low half, ORed with the SIM serial
        // hash. Concatenating with "" turns a null value into "null", so hashCode is never called
        // on null. getDeviceId and getSimSerialNumber need the phone-state permission.
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();
        Log.e("debug", "uuid=" + uniqueId);
        return uniqueId;
    }

    /**
     * 获取当前的版本号
     *
     * @return
     */
    public String getVersion(Context con) {
        try {
            // Any failure, such as the package not being found, is printed and gives "".
            PackageInfo packageInfo = con.getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public long getUpdateTime() {
        // When no update_time is stored the current time is returned; a stored value must be a
        // Long or the cast throws.
        return (Long) SPUtils.get(this, "update_time", System.currentTimeMillis());
    }

    public boolean saveBugInfo(String message) {
        return false;
    }

/**
 * The network wrappers pass this application as context to NetClient and return its String result
 * unchanged.
 */
public String login(String name,String psw){
    return NetClient.login(this,name,psw);
}

    public String personalDetails() {
        return NetClient.personalDetails(this);
    }

    public String forgetPassword(String mobile,String password,String messageCode) {
        return NetClient.forgetPassword(this,mobile,password,messageCode);
    }
    public String getHtml(String url){
        return NetClient.getHtml(this,url);
    }

    public String submit(String suggest,String assessmentId,Map<String,Object>scoreList){
        return NetClient.submit(this,suggest,assessmentId,scoreList);

    }


}
