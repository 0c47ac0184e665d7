/*
 * Result that sets a Play HTTP response's status to 200 OK and leaves everything else unchanged.
 */
package org.briratix.Http.nettyWebServer.mvc;

import play.mvc.Http;

/**
 * A 200 HTTP response
 */
public class Ok extends HttpResult {


    public void apply( Http.Request request,  Http.Response response) {

        response.status = Http.StatusCode.OK;

    }
}
