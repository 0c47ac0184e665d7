/*
 * Base Play controller whose static helpers read the current request's parameters, headers,
 * cookies and client address, and end actions by rendering JSON, XML, text, HTML or alert scripts.
 * Each helper reaches the request, response and params through Play's per-thread current() values,
 * so they only work inside a request thread. Parameter getters escape strings through
 * Table_data.escapeSql and turn missing values into empty strings, zeros or false. Overloads that
 * take a Connection close it before rendering, because Play's render calls end the action by
 * throwing. checkAccess routes Security annotations to securityCheck, which subclasses override.
 */
package org.briratix.play;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.briratix.annotations.Security;
import org.briratix.db.DB_JDBC;
import org.briratix.db.Table_data;
import org.briratix.log.Log;
import org.briratix.scode.Gparams;
import org.briratix.tools.Check;
import org.briratix.tools.DateTools;
import org.briratix.tools.General;
import org.w3c.dom.Document;

import play.Play;
import play.db.jpa.JPA;
import play.mvc.Controller;
import play.mvc.Http;
import play.mvc.Scope;

/**
 * Controller 基础操作控制器，其余控制器继承该类
 *
 *
 */
public abstract class CommonController extends Controller {

    /**
     * Default logger used by printInfo() when no logger is passed.
     */
    protected static Log log = new Log(CommonController.class);

    /**
     * Logs one block per request: client IP, thread info, the full URL rebuilt from scheme,
     * domain, port and path, the HTTP method with url-encoded parameters, and the user agent. If
     * encoding the parameters fails, they are logged as empty and logging still goes ahead.
     */
    protected static void printInfo(Log log) {
        String userAgent = getUserAgent();
        String params = "";
        if (getRequest().params != null) {
            try {
                params = getRequest().params.urlEncode();
            } catch (Exception e) {
                params = "";
            }
        }

        log.info(
                "\n==================================================================== " + getIP() + " " + General.getThreadinfo() +
                        " \nURL : " + getScheme() + "://" + getRequest().domain + ":" + getRequest().port + getRequest().url +
                        "\n" + getRequest().method + " " + params + "\n" + userAgent);
    }

    protected static void printInfo() {
        printInfo(log);
    }

    /**
     * Exposes helpers and configuration to templates through the current render args; it has to
     * run before the render call for these names to be visible.
     */
    protected static void templateBinding() {
        Scope.RenderArgs renderArgs = Scope.RenderArgs.current();
        renderArgs.put("ts", new TempTools());
        renderArgs.put("fileUploadPath", getFileUploadPath());
        renderArgs.put("fileUploadUrl", getFileUploadUrl());
        renderArgs.put("isDev", isDev());
        renderArgs.put("environment", PlayX.CK_environment);
    }

    /**
     * The action-level Security is checked before the controller-level one, and when both exist
     * securityCheck runs twice, once per annotation.
     */
    protected void checkAccess() throws Throwable {
        // Action 权限检查
        Security security = getActionAnnotation(Security.class);
        if (security != null) {
            securityCheck(security);
        }

        // Controller 权限检查
        security = getControllerInheritedAnnotation(Security.class);
        if (security != null) {
            securityCheck(security);
        }
    }

    /**
     * 安全配置
     *
     * @param security
     */
    protected void securityCheck(Security security) {
        //TOOD 由具体项目实现
    }

    /**
     * 参数转义 防止SQL注入
     *
     * @param p
     * @return
     */
    public static String escapeSql(String p) {
        return Table_data.escapeSql(p);
    }

    /**
     * get参数
     *
     * @param p 取参数p的值
     * @return 若表单p没有值，则返回空字符串
     */
    public static String get(String p) {
        // Missing parameters become an empty string; present ones pass through escapeSql, so
        // callers get the escaped form, not the raw input.
        return getParams().get(p) == null ? "" : escapeSql(getParams().get(p));
    }

    /**
     * getEscape参数 默认为 sql参数 转义
     *
     * @param p
     * @return
     */
    public static String getEscape(String p) {
        return getParams().get(p) == null ? "" : escapeSql(getParams().get(p));
    }

    /**
     * get参数 转一般的参数类型
     *
     * @param p    取参数p的值
     * @param type 返回类型
     * @return 若表单p没有值，则返回空字符串
     */
    public static Object get(String p, Class type) {
        // When the binder yields null this returns the empty String "", not null or a value of
        // type, so a caller that casts the result must allow for it.
        return getParams().get(p, type) == null ? "" : getParams().get(p, type);
    }

    /**
     * get Int 参数
     *
     * @param p
     * @return
     */
    public static int getInt(String p) {
        // Binds twice, once for the null test and once for the value; a null result gives 0.
        return getParams().get(p, Integer.class) == null ? 0 : getParams().get(p, Integer.class);
    }

    /**
     * get Long 参数
     *
     * @param p
     * @return
     */
    public static long getLong(String p) {
        return getParams().get(p, Long.class) == null ? 0l : getParams().get(p, Long.class);
    }

    /**
     * get double 参数
     *
     * @param p
     * @return
     */
    public static double getDouble(String p) {
        return getParams().get(p, Double.class) == null ? 0d : getParams().get(p, Double.class);
    }

    /**
     * get BigDecimal 参数
     *
     * @param p
     * @return
     */
    public static BigDecimal getBigDecimal(String p) {
        return getParams().get(p, BigDecimal.class) == null ? BigDecimal.valueOf(0) : getParams().get(p, BigDecimal.class);
    }

    /**
     * get BigInteger 参数
     *
     * @param p
     * @return
     */
    public static BigInteger getBigInteger(String p) {
        // Goes through getBigDecimal, so the fraction is cut off: "12.9" gives 12, and a missing
        // parameter gives 0.
        return getBigDecimal(p).toBigInteger();
    }

    /**
     * get Float 参数
     *
     * @param p
     * @return
     */
    public static float getFloat(String p) {
        return getParams().get(p, Float.class) == null ? 0f : getParams().get(p, Float.class);
    }

    /**
     * get Boolean 参数
     *
     * @param p
     * @return
     */
    public static boolean getBoolean(String p) {
        return getParams().get(p, Boolean.class) == null ? false : getParams().get(p, Boolean.class);
    }

    /**
     * get Date 参数
     *
     * @param p
     * @return
     */
    public static Date getDate(String p, String dataFormat) {
        // Reads the raw, unescaped string and parses it with the given pattern; an absent
        // parameter gives null rather than a default date.
        String param = getParams().get(p);
        if (param != null) {
            return DateTools.strToDate(param, dataFormat);
        } else {
            return null;
        }
    }

    /**
     * 多选框 取值列表
     *
     * @param p
     * @return
     */
    public static String[] getAll(String p) {
        // Absent parameters give an empty array, never null, so callers can loop over the result
        // directly.
        return getParams().getAll(p) == null ? new String[0] : getParams().getAll(p);
    }

    public static String eNull(String p) {
        return General.eNull(p);
    }

    public static String getUserAgent() {
        return getRequest().headers.get("user-agent") != null ? getRequest().headers.get("user-agent").toString() : "";
    }

    public static Http.Request getRequest() {
        return request.current();
    }

    public static Http.Response getResponse() {
        return response.current();
    }

    public static Scope.Params getParams() {
        return params.current();
    }


    /**
     * 读取Cookie
     *
     * @param key
     * @return
     */
    public static Map<String, String> getCookie(String key) {

        // Returns null when no cookie of that name exists; otherwise returns the map Gparams
        // parses, with each value decoded in place.
        Http.Cookie cookie = getRequest().cookies.get(key);
        Map<String, String> cookieMap = null;
        if (Check.isValid(cookie)) {
            try {
                // Split first, then decode each value (setCookie encodes them one by one), so a
                // value may hold "&" or "=".
                cookieMap = (Map<String, String>) new Gparams().decode(cookie.value);
                for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
                    entry.setValue(URLDecoder.decode(entry.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return cookieMap;
    }

    public static void setCookie(String key, Map<String, String> cookieMap, Integer expires) {
        // Works on a copy so the caller's map keeps its raw values, and the LinkedHashMap keeps
        // the caller's key order in the cookie.
        Map<String, String> encodedMap = new LinkedHashMap<String, String>(cookieMap);
        for (Map.Entry<String, String> entry : encodedMap.entrySet()) {
            // Values that Check.isValid rejects are written unencoded.
            if (Check.isValid(entry.getValue())) {
                try {
                    entry.setValue(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // The cookie is set on path "/" with no domain and secure off, and expires is passed as
        // Play's max-age argument.
        getResponse().setCookie(key, new Gparams().encode(encodedMap).toString(), null, "/", expires, false);
    }

    /**
     * Starts from the socket's remote address, then takes the first x-forwarded-for header value
     * as is when one exists, so the header wins over the direct peer; with no request the result
     * is "".
     */
    public static String getIP() {
        String ip = "";
        if (Check.isValid(getRequest())) {
            if (Check.isValid(getRequest().remoteAddress)) {
                ip = getRequest().remoteAddress;
            }

            if (Check.isValid(Check.isValid(getRequest().headers))) {
                if (Check.isValid(getRequest().headers.get("x-forwarded-for"))) {
                    List<String> values = getRequest().headers.get("x-forwarded-for").values;
                    if (Check.isValid(values)) {
                        ip = values.get(0);
                    }
                }
            }
        }
        return ip;
    }

    /**
     * 返回带脚本的提示信息并返回上一页
     *
     * @param message
     * @return
     */
    public static Object alertMessageBack(String message) {
        // renderHtml throws Play's result to end the action, so the return null below is never
        // reached and only satisfies the signature.
        renderHtml("<script language=\"javascript\">" +
                "alert('" + message + "');" +
                "history.go(-1);" +
                "</script>");
        return null;
    }


    /**
     * 返回带脚本的提示信息并跳转
     *
     * @param message
     * @return
     */
    public static Object alertMessageHref(String message, String href) {
        renderHtml("<script language=\"javascript\">" +
                "alert('" + message + "');" +
                "window.location.href='" + href + "';" +
                "</script>");
        return null;
    }

    /**
     * 返回带脚本的提示信息并执行 js回调
     *
     * @param message
     * @return
     */
    public static Object alertMessageJsCallback(String message, String callback) {
        renderHtml("<script language=\"javascript\">" +
                "alert('" + message + "');" +
                callback + ";" +
                "</script>");
        return null;
    }

    /**
     * 回滚事务，一并返回信息
     *
     * @param message
     * @return
     */
    public static Object alertMessageBackRollBACK(String message) {

        // The rollback must come first: alertMessageBack ends the action by throwing, so nothing
        // after it runs.
        JPA.em().getTransaction().rollback();
        alertMessageBack(message);

        return null;
    }

    /**
     * 返回带脚本的提示信息并跳转
     *
     * @param message
     * @return
     */
    public static Object alertMessageRedirect(String message, String redirectUrl) {
        renderHtml("<script language=\"javascript\">" +
                "alert('" + message + "');" +
                "window.location.href='" + redirectUrl + "';" +
                "</script>");
        return null;
    }

    public static Object alertMessageRedirectBackRollBACK(String message, String redirectUrl) {
        JPA.em().getTransaction().rollback();
        alertMessageRedirect(message, redirectUrl);
        return null;
    }


    /**
     * 操作成功后 渲染JSON
     *
     * @param data
     */

    public static void render_JSON(Object data) {
        renderJSON(data);
    }

    public static void render_JSON(Connection conn, Object data) {
        // The connection is closed before rendering because renderJSON throws, and no statement
        // after it would run.
        DB_JDBC.closeConnection(conn);
        renderJSON(data);
    }

    /**
     * 操作成功后 渲染XML
     *
     * @param data
     */
    public static void render_XML(String data) {
        renderXml(data);
    }

    public static void render_XML(Connection conn, Object data) {
        DB_JDBC.closeConnection(conn);
        // Strings and DOM documents go to their own renderXml overloads; each throws, so only
        // other objects reach the generic overload on the last line.
        if (data instanceof String) {
            renderXml((String) data);
        }
        if (data instanceof Document) {
            renderXml((Document) data);
        }
        renderXml(data);
    }


    /**
     * 操作成功后 渲染Text
     *
     * @param text
     */
    public static void render_Text(Object text) {
        renderText(text);
    }

    public static void render_Text(Connection conn, Object text) {
        DB_JDBC.closeConnection(conn);
        renderText(text);
    }

    /**
     * 操作成功后 渲染Html
     *
     * @param data
     */
    public static void render_Html(Object data) {
        renderHtml(data);
    }

    public static void render_Html(Connection conn, Object data) {
        DB_JDBC.closeConnection(conn);
        renderHtml(data);
    }

    /**
     * isApp
     *
     * @return
     */
    public static Boolean isApp() {
        // True when the user agent contains a fixed app marker; the test is case-sensitive.
        if (getUserAgent().indexOf("XinQiaoHSH") >= 0) {
            return true;
        }
        return false;
    }

    /**
     * 将对象解析为JSONP并渲染
     *
     * @param data
     */
    protected static void renderJSONP(Object data) {
        // Wraps Gson's JSON in the "callback" parameter read through get(), so the name is
        // SQL-escaped, and a missing callback yields "(...)" with no function name.
        String json = new Gson().toJson(data);
        renderText(get("callback") + "(" + json + ")");
    }

    /**
     * 查询无数据
     *
     * @return void
     */
    protected static void idNotFind() {

        // App clients get a JSON state with code "404"; other clients get Play's 404 error. Both
        // paths end the action.
        if (isApp()) {
            renderJSON(new General.ReturnState("404", "数据不存在!", null));
        } else {
            error(404, "数据不存在!");
        }
    }

    /**
     * 查询无数据
     *
     * @param e
     */
    protected static void idNotFind(Object e) {
        // Only objects that Check.isValid rejects end the action with not-found; valid ones return
        // without effect.
        if (!Check.isValid(e)) {
            idNotFind();
        }
    }

    /**
     * 判断是否是移动设备访问
     *
     * @return
     */
    public static Boolean isMobilePhone() {
        // Lower-cases the agent first, so this test ignores case, unlike the single-marker checks
        // below, which match exact case.
        String thisAgent = getUserAgent().toLowerCase();
        if (thisAgent.indexOf("mobile") >= 0 ||
                thisAgent.indexOf("iphone") >= 0 ||
                thisAgent.indexOf("ipad") >= 0 ||
                thisAgent.indexOf("android") >= 0) {
            return true;
        }

        return false;
    }

    // mobileBrowser
    public static Boolean isMobileBrowser() {
        if (getUserAgent().indexOf("Mobile") >= 0) {
            return true;
        }

        return false;
    }

    // androidApp
    public static Boolean isAndroidApp() {
        if (getUserAgent().indexOf("Android") >= 0) {
            return true;
        }

        return false;
    }

    // isIPhoneApp
    public static Boolean isIPhoneApp() {
        if (getUserAgent().indexOf("iPhone") >= 0) {
            return true;
        }

        return false;
    }

    // 微信
    public static Boolean isWeiXin() {
        if (getUserAgent().indexOf("MicroMessenger") >= 0) {
            return true;
        }

        return false;
    }

    public static Boolean isQQ() {
        if (getUserAgent().indexOf("QQ/") >= 0) {
            return true;
        }

        return false;
    }

    public static Boolean isWeiBo() {
        if (getUserAgent().indexOf("Weibo") >= 0) {
            return true;
        }

        return false;
    }

    public static Boolean isQQBrowser() {
        if (getUserAgent().indexOf("MQQBrowser") >= 0) {
            return true;
        }

        return false;
    }

    /**
     * Holds the scheme string, "http" or "https", once getScheme first runs, and stays null before
     * that.
     */
    public static String isHTTPS = null;

    private static String getScheme() {
        // Decided once per JVM: with no http.port in the configuration the scheme is taken as
        // https, otherwise http, and later configuration changes are not seen.
        if (isHTTPS == null) {
            synchronized (CommonController.class) {
                if (isHTTPS == null) {
                    if (Play.configuration.getProperty("http.port") == null) {
                        isHTTPS = "https";
                    } else {
                        isHTTPS = "http";
                    }
                }
            }
        }
        return isHTTPS;
    }

    /**
     * getFileUploadUrl 获取FileUploadUrl,文件服务地址
     *
     * @return
     */
    public static String getFileUploadUrl() {
        // These accessors return values PlayX holds in static fields; templateBinding passes the
        // upload pair and the environment on to templates.
        return PlayX.CK_FileUploadUrl;
    }

    /**
     * getFileUploadPath 获取FileUploadPath, 文件服务目录
     *
     * @return
     */
    public static String getFileUploadPath() {
        return PlayX.CK_FileUploadPath;
    }

    public static String getServerNO() {
        return PlayX.CK_serverNO;
    }

    public static String getAppName() {
        return PlayX.CK_AppName;
    }

    /**
     * Answers the same question as Common.isDevMode, using Play's own mode check instead of the
     * name comparison.
     */
    public static boolean isDev() {
        return Play.mode.isDev();
    }
}
