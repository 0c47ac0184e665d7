/*
 * Start and stop contract that CMqttIOServer implements and that main drives.
 */
package org.briratix.need.MQTTS.server;

public interface IMqttServer {

    void startServer();

    void stopServer();
}
