package io.mqtt.server;

import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.MessageToMessageEncoder;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.codec.mqtt.MqttDecoder;
import io.netty.handler.codec.mqtt.MqttEncoder;

/**
 * Stand-in for the unserved io.mqtt.server.HttpChannelInitializer that CMqttIOServer hands to its
 * HTTP listener: MQTT over WebSocket on the path /mqtt (subprotocols mqtt, mqttv3.1), served by the
 * same broker as the TCP listener.
 */
public class HttpChannelInitializer extends ChannelInitializer<SocketChannel> {

	@Override
	protected void initChannel(SocketChannel ch) {
		ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
				new WebSocketServerProtocolHandler("/mqtt", "mqtt,mqttv3.1,mqttv3.1.1", true),
				new FrameToBytes(), new BytesToFrame(),
				new MqttDecoder(), MqttEncoder.INSTANCE, new MqttBrokerHandler());
	}

	/** Binary WebSocket frames carry the MQTT byte stream. */
	static class FrameToBytes extends MessageToMessageDecoder<BinaryWebSocketFrame> {
		@Override
		protected void decode(ChannelHandlerContext ctx, BinaryWebSocketFrame frame, List<Object> out) {
			out.add(frame.content().retain());
		}
	}

	static class BytesToFrame extends MessageToMessageEncoder<ByteBuf> {
		@Override
		protected void encode(ChannelHandlerContext ctx, ByteBuf bytes, List<Object> out) {
			out.add(new BinaryWebSocketFrame(bytes.retain()));
		}
	}
}
