package org.briratix.tools.SerialPort.serialException;

/**
 * The text comes only from toString(). getMessage() stays null.
 */
public class TooManyListeners extends Exception {

    private static final long serialVersionUID = 1L;

    public TooManyListeners() {
        super();
    }    //可写可不写

    @Override
    public String toString() {
        return "串口监听类数量过多！添加操作失败！";
    }
}
