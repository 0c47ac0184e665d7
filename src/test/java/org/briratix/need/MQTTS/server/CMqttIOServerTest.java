package org.briratix.need.MQTTS.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.briratix.need.ServiceProcess;
import org.briratix.need.MQTTS.client.CMqttClient;
import org.briratix.need.MQTTS.client.PublishMessage;
import org.briratix.need.MQTTS.client.SubscribeMessage;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;

/** The project's MQTT clients through CMqttIOServer (MQTT/TCP and MQTT over WebSocket). */
public class CMqttIOServerTest {

	static class Subscriber extends SubscribeMessage {
		final BlockingQueue<String> arrived = new LinkedBlockingQueue<>();

		Subscriber(String id, Config config) {
			super(id, config);
		}

		@Override
		protected void doArrived(String topicName, MqttMessage message) {
			arrived.add(topicName + "=" + new String(message.getPayload()) + (message.isRetained() ? " retained" : ""));
		}

		@Override
		protected void doError(String topicName, String message, int qos, boolean retained, String error) {
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
		}
	}

	static class Publisher extends PublishMessage {
		final BlockingQueue<String> errors = new LinkedBlockingQueue<>();

		Publisher(String id, Config config) {
			super(id, config);
		}

		@Override
		protected void doPublish(String topicName, String message, int qos, boolean retained) {
		}

		@Override
		protected void doError(String topicName, String message, int qos, boolean retained, String error) {
			errors.add(error);
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
		}
	}

	private static CMqttClient.Config config(String uri) {
		CMqttClient.Config c = new CMqttClient.Config();
		c.serverURI = uri;
		c.ConnectionTimeout = 5;
		return c;
	}

	@Test
	public void clientsSubscribeAndReceiveThroughTheServer() throws Exception {
		int port = ServiceProcess.freePort();
		int httpPort = ServiceProcess.freePort();
		IMqttServer server = new CMqttIOServer(port, httpPort);
		server.startServer();
		Subscriber tcp = null, ws = null;
		Publisher pub = null;
		try {
			tcp = new Subscriber("tcp-sub", config("tcp://127.0.0.1:" + port));
			ws = new Subscriber("ws-sub", config("ws://127.0.0.1:" + httpPort + "/mqtt"));
			pub = new Publisher("pub", config("tcp://127.0.0.1:" + port));

			ws.subscribe("class/+/state", 1);
			pub.publish("class/3/state", "open", 1, true);
			assertEquals("class/3/state=open", ws.arrived.poll(5, TimeUnit.SECONDS));
			// a later subscriber gets the retained message
			tcp.subscribe("class/#", 2);
			assertEquals("class/3/state=open retained", tcp.arrived.poll(5, TimeUnit.SECONDS));

			ws.unsubscribe("class/+/state");
			ws.subscribe("class/+/homework", 1);

			pub.publish("class/3/homework", "page 12", 2);
			assertEquals("class/3/homework=page 12", tcp.arrived.poll(5, TimeUnit.SECONDS));
			assertEquals("class/3/homework=page 12", ws.arrived.poll(5, TimeUnit.SECONDS));
			assertTrue(pub.errors.isEmpty());
			assertTrue(ws.arrived.isEmpty());
		} finally {
			for (CMqttClient c : new CMqttClient[] { tcp, ws, pub }) {
				if (c != null) c.close();
			}
			server.stopServer();
		}
	}
}
