/*
 * Base type for action results such as Ok and RText; it holds no state.
 */
package org.briratix.Http.nettyWebServer.mvc;

public class HttpResult  {
    public HttpResult() {
    }
}
