package org.briratix.Http.nettyWebServer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;

/**
 * Pipeline of each accepted connection: HTTP codec, aggregation into one FullHttpRequest (up to
 * 64 MB, uploads included), then NettyHttpServerHandler with the routes of the config.
 */
public class WebInitializer<C extends Channel> extends ChannelInitializer<C> {

    private final NettyWebServerConfig conf;

    public WebInitializer(NettyWebServerConfig conf) {
        this.conf = conf;
    }

    @Override
    protected void initChannel(C ch) {
        ch.pipeline().addLast(new HttpServerCodec());
        ch.pipeline().addLast(new HttpObjectAggregator(64 * 1024 * 1024));
        ch.pipeline().addLast(new NettyHttpServerHandler(conf, conf.getRouters().routerInit()));
    }
}
