package net;

import android.app.Application;

import org.briratix.tools.Check;

import util.SPUtils;

public class URL {

    public final static String URL_HOST = "10.0.12.178";
    public final static int URL_PORT = 9000;

    public static final String URL_SCHEMA = "http";
    /**
     * Not final, because ReadXML.reads assigns it from the config's allRemote attribute.
     */
    public static boolean URL_ALLREMOTE = true;
    public final static boolean URL_LOG = true;
    public final static String URL_LOGLEVEL = "ALL";
    /**
     * Paths begin with a slash because getURL appends them directly after host:port.
     */
    public final static String GET_COMMODITY_LIST = "/application/test";
    public static final String SAVE_BUG_URL = "/Systems/saveSysBug";

    public static final String LOGIN = "/systems.UserPorts/login";
    //忘记密码
    public static final String FORGETPASSWORD = "/Logins/bindMobile";
    public static final String REGISTER = "/Logins/regist";

    public static final String  PERSONAL_DETAILS= "/assessment.AssessmentPorts/personalDetails";
    //课程列表
    public static final String COURSE_LIST = "/assessment.AssessmentPorts/courseList";
    public static final String SUBJECT_LIST = "/assessment.AssessmentPorts/subjectList";
    public static final String SUBJECT_TEACHER_LIST = "/assessment.AssessmentPorts/subjectTeacherList";
    public static final String EVALUATION_COURSE="/assessment.AssessmentPorts/evaluationCourse";
    public static final String EVALUATION_SUBMIT="/assessment.AssessmentPorts/evaluationSubmit";
    public static final String WEBVIEW_BANNER_SCHOOL = "/assessment.Webview/bannerSchool";
    public static final String WEBVIEW_ANALYSIS_SCHOOl = "/assessment.Webview/analysisSchool";
    public static final String WEBVIEW_ANALYSIS_COURSE = "/assessment.Webview/analysisCourse";
    public static final String WEBVIEW_ANALYSIS_TEACHER = "/assessment.Webview/analysisTeacher";
    public static final String WEBVIEW_RESULT = "/assessment.Webview/classTeachAssessment";
    public static final String WEBVIEW_ANALYSISSUBJECT = "/assessment.Webview/analysisSubject";

    /**
     * The stored value is checked with an empty default and then read again; when Check.isValid
     * rejects it, URL_HOST is returned.
     */
    public static String _getUrlHost(Application application) {
        if (Check.isValid(SPUtils.get(application, "CONFIG_HOST", ""))) {
            return "" + SPUtils.get(application, "CONFIG_HOST", URL_HOST);
        } else {
            return URL_HOST;
        }
    }

    public static String _getUrlSchema(Application application) {
        if (Check.isValid(SPUtils.get(application, "CONFIG_SCHEMA", ""))) {
            return "" + SPUtils.get(application, "CONFIG_SCHEMA", URL_HOST);
        } else {
            return URL_SCHEMA;
        }
    }

    /**
     * The check uses URL_PORT as its default, and the value is parsed from toString, so a stored
     * 8080 gives 8080, while non-numeric text throws NumberFormatException.
     */
    public static int _getUrlPort(Application application) {
        if (Check.isValid(SPUtils.get(application, "CONFIG_PORT", URL_PORT))) {
            return Integer.parseInt(SPUtils.get(application, "CONFIG_PORT", URL_PORT).toString());
        } else {
            return Integer.parseInt(URL_PORT + "");
        }
    }

    /**
     * Boolean.parseBoolean returns true only for the text true in any letter case; any other
     * stored value gives false.
     */
    public static boolean _getUrlLog(Application application) {
        if (Check.isValid(SPUtils.get(application, "CONFIG_LOG", URL_LOG))) {
            return Boolean.parseBoolean(
                    SPUtils.get(application, "CONFIG_LOG", URL_LOG).toString());
        } else {
            return Boolean.parseBoolean(URL_LOG + "");
        }
    }

    /**
     * Returns the stored level text unchanged, with no check against a list of allowed levels.
     */
    public static String _getUrlLogLevel(Application application) {
        if (Check.isValid(SPUtils.get(application, "CONFIG_LOGLEVERL", URL_LOGLEVEL))) {
            return SPUtils.get(application, "CONFIG_LOGLEVERL", URL_LOGLEVEL).toString();
        } else {
            return URL_LOGLEVEL;
        }
    }

    public static String getURL(Application application) {
        return _getUrlSchema(application) + "://" + getUSERURL(application);
    }

    /**
     * uRL is appended exactly as given, so it should be one of the path constants above or another
     * path that starts with a slash.
     */
    public static String getURL(Application application, String uRL) {
        return getURL(application) + uRL;
    }

    /**
     * Returns host:port without a schema; getURL adds the schema in front.
     */
    public static String getUSERURL(Application application) {
        return _getUrlHost(application) + ":" + _getUrlPort(application);
    }

    /**
     * Builds the same string as getURL(application, methodName).
     */
    public static String getShareURL(Application application, String methodName) {
        return getURL(application) + methodName;
    }

}
