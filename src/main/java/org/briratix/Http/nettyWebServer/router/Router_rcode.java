package org.briratix.Http.nettyWebServer.router;

import org.briratix.Http.HTTPMethod;
import org.briratix.log.Log;

/**
 * rcode 类型路由器
 */
public class Router_rcode extends Router {
    private static final Log log = new Log(Router_rcode.class);


    /**
     * @param _method 请求方式
     * @param _url    路由url地址
     * @param _route  路由内容
     */
    public Router_rcode(HTTPMethod _method, String _url, String _route) {
        // Fixes the route type to rcode.
        super(_method, _url, _route, RouteType.rcode);
    }
}
