/*
 * Starts and stops the Netty HTTP server from a NettyWebServerConfig. start routes Netty's own
 * logging to Log4J, sizes the worker pool and binds the configured port with a WebInitializer for
 * each accepted connection. It then blocks the calling thread until the server channel closes.
 * stop, called from another thread, closes that channel, so start returns and shuts both event
 * loop groups down.
 */
package org.briratix.Http.nettyWebServer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.Log4JLoggerFactory;

import org.briratix.log.Log;
import org.briratix.tools.Systems;

public class NettyWebServer {
    private final static Log log = new Log(NettyWebServer.class);
    private NettyWebServerConfig conf;

    public static String projectDir = null;

    // web默认编码
    public static String defaultWebEncoding = "utf-8";

    public NettyWebServer(NettyWebServerConfig config) {
        this.conf = config;
    }

    private ChannelFuture channelFuture;

    public void start() {
        InternalLoggerFactory.setDefaultFactory(new Log4JLoggerFactory());
        int pool;
        if (conf.getPool() == 0) {
            // A configured pool of 0 means twice the processor count, e.g. 8 worker threads on 4
            // processors.
            pool = Systems.availableProcessors() * 2;
        } else {
            pool = conf.getPool();
        }
        // The boss group accepts connections and hands each to a worker thread; it uses Netty's
        // default thread count.
        EventLoopGroup bossGroup = new NioEventLoopGroup();
        EventLoopGroup workerGroup = new NioEventLoopGroup(pool);
        // Static, so the configured encoding is visible process-wide once start runs.
        defaultWebEncoding = conf.getDefaultWebEncoding();
        try {
            Log.setLogLevel(conf.getLogLevel());
            ServerBootstrap b = new ServerBootstrap();
            b.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class).childHandler(new WebInitializer<>(conf))
                    .childOption(ChannelOption.SO_KEEPALIVE, true);
            // sync blocks until the port is bound; channelFuture is set only after that, so stop
            // works once binding has finished.
            channelFuture = b.bind(conf.getHttpPort()).sync();
            log.info("启动成功! httpPort: {}, pool: {}, logLevel: {}", conf.getHttpPort(), pool, conf.getLogLevel().getName());
            // Blocks here until the server channel is closed, e.g. by stop.
            channelFuture.channel().closeFuture().sync();
        } catch (InterruptedException e) {
            log.error("启动失败!", e);
        } finally {
            // Runs on normal close and on interruption alike, releasing the event loop threads.
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
        }
    }

    /**
     * Serves the demo controllers on the port of a default NettyWebServerConfig (8080).
     */
    public static void main(String[] args) {
        new NettyWebServer(new NettyWebServerConfig()).start();
    }

    public void stop() {
        this.getChannelFuture().channel().close();
    }

    public ChannelFuture getChannelFuture() {
        return channelFuture;
    }

}
