package org.briratix.tools.SerialPort.serialException;

/**
 * The text comes only from toString(). getMessage() stays null.
 */
public class SerialPortOutputStreamCloseFailure extends Exception {

    private static final long serialVersionUID = 1L;

    public SerialPortOutputStreamCloseFailure() {
        super();
    }    //可写可不写

    @Override
    public String toString() {
        return "关闭串口对象的输出流（OutputStream）时出错！";
    }
}
