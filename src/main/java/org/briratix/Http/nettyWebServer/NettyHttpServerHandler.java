/*
 * Serves each full HTTP request in one pass on the channel thread. channelRead0 first records the
 * request in thread-local Scopes objects. It then tries the router map (fixed file, status code,
 * action rewrite or static folder), then a controller class and no-arg method named by the URL.
 * Next it parses multipart uploads to disk and decodes the body again with Netty's post decoder. A
 * route, controller or failure that stores a reply in Scopes.Response wins; otherwise the
 * handler's own response field, built from a classpath resource or a Beetl template with cookies,
 * is sent, always with keep-alive off and the channel closed after the write.
 */
package org.briratix.Http.nettyWebServer;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.cookie.Cookie;
import io.netty.handler.codec.http.cookie.DefaultCookie;
import io.netty.handler.codec.http.cookie.ServerCookieDecoder;
import io.netty.handler.codec.http.cookie.ServerCookieEncoder;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.DiskAttribute;
import io.netty.handler.codec.http.multipart.DiskFileUpload;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.handler.codec.http.multipart.InterfaceHttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.MemoryAttribute;
import io.netty.util.CharsetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FileUtils;
import org.apache.tika.Tika;
import org.briratix.Http.data.CommonFileUpload;
import org.briratix.Http.data.NettyRequestContext;
import org.briratix.Http.nettyWebServer.mvc.NController;
import org.briratix.Http.nettyWebServer.router.Router;
import org.briratix.Http.templateEngine.simplify.Beetl;
import org.briratix.file.FolderPath;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.PackageScanUtils;
import org.briratix.tools.StreamTool;
import org.briratix.tools.Systems;

/**
 * Besides the thread-local Scopes, instances carry state from one request to the next in the
 * response and decoder fields.
 */
public class NettyHttpServerHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
    private NettyWebServerConfig conf;
    /**
     * Keys are the HTTP method, an underscore and the path without its query, e.g.
     * GET_/index.html. The static-folder scan tests keys as prefixes of that same string, so
     * folder keys carry the method prefix too.
     */
    private Map<String, Router> routerList;

    private final static Log log = new Log(NettyHttpServerHandler.class);

    public NettyHttpServerHandler(NettyWebServerConfig conf, Map<String, Router> routerList) {
        this.conf = conf;
        this.routerList = routerList;
    }

    private static final String FILE_UPLOAD = "H:/共享/";

    static {
        // Netty's disk-backed upload and attribute data go to the system temporary directory (null
        // base) and are removed when the JVM exits.
        DiskFileUpload.deleteOnExitTemporaryFile = true;
        DiskFileUpload.baseDirectory = null;
        DiskAttribute.deleteOnExitTemporaryFile = true;
        DiskAttribute.baseDirectory = null;
    }

    private String ip;

    /**
     * Last response built by this instance; it survives into the next request, where it is copied
     * into HttpObject before being replaced.
     */
    private FullHttpResponse response = null;

    /**
     * Shared between channelRead0 and readChunk; it is built per request and reset to null once
     * the last content has been offered.
     */
    private InterfaceHttpPostRequestDecoder decoder;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest req) {
        // the thread's response of an earlier request was already written (and released)
        Scopes.Response.current.remove();
        // Fresh Params and HttpObject replace whatever handlerAdded or an earlier request left on
        // this thread, because later code reads the request details back through these
        // thread-locals.
        Scopes.Params.current.set(new Scopes.Params());
        Scopes.HttpObject.current.set(new Scopes.HttpObject());
        // Remote IP as text from the peer socket; the port is the local one the connection was
        // accepted on.
        Scopes.HttpObject.current().setRemoteAddress(((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress());
        Scopes.HttpObject.current().setPort(((InetSocketAddress) ctx.channel().localAddress()).getPort());
        Scopes.HttpObject.current().setRequest(req);
        Scopes.HttpObject.current().setResponse(response);
        Scopes.HttpObject.current().setUserAgent(req.headers().get(HttpHeaderNames.USER_AGENT));
        Scopes.HttpObject.current().setContentType(req.headers().get(HttpHeaderNames.CONTENT_TYPE));

        Scopes.HttpObject.current().setMethod(req.method().toString());
        Scopes.HttpObject.current().setUrl(req.uri());

        log.error("xxx " + req.headers().get(HttpHeaderNames.CONTENT_TYPE));

        log.trace("channel channelRead0 invoked");
        log.trace("method: {} ,User-Agent: {} ,content-type: {} ",
                NController.gReq().getMethod(),
                NController.gReq().getUserAgent(),
                NController.gReq().getContentType()
        );
        log.trace("ip: {} ,url: {}", NController.gReq().getIp(), NController.gReq().getUrl());

        log.error("xxx " + NController.gReq().getRemoteAddress());

        boolean isRound = false;
        if (Check.isValid(routerList)) {
            // Example: a GET to /about?x=1 gives the key GET_/about, so the query never takes part
            // in routing.
            String str = Scopes.HttpObject.current().getMethod() + "_" + Scopes.HttpObject
                    .current().getUrl().split("\\?")[0];
            if (Check.isValid(routerList.get(str))) {
                log.debug("file or 固定url");
                if (routerList.get(str).getRouteType().equals(Router.RouteType.staticFile)) {
                    // staticFile routes name a file relative to the project path; a file that
                    // cannot be opened becomes a 404 inside responseFile.
                    Scopes.Response.current.set(responseFile(req, new File(conf.getProjectPath(), routerList.get(str).getRoute())));
                } else if (routerList.get(str).getRouteType().equals(Router.RouteType.rcode)) {
                    // the route is the status code to answer, e.g. "404"
                    Scopes.Response.current.set(responseOK(HttpResponseStatus.valueOf(Integer.parseInt(routerList.get(str).getRoute())), Unpooled.EMPTY_BUFFER));
                } else if (routerList.get(str).getRouteType().equals(Router.RouteType.action)) {
                    // the controllers below run the route's /<controller class>/<method> in place of the url
                    Scopes.HttpObject.current().setUrl(routerList.get(str).getRoute());
                }
                // Only an action route leaves isRound false, so the controller lookup below still
                // runs, now against the rewritten url.
                isRound = !routerList.get(str).getRouteType().equals(Router.RouteType.action);
            } else {
                // No exact route, so every entry is scanned for a static folder whose key prefixes
                // the request key. There is no break: if several match, the last one in the map's
                // iteration order sets the response.
                for (Iterator<Map.Entry<String, Router>> it = routerList.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Router> item = it.next();
                    // the url is the folder's prefix, e.g. "/assets/"; the rest of the path is the file under the route's folder
                    if (item.getValue().getRouteType().equals(Router.RouteType.staticDir) && str.startsWith(item.getKey())) {
                        File dir = new File(conf.getProjectPath(), item.getValue().getRoute());
                        // Example: key GET_/assets/ and request key GET_/assets/css/a.css give the
                        // file css/a.css inside the route's folder.
                        File file = new File(dir, str.substring(item.getKey().length()));
                        // Comparing normalized absolute paths keeps .. segments from leaving the
                        // folder: GET_/assets/../conf.txt normalizes to a path outside it and gets
                        // a 404.
                        if (file.toPath().toAbsolutePath().normalize().startsWith(dir.toPath().toAbsolutePath().normalize())) {
                            Scopes.Response.current.set(responseFile(req, file));
                        } else {
                            Scopes.Response.current.set(responseOK(HttpResponseStatus.NOT_FOUND, Unpooled.EMPTY_BUFFER));
                        }
                        isRound = true;
                    }
                    System.out.println("key:" + item.getKey() + " value:" + item.getValue());
                }
                log.debug("path");

            }
        }
        // Reached for action routes, for paths no route answered, and when Check.isValid rejects
        // the router map.
        if (!isRound) {

            log.debug("controllers");
            PackageScanUtils.getClasses("org.briratix.Http.nettyWebServer.demo.app.controllers", true);
            System.err.println("xxx " + new Gson().toJson(Scopes.HttpObject.current().getUrl().split("\\?")[0].split("/")));
            // URL form: /<controller class>/<method>
            if (Scopes.HttpObject.current().getUrl().split("\\?")[0].split("/").length > 1) {
                if (Check.isValid(Scopes.HttpObject.current().getUrl().split("\\?")[0].split("/")[1])) {
                    Class<?> cls = null;
                    try {
                        // The class is looked up by simple name in the controllers package. An
                        // unknown name only prints the trace and leaves cls null, so no controller
                        // reply is stored.
                        cls = Class.forName("org.briratix.Http.nettyWebServer.demo.app.controllers" + "." + Scopes.HttpObject.current().getUrl().split("\\?")[0].split("/")[1]);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (cls != null) {

                        if (Scopes.HttpObject.current().getUrl().split("\\?")[0].split("/").length > 2) {
                            if (Check.isValid(Scopes.HttpObject.current().getUrl().split("\\?")[0].split("/")[2])) {
                                try {
                                    // Only a public method with no parameters matches. It runs on
                                    // a fresh instance made by the no-arg constructor, and its
                                    // return value is discarded.
                                    Method method = cls.getMethod(Scopes.HttpObject.current().getUrl().split("\\?")[0].split("/")[2]);
                                    method.invoke(cls.newInstance());
                                    System.err.println("dddddddddddddddddddddddddddddddddddddddd");
                                } catch (NoSuchMethodException e) {
                                    // A missing method maps to 404; access and construction
                                    // failures, and exceptions thrown inside the method, map to
                                    // 500.
                                    e.printStackTrace();
                                    Scopes.Response.current.set(responseOK(HttpResponseStatus.NOT_FOUND, Unpooled.EMPTY_BUFFER));
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                    Scopes.Response.current.set(responseOK(HttpResponseStatus.INTERNAL_SERVER_ERROR, Unpooled.EMPTY_BUFFER));
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                    Scopes.Response.current.set(responseOK(HttpResponseStatus.INTERNAL_SERVER_ERROR, Unpooled.EMPTY_BUFFER));
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                    Scopes.Response.current.set(responseOK(HttpResponseStatus.INTERNAL_SERVER_ERROR, Unpooled.EMPTY_BUFFER));
                                }
                            }
                        }
                        System.err.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");

                    }
                }
            }

        }

        // Runs for every request, whatever routing decided; the url entry holds the raw uri with
        // its query.
        Scopes.Params.current().put("url", req.uri());
        NettyUploadDiskFileItemFactory factory = new NettyUploadDiskFileItemFactory();
        try {
            FolderPath.isexitsPath(Systems.getProperty_tmp() + "/upload/");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The repository folder and the 8192-byte threshold are handed to every item the factory
        // creates during parsing.
        factory.setRepository(new File(Systems.getProperty_tmp() + "/upload/"));
        factory.setSizeThreshold(8192);

        CommonFileUpload upload = new CommonFileUpload(factory);
        NettyRequestContext nettyRequestContext = new NettyRequestContext(req);
        try {
            List<FileItem> fileItems = new ArrayList<>();
            String contentType = req.headers().get(HttpHeaderNames.CONTENT_TYPE);
            // Only multipart bodies go through commons-fileupload; the type is lower-cased first,
            // so Multipart/Form-Data matches too.
            if (Check.isValid(contentType) && contentType.toLowerCase(Locale.ENGLISH).startsWith("multipart/")) {
                fileItems = upload.parseRequest(nettyRequestContext);
                System.err.println(" getUID " + factory.getUID().get());
            }

            for (FileItem fileItem : fileItems) {
                System.err.println(fileItem.isInMemory() + " xxxxxxxxxx " + fileItem);
                if (fileItem.isFormField()) {
                    // Form field values are decoded as UTF-8 but only printed, not stored in
                    // Params.
                    String value = fileItem.getString("UTF-8");
                    System.err.println(fileItem.getFieldName() + " |字段是:| " + value);
                } else {
                    String name = fileItem.getName();
                    System.err.println(fileItem.getFieldName() + " |文件是:| " + name + " | " + fileItem.getContentType());
                    String path = conf.getUploadPath();
                    // keep only the file name, dropping any client-side directory part
                    name = name.substring(Math.max(name.lastIndexOf("\\"), name.lastIndexOf("/")) + 1);
                    // Example: C:\docs\a.txt gives max(7, -1) + 1 = 8, leaving a.txt, which is
                    // written into the configured upload path; an existing file of that name is
                    // overwritten.
                    FileUtils.copyInputStreamToFile(fileItem.getInputStream(), new File(path + "//" + name));

                }
            }
        } catch (Exception e) {
            System.err.println("err");
            e.printStackTrace();
            // Any parse or copy failure replaces the reply with an empty 500, even one a route or
            // controller already stored.
            Scopes.Response.current.set(responseOK(HttpResponseStatus.INTERNAL_SERVER_ERROR, Unpooled.EMPTY_BUFFER));
        }

        if (req instanceof HttpRequest) {
            System.err.println("xxxxxxxxxxx HttpRequest");

        }

        // FullHttpRequest is always both an HttpContent and a LastHttpContent, so this block runs
        // for every request and ends by resetting the decoder.
        if (req instanceof HttpContent) {
            System.err.println("xxxxxxxxxxx HttpContent");

            DefaultHttpDataFactory factory1 = new DefaultHttpDataFactory(true);

            // Use the PostBody decoder (multipart or form, by the content type)
            decoder = new HttpPostRequestDecoder(factory1, req);
            List<InterfaceHttpData> postData = decoder.getBodyHttpDatas();
            System.err.println("xx postData " + postData);
            for (InterfaceHttpData data : postData) {
                System.err.println("xx getHttpDataType" + data.getHttpDataType() + " | " + data.getName());
                switch (data.getHttpDataType()) {
                    case Attribute:
                        break;
                    default:
                        break;


                }
            }

            // A threshold of 0 lets the decoder discard bytes it has already read as soon as
            // possible.
            decoder.setDiscardThreshold(0);
            if (decoder != null) {
                if (req instanceof HttpContent) {
                    // New chunk is received
                    HttpContent chunk = (HttpContent) req;
                    decoder.offer(chunk);
                    try {
                        // readChunk drains every item the decoder can now return;
                        // EndOfDataDecoderException is its normal stop.
                        readChunk(ctx);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (chunk instanceof LastHttpContent) {
                        resetPostRequestDecoder();
                    }
                }
            }
        }

        if (req.uri().startsWith("/public")) {
            // Any uri starting with /public is answered with the same bundled classpath image,
            // whatever follows the prefix.
            response = responseResources(req, this.getClass().getResourceAsStream("/org/briratix/Http/templateEngine/template/1.jpg"));
        } else {

            if (req.method() == HttpMethod.GET) {
                // The parsed parameters are only printed, and the text body built here is replaced
                // by the template response below.
                Map<String, Object> getParams = getGetParamsFromChannel(req);
                System.out.println("get " + getParams);
                ByteBuf content = Unpooled.copiedBuffer("GET method over", CharsetUtil.UTF_8);
                response = responseOK(HttpResponseStatus.OK, content);

            } else if (req.method() == HttpMethod.POST) {
                Map<String, Object> postParams = getPostParamsFromChannel(req);
                System.out.println("post " + postParams);
                ByteBuf content = Unpooled.copiedBuffer("POST method over", CharsetUtil.UTF_8);
                response = responseOK(HttpResponseStatus.OK, content);
            } else {
                response = responseOK(HttpResponseStatus.INTERNAL_SERVER_ERROR, Unpooled.EMPTY_BUFFER);
            }

            // Renders hello.txt with name bound to beetl. This HTML reply replaces the one chosen
            // by method above, including the 500 for other methods.
            Beetl beetl = Beetl.BeetlFile("org/briratix/Http/templateEngine/template", "/hello.txt");
            String resultStr = beetl.getGroupTemplate().binding("name", "beetl").render();
            ByteBuf content = Unpooled.copiedBuffer(resultStr, CharsetUtil.UTF_8);
            response = responseHtml(HttpResponseStatus.OK, content);

            String str = req.headers().get(HttpHeaderNames.COOKIE);

            System.err.println("Cookievalue " + str);
            Set<Cookie> set;
            // With no Cookie header, one cookie with a one-hour max age (3600 seconds) is issued.
            // Otherwise each cookie the client sent is decoded strictly and echoed back in its own
            // Set-Cookie header.
            if (str == null) {
                set = new HashSet<Cookie>();
                Cookie cookie1 = new DefaultCookie("aaaa", "bbbbb");
                cookie1.setMaxAge(3600);
                set.add(cookie1);
            } else {
                set = ServerCookieDecoder.STRICT.decode(str);
            }
            if (Check.isValid(set)) {
                for (Cookie cookie : set) {
                    System.err.println("cookie " + cookie.name() + " | " + cookie.value());
                    ServerCookieEncoder encoder = ServerCookieEncoder.STRICT;
                    response.headers().add(HttpHeaderNames.SET_COOKIE, encoder.encode(cookie));
                }
            }
        }
        // a controller action's result, else the response built above; the connection is closed after it, so say so
        FullHttpResponse reply = Scopes.Response.current() != null ? Scopes.Response.current() : response;
        HttpUtil.setKeepAlive(reply, false);
        // CLOSE runs after the write completes, so the reply is flushed before the channel shuts.
        ctx.writeAndFlush(reply).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * 将get请求中的参数转换成Map
     */
    private Map<String, Object> getGetParamsFromChannel(FullHttpRequest request) {

        // Only the first value of a repeated name is kept: ?a=1&a=2 gives a=1. QueryStringDecoder
        // percent-decodes names and values. Any method other than GET or POST yields null instead
        // of a map.
        Map<String, Object> params = new HashMap<String, Object>();

        if (request.method() == HttpMethod.GET
                || request.method() == HttpMethod.POST) {
            // 处理get请求
            QueryStringDecoder decoder = new QueryStringDecoder(request.uri());
            Map<String, List<String>> paramList = decoder.parameters();
            for (Map.Entry<String, List<String>> entry : paramList.entrySet()) {
                params.put(entry.getKey(), entry.getValue().get(0));
            }
            return params;
        } else {
            return null;
        }
    }

    /**
     * 将post请求中的参数转换成Map
     */
    private Map<String, Object> getPostParamsFromChannel(FullHttpRequest request) {

        // Query parameters go in first, and body values of the same name then overwrite them. A
        // missing Content-Type reads as empty and returns null, as do any type that is neither
        // form-encoded nor JSON (multipart included) and any non-POST method.
        Map<String, Object> params = new HashMap<String, Object>();

        if (request.method() == HttpMethod.POST) {
            // 处理POST请求
            String strContentType = request.headers().get("Content-Type", "").trim();
            if (strContentType.contains("x-www-form-urlencoded")) {
                params.putAll(getGetParamsFromChannel(request));
                Map<String, Object> postMap = getFormParams(request);
                if (Check.isValid(postMap)) {
                    params.putAll(postMap);
                }
            } else if (strContentType.contains("application/json")) {
                params.putAll(getGetParamsFromChannel(request));
                try {
                    Map<String, Object> jsonMap = getJSONParams(request);
                    if (Check.isValid(jsonMap)) {
                        params.putAll(jsonMap);
                    }

                } catch (UnsupportedEncodingException e) {
                    // A charset failure drops the query parameters too and yields null.
                    return null;
                }
            } else {
                return null;
            }
            return params;
        } else {
            return null;
        }
    }

    /**
     * 解析from表单数据（Content-Type = x-www-form-urlencoded）
     */
    private Map<String, Object> getFormParams(FullHttpRequest request) {

        // DefaultHttpDataFactory(false) keeps every value in memory, which the MemoryAttribute
        // cast below relies on; file parts are skipped.
        Map<String, Object> params = new HashMap<String, Object>();

        HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(
                new DefaultHttpDataFactory(false), request);
        List<InterfaceHttpData> postList = decoder.getBodyHttpDatas();
        for (InterfaceHttpData data : postList) {
            if (data.getHttpDataType() == InterfaceHttpData.HttpDataType.Attribute) {
                MemoryAttribute attribute = (MemoryAttribute) data;
                params.put(attribute.getName(), attribute.getValue());
            }
        }
        // destroy releases the decoder's buffered data once the values have been copied out as
        // strings.
        decoder.destroy();
        return params;
    }

    /**
     * 解析json数据（Content-Type = application/json）
     */
    private Map<String, Object> getJSONParams(FullHttpRequest request) throws UnsupportedEncodingException {

        Map<String, Object> params = new HashMap<String, Object>();

        ByteBuf content = request.content();
        // readBytes moves the buffer's reader index to the end, so the body reads as empty to any
        // later reader of request.content().
        byte[] reqContent = new byte[content.readableBytes()];
        content.readBytes(reqContent);
        String strContent = new String(reqContent, "UTF-8");
        Map<String, Object> jsonParams;
        try {
            // Only a top-level JSON object fits the map type. Malformed JSON or another shape
            // throws and yields the empty map, and an empty body makes Gson return null, also
            // leaving it empty. Numbers arrive as Double.
            jsonParams = new Gson().fromJson(strContent,
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
        } catch (JsonParseException e) {
            return params;
        }

        if (jsonParams != null) {
            params.putAll(jsonParams);
        }
        return params;
    }


    private FullHttpResponse responseOK(HttpResponseStatus status, ByteBuf content) {
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, content);
        // Headers are set only when content is non-null; EMPTY_BUFFER is not null, so empty
        // replies still get text/plain and Content-Length 0.
        if (content != null) {
            response.headers().set("Content-Type", "text/plain;charset=UTF-8");
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
        }
        return response;
    }

    private FullHttpResponse responseHtml(HttpResponseStatus status, ByteBuf content) {
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, content);
        if (content != null) {
            // Same as responseOK except that the type is text/html.
            response.headers().set("Content-Type", "text/html;charset=UTF-8");
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
        }
        return response;
    }

    private FullHttpResponse responseResources(FullHttpRequest req, InputStream in) {
        byte[] resouces = null;
        try {
            // The whole stream is read into memory. A read failure answers an empty 500, and the
            // stream is closed either way, with close errors ignored.
            resouces = StreamTool.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            return responseOK(HttpResponseStatus.INTERNAL_SERVER_ERROR, Unpooled.EMPTY_BUFFER);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        ByteBuf content = Unpooled.copiedBuffer(resouces);

        FullHttpResponse response = responseOK(HttpResponseStatus.OK, content);
        // Content sniffing comes first; when the bytes only look like plain text, the uri's name
        // decides instead, e.g. a stylesheet is typed by its .css ending.
        String str = new Tika().detect(resouces);

        if (str.equals("text/plain")) {
            str = new Tika().detect(req.uri());
        }
        // This overrides the text/plain that responseOK set, keeping its Content-Length.
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, str);
        return response;
    }

    /**
     * The file as a response, or a 404 response (printed) when it can't be opened.
     */
    private FullHttpResponse responseFile(FullHttpRequest req, File file) {
        try {
            // responseResources closes the stream it is given.
            return responseResources(req, new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return responseOK(HttpResponseStatus.NOT_FOUND, Unpooled.EMPTY_BUFFER);
        }
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        log.trace("handler add invoked");
        // Seeds the thread's scopes with the peer address and local port when the handler joins
        // the pipeline; channelRead0 replaces both objects for each request.
        InetSocketAddress insocket = (InetSocketAddress) ctx.channel().remoteAddress();
        InetSocketAddress localSocket = (InetSocketAddress) ctx.channel().localAddress();

        System.err.println("y getHostName " + localSocket.getHostName());
        System.err.println("y getHostString " + localSocket.getHostString());
        System.err.println("y getPort " + localSocket.getPort());
        Scopes.Params.current.set(new Scopes.Params());
        Scopes.HttpObject.current.set(new Scopes.HttpObject());
        Scopes.HttpObject.current().setRemoteAddress(insocket.getAddress().getHostAddress());
        Scopes.HttpObject.current().setPort(localSocket.getPort());
        super.handlerAdded(ctx);
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        log.trace("HttpServerInboundHandler.channelReadComplete");
        // Flushes anything written but not yet flushed after a read batch; replies in channelRead0
        // already use writeAndFlush.
        ctx.flush();
    }


    /**
     * Example of reading request by chunk and getting values from chunk to chunk
     */
    private void readChunk(ChannelHandlerContext ctx) throws IOException {
        try {
            // Attribute items are skipped and file uploads are only printed, so nothing decoded
            // here is kept.
            while (decoder.hasNext()) {
                InterfaceHttpData data = decoder.next();
                if (data != null) {
                    // new value
                    switch (data.getHttpDataType()) {
                        case Attribute:
                            break;

                        case FileUpload:
                            System.err.println(data.getHttpDataType() + " " + data.getName());
                            FileUpload fileUpload1 = (FileUpload) data;
                            System.err.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx " + data.getName());
                            System.err.println("xxxxxxxx " + fileUpload1.getFilename() + " | " + fileUpload1.getFile().getAbsolutePath());
                            System.err.println("xxxxxxxx2 " + fileUpload1.getContentType());
                            System.err.println("xxxxxxxx2 " + fileUpload1.getName());
                            System.err.println("xxxxxxxx2 " + fileUpload1.getFile().exists());
                            System.err.println("xxxxxxxx2 " + fileUpload1.getFile().getAbsoluteFile());

                            System.err.println("xxxxxxxx2 " + fileUpload1.getFile().getAbsoluteFile());
                            break;
                    }
                }
            }
        } catch (HttpPostRequestDecoder.EndOfDataDecoderException e1) {
            // end
        }
    }

    private void resetPostRequestDecoder() {
        // Releases everything the decoder holds; the null marks that no body decode is in
        // progress.
        decoder.destroy();
        decoder = null;
    }

}
