/*
 * Publish-only client. The three publish overloads default to QoS 1 and not retained, and all go
 * through publishPrivate. Arriving messages and a lost connection are ignored, so no reconnect is
 * ever started. Subclasses still supply doPublish and doError.
 */
package org.briratix.need.MQTTS.client;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.briratix.log.Log;

public abstract class PublishMessage extends CMqttClient {
	private static final Log log = new Log(PublishMessage.class);

	public PublishMessage(String clientId, CMqttClient.Config config) {
		super(clientId, config);
	}

	/**
	 * Uses QoS 1, at least once, with retained off.
	 */
	public void publish(String topicName, String message) {
		publishPrivate(topicName, message, 1, false);
	}

	public void publish(String topicName, String message, int qos) {
		publishPrivate(topicName, message, qos, false);
	}

	public void publish(String topicName, String message, int qos, boolean retained) {
		publishPrivate(topicName, message, qos, retained);
	}

	@Override
	public void connectionLost(Throwable cause) {

	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {

	}

	@Override
	protected void doArrived(String topicName, MqttMessage message) {

	}
}
