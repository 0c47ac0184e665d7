/*
 * Sends the app's server requests through Apache Commons HttpClient and returns the response body,
 * or an error message, as a plain String. Public endpoint methods such as login build a text
 * parameter map, resolve the full address with URL.getURL, and pass both to http_post, which sends
 * them as a multipart form; getHtml uses http_get instead. Both helpers create a new HttpClient
 * for each call and a method object carrying Host, Connection and a user-agent header that is
 * built once and cached. Failures are not thrown to callers but come back as strings, so callers
 * must tell an error text apart from a real body.
 */
package net;

import android.content.pm.PackageInfo;
import android.os.Build;

import base.BaseApplication;

import com.example.xinqiao.huijianfu.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.briratix.log.Log;

import util.AppUtils;

/**
 * 网络连接类
 */
public class NetClient {
    private static final String TAG = NetClient.class.getSimpleName();
    private static final Log log = new Log(NetClient.class, TAG);
    public static final String UTF_8 = "UTF-8";
    private static final int RETRY_TIME = 1;
    /**
     * In milliseconds; used both as the connect timeout in getHttpClient and as the socket read
     * timeout on every GET and POST, so a read that stalls past two seconds fails.
     */
    private static final int TIMEOUT_CONNECTION = 2000;
    /**
     * Cached agent string shared by all requests; it is built by getUserAgent and rebuilt only
     * while null or empty.
     */
    private static String userAgent;
    /**
     * Prefix for error strings returned in place of a body, followed by an HTTP status code or an
     * exception message.
     */
    private static final String CONNECT_ERROR = "网络链接错误:";

    /**
     * Builds a slash-separated string from a fixed prefix, versionName and versionCode joined by
     * an underscore, two fixed labels, the Android release and the device model; for example
     * version 1.2 with code 5 adds the segment 1.2_5. The result is stored in userAgent so later
     * calls skip the package lookup.
     */
    private static String getUserAgent(BaseApplication application) {
        if (userAgent == null || userAgent.equals("")) {
            StringBuffer sb = new StringBuffer("yangyi");
            PackageInfo packageInfo = AppUtils.getVersion(application);
            sb.append("/" + packageInfo.versionName + "_" + packageInfo.versionCode);
            sb.append("/" + "Android");
            sb.append("/" + "XinQiaoEEL");
            sb.append("/" + Build.VERSION.RELEASE);
            sb.append("/" + Build.MODEL);
            userAgent = sb.toString();
        }
        return userAgent;
    }

    /**
     * Each request gets a new client with the library's default retry handler, the shared connect
     * timeout, and UTF-8 as its default content charset.
     */
    private static HttpClient getHttpClient() {
        HttpClient httpClient = new HttpClient();
        httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler());
        httpClient.getHttpConnectionManager().getParams()
                .setConnectionTimeout(TIMEOUT_CONNECTION);
        httpClient.getParams().setContentCharset(UTF_8);
        return httpClient;
    }

    /**
     * The Host header is set to the application's server IP rather than taken from url, so the
     * configured server address is what goes out in the header.
     */
    private static GetMethod getHttpGet(String url, String userAgent, BaseApplication application) {
        GetMethod httpGet = new GetMethod(url);
        httpGet.getParams().setSoTimeout(TIMEOUT_CONNECTION);
        httpGet.setRequestHeader("Host", application.getServerIp());
        httpGet.setRequestHeader("Connection", "Keep_Alive");
        httpGet.setRequestHeader("User-Agent", userAgent);
        return httpGet;
    }

    /**
     * Same header and timeout setup as getHttpGet, but for a POST, so both request kinds look
     * alike to the server.
     */
    private static PostMethod getHttpPost(String url, String userAgent, BaseApplication application) {
        PostMethod httpPost = new PostMethod(url);
        httpPost.getParams().setSoTimeout(TIMEOUT_CONNECTION);
        httpPost.setRequestHeader("Host", application.getServerIp());
        httpPost.setRequestHeader("Connection", "Keep_Alive");
        httpPost.setRequestHeader("User-Agent", userAgent);
        return httpPost;
    }

    /**
     * Returns the body only on status 200; any other status becomes CONNECT_ERROR plus the code,
     * so a 404 comes back as that prefix followed by 404, and transport exceptions come back as
     * the prefix plus the exception message.
     */
    private static String http_get(BaseApplication application, String url) {
        HttpClient httpClient = null;
        GetMethod httpGet = null;
        String responseData = "";
        String actualUserAgent = getUserAgent(application);
        try {
            httpClient = getHttpClient();
            httpGet = getHttpGet(url, actualUserAgent, application);
            int statusCode = httpClient.executeMethod(httpGet);
            if (statusCode != HttpStatus.SC_OK) {
                responseData = CONNECT_ERROR + statusCode;
            } else {
                responseData = httpGet.getResponseBodyAsString();
            }
        } catch (HttpException e) {
            e.printStackTrace();
            responseData = CONNECT_ERROR + e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            responseData = CONNECT_ERROR + e.getMessage();
        } finally {
            // Releases the connection in every outcome; the body has already been copied into
            // responseData at this point.
            httpGet.releaseConnection();
        }
        return responseData;
    }

    /**
     * 以multipart方式提交文本和文件参数，参数可以为null
     * 非200或连接超时时返回超时提示，其他网络异常时返回网络链接错误提示
     */
    private static String http_post(BaseApplication application, String url,
                                    Map<String, Object> textParameters, Map<String, File> fileParameters) {
        HttpClient httpClient = null;
        PostMethod httpPost = null;
        String responseData = "";
        String actualUserAgent = getUserAgent(application);
        // A null map counts as zero parameters, so parts is sized to the total number of entries,
        // and pos fills it in order: text parts first, then file parts.
        int textParaLen = textParameters == null ? 0 : textParameters.size();
        int fileParaLen = fileParameters == null ? 0 : fileParameters.size();
        String logUrl = url + "?";
        Part[] parts = new Part[textParaLen + fileParaLen];
        int pos = 0;
        if (textParameters != null) {
            Iterator textIt = textParameters.keySet().iterator();
            while (textIt.hasNext()) {
                String name = (String) textIt.next();
                // Each value becomes text through String.valueOf, so a null value is sent as the
                // text null and a nested Map, such as submit's scoreList, is sent as its toString
                // form.
                parts[pos] = new StringPart(name, String.valueOf(textParameters.get(name)), UTF_8);
                // Only parameter names go into the logged address; for example account and
                // password give url?account&password&, so values never reach the log.
                logUrl = logUrl + name + "&";
                pos++;
            }
        }
        if (fileParameters != null) {
            Iterator fileIt = fileParameters.keySet().iterator();
            while (fileIt.hasNext()) {
                String name = (String) fileIt.next();
                try {
                    // Each file goes in as a multipart file part named by its map key.
                    parts[pos] = new FilePart(name, fileParameters.get(name));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                pos++;
            }
        }
        // Logged before sending, so the line appears even when the request then fails.
        log.info("网络接口:" + logUrl);
        try {
            httpClient = getHttpClient();
            httpPost = getHttpPost(url, actualUserAgent, application);
            // The multipart body is built from all collected parts, using the POST method's own
            // params.
            MultipartRequestEntity requestEntity = new MultipartRequestEntity(parts, httpPost.getParams());
            httpPost.setRequestEntity(requestEntity);
            try {
                // This inner try handles ConnectTimeoutException before the outer IOException
                // handler sees it, so a connect timeout returns the localized timeout string
                // rather than CONNECT_ERROR text.
                int statusCode = httpClient.executeMethod(httpPost);
                if (statusCode != HttpStatus.SC_OK) {
                    httpPost.releaseConnection();
                    // Any status other than 200 is reported with the same localized timeout
                    // string, so callers cannot tell a server error from a timeout by this text
                    // alone.
                    responseData = application.getString(R.string.network_connection_timeout);
                } else {
                    responseData = httpPost.getResponseBodyAsString();
                }
            } catch (ConnectTimeoutException e) {
                httpPost.releaseConnection();
                responseData = application.getString(R.string.network_connection_timeout);
            }
        } catch (HttpException e) {
            e.printStackTrace();
            responseData = CONNECT_ERROR + e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            responseData = CONNECT_ERROR + e.getMessage();
        } finally {
            // releaseConnection also runs here after the early releases above; the method is
            // always released before returning.
            httpPost.releaseConnection();
        }
        return responseData;
    }

    /**
     * Starts an asynchronous xUtils download of url into savePath with auto-resume and auto-rename
     * enabled, and returns an empty string right away, before the download completes.
     */
    public static String http_post_down(BaseApplication application, String url,
                                        String savePath, String fileName) {
        HttpUtils http = new HttpUtils();
        http.download(url, savePath, true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
            }
        });
        return "";
    }

    //登录
    public static String login(BaseApplication application, String account, String password) {
        // Sends account and password as multipart text parts to the LOGIN path; the result is
        // either the raw response body or an error string from http_post.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("password", password);
        return http_post(application, URL.getURL(application, URL.LOGIN), params, null);
    }

    /**
     * 个人设置信息
     *
     * @param application
     * @return
     */
    public static String personalDetails(BaseApplication application) {
        // Sends whatever token and school id the application currently holds, so the result
        // depends on that state having been set beforehand.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", application.getUserToken());
        params.put("schoolId", application.getUserSchoolId());
        return http_post(application, URL.getURL(application, URL.PERSONAL_DETAILS), params, null);
    }

    //忘记密码
    public static String forgetPassword(BaseApplication application, String mobile, String password, String messageCode) {
        // Posts the mobile number, new password and message code to the FORGETPASSWORD path, all
        // as text parts.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("messageCode", messageCode);

        return http_post(application, URL.getURL(application, URL.FORGETPASSWORD), params, null);
    }

    /**
     * scoreList is sent as one text part holding the map's toString form, not as separate fields;
     * the token and school id come from the application, as in personalDetails.
     */
    public static String submit(BaseApplication application, String suggest, String assessmentId, Map<String, Object> scoreList) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", application.getUserToken());
        params.put("schoolId", application.getUserSchoolId());
        params.put("suggest", suggest);
        params.put("assessmentId", assessmentId);
        params.put("scoreList", scoreList);
        return http_post(application, URL.getURL(application, URL.EVALUATION_SUBMIT), params, null);
    }

    /**
     * Uses GET rather than the multipart POST of the other calls, and takes url exactly as given
     * without passing it through URL.getURL.
     */
    public static String getHtml(BaseApplication application, String url) {
        return http_get(application, url);
    }

}
