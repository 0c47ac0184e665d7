/*
 * Abstract route entry that pairs an HTTP method and a URL pattern with a route target, plus a
 * RouteType tag saying how the target is served. The public constructor leaves the type null,
 * while the protected one sets it; the four shown subclasses use the protected one, each with its
 * own type. Routers reads httpMethod and url to build its lookup keys.
 */
package org.briratix.Http.nettyWebServer.router;

import org.briratix.Http.HTTPMethod;
import org.briratix.log.Log;

/**
 * Controller 路由器抽象类
 */
public abstract class Router {
    private static final Log log = new Log(Router.class);

    //请求方式
    protected HTTPMethod httpMethod;
    //路由url地址 /admin/{id}/search
    protected String url;
    //路由内容 /admin/User/search
    protected String route;

    private RouteType routeType;

    /**
     * Leaves routeType null.
     */
    public Router(HTTPMethod _method, String _url, String _route) {
        this.httpMethod = _method;
        this.url = _url;
        this.route = _route;
    }

    protected Router(HTTPMethod _method, String _url, String _route, RouteType _routeType) {
        this.httpMethod = _method;
        this.url = _url;
        this.route = _route;
        this.routeType = _routeType;
    }

    public HTTPMethod getHttpMethod() {
        return httpMethod;
    }

    public String getUrl() {
        return url;
    }

    public String getRoute() {
        return route;
    }

    public RouteType getRouteType() {
        return routeType;
    }

    /**
     * 路由类型
     */
    public enum RouteType {
        staticDir("staticDir"),
        staticFile("staticFile"),
        action("action"),
        rcode("rcode");

        private String id;

        RouteType(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Changes the shared enum constant, so a new id changes what from() matches for every
         * caller.
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Linear search by id; an unknown or null string returns null, e.g. from("action") gives
         * action and from("x") gives null.
         */
        public static RouteType from(final String s) {
            for (final RouteType type : RouteType.values()) {
                if (type.getId().equals(s)) {
                    return type;
                }
            }
            return null;

        }
    }
}
