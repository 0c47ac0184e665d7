package org.briratix.tools.SerialPort.serialException;

/**
 * The text comes only from toString(). getMessage() stays null.
 */
public class SendDataToSerialPortFailure extends Exception {

    private static final long serialVersionUID = 1L;

    public SendDataToSerialPortFailure() {
        super();
    }    //可写可不写

    @Override
    public String toString() {
        return "往串口发送数据失败！";
    }
}
