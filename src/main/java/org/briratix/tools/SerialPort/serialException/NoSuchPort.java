package org.briratix.tools.SerialPort.serialException;

/**
 * The text comes only from toString(). getMessage() stays null.
 */
public class NoSuchPort extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchPort() {
        super();
    }    //可写可不写

    @Override
    public String toString() {
        return "没有找到与该端口名匹配的串口设备！打开串口操作失败！";
    }
}
