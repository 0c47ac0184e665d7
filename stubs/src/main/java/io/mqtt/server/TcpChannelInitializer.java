package io.mqtt.server;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.mqtt.MqttDecoder;
import io.netty.handler.codec.mqtt.MqttEncoder;

/**
 * Stand-in for the unserved io.mqtt.server.TcpChannelInitializer that CMqttIOServer hands to its
 * MQTT/TCP listener: netty's MQTT codec in front of the small broker in MqttBrokerHandler.
 */
public class TcpChannelInitializer extends ChannelInitializer<SocketChannel> {

	@Override
	protected void initChannel(SocketChannel ch) {
		ch.pipeline().addLast(new MqttDecoder(), MqttEncoder.INSTANCE, new MqttBrokerHandler());
	}
}
