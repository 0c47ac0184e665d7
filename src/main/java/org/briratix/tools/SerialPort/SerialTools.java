package org.briratix.tools.SerialPort;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TooManyListenersException;

import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.SerialPort.serialException.NoSuchPort;
import org.briratix.tools.SerialPort.serialException.NotASerialPort;
import org.briratix.tools.SerialPort.serialException.PortInUse;
import org.briratix.tools.SerialPort.serialException.ReadDataFromSerialPortFailure;
import org.briratix.tools.SerialPort.serialException.SendDataToSerialPortFailure;
import org.briratix.tools.SerialPort.serialException.SerialPortInputStreamCloseFailure;
import org.briratix.tools.SerialPort.serialException.SerialPortOutputStreamCloseFailure;
import org.briratix.tools.SerialPort.serialException.SerialPortParameterFailure;
import org.briratix.tools.SerialPort.serialException.TooManyListeners;

/**
 * Opens, configures, reads, writes and closes RXTX serial ports. The port list is static, so every
 * instance shares it.
 */
public class SerialTools {
    private static final Log log = new Log(SerialTools.class);

    /**
     * 列表：端口工具枚举列表
     */
    private static List<CommPortIdentifier> portList = null;

    /**
     * 串口监听类
     */
    public static class SerialListener implements SerialPortEventListener {
        private SerialTools serialTools = null;
        private SerialPort port = null;
        private ReadFromPort readFromPort = null;

        public SerialListener(SerialTools serialTools, SerialPort port, ReadFromPort readFromPort) {
            this.serialTools = serialTools;
            this.port = port;
            this.readFromPort = readFromPort;
        }

        @Override
        public void serialEvent(SerialPortEvent serialPortEvent) {
            // serialEvent cannot throw checked exceptions, so every failure in it is logged or
            // sent to RException.
            log.debug("serialPortEvent.getEventType() " + serialPortEvent.getEventType());
            switch (serialPortEvent.getEventType()) {
                /*
                   Break interrupt,通讯中断
                   Overrun error,溢位错误
                   Parity error,校验错误
                   Framing error,帧错误
                 */
                case SerialPortEvent.BI:
                    // A break interrupt is reported but does not stop the switch or close the
                    // port.
                    RException.run(SerialTools.class.getSimpleName(), "SerialTools 与串口设备通讯中断！");
                    break;
                // Overrun, parity and framing errors are dropped without logging. addListener does
                // not enable these events anyway.
                case SerialPortEvent.OE:
                case SerialPortEvent.PE:
                case SerialPortEvent.FE:
                    break;
                //有数据到达
                case SerialPortEvent.DATA_AVAILABLE:
                    try {
                        // A listener built with a null port or null tools reports the error on
                        // every event instead of failing in the constructor.
                        if (port != null && serialTools != null) {
                            byte[] bytes = serialTools.readFromPort(port);
                            log.debug(" 接收消息： " + new String(bytes));
                            // The callback is optional. Without it, the data is only logged.
                            if (Check.isValid(readFromPort)) {
                                readFromPort.run(serialPortEvent, bytes);
                            }
                        } else {
                            RException.run(SerialTools.class.getSimpleName(), "串口对象为空！监听失败！");
                        }
                    } catch (ReadDataFromSerialPortFailure | SerialPortInputStreamCloseFailure e) {
                        // Read and close failures stop here, so the callback is not invoked for
                        // this event.
                        log.error(SerialTools.class.getSimpleName() + "发生读取错误 " + RException.getStackTraceInfo(e));
                    }
                    break;
            }
        }
    }


    /**
     * 方法：查找所有端口
     */
    public synchronized List<CommPortIdentifier> findPort() {

        // 获取到当前所有端口

        Enumeration<CommPortIdentifier> portList = CommPortIdentifier.getPortIdentifiers();
        // Each call replaces the shared list, so a list returned earlier is never updated
        // afterwards.
        SerialTools.portList = new ArrayList<CommPortIdentifier>();

        // 将端口标识添加到List并返回该List
        while (portList.hasMoreElements()) {
            SerialTools.portList.add(portList.nextElement());
        }

        return SerialTools.portList;

    }

    /**
     * The port is opened before its parameters are set. baudrate, dataBits, stopBits and parity
     * are passed straight to setSerialPortParams, so use the SerialPort constants for the last
     * three.
     */
    public SerialPort openPort(String portName, int baudrate, int dataBits, int stopBits, int parity) throws SerialPortParameterFailure, NotASerialPort, NoSuchPort, PortInUse {

        // 通过端口名识别端口
        CommPortIdentifier portIdentifier;
        CommPort commPort;
        SerialPort serialPort;

        try {
            // An unknown name throws NoSuchPortException, which becomes NoSuchPort.
            portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
            // 打开端口，2秒钟超时
            commPort = portIdentifier.open(portName, 2000);

            // 判断是不是串口
            if (commPort instanceof SerialPort) {
                serialPort = (SerialPort) commPort;

                try {
                    // 设置串口参数
                    serialPort.setSerialPortParams(baudrate, // 波特率

                            dataBits, // 数据位

                            stopBits, // 停止位

                            parity);// 校验位
                } catch (UnsupportedCommOperationException e) {
                    log.error("err openPort UnsupportedCommOperationException");
                    throw new SerialPortParameterFailure();
                }
            } else {
                log.error("err openPort NotASerialPort");
                throw new NotASerialPort();
            }
        } catch (NoSuchPortException e1) {
            log.error("err openPort NoSuchPortException");
            throw new NoSuchPort();
        } catch (PortInUseException e2) {
            log.error("err openPort PortInUseException");
            throw new PortInUse();
        }

        return serialPort;
    }

    /**
     * Uses 8 data bits, 1 stop bit and no parity at any numeric rate, including rates EBaudrate
     * does not list.
     */
    public SerialPort openPort(String portName, int baudrate) throws SerialPortParameterFailure, NotASerialPort, NoSuchPort, PortInUse {
        return this.openPort(portName, baudrate, SerialPort.DATABITS_8,  // 数据位

                SerialPort.STOPBITS_1, // 停止位

                SerialPort.PARITY_NONE);// 校验位
    }

    /**
     * 枚举：波特率
     * <p>
     * 本枚举为内部枚举
     */
    public enum EBaudrate {
        /**
         * The constants are not in numeric order, so do not rely on values() order as a sorted
         * rate list.
         */
        v9600(9600), v19200(19200), v38400(38400), v57600(57600), v1200(1200), v2400(2400), v4800(4800), v14400(14400), v115200(115200);
        private int bps;

        EBaudrate(int bps) {
            this.bps = bps;
        }

        public int getBps() {
            return bps;
        }

        /**
         * Looks up a constant by bit rate, e.g. getById(19200) gives v19200. Rates not listed,
         * such as 300, give null.
         */
        public static EBaudrate getById(int id) {
            for (EBaudrate baudrate : values()) {
                if (baudrate.getBps() == id) {
                    return baudrate;
                }
            }
            return null;
        }
    }

    /**
     * 方法：使用枚举参数重载openPort
     * <p>
     * 使用枚举作为参数
     *
     * @param portName 端口名
     * @param baudrate 波特率
     * @return 串口对象
     * @throws SerialPortParameterFailure 串口参数出错
     * @throws NotASerialPort             非串口设备
     * @throws NoSuchPort                 无此端口
     * @throws PortInUse                  串口被占用
     */
    public SerialPort openPort(String portName, EBaudrate baudrate) throws SerialPortParameterFailure, NotASerialPort, NoSuchPort, PortInUse {
        return openPort(portName, baudrate.getBps(), SerialPort.DATABITS_8,  // 数据位

                SerialPort.STOPBITS_1, // 停止位

                SerialPort.PARITY_NONE);// 校验位
    }

    /**
     * 方法：使用默认参数重载openPort
     * <p>
     * 使用默认的串口参数打开端口：[波特率：9600，数据位：8，停止位：1，校验：无]
     *
     * @param portName 端口名
     * @return 串口对象
     * @throws SerialPortParameterFailure 串口参数出错
     * @throws NotASerialPort             非串口设备
     * @throws NoSuchPort                 无此端口
     * @throws PortInUse                  串口被占用
     */
    public SerialPort openPort(String portName) throws SerialPortParameterFailure, NotASerialPort, NoSuchPort, PortInUse {
        return openPort(portName, EBaudrate.v9600.getBps(), SerialPort.DATABITS_8,  // 数据位

                SerialPort.STOPBITS_1, // 停止位

                SerialPort.PARITY_NONE);// 校验位
    }

    /**
     * 方法：关闭串口
     *
     * @param serialPort 需要关闭的串口对象
     */
    public void closePort(SerialPort serialPort) {
        //如果不为null
        if (serialPort != null) {
            //关闭串口
            serialPort.close();
        }
    }

    /**
     * 方法：向串口发送数据
     *
     * @param serialPort
     * @param order
     * @throws SendDataToSerialPortFailure
     * @throws SerialPortOutputStreamCloseFailure
     */
    public void sendToPort(SerialPort serialPort, byte[] order) throws SendDataToSerialPortFailure, SerialPortOutputStreamCloseFailure {

        OutputStream out = null;

        try {
            // 打开串口的输出流
            out = serialPort.getOutputStream();

            out.write(order);

            out.flush();

        } catch (IOException e) {
            // 数据发送失败
            throw new SendDataToSerialPortFailure();
        } finally {

            if (out != null) {

                try {
                    out.close();
                } catch (IOException e) {
                    throw new SerialPortOutputStreamCloseFailure();
                }

            }
        }

    }

    /**
     * 方法：从串口读取数据
     *
     * @param serialPort
     * @return
     * @throws ReadDataFromSerialPortFailure
     * @throws SerialPortInputStreamCloseFailure
     */
    public byte[] readFromPort(SerialPort serialPort) throws ReadDataFromSerialPortFailure, SerialPortInputStreamCloseFailure {

        InputStream in = null;

        byte[] bytes = null;

        try {
            in = serialPort.getInputStream();

            // 缓冲区大小为当前可读字节数

            int bufflenth = in.available();

            // Keeps reading until available() reports 0, appending each chunk to the ones before.
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            while (bufflenth != 0) {

                bytes = new byte[bufflenth];

                all.write(bytes, 0, in.read(bytes));

                bufflenth = in.available();

            }

            return bytes == null ? null : all.toByteArray();

        } catch (IOException e) {
            throw new ReadDataFromSerialPortFailure();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    throw new SerialPortInputStreamCloseFailure();
                }
            }

        }

    }

    /**
     * 方法：添加监听器
     *
     * @param port
     * @param listener
     * @throws TooManyListeners
     */
    public void addListener(SerialPort port, SerialPortEventListener listener) throws TooManyListeners {
        try {

            // 给串口添加监听器

            port.addEventListener(listener);

            // 设置当有数据到来时唤醒监听接收线程

            port.notifyOnDataAvailable(true);

            // 设置当通信中断时唤醒中断线程

            port.notifyOnBreakInterrupt(true);

        } catch (TooManyListenersException e) {
            throw new TooManyListeners();
        }

    }
}
