package io.mqtt.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.mqtt.MqttConnectReturnCode;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessage;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttMessageFactory;
import io.netty.handler.codec.mqtt.MqttMessageIdVariableHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.codec.mqtt.MqttSubscribeMessage;
import io.netty.handler.codec.mqtt.MqttTopicSubscription;
import io.netty.handler.codec.mqtt.MqttUnsubscribeMessage;

/**
 * Part of the stand-in for the unserved io.mqtt.server broker: a small MQTT 3.1.1 broker (one per
 * JVM, shared by the TCP and WebSocket listeners). It accepts every CONNECT, keeps subscriptions
 * per connection (filters with + and #), forwards each PUBLISH to the matching subscribers at the
 * lower of the two QoS, keeps retained messages, and answers the QoS 1 and 2 handshakes and PINGREQ.
 */
public class MqttBrokerHandler extends SimpleChannelInboundHandler<MqttMessage> {

	/** connection → (topic filter → granted QoS) */
	private static final Map<Channel, Map<String, MqttQoS>> subscriptions = new ConcurrentHashMap<>();
	/** topic → last retained payload and its QoS */
	private static final Map<String, Object[]> retained = new ConcurrentHashMap<>();
	private static final AtomicInteger nextId = new AtomicInteger();

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, MqttMessage msg) {
		if (msg.decoderResult().isFailure()) {
			ctx.close();
			return;
		}
		Channel ch = ctx.channel();
		switch (msg.fixedHeader().messageType()) {
			case CONNECT:
				subscriptions.put(ch, new ConcurrentHashMap<>());
				ch.writeAndFlush(MqttMessageBuilders.connAck()
						.returnCode(MqttConnectReturnCode.CONNECTION_ACCEPTED).sessionPresent(false).build());
				break;
			case SUBSCRIBE:
				subscribe(ch, (MqttSubscribeMessage) msg);
				break;
			case UNSUBSCRIBE:
				MqttUnsubscribeMessage unsub = (MqttUnsubscribeMessage) msg;
				for (String filter : unsub.payload().topics()) {
					subscriptionsOf(ch).remove(filter);
				}
				ch.writeAndFlush(MqttMessageBuilders.unsubAck().packetId(unsub.variableHeader().messageId()).build());
				break;
			case PUBLISH:
				MqttPublishMessage pub = (MqttPublishMessage) msg;
				MqttQoS qos = pub.fixedHeader().qosLevel();
				int id = pub.variableHeader().packetId();
				publish(pub.variableHeader().topicName(), pub.payload(), qos, pub.fixedHeader().isRetain());
				if (qos == MqttQoS.AT_LEAST_ONCE) {
					ch.writeAndFlush(MqttMessageBuilders.pubAck().packetId(id).build());
				} else if (qos == MqttQoS.EXACTLY_ONCE) {
					ch.writeAndFlush(ack(MqttMessageType.PUBREC, MqttQoS.AT_MOST_ONCE, id));
				}
				break;
			case PUBREL:
				ch.writeAndFlush(ack(MqttMessageType.PUBCOMP, MqttQoS.AT_MOST_ONCE, messageId(msg)));
				break;
			case PUBREC:
				ch.writeAndFlush(ack(MqttMessageType.PUBREL, MqttQoS.AT_LEAST_ONCE, messageId(msg)));
				break;
			case PUBACK:
			case PUBCOMP:
				break;
			case PINGREQ:
				ch.writeAndFlush(new MqttMessage(new MqttFixedHeader(MqttMessageType.PINGRESP, false, MqttQoS.AT_MOST_ONCE, false, 0)));
				break;
			case DISCONNECT:
			default:
				ctx.close();
				break;
		}
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		subscriptions.remove(ctx.channel());
		super.channelInactive(ctx);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		ctx.close();
	}

	private static Map<String, MqttQoS> subscriptionsOf(Channel ch) {
		return subscriptions.computeIfAbsent(ch, c -> new ConcurrentHashMap<>());
	}

	private void subscribe(Channel ch, MqttSubscribeMessage sub) {
		MqttMessageBuilders.SubAckBuilder subAck = MqttMessageBuilders.subAck().packetId(sub.variableHeader().messageId());
		for (MqttTopicSubscription s : sub.payload().topicSubscriptions()) {
			subscriptionsOf(ch).put(s.topicName(), s.qualityOfService());
			subAck.addGrantedQos(s.qualityOfService());
		}
		ch.writeAndFlush(subAck.build());
		for (MqttTopicSubscription s : sub.payload().topicSubscriptions()) {
			for (Map.Entry<String, Object[]> r : retained.entrySet()) {
				if (matches(s.topicName(), r.getKey())) {
					MqttQoS q = lower((MqttQoS) r.getValue()[1], s.qualityOfService());
					send(ch, r.getKey(), Unpooled.wrappedBuffer((byte[]) r.getValue()[0]), q, true);
				}
			}
		}
	}

	private static void publish(String topic, ByteBuf payload, MqttQoS qos, boolean retain) {
		byte[] bytes = new byte[payload.readableBytes()];
		payload.getBytes(payload.readerIndex(), bytes);
		if (retain) {
			if (bytes.length == 0) retained.remove(topic);
			else retained.put(topic, new Object[] { bytes, qos });
		}
		for (Map.Entry<Channel, Map<String, MqttQoS>> e : subscriptions.entrySet()) {
			MqttQoS granted = null;
			for (Map.Entry<String, MqttQoS> f : e.getValue().entrySet()) {
				if (matches(f.getKey(), topic) && (granted == null || f.getValue().value() > granted.value())) {
					granted = f.getValue();
				}
			}
			if (granted != null) {
				send(e.getKey(), topic, Unpooled.wrappedBuffer(bytes), lower(qos, granted), false);
			}
		}
	}

	private static void send(Channel ch, String topic, ByteBuf payload, MqttQoS qos, boolean retain) {
		int id = qos == MqttQoS.AT_MOST_ONCE ? 0 : nextId.updateAndGet(i -> i % 65535 + 1);
		ch.writeAndFlush(MqttMessageBuilders.publish().topicName(topic).qos(qos).retained(retain)
				.messageId(id).payload(payload).build());
	}

	private static MqttQoS lower(MqttQoS a, MqttQoS b) {
		return a.value() <= b.value() ? a : b;
	}

	private static int messageId(MqttMessage msg) {
		return ((MqttMessageIdVariableHeader) msg.variableHeader()).messageId();
	}

	private static MqttMessage ack(MqttMessageType type, MqttQoS qos, int id) {
		return MqttMessageFactory.newMessage(new MqttFixedHeader(type, false, qos, false, 2),
				MqttMessageIdVariableHeader.from(id), null);
	}

	/** MQTT topic filter match: "+" one level, "#" the rest (also the parent level itself). */
	static boolean matches(String filter, String topic) {
		String[] f = filter.split("/", -1);
		String[] t = topic.split("/", -1);
		for (int i = 0; i < f.length; i++) {
			if (f[i].equals("#")) return true;
			if (i >= t.length) return false;
			if (!f[i].equals("+") && !f[i].equals(t[i])) return false;
		}
		return f.length == t.length;
	}
}
