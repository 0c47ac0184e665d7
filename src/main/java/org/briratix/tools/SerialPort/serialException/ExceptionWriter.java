package org.briratix.tools.SerialPort.serialException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionWriter {
        /**
         * Returns the stack trace surrounded by CRLF lines. If printing fails, it returns the
         * fixed message below instead.
         */
        public static String getErrorInfoFromException(Exception e) {
                PrintWriter pw = null;
                StringWriter sw = null;
                try {
                    sw = new StringWriter();
                    pw = new PrintWriter(sw);
                    //将出错的栈信息输出到printWriter中
                    e.printStackTrace(pw);
                    return "\r\n" + sw.toString() + "\r\n";
                } catch (Exception ex) {
                    // 出错时返回默认提示信息
                } finally {
                    // Closing the writers cannot change the result, since the return value is
                    // already built or fixed.
                    try {
                        if (pw != null) {
                            pw.close();
                        }
                        if (sw != null) {
                            sw.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                return "出错啦！未获取到错误信息，请检查后重试!";

            }
}
