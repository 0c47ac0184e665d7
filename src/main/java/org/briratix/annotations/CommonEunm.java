/*
 * Holds two shared enums: content types mapped to MIME strings and HTTP methods mapped to their
 * names. Each has a reverse lookup by string.
 */
package org.briratix.annotations;

/**
 * 公共的枚举数据信息
 */
public class CommonEunm {

    /**
     * 数据返回类型
     */
    public static enum ContentType {

        HTML("text/html"),
        PLAIN("text/plain"),
        XML("text/xml"),
        PNG("image/png"),
        GIF("image/gif"),
        JPEG("image/jpeg"),
        JSON("application/json"),
        XHTML("application/xhtml+xml");
        /**
         * MIME string for this constant, fixed by its constructor.
         */
        private String id;

        private ContentType(String id) {
            this.id = id;
        }

        public String getId() {
            return (id);
        }

        /**
         * Scans the constants in order and returns the first whose id equals the argument exactly.
         * The match is case-sensitive, so "application/json" gives JSON but "Application/JSON"
         * gives null. A null argument also gives null.
         */
        public static ContentType getById(String id) {
            for (ContentType enumObj : ContentType.values()) {
                if (enumObj.getId().equals(id)) {
                    return (enumObj);
                }
            }
            return (null);
        }
    }

    public static enum httpMethod {
        GET("GET"),
        POST("POST"),
        HEAD("HEAD"),
        PUT("PUT"),
        DELETE("DELETE"),
        OPTIONS("OPTIONS"),
        PATCH("PATCH");

        private String id;

        private httpMethod(String id) {
            this.id = id;
        }

        public String getId() {
            return (id);
        }

        /**
         * Same exact, case-sensitive scan as ContentType.getById, so "get" returns null and only
         * "GET" returns GET. Unknown or null input gives null.
         */
        public static httpMethod getById(String id) {
            for (httpMethod enumObj : httpMethod.values()) {
                if (enumObj.getId().equals(id)) {
                    return (enumObj);
                }
            }
            return (null);
        }
    }

}
