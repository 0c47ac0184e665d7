package org.briratix.tools.SerialPort.serialException;

/**
 * The text comes only from toString(). getMessage() stays null.
 */
public class PortInUse extends Exception {

    private static final long serialVersionUID = 1L;

    public PortInUse() {
        super();
    }    //可写可不写

    @Override
    public String toString() {
        return "端口已被占用！打开串口操作失败！";
    }
}
