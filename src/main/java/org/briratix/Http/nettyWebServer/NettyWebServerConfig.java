/*
 * Holds the settings a Netty-based web server starts with: the route table, HTTP and HTTPS ports,
 * the SSL flag, folder paths for controllers, views, models and uploads, pool size, default page
 * encoding and log level. Each field has a default and a plain getter and setter pair. No setter
 * checks or derives anything, so a value set later simply replaces the default.
 */
package org.briratix.Http.nettyWebServer;

import org.briratix.Http.nettyWebServer.router.Routers;
import org.briratix.log.Log;
import org.briratix.tools.Systems;

/**
 * 参数配置类
 */
public class NettyWebServerConfig {
    private static final Log log = new Log(NettyWebServerConfig.class);

    // 路由器类,用户路由配置信息
    private Routers routers = new Routers();

    // http 端口
    private int httpPort = 8080;

    // https端口
    private int httpsPort = 0;

    // 是否启用ssl
    private boolean isSSL = false;

    // 当前项目路径
    private String projectPath = this.getClass().getResource("/").getPath();

    // controller路径
    private String controllerPath = "app/controllers";

    // view路径
    private String viewPath = "app/views";

    // model路径
    private String modelPath = "app/models";

    // 上传文件存放路径
    private String uploadPath = Systems.getProperty_userDir() + "/upload";

    // 线程池大小
    private int pool = 0;

    // 默认返回页面编码类型
    private String defaultWebEncoding = "utf-8";

    // 日志级别
    private Log.LogLevel logLevel = Log.LogLevel.info;


    public Routers getRouters() {
        return routers;
    }

    public void setRouters(Routers routers) {
        this.routers = routers;
    }


    /**
     * Defaults to 8080.
     */
    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    /**
     * Defaults to 0, the same as the pool size.
     */
    public int getHttpsPort() {
        return httpsPort;
    }

    public void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }



    /**
     * Defaults to the filesystem path of the classpath root resource, looked up when this config
     * object is constructed.
     */
    public String getProjectPath() {
        return projectPath;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    /**
     * Defaults to "app/controllers"; the view and model paths follow the same pattern under "app".
     */
    public String getControllerPath() {
        return controllerPath;
    }

    public void setControllerPath(String controllerPath) {
        this.controllerPath = controllerPath;
    }

    public String getViewPath() {
        return viewPath;
    }

    public void setViewPath(String viewPath) {
        this.viewPath = viewPath;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    /**
     * Defaults to an "upload" folder under the path returned by Systems.getProperty_userDir(),
     * computed at construction time.
     */
    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    /**
     * Defaults to 0.
     */
    public int getPool() {
        return pool;
    }

    public void setPool(int pool) {
        this.pool = pool;
    }

    public Log.LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Defaults to Log.LogLevel.info.
     */
    public void setLogLevel(Log.LogLevel level) {
        this.logLevel = level;
    }

    /**
     * Defaults to false.
     */
    public boolean isSSL() {
        return isSSL;
    }

    public void setSSL(boolean SSL) {
        isSSL = SSL;
    }

    /**
     * Defaults to "utf-8".
     */
    public String getDefaultWebEncoding() {
        return defaultWebEncoding;
    }

    public void setDefaultWebEncoding(String defaultWebEncoding) {
        this.defaultWebEncoding = defaultWebEncoding;
    }
}
