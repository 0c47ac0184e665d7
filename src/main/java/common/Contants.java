/*
 * Holds shared constants for an Android app: key strings for stored server settings and user
 * profile data, paging sizes, storage paths, photo limits and integer codes. Path values mix
 * absolute paths built from the external storage directory with relative fragments that begin or
 * end with a slash, so joining them needs care to avoid doubled or missing separators.
 */
package common;

import android.os.Environment;

/**
 * Every member is static final; the path constants call Environment during class initialization,
 * so they hold the storage directory found when the class first loads.
 */
public class Contants {
    
    public static final String HTTP_ASSET_FLAG = "http://android_asset/";
    public static final String HTTP_ASSET_PARAM = "resourceUrl=" + HTTP_ASSET_FLAG + "resource/";
    
    /** SharedPreferencesManager name */
    public static final String SHARD_PRE_NAME = "MT_SR_HJF";
    
    public static final String UPDATE_TIME = "update_time";
    public static final String DATABASE_NAME = "HJF_DB"; // 数据库的名字唯一
    public static final String ALL_IP = "all_ip"; // 本地保存的所有ip
    public static final String SERVER_MY_URL = "server_my_url"; // 服务器地址
    public static final String SERVER_MY_PORT = "server_my_port"; // 服务器端口
    public static final String USER_TOKEN = "user_token"; // 用户登录身份标识
    public static final String USER_ID = "user_id"; // 用户id
    public static final String USER_ALIASS = "user_aliass"; // 用户别名
    public static final String LOGIN_TYPE = "login_type"; // 登录类型
    public static final String USER_PORTRAIT = "user_portrait";
    public static final String USER_SCHOOL_NAME = "user_school_name";
    public static final String USER_SCHOOL_ID = "user_school_id";
    public static final String USER_GRADE_NAME = "user_grade_name";
    public static final String USER_GRADE_ID = "user_grade_id";
    public static final String USER_CLASSNAME = "user_className";
    public static final String USER_CLASSID = "user_classId";
    public static final String USER_SEX = "user_sex";
    public static final String USER_AGE = "user_age";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_NUMB = "user_numb";
    public static final String USER_FLAG = "user_flag";
    public static final String USER_NAME = "user_name";
    
    public static final String CONSOLE_CLASSIFY = "classify";
    
    public static final int PAGE_SIZE = 5; //分页加载数量
    public static final int PAGE_SIZE_BIGGER = 10; //分页加载数量(大)
    
    /**
     * Distinct from USER_SCHOOL_ID, whose value is "user_school_id".
     */
    public static final String SCHOOL_ID = "school_id";
    
    /** 解压路径 */
    public static final String UNPACK_LUJING = Environment.getExternalStorageDirectory().getAbsolutePath();
    
    /** 文件路径 */
    public static final String ZIP_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/xinqiao/zip/";
    /** 文件路径 */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/xinqiao/down/";
    /** 压缩包解压缩路径 */
    public static final String DOWN_UNPACK = "/xinqiao/unpack/";
    /** 压缩包路径 */
    public static final String DOWN_URL = "/xinqiao/down/";
    /** 压缩包路径 */
    public static final String DOWN_ZIP = "/xinqiao/zip/";
    /** 压缩包安装路径 */
    public static final String DOWN_APP = "/xinqiao/app/";
    /** 回检符主目录 */
    public static final String DOWN_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/huijianfu/";
    
    //=============================================空间相关=====================================================//
    
    public static final String ROOT_SD_PATH = "huijianfu/";
    /**
     * Relative like ROOT_SD_PATH, unlike DOWN_PATH, which already includes the absolute storage
     * path plus "/huijianfu/".
     */
    public static final String CRASH_SD_PAHT = "huijianfu/crash/";
    
    /** 标准选择照片界限 */
    public static final int PICURE_COUNT = 6;
    /**
     * A second photo limit of 3, half of PICURE_COUNT.
     */
    public static final int PICURE_COUNT_REPLY = 3;
    
    /** 发说说选择照片 */
    public static final int CAMERA_GALLERY = 1001;
    /** 更换头像 */
    public static final int HEAD_PORT_CHOOSE_GALLERY = 1002;
    /** 评论使用 */
    public static final int CAMERA_ICON = 1003;
    /**
     * The four codes run from 1001 to 1004 with no repeats; a new code needs a value not already
     * used here.
     */
    public static final int CAMERA_ICONPRESS = 1004;
}
