package org.briratix.tools.SerialPort.serialException;

/**
 * The text comes only from toString(). getMessage() stays null.
 */
public class SerialPortInputStreamCloseFailure extends Exception {

    private static final long serialVersionUID = 1L;

    public SerialPortInputStreamCloseFailure() {
        super();
    }    //可写可不写

    @Override
    public String toString() {
        return "关闭串口对象输入流（InputStream）时出错！";
    }
}
