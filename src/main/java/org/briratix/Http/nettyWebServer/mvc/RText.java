/*
 * Builds a 200 HTTP/1.1 plain-text response around a byte buffer and stores it as the calling
 * thread's current response in Scopes.Response. The String constructor turns the text into bytes
 * with StreamTool.StringToBytes and copies them into an unpooled buffer before taking the same
 * path.
 */
package org.briratix.Http.nettyWebServer.mvc;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import org.briratix.Http.nettyWebServer.NettyWebServer;
import org.briratix.Http.nettyWebServer.Scopes;
import org.briratix.tools.StreamTool;

public class RText extends HttpResult {

    public RText(ByteBuf buf) {
        realize(buf);
    }

    public RText(String text) {
        ByteBuf buf = Unpooled.copiedBuffer(StreamTool.StringToBytes(text));
        realize(buf);


    }

    /**
     * Headers are set only for a non-null buffer. Content-Type takes its charset from
     * NettyWebServer.defaultWebEncoding. Content-Length is the buffer's readable byte count; e.g.
     * the 26-character demo string gives 26 when each character encodes to one byte.
     */
    public void realize(ByteBuf buf) {
        Scopes.Response.current.set(new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, buf));
        if (buf != null) {
            Scopes.Response.current().headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain;charset=" + NettyWebServer.defaultWebEncoding);
            Scopes.Response.current().headers().set(HttpHeaderNames.CONTENT_LENGTH, Scopes.Response.current().content().readableBytes());
        }
    }
}
