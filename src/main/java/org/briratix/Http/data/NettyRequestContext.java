package org.briratix.Http.data;

import io.netty.buffer.ByteBufInputStream;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpUtil;

import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.fileupload.UploadContext;

/**
 * A netty FullHttpRequest seen as a commons-fileupload request: its Content-Type, length and
 * body. The body is read from a duplicate, so the request's own reader index does not move.
 */
public class NettyRequestContext implements UploadContext {

    private final FullHttpRequest request;

    public NettyRequestContext(FullHttpRequest request) {
        this.request = request;
    }

    public String getCharacterEncoding() {
        Charset charset = HttpUtil.getCharset(request, null);
        return charset == null ? null : charset.name();
    }

    public String getContentType() {
        return request.headers().get(HttpHeaderNames.CONTENT_TYPE);
    }

    @Deprecated
    public int getContentLength() {
        return request.content().readableBytes();
    }

    public long contentLength() {
        return request.content().readableBytes();
    }

    public InputStream getInputStream() {
        return new ByteBufInputStream(request.content().duplicate());
    }
}
