package org.briratix.Http.nettyWebServer.router;

import org.briratix.Http.HTTPMethod;
import org.briratix.log.Log;

/**
 * Controller 定义的方法路由器
 */
public class Router_action extends Router {
    private static final Log log = new Log(Router_action.class);

    /**
     * @param _method 请求方式
     * @param _url    路由url地址
     * @param _route  路由内容
     */
    public Router_action(HTTPMethod _method, String _url, String _route) {
        // Fixes the route type to action.
        super(_method, _url, _route, RouteType.action);
    }
}
