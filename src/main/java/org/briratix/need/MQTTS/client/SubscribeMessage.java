/*
 * Subscribing client. The constructor registers the instance as the Paho callback and stores it in
 * callback so reReconnect can install it again. subscribe and unsubscribe call the broker first
 * and change the subscriptions map only after that call succeeds. A lost connection starts
 * reReconnect, and each arriving message is forwarded to doArrived. doPublish is a no-op hook;
 * publishPrivate still sends.
 */
package org.briratix.need.MQTTS.client;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.briratix.exception.RException;
import org.briratix.log.Log;

public abstract class SubscribeMessage extends CMqttClient {
	private static final Log log = new Log(SubscribeMessage.class);

	public SubscribeMessage(String clientId, CMqttClient.Config config) {
		super(clientId, config);
		callback = this;
		// client is null when the MqttClient constructor failed inside doConnect. Then no callback
		// is set until a reconnect.
		if (client != null) {
			client.setCallback(this);
		}
	}

	@Override
	protected void doPublish(String topicName, String message, int qos, boolean retained) {

	}

	public boolean subscribe(String topicName, int qos) {
		try {
			this.client.subscribe(topicName, qos);
			// Recorded only after the broker call succeeds, so a failed subscribe is never
			// replayed after a reconnect.
			this.subscriptions.put(topicName, qos);
			return true;
		} catch (MqttException e) {
			log.error("subscribe " + RException.getStackTraceInfo(e));
		}
		return false;
	}

	public boolean subscribe(String[] topicNames, int[] qoss) {
		try {
			this.client.subscribe(topicNames, qoss);
			// Topics and QoS values are paired by index.
			for (int i = 0; i < topicNames.length; i++) {
				this.subscriptions.put(topicNames[i], qoss[i]);
			}
			return true;
		} catch (MqttException e) {
			log.info("subscribe " + RException.getStackTraceInfo(e));
		}
		return false;
	}

	public boolean unsubscribe(String[] topicNames) {
		try {
			this.client.unsubscribe(topicNames);
			for (int i = 0; i < topicNames.length; i++) {
				this.subscriptions.remove(topicNames[i]);
			}
			return true;
		} catch (MqttException e) {
			log.info("unsubscribe " + RException.getStackTraceInfo(e));
		}
		return false;
	}

	public boolean unsubscribe(String topicName) {
		try {
			this.client.unsubscribe(topicName);
			// Removing the topic keeps reReconnect from subscribing to it again.
			this.subscriptions.remove(topicName);
			return true;
		} catch (MqttException e) {
			log.info("unsubscribe " + RException.getStackTraceInfo(e));
		}
		return false;
	}

	@Override
	public void connectionLost(Throwable cause) {
		log.error("mqtt connectionLost " + RException.getStackTraceInfo(cause));
		// Each call schedules another 3-second polling task on the current scheduler.
		reReconnect();
	}

	@Override
	public void messageArrived(String topicName, MqttMessage message) throws Exception {
		// An exception thrown by doArrived propagates to Paho, which drops the connection in
		// response.
		doArrived(topicName, message);
	}

}
