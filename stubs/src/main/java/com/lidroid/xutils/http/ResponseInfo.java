package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo (not served by Maven Central): the result of a request,
 * e.g. the downloaded file.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
