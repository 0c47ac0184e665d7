package org.briratix.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Unchecked exception used across the toolkit to report a fatal error, and a helper that turns a
 * stack trace into text for logging.
 */
public class RException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RException(String message) {
        super(message);
    }

    /**
     * Always throws: the message is {@code where + ": " + msg}.
     */
    public static void run(String where, String msg) {
        throw new RException(where + ": " + msg);
    }

    /**
     * The full stack trace of the throwable, causes included, as printed by printStackTrace.
     */
    public static String getStackTraceInfo(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
