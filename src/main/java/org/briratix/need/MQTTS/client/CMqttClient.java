/*
 * Wraps a synchronous Paho MQTT client. The constructor connects at once, and publishPrivate sends
 * UTF-8 payloads through the subclass hooks doPublish and doError. After a lost connection,
 * reReconnect polls every 3 seconds to reconnect and replay the topics held in subscriptions. The
 * fields client, callback, subscriptions and scheduler are shared between the calling thread and
 * the scheduler thread. reReconnect re-registers whatever the callback field holds.
 */
package org.briratix.need.MQTTS.client;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.Check;

/**
 * mqtt客户端
 */
public abstract class CMqttClient implements MqttCallback {
	private static final Log log = new Log(CMqttClient.class);

	protected MqttClient client;

	protected MqttTopic topic;

	protected MqttCallback callback;

	/**
	 * Used only by reReconnect. It is shut down and replaced once the client is connected, so a
	 * later loss can schedule a new polling task. close shuts it down for good.
	 */
	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Maps topic name to QoS. reReconnect replays each entry on a fresh connection, so subclasses
	 * must keep it in step with what they subscribed.
	 */
	protected Map<String, Integer> subscriptions = new HashMap<>();

	protected String clientId;

	protected Config config;

	/**
	 * Settings read by doConnect on every connect and reconnect. Paho takes ConnectionTimeout and
	 * KeepAliveInterval in seconds. userName and password are applied only when Check.isValid
	 * accepts them.
	 */
	public static class Config {
		public String serverURI = "tcp://127.0.0.1:1883";
		public int ConnectionTimeout = 300;
		public int KeepAliveInterval = 1200;
		public String userName = null;
		public String password = null;
	}

	/**
	 * Connects before returning. A failure is only logged, so a new instance may hold an
	 * unconnected client, or a null client if the MqttClient constructor itself threw.
	 */
	public CMqttClient(String clientId, Config config) {
		this.clientId = clientId;
		this.config = config;
		doConnect(clientId, config);
	}

	/**
	 * Failures are logged, never thrown, so callers learn the outcome only from
	 * client.isConnected(). A previous client is closed first only when it is no longer connected.
	 */
	private void doConnect(String clientId, Config config) {
		try {
			if (this.client != null && !this.client.isConnected()) {
				try {
					this.client.close();
				} catch (MqttException e) {
					log.error("close 异常 " + RException.getStackTraceInfo(e));
				}
			}
			// The client is assigned before connect runs, so a failed connect leaves this new,
			// unconnected instance in place. MemoryPersistence keeps in-flight QoS 1 and 2 state
			// in memory only.
			this.client = new MqttClient(config.serverURI, clientId, new MemoryPersistence());
			MqttConnectOptions options = new MqttConnectOptions();
			options.setConnectionTimeout(config.ConnectionTimeout);
			options.setKeepAliveInterval(config.KeepAliveInterval);
			if (Check.isValid(config.userName)) {
				options.setUserName(config.userName);
			}
			if (Check.isValid(config.password)) {
				options.setPassword(config.password.toCharArray());
			}
			this.client.connect(options);
		} catch (MqttException e) {
			log.error("PublishMessage 创建异常 " + RException.getStackTraceInfo(e));
		}
	}

	protected abstract void doPublish(String topicName, String message, int qos, boolean retained);

	protected abstract void doError(String topicName, String message, int qos, boolean retained, String error);

	protected abstract void doArrived(String topicName, MqttMessage message);

	/**
	 * doPublish runs before the send, so it sees every attempt, including ones that then fail.
	 * Paho and encoding errors are passed to doError as stack-trace text instead of being thrown.
	 */
	protected void publishPrivate(String topicName, String message, int qos, boolean retained) {
		try {
			doPublish(topicName, message, qos, retained);
			this.topic = this.client.getTopic(topicName);
			this.topic.publish(message.getBytes("utf8"), qos, retained);
		} catch (MqttException e) {
			doError(topicName, message, qos, retained, RException.getStackTraceInfo(e));
		} catch (UnsupportedEncodingException e) {
			doError(topicName, message, qos, retained, RException.getStackTraceInfo(e));
		}
	}

	public void close() {
		// Stops any pending reconnect task first, so it cannot build a new client after this one
		// is closed.
		this.scheduler.shutdownNow();
		try {
			// Paho refuses to close a connected client.
			if (this.client.isConnected()) this.client.disconnect();
			this.client.close();
		} catch (MqttException e) {
			log.error("close 异常 " + RException.getStackTraceInfo(e));
		}
	}

	/**
	 * The task runs at once and then every 3000 ms. Example: a loss at t=0 reconnects in the first
	 * run at t=0. The run at t=3000 then sees the client connected, shuts this executor down and
	 * installs a fresh one, so the next loss can schedule again.
	 */
	protected void reReconnect() {
		this.scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (!client.isConnected()) {
					log.info("MQTT Connecting...... ");
					doConnect(clientId, config);
					if (client.isConnected()) {
						// doConnect built a new MqttClient with no callback, so the handler must
						// be set again before resubscribing.
						client.setCallback(callback);
						if (Check.isValid(subscriptions)) {
							for (Map.Entry<String, Integer> entry : subscriptions.entrySet()) {
								try {
									client.subscribe(entry.getKey(), entry.getValue());
								} catch (MqttException e) {
									// One failed topic is logged and the loop carries on with the
									// remaining entries.
									log.error("MQTT resubscribe " + RException.getStackTraceInfo(e));
								}
							}
						}
						log.info("MQTT Connected!");
					}
				} else {
					// shutdown stops further runs of this task. The replacement is needed because
					// a shut-down executor rejects new schedules.
					scheduler.shutdown();
					scheduler = Executors.newSingleThreadScheduledExecutor();
				}
			}
		}, 0, 3000, TimeUnit.MILLISECONDS);
	}
}
