/*
 * Sends HTTPS requests with HttpsURLConnection and returns the response body as a string decoded
 * with contentCharset. Callers set timeouts, attempt count and user agent through the setters,
 * then call request() for a request without a body, or request(post, uploadFile) to POST form
 * fields and optionally files. Each attempt builds a fresh TLS SSLContext and installs its factory
 * as the JVM-wide default before opening the connection. A non-200 status retries after a 2 s
 * pause and a caught exception retries at once, both by recursion. A 200 response stores its
 * headers in headerFields.
 */
package org.briratix.Http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.briratix.exception.RException;
import org.briratix.tools.Check;
import org.briratix.tools.StreamTool;


public class HttpsConnetcion {

    protected String url;
    protected String contentCharset = "UTF-8";
    /**
     * Milliseconds per attempt; 0 is accepted and means no timeout to HttpURLConnection.
     */
    protected int readTimeout = 3000;
    protected int connectTimeout = 3000;
    /**
     * Total attempts; the public entry points pass retry_time - 1 as the retries still allowed.
     */
    protected int retry_time = 1;
    protected String post;
    protected String userAgent;
    /**
     * Replaced with the headers of each 200 response and empty before one.
     */
    protected Map<String, List<String>> headerFields = new HashMap<>();
    protected int requestMethod = Method.get.getValue();


    private enum Method {

        get(1), post(2);

        private int requestMethodtype;

        private Method(int requestMethodtype) {
            this.requestMethodtype = requestMethodtype;
        }

        public int getValue() {
            return requestMethodtype;
        }
    }


    public HttpsConnetcion(String url) {
        this.url = url;
    }


    /**
     * 设置URL返回数据中的编码方式
     */
    public void setContentCharset(String contentCharset) {
        this.contentCharset = contentCharset;
    }

    /**
     * 设置读取数据超时时间（单位：ms), 默认3S，小于0时忽略
     */
    public void setReadTimeout(int readTimeout) {
        if (readTimeout >= 0) {
            this.readTimeout = readTimeout;
        }
    }

    /**
     * 设置连接超时时间（单位：ms), 默认3S，小于0时忽略
     */
    public void setConnectTimeout(int connectTimeout) {
        if (connectTimeout >= 0) {
            this.connectTimeout = connectTimeout;
        }
    }

    /**
     * 设置请求总次数，小于1时忽略
     */
    public void setRetry_time(int retry_time) {
        if (retry_time >= 1) {
            this.retry_time = retry_time;
        }
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }


    /**
     * Returns the live map from the last 200 response.
     */
    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }


    /**
     * Always sends POST. Without files the form fields are the body; with files each field and
     * each file is a multipart part.
     * retryTime counts the attempts still allowed after this one.
     */
    private String request(HashMap<String, String> post, HashMap<String, File> uploadFile, int retryTime) {
        try {
            URL conurl = new URL(url.trim());
            // Null key and trust managers make init use the platform defaults.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            // This changes the default for every later HttpsURLConnection in the JVM, not just
            // this one, and it must run before openConnection to take effect on con.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection con = (HttpsURLConnection) conurl.openConnection();

            // The timeouts apply per attempt, so the worst case is attempts × (connect + read)
            // plus 2 s for each status retry.
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readTimeout);
            if (Check.isValid(userAgent)) {
                con.setRequestProperty("User-agent", userAgent);
            }
            // A fresh random boundary per attempt makes a clash with file bytes unlikely.
            String BOUNDARY = UUID.randomUUID().toString();  //边界标识 随机生成


            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestProperty("Connection", "Keep-Alive");
            // Without files no Content-Type is set here.
            if (Check.isValid(uploadFile)) {
                con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            }
            // The encoded form body is built even when files are present, though it is only sent
            // when there are none.
            byte[] body = StreamTool.generate(post);
            // Getting the output stream opens the connection, so every request property must be
            // set before this line.
            OutputStream out = con.getOutputStream();
            DataOutputStream ds = null;

            if (Check.isValid(post) && !Check.isValid(uploadFile)) {
                out.write(body);
            }

            if (Check.isValid(uploadFile)) {
                ds = new DataOutputStream(con.getOutputStream());
                // with files, the form fields go as parts of their own (not before the first boundary)
                if (Check.isValid(post)) {
                    // Fields whose value is null are left out.
                    for (Map.Entry<String, String> field : post.entrySet()) {
                        if (field.getValue() != null) {
                            ds.writeBytes("--" + BOUNDARY + "\r\n");
                            // writeBytes keeps only the low eight bits of each char, so the field
                            // name goes out as single bytes while the value is encoded with
                            // contentCharset.
                            ds.writeBytes("Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n");
                            ds.write(field.getValue().getBytes(contentCharset));
                            ds.writeBytes("\r\n");
                        }
                    }
                }
                for (Map.Entry<String, File> finfo : uploadFile.entrySet()) {
                    File file = finfo.getValue();
                    String fileName = file.getAbsolutePath();
                    // Keeps the text after the last "/"; with no slash, lastIndexOf gives -1 and
                    // the whole path is kept.
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

                    StringBuilder sb = new StringBuilder();
                    sb.append("--");
                    sb.append(BOUNDARY);
                    sb.append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"" + finfo.getKey() + "\";filename=\"" + fileName + "\"\r\n");
                    sb.append("Content-Type: application/octet-stream; charset=" + contentCharset + "\r\n");
                    sb.append("\r\n");
                    ds.writeBytes(sb.toString());
                    // Opened per file and closed in finally, so a read error does not leave it
                    // open.
                    FileInputStream fStream = new FileInputStream(file.getAbsolutePath());
                    try {
                    /*
                     * 没完没了模式读文件出数组寻找读完为止
                     */
                    byte[] buffer = new byte[1024];
                    int length = -1;
                    /*
                     * 从文件读取数据至缓冲区
                     */
                    while ((length = fStream.read(buffer)) != -1) {
                        /*
                         * 将数据写入DataOutputStream中
                         */
                        ds.write(buffer, 0, length);
                    }
                    } finally {
                        fStream.close();
                    }
                    // The CRLF closes this part's data before the next boundary line.
                    ds.writeBytes("\r\n");
                }
                // The trailing "--" after the boundary ends the multipart body.
                ds.writeBytes("--" + BOUNDARY + "--\r\n");
                ds.flush();
            }
            // Only 200 counts as success; any other status, including other 2xx codes, goes to the
            // retry path.
            if (con.getResponseCode() == 200) {
                InputStream inStream = con.getInputStream();

                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                    outStream.flush();
                }
                // Headers are saved only after the whole body has been read.
                headerFields = con.getHeaderFields();
                return outStream.toString(contentCharset);
            } else {
                // With retry_time 3 there is one first attempt plus up to two retries. An
                // interrupt during the pause ends in RException.run, as when retries run out.
                if (retryTime > 0) {
                    try {
                        Thread.sleep(2000);
                        retryTime--;
                        return request(post, uploadFile, retryTime);
                    } catch (InterruptedException err) {
                        err.printStackTrace();
                        Thread.currentThread().interrupt();
                        RException.run("ResponseCode", String.valueOf(con.getResponseCode()));
                    }
                } else {
                    RException.run("ResponseCode", String.valueOf(con.getResponseCode()));
                }
            }
        } catch (MalformedURLException err) {
            // Exceptions retry at once, with no pause. Once retries run out, onException sees IO
            // and URL errors and the method returns null.
            if (retryTime > 0) {
                return request(post, uploadFile, retryTime - 1);
            } else {
                onException(err);
                err.printStackTrace();
            }
        } catch (IOException err) {
            if (retryTime > 0) {
                return request(post, uploadFile, retryTime - 1);
            } else {
                onException(err);
                err.printStackTrace();
            }
        } catch (NoSuchAlgorithmException err) {
            if (retryTime > 0) {
                return request(post, uploadFile, retryTime - 1);
            } else {
                // The TLS setup errors never reach onException.
                err.printStackTrace();
            }
        } catch (KeyManagementException err) {
            if (retryTime > 0) {
                return request(post, uploadFile, retryTime - 1);
            } else {
                err.printStackTrace();
            }
        }
        return null;
    }

    /**
     * No method is set, so the connection uses HttpURLConnection's default GET. Retry rules match
     * the POST variant.
     */
    private String request(int retryTime) {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection con = (HttpsURLConnection) new URL(url.trim()).openConnection();
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readTimeout);
            if (Check.isValid(userAgent)) {
                con.setRequestProperty("User-agent", userAgent);
            }

            // getResponseCode sends the request and waits for the status line.
            int responseCode = con.getResponseCode();
            if (200 == responseCode) {
                InputStream inStream = con.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                    outStream.flush();
                }
                headerFields = con.getHeaderFields();
                return outStream.toString(contentCharset);
            } else {
                if (retryTime > 0) {
                    try {
                        Thread.sleep(2000);
                        retryTime--;
                        return request(retryTime);
                    } catch (InterruptedException err) {
                        err.printStackTrace();
                        Thread.currentThread().interrupt();
                        RException.run("ResponseCode", String.valueOf(con.getResponseCode()));
                    }
                } else {
                    RException.run("ResponseCode", String.valueOf(con.getResponseCode()));
                }
            }
        } catch (MalformedURLException err) {
            if (retryTime > 0) {
                return request(retryTime - 1);
            } else {
                onException(err);
                err.printStackTrace();
            }
        } catch (IOException err) {
            if (retryTime > 0) {
                return request(retryTime - 1);
            } else {
                onException(err);
                err.printStackTrace();
            }
        } catch (NoSuchAlgorithmException err) {
            if (retryTime > 0) {
                return request(retryTime - 1);
            } else {
                err.printStackTrace();
            }
        } catch (KeyManagementException err) {
            if (retryTime > 0) {
                return request(retryTime - 1);
            } else {
                err.printStackTrace();
            }
        }
        return null;
    }


    public String request() {
        // With the default retry_time of 1 this passes 0, so there is a single attempt.
        return request(retry_time - 1);
    }


    public String request(HashMap<String, String> post, HashMap<String, File> uploadFile) {
        return request(post, uploadFile, retry_time - 1);
    }

    protected void onResponseCodeException(int responseCode) {
    }


    /**
     * Default does nothing; it runs once per public call whose final attempt failed with an IO or
     * URL error, before the stack trace is printed.
     */
    protected void onException(Exception err) {
        //通过该函数重写确定IO及URL异常响应
    }
}
