package org.briratix.need.MQTTS.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.briratix.need.ServiceProcess;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** PublishMessage and SubscribeMessage against Debian's mosquitto on a free loopback port. */
public class CMqttClientTest {

	private File conf;
	private int port;
	private ServiceProcess broker;
	private Subscriber sub;
	private Publisher pub;

	static class Subscriber extends SubscribeMessage {
		final BlockingQueue<String> arrived = new LinkedBlockingQueue<>();

		Subscriber(String id, Config config) {
			super(id, config);
		}

		@Override
		protected void doArrived(String topicName, MqttMessage message) {
			arrived.add(topicName + "=" + new String(message.getPayload()) + "/" + message.getQos());
		}

		@Override
		protected void doError(String topicName, String message, int qos, boolean retained, String error) {
		}

		@Override
		public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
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
			errors.add(topicName);
		}

		@Override
		public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
		}
	}

	private void startBroker() throws Exception {
		broker = ServiceProcess.start(port, "/usr/sbin/mosquitto", "-c", conf.getPath());
	}

	@Before
	public void setUp() throws Exception {
		port = ServiceProcess.freePort();
		conf = File.createTempFile("mosquitto", ".conf");
		Files.writeString(conf.toPath(), "listener " + port + " 127.0.0.1\nallow_anonymous true\npersistence false\n");
		startBroker();
		CMqttClient.Config config = new CMqttClient.Config();
		config.serverURI = "tcp://127.0.0.1:" + port;
		config.ConnectionTimeout = 5;
		config.KeepAliveInterval = 60;
		sub = new Subscriber("sub", config);
		pub = new Publisher("pub", config);
	}

	@After
	public void tearDown() throws Exception {
		sub.close();
		pub.close();
		broker.close();
		conf.delete();
	}

	@Test
	public void publishReachesSubscriber() throws Exception {
		assertTrue(sub.subscribe("school/+/notice", 1));
		pub.publish("school/7/notice", "homework due");
		assertEquals("school/7/notice=homework due/1", sub.arrived.poll(5, TimeUnit.SECONDS));

		sub.unsubscribe("school/+/notice");
		pub.publish("school/7/notice", "nobody listens", 0);
		assertNull(sub.arrived.poll(300, TimeUnit.MILLISECONDS));
		assertEquals(0, pub.errors.size());
	}

	@Test
	public void subscriberReconnectsAndKeepsItsSubscriptions() throws Exception {
		sub.subscribe("a/b", 0);
		broker.close();
		startBroker();
		// the subscriber polls every 3 s; the publisher does not reconnect, so a new one is made
		long end = System.currentTimeMillis() + 10000;
		while (!sub.client.isConnected() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		pub = new Publisher("pub2", pub.config);
		pub.publish("a/b", "back");
		assertEquals("a/b=back/0", sub.arrived.poll(5, TimeUnit.SECONDS));
	}

	/**
	 * Stops the broker and waits (up to 10 s) until the subscriber's reconnect polling has replaced
	 * the lost client. (The polling closes the old client before it builds the new one; a call on
	 * the old one in between meets a closed Paho client.)
	 */
	private void stopBrokerAndAwaitTheLoss() throws Exception {
		MqttClient lost = sub.client;
		broker.close();
		long end = System.currentTimeMillis() + 10000;
		while (sub.client == lost && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	@Test
	public void aSubscribeWithoutTheBrokerIsReported() throws Exception {
		stopBrokerAndAwaitTheLoss();
		assertFalse(sub.subscribe("a/b", 0));
	}

	@Test
	public void closeStopsTheReconnecting() throws Exception {
		stopBrokerAndAwaitTheLoss();
		Thread.sleep(500); // the reconnect polling has started
		sub.close();
		startBroker();
		// longer than the 3 s between reconnect attempts
		Thread.sleep(4000);
		assertFalse(sub.client.isConnected());
	}
}
