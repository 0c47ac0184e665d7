package org.briratix.tools.SerialPort.serialException;

/**
 * The text comes only from toString(). getMessage() stays null.
 */
public class NotASerialPort extends Exception {

    private static final long serialVersionUID = 1L;

    public NotASerialPort() {
        super();
    }    //可写可不写

    @Override
    public String toString() {
        return "端口指向设备不是串口类型！打开串口操作失败！";
    }
}
