package org.briratix.tools.SerialPort.serialException;

/**
 * The text comes only from toString(). getMessage() stays null.
 */
public class SerialPortParameterFailure extends Exception {

    private static final long serialVersionUID = 1L;

    public SerialPortParameterFailure() {
        super();
    }    //可写可不写

    @Override
    public String toString() {
        return "设置串口参数失败！打开串口操作未完成！";
    }
}
