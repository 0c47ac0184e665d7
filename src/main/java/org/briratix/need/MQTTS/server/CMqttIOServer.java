/*
 * Netty server that binds two ports on shared event loops. The MQTT port (default 1883) uses
 * TcpChannelInitializer. The second port (default 8080, logged as WEBSOCKET) uses
 * HttpChannelInitializer. startServer binds both synchronously and records each bound channel, so
 * stopServer can close them before shutting down the boss and worker groups. main starts a default
 * instance and installs a JVM shutdown hook that stops it.
 */
package org.briratix.need.MQTTS.server;

import io.mqtt.server.HttpChannelInitializer;
import io.mqtt.server.TcpChannelInitializer;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.Log4JLoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.briratix.exception.RException;
import org.briratix.log.Log;

/**
 * mqtt 服务器
 */
public class CMqttIOServer implements IMqttServer {
	private static final Log log = new Log(CMqttIOServer.class);
	/**
	 * Bound server channels in bind order. stopServer closes each one.
	 */
	private List<Channel> channels = new ArrayList<>();
	/**
	 * Both bootstraps share these groups. After stopServer shuts them down, the instance cannot be
	 * started again.
	 */
	private EventLoopGroup bossGroup = new NioEventLoopGroup(2);
	private EventLoopGroup workerGroup = new NioEventLoopGroup(4);
	private int port = 1883;
	private int httpPort = 8080;

	public CMqttIOServer() {
	}

	public CMqttIOServer(int port, int httpPort) {
		this.port = port;
		this.httpPort = httpPort;
	}

	@Override
	public void startServer() {
		// Startup errors are logged and rethrown, so callers can tell whether the server
		// started.
		try {
			// start uses sync(), so a bind failure such as a port already in use surfaces here as
			// an exception.
			start();
		} catch (Exception e) {
			log.error("mqtt服务启动失败 " + RException.getStackTraceInfo(e));
			throw new RuntimeException("mqtt server failed to start", e);
		}
	}

	@Override
	public void stopServer() {
		for (Channel channel : channels) {
			channel.close();
		}
		bossGroup.shutdownGracefully();
		workerGroup.shutdownGracefully();
	}

	/**
	 * A fresh bootstrap per call lets the two child handlers differ without overwriting each other
	 * on one shared builder. SO_KEEPALIVE applies to accepted child connections.
	 */
	private ServerBootstrap getDefaultServerBootstrap() {
		ServerBootstrap bootstrap = new ServerBootstrap();

		bootstrap.group(bossGroup, workerGroup)
				.option(ChannelOption.SO_BACKLOG, 1000)// server accept queue size
				.option(ChannelOption.TCP_NODELAY, true).channel(NioServerSocketChannel.class)
				.childOption(ChannelOption.SO_KEEPALIVE, true);
		return bootstrap;
	}

	private ChannelFuture start() throws Exception {
		// log4j
		InternalLoggerFactory.setDefaultFactory(new Log4JLoggerFactory());
		ChannelFuture future = getDefaultServerBootstrap()
				.childHandler(new TcpChannelInitializer()).bind(port).sync();
		Channel channel = future.channel();
		// The TCP channel is recorded before the HTTP bind, so if that bind fails, stopServer can
		// still close the TCP channel.
		this.channels.add(channel);

		ChannelFuture future1 = getDefaultServerBootstrap()
				.childHandler(new HttpChannelInitializer()).bind(httpPort);
		channel = future1.sync().channel();

		this.channels.add(channel);

		log.info("MQTT port is {" + port + "};" + "WEBSOCKET port is {" + httpPort + "} ");

		// The returned future belongs to the HTTP bind; startServer ignores it.
		return future1;
	}

	public static void main(String[] args) {
		IMqttServer server = new CMqttIOServer();
		try {
			server.startServer();
			// Registered after startServer returns, which it does only on success, so the hook is
			// installed only for a running server.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					server.stopServer();
				}
			});
		} catch (Exception e) {
			log.error("mqtt启动异常 " + RException.getStackTraceInfo(e));
			// Closes any channels already bound and shuts down the event loop threads, which would
			// otherwise keep the JVM running.
			server.stopServer();
		}
	}
}
