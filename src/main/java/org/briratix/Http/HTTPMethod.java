package org.briratix.Http;

/**
 * HTTP request methods; ALL stands for any method when routing.
 */
public enum HTTPMethod {

    GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE"), ALL("ALL");

    private final String id;

    HTTPMethod(String id) {
        this.id = id;
    }

    /**
     * The method name as sent on the wire, e.g. "GET".
     */
    public String getId() {
        return id;
    }
}
