/*
 * Per-thread holders for the request being handled: its parameters, its metadata, and the Netty
 * request and response objects. Each nested class keeps its instance in a public static
 * ThreadLocal and exposes it through a static current(), so code on the same thread reaches them
 * without passing them along. Whoever dispatches a request has to set these holders before
 * controllers read them. A value stays in place until it is replaced.
 */
package org.briratix.Http.nettyWebServer;

import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.multipart.InterfaceHttpPostRequestDecoder;

import java.util.HashMap;
import java.util.Map;

import org.briratix.tools.Check;

import play.data.binding.ParamNode;
import play.data.binding.RootParamNode;

/**
 * 该类用于保存请求信息
 */
public class Scopes {

    /**
     * Request parameters as a map from each name to all its values, with a RootParamNode tree
     * built from that map on demand and cached.
     */
    public static class Params {
        public static ThreadLocal<Params> current = new ThreadLocal<>();
        boolean requestIsParsed;
        public Map<String, String[]> data = new HashMap<>();
        /**
         * Cache flag for rootParamNode; put and remove clear it so that the next getRootParamNode
         * call rebuilds the tree from data.
         */
        boolean rootParamsNodeIsGenerated = false;
        private RootParamNode rootParamNode = null;

        public static Params current() {
            return current.get();
        }

        /**
         * Converts data into a param tree once and reuses it until a mutator marks it stale; e.g.
         * after put("a","1") the next call converts again.
         */
        public RootParamNode getRootParamNode() {
            checkAndParse();
            if (!rootParamsNodeIsGenerated) {
                rootParamNode = ParamNode.convert(data);
                rootParamsNodeIsGenerated = true;
            }
            return rootParamNode;
        }

        /**
         * Always converts afresh and neither reads nor updates the cached tree.
         */
        public RootParamNode getRootParamNodeFromRequest() {
            return ParamNode.convert(data);
        }

        /**
         * Wraps the single value in a one-element array, replacing any earlier values for that
         * key.
         */
        public void put(String key, String value) {
            checkAndParse();
            this.data.put(key, new String[]{value});
            rootParamsNodeIsGenerated = false;
        }

        public void put(String key, String[] values) {
            checkAndParse();
            this.data.put(key, values);
            rootParamsNodeIsGenerated = false;
        }

        public void remove(String key) {
            checkAndParse();
            this.data.remove(key);
            rootParamsNodeIsGenerated = false;
        }


        /**
         * Returns only the first value, or null when the key is absent; e.g. {"id": ["3","4"]}
         * gives "3".
         */
        public String get(String key) {
            // checkAndParse runs only when the key is missing, so keys already present are
            // answered straight from data.
            if (!_contains(key)) {
                checkAndParse();
            }
            return this.data.containsKey(key) ? this.data.get(key)[0] : null;
        }

        public boolean _contains(String key) {
            return this.data.containsKey(key);
        }

        public String[] getAll(String key) {
            if (!_contains(key)) {
                checkAndParse();
            }
            // Returns the stored array itself, or null when the key is absent.
            return this.data.get(key);
        }

        /**
         * Returns the backing map itself rather than a copy.
         */
        public Map<String, String[]> all() {
            checkAndParse();
            return this.data;
        }

        /**
         * Keeps entries whose key starts with the prefix plus a dot and strips that part; e.g.
         * prefix "user" turns "user.name" into "name", while "user" and "username" are left out.
         */
        public Map<String, String[]> sub(String prefix) {
            checkAndParse();
            Map<String, String[]> map = new HashMap<>();
            for (String k : this.data.keySet()) {
                if (k.startsWith(prefix + ".")) {
                    map.put(k.substring(prefix.length() + 1), this.data.get(k));
                }
            }
            return map;
        }

        /**
         * Flattens the map to the first value of each key.
         */
        public Map<String, String> allSimple() {
            checkAndParse();
            Map<String, String> map = new HashMap<String, String>();
            for (String k : this.data.keySet()) {
                map.put(k, this.data.get(k)[0]);
            }
            return map;
        }

        @Override
        public String toString() {
            return this.data.toString();
        }

        public void checkAndParse() {

        }
    }

    /**
     * Request metadata set during dispatch: controller and action names, method, URL, client
     * address and port, plus the Netty request, response and POST body decoder.
     */
    public static class HttpObject {
        public static ThreadLocal<HttpObject> current = new ThreadLocal<>();
        private String Controller;//访问模块
        private String action;//访问方法
        private String method;
        private FullHttpRequest request = null;
        private FullHttpResponse response = null;
        private InterfaceHttpPostRequestDecoder decoder; // uploaded file decoder
        private String ip;
        private String UID;
        private int port;
        private String remoteAddress;
        private String userAgent;
        private String contentType;
        private boolean isClass = false;
        private String url;

        public String getUID() {
            return UID;
        }

        public void setUID(String UID) {
            this.UID = UID;
        }

        public FullHttpRequest getRequest() {
            return request;
        }

        /**
         * Besides storing the request, sets ip from the first of these headers that Check.isValid
         * accepts: x-forwarded-for, Proxy-Client-IP, WL-Proxy-Client-IP, HTTP_CLIENT_IP,
         * HTTP_X_FORWARDED_FOR, X-Real-IP. When none is accepted, ip falls back to remoteAddress,
         * so setRemoteAddress has to be called first for the fallback to hold a value.
         */
        public void setRequest(FullHttpRequest request) {
            this.request = request;
            //设置变量ip
            if (Check.isValid(request.headers().get("x-forwarded-for"))
            ) {
                String forwarded = request.headers().get("x-forwarded-for");
                // 多级代理时取第一个地址
                ip = forwarded.indexOf(",") != -1 ? forwarded.split(",")[0] : forwarded;
            } else if (Check.isValid(request.headers().get("Proxy-Client-IP"))
            ) {
                ip = request.headers().get("Proxy-Client-IP");
            } else if (Check.isValid(request.headers().get("WL-Proxy-Client-IP"))
            ) {
                ip = request.headers().get("WL-Proxy-Client-IP");
            } else if (Check.isValid(request.headers().get("HTTP_CLIENT_IP"))
            ) {
                ip = request.headers().get("HTTP_CLIENT_IP");
            } else if (Check.isValid(request.headers().get("HTTP_X_FORWARDED_FOR"))
            ) {
                ip = request.headers().get("HTTP_X_FORWARDED_FOR");
            } else if (Check.isValid(request.headers().get("X-Real-IP"))
            ) {
                ip = request.headers().get("X-Real-IP");
            } else {
                ip = remoteAddress;
            }
        }

        public FullHttpResponse getResponse() {
            return response;
        }

        public void setResponse(FullHttpResponse response) {
            this.response = response;
        }

        public InterfaceHttpPostRequestDecoder getDecoder() {
            return decoder;
        }

        public void setDecoder(InterfaceHttpPostRequestDecoder decoder) {
            this.decoder = decoder;
        }

        public String getIp() {
            return ip;
        }

        /**
         * Overrides the value derived in setRequest; a later setRequest call recomputes it.
         */
        public void setIp(String ip) {
            this.ip = ip;
        }

        public static HttpObject current() {
            return current.get();
        }

        public String getController() {
            return Controller;
        }

        public void setController(String controller) {
            Controller = controller;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }


        public String getUserAgent() {
            return userAgent;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public boolean isClass() {
            return isClass;
        }

        public void setClass(boolean aClass) {
            isClass = aClass;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getRemoteAddress() {
            return remoteAddress;
        }

        public void setRemoteAddress(String remoteAddress) {
            this.remoteAddress = remoteAddress;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    /**
     * The response being built on this thread; RText.realize replaces it.
     */
    public static class Response {
        public static ThreadLocal<FullHttpResponse> current = new ThreadLocal<>();

        public static FullHttpResponse current() {
            return current.get();
        }
    }

    /**
     * The raw Netty request for this thread, kept apart from HttpObject's copy.
     */
    public static class Request {
        public static ThreadLocal<FullHttpRequest> current = new ThreadLocal<>();

        public static FullHttpRequest current() {
            return current.get();
        }
    }
}
