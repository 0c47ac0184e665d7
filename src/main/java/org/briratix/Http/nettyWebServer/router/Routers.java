/*
 * Collects routes during setup and turns them into a lookup map keyed by method id, an underscore
 * and the URL. add and addAll only queue routes; routerInit copies them into the map, so routes
 * added later are absent from the map until routerInit runs again.
 */
package org.briratix.Http.nettyWebServer.router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.briratix.Http.HTTPMethod;
import org.briratix.log.Log;
import org.briratix.tools.Check;

/**
 * 此类用于存放所有的路由信息
 */
public class Routers {
    private static final Log log = new Log(Routers.class);

    // 此list仅在初始化map_Router时使用,请不要直接操作数据
    private List<Router> routerList = new ArrayList<>();

    private Map<String, Router> map_Router = new HashMap<>();

    /**
     * 向路由中添加路由信息,注意此方法仅能在初始化之前执行
     *
     * @param router 路由对象
     */
    public void add(Router router) {
        routerList.add(router);
    }

    /**
     * 向路由中添加路由信息,注意此方法仅能在初始化之前执行
     *
     * @param list 路由集合
     */
    public void addAll(List<Router> list) {
        routerList.addAll(list);
    }


    /**
     * 初始化路由数据
     */
    public synchronized Map<String, Router> routerInit() {
        // Routes whose method is null are skipped.
        if (Check.isValid(routerList)) {
            for (Router router : routerList) {
                if (router.httpMethod != null) {

                    //若请求方式为ALL将所有请求方式都放入map_Router里
                    if (router.httpMethod.equals(HTTPMethod.ALL)) {
                        for (HTTPMethod method : HTTPMethod.values()) {
                            map_Router.put(method.getId() + "_" + router.getUrl(), router);
                        }
                    } else {

                        map_Router.put(router.getHttpMethod().getId() + "_" + router.getUrl(), router);
                    }
                }
            }
        }
        // Returns the internal map itself, and the map is never cleared, so repeated calls put the
        // same entries again.
        return map_Router;
    }
}
