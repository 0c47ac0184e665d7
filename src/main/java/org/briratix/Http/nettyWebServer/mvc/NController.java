/*
 * Base class for controllers. It gives static access to the calling thread's parameters and
 * request info, and a helper that builds a plain-text response.
 */
package org.briratix.Http.nettyWebServer.mvc;

import org.briratix.Http.nettyWebServer.Scopes;

/**
 * mvc 控制器
 */
public class NController {

    public static Scopes.Params gParms() {
        return Scopes.Params.current();
    }

    /**
     * 返回当前请求信息
     */
    public static Scopes.HttpObject gReq() {
        return Scopes.HttpObject.current();
    }

    protected static void renderText( String text) {
        RText rText = new RText(text);

    }
}
