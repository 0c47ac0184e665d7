package org.briratix.Http.nettyWebServer.router;

import org.briratix.Http.HTTPMethod;
import org.briratix.log.Log;

/**
 * 静态文件路由器
 */
public class Router_staticFile extends Router {
    private static final Log log = new Log(Router_staticFile.class);


    /**
     * @param _method 请求方式
     * @param _url    路由url地址
     * @param _route  路由内容
     */
    public Router_staticFile(HTTPMethod _method, String _url, String _route) {
        // Fixes the route type to staticFile.
        super(_method, _url, _route, RouteType.staticFile);
    }
}
