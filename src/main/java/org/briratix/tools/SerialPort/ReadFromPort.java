package org.briratix.tools.SerialPort;

import gnu.io.SerialPortEvent;

/**
 * Called by SerialListener only for DATA_AVAILABLE events, with the bytes just read from the port.
 */
public interface ReadFromPort {
    void run(SerialPortEvent serialPortEvent, byte[] bytes);
}
