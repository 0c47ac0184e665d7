package org.briratix.Http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.StreamTool;

import com.alibaba.fastjson.JSON;

/**
 * Builder-style HTTP client on HttpURLConnection: set the method, body format, result format,
 * timeouts and retries, then call request. Defaults: POST, form body (ParamType.Text), text
 * result (ResutlType.Text), one attempt.
 */
public class HttpConnetcionEX {
    private static final Log log = new Log(HttpConnetcionEX.class);

    private final String url;
    private HTTPMethod httpMethod = HTTPMethod.POST;
    private ParamType paramType = ParamType.Text;
    private ResutlType resutlType = ResutlType.Text;
    private int connectTimeout = 3 * 1000;
    private int readTimeout = 5 * 1000;
    private int retry_time = 1;
    private String userAgent;
    private String cookie;

    public HttpConnetcionEX(String url) {
        this.url = url;
    }

    /**
     * GET and DELETE send the params in the query string; the others send them as the body. ALL
     * is sent as POST.
     */
    public void setHttpMethod(HTTPMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * Body format: Text = form-urlencoded, Json = a JSON object of the params, Xml =
     * {@code <xml><k>v</k>...</xml>} without the null values.
     */
    public void setParamType(ParamType paramType) {
        this.paramType = paramType;
    }

    /**
     * Result format of ResponseX.getResponseResult: Xml gives a dom4j Document, Json a fastjson
     * JSONObject, any other type the body text.
     */
    public void setResutlType(ResutlType resutlType) {
        this.resutlType = resutlType;
    }

    /**
     * In milliseconds; 0 means no timeout.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * In milliseconds; 0 means no timeout.
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Total number of attempts; values below 1 are ignored.
     */
    public void setRetry_time(int retry_time) {
        this.retry_time = retry_time >= 1 ? retry_time : this.retry_time;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Sent as the Cookie request header, e.g. the value of an earlier getResponseCookie.
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Sends the request with no params.
     */
    public ResponseX request() {
        return request(null);
    }

    /**
     * Sends the request, trying again on an I/O error or a status outside 2xx until retry_time
     * attempts are used up, then throws RException. A body that cannot be read as the result type
     * also throws RException, without retrying.
     */
    public ResponseX request(Map<String, Object> params) {
        IOException last = null;
        for (int attempt = 1; attempt <= retry_time; attempt++) {
            try {
                return send(params);
            } catch (IOException e) {
                last = e;
                log.warn("request " + url + " attempt " + attempt + "/" + retry_time + " failed: " + e);
            }
        }
        RException.run("HttpConnetcionEX", url + " failed after " + retry_time + " attempt(s): "
                + RException.getStackTraceInfo(last));
        return null;
    }

    private ResponseX send(Map<String, Object> params) throws IOException {
        String target = url;
        byte[] body = null;
        if (httpMethod == HTTPMethod.GET || httpMethod == HTTPMethod.DELETE) {
            String query = new String(StreamTool.generate(params), StandardCharsets.UTF_8);
            if (!query.isEmpty()) {
                target += (target.indexOf('?') >= 0 ? "&" : "?") + query;
            }
        } else {
            body = toBody(params);
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setRequestMethod(httpMethod == HTTPMethod.ALL ? HTTPMethod.POST.getId() : httpMethod.getId());
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(false);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType());
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }

            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + target);
            }
            String text;
            try (InputStream in = conn.getInputStream()) {
                text = new String(StreamTool.read(in), charsetOf(conn.getContentType()));
            }
            return new ResponseX(code, text, toResult(text), cookiesOf(conn));
        } finally {
            conn.disconnect();
        }
    }

    private String contentType() {
        switch (paramType) {
            case Json:
                return "application/json;charset=UTF-8";
            case Xml:
                return "text/xml;charset=UTF-8";
            default:
                return "application/x-www-form-urlencoded;charset=UTF-8";
        }
    }

    private byte[] toBody(Map<String, Object> params) {
        switch (paramType) {
            case Json:
                return JSON.toJSONString(params != null ? params : new HashMap<String, Object>())
                        .getBytes(StandardCharsets.UTF_8);
            case Xml:
                StringBuilder xml = new StringBuilder("<xml>");
                if (params != null) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (entry.getValue() == null) {
                            continue;
                        }
                        xml.append('<').append(entry.getKey()).append('>');
                        xml.append(escapeXml(entry.getValue().toString()));
                        xml.append("</").append(entry.getKey()).append('>');
                    }
                }
                return xml.append("</xml>").toString().getBytes(StandardCharsets.UTF_8);
            default:
                return StreamTool.generate(params);
        }
    }

    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Object toResult(String text) {
        switch (resutlType) {
            case Xml:
                try {
                    return DocumentHelper.parseText(text);
                } catch (DocumentException e) {
                    RException.run("HttpConnetcionEX", url + " returned no valid XML: " + text);
                    return null;
                }
            case Json:
                try {
                    return JSON.parseObject(text);
                } catch (RuntimeException e) {
                    RException.run("HttpConnetcionEX", url + " returned no valid JSON object: " + text);
                    return null;
                }
            default:
                return text;
        }
    }

    /**
     * The charset named in the Content-Type header, or UTF-8 when none is named or it is unknown.
     */
    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring("charset=".length()).replace("\"", "").trim());
                    } catch (RuntimeException e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /**
     * The name=value part of each Set-Cookie header, joined with "; " so it can be sent back as
     * a Cookie header; null when there is none.
     */
    private static String cookiesOf(HttpURLConnection conn) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String value : header.getValue()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                int end = value.indexOf(';');
                sb.append(end >= 0 ? value.substring(0, end) : value);
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * A successful response: status, body text, the body read as the result type, cookies, and a
     * map the caller may fill with its own data.
     */
    public static class ResponseX {
        private final int responseCode;
        private final String responseText;
        private final Object responseResult;
        private final String responseCookie;
        private final Map<String, Object> additionalInformation = new HashMap<String, Object>();

        ResponseX(int responseCode, String responseText, Object responseResult, String responseCookie) {
            this.responseCode = responseCode;
            this.responseText = responseText;
            this.responseResult = responseResult;
            this.responseCookie = responseCookie;
        }

        /**
         * A dom4j Document for ResutlType.Xml, a fastjson JSONObject for Json (null for an empty
         * body), otherwise the body text.
         */
        public Object getResponseResult() {
            return responseResult;
        }

        public Map<String, Object> getAdditionalInformation() {
            return additionalInformation;
        }

        /**
         * The response cookies as "a=1; b=2", or null when the response set none.
         */
        public String getResponseCookie() {
            return responseCookie;
        }

        @Override
        public String toString() {
            return "ResponseX [responseCode=" + responseCode + ", responseCookie=" + responseCookie
                    + ", additionalInformation=" + additionalInformation + ", responseText=" + responseText + "]";
        }
    }
}
