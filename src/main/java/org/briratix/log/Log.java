/*
 * Wraps an SLF4J Logger so every level method is gated twice: by the backend's own enabled check
 * and by the static logLevel shared by all Log instances. When realMethod is true, messages go
 * through the LocationAwareLogger call with FQCN, so the backend can skip Log's own frames and
 * report the caller's location; otherwise the plain Logger method is used. The constructors choose
 * the logger by class or by logName and set the flags, and performanceLog and equilibriumLog give
 * two preset flag combinations. LogLevel supplies the numeric ids compared against each method's
 * threshold.
 */
package org.briratix.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.spi.LocationAwareLogger;

public class Log {

    /**
     * Static and public, so one assignment here or through setLogLevel changes filtering for every
     * Log in the JVM; starting at trace lets all levels through until changed.
     */
    public static LogLevel logLevel = LogLevel.trace;

    /**
     * Passed as the argument array on the location-aware path, since the message is already
     * formatted and nothing is left to substitute.
     */
    private static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Handed to the location-aware call as the wrapper's class name; the backend uses it to find
     * the first stack frame outside Log, so the logged location is the caller's.
     */
    private static final String FQCN = Log.class.getName();

    private boolean realClass = true;

    /**
     * Chooses the branch in each level method: true uses the location-aware call, false the plain
     * Logger call; it stays true unless a constructor sets it.
     */
    private boolean realMethod = true;

    private Class<?> clazz;

    private String logName;

    private Logger log;

    /**
     * <p>
     * Description:一般日志
     * </p>
     *
     * @param clazz
     *            App_Method节点的所在类
     */
    public Log(final Class<?> clazz) {
        // The logger is named after the class, so backend configuration for that class name
        // applies.
        this.clazz = clazz;
        this.log = LoggerFactory.getLogger(clazz);
    }

    /**
     * <p>
     * Description:一般日志
     * </p>
     *
     * @param clazz
     *            App_Method节点的所在类
     * @param logName
     *            日志名称
     */
    public Log(final Class<?> clazz, final String logName) {
        this.clazz = clazz;
        this.logName = logName;
        // Here the logger is looked up by logName rather than by clazz; clazz is kept only for
        // getClazz.
        this.log = LoggerFactory.getLogger(logName);
    }

    /**
     * <p>
     * Description:一般日志
     * </p>
     *
     * @param clazz
     *            App_Method节点的所在类
     * @param realClass
     *            是否输出真实类
     */
    public Log(final Class<?> clazz, final boolean realClass) {
        this.clazz = clazz;
        this.realClass = realClass;
        this.log = LoggerFactory.getLogger(clazz);
    }

    /**
     * <p>
     * Description:一般日志
     * </p>
     *
     * @param clazz
     *            App_Method节点的所在类
     * @param logName
     *            日志名称
     * @param realClass
     *            是否输出真实类
     */
    public Log(final Class<?> clazz, final String logName, final boolean realClass) {
        this.clazz = clazz;
        this.logName = logName;
        this.realClass = realClass;
        this.log = LoggerFactory.getLogger(logName);
    }

    /**
     * <p>
     * Description:一般日志
     * </p>
     *
     * @param clazz
     *            App_Method节点的所在类
     * @param realClass
     *            是否输出真实类
     * @param realMethod
     *            是否输出真实方法
     */
    public Log(final Class<?> clazz, final boolean realClass, final boolean realMethod) {
        this.clazz = clazz;
        this.realClass = realClass;
        this.realMethod = realMethod;
        this.log = LoggerFactory.getLogger(clazz);
    }

    /**
     * <p>
     * Description:一般日志
     * </p>
     *
     * @param clazz
     *            App_Method节点的所在类
     * @param logName
     *            日志名称
     * @param realClass
     *            是否输出真实类
     * @param realMethod
     *            是否输出真实方法
     */
    public Log(final Class<?> clazz, final String logName, final boolean realClass, final boolean realMethod) {
        this.clazz = clazz;
        this.logName = logName;
        this.realClass = realClass;
        this.realMethod = realMethod;
        this.log = LoggerFactory.getLogger(logName);
    }

    /**
     * The arguments are put into the message ({} placeholders) before it is handed on, because a
     * backend's location-aware log call need not format them (slf4j-log4j12 prints "{}" as is).
     * The cast throws ClassCastException if the bound backend's Logger does not implement
     * LocationAwareLogger. It is reached only when realMethod is true.
     */
    private LocationAwareLogger getLocationAwareLogger(final Logger logger) {
        return (LocationAwareLogger) logger;
    }

    public void trace(final String msg) {
        // Both checks must pass: with logLevel at warn (id 4), 4 <= 1 fails and trace is dropped
        // even when the backend allows it.
        if (log.isTraceEnabled() && logLevel.getId() <= 1) {
            if (realMethod) {
                // The single-message form passes the text unformatted, with a null marker and no
                // throwable.
                getLocationAwareLogger(log).log(null, FQCN, LocationAwareLogger.TRACE_INT, msg, EMPTY_ARRAY, null);
            } else {
                log.trace(msg);
            }
        }
    }

    public void trace(final String format, final Object... arguments) {
        if (log.isTraceEnabled() && logLevel.getId() <= 1) {
            if (realMethod) {
                // arrayFormat fills the {} placeholders in order, e.g. ("id {} of {}", 7, 9) gives
                // "id 7 of 9"; a Throwable left as the last argument after the placeholders are
                // filled comes back from getThrowable and is passed on as the exception instead of
                // appearing in the text.
                FormattingTuple message = MessageFormatter.arrayFormat(format, arguments);
                getLocationAwareLogger(log).log(null, FQCN, LocationAwareLogger.TRACE_INT, message.getMessage(), EMPTY_ARRAY,
                        message.getThrowable());
            } else {
                // On this path the backend does the placeholder formatting itself from format and
                // arguments.
                log.trace(format, arguments);
            }
        }
    }

    public void debug(final String msg) {
        // Same double gate as trace with threshold 2, so debug passes only when logLevel is trace
        // or debug.
        if (log.isDebugEnabled() && logLevel.getId() <= 2) {
            if (realMethod) {
                getLocationAwareLogger(log).log(null, FQCN, LocationAwareLogger.DEBUG_INT, msg, EMPTY_ARRAY, null);
            } else {
                log.debug(msg);
            }
        }
    }

    public void debug(final String format, final Object... arguments) {
        if (log.isDebugEnabled() && logLevel.getId() <= 2) {
            if (realMethod) {
                FormattingTuple message = MessageFormatter.arrayFormat(format, arguments);
                getLocationAwareLogger(log).log(null, FQCN, LocationAwareLogger.DEBUG_INT, message.getMessage(), EMPTY_ARRAY,
                        message.getThrowable());
            } else {
                log.debug(format, arguments);
            }
        }
    }

    public void info(final String msg) {
        // Threshold 3: info is kept for logLevel trace, debug or info, and dropped for warn, error
        // or off.
        if (log.isInfoEnabled() && logLevel.getId() <= 3) {
            if (realMethod) {
                getLocationAwareLogger(log).log(null, FQCN, LocationAwareLogger.INFO_INT, msg, EMPTY_ARRAY, null);
            } else {
                log.info(msg);
            }
        }
    }

    public void info(final String format, final Object... arguments) {
        if (log.isInfoEnabled() && logLevel.getId() <= 3) {
            if (realMethod) {
                FormattingTuple message = MessageFormatter.arrayFormat(format, arguments);
                getLocationAwareLogger(log).log(null, FQCN, LocationAwareLogger.INFO_INT, message.getMessage(), EMPTY_ARRAY,
                        message.getThrowable());
            } else {
                log.info(format, arguments);
            }
        }
    }

    public void warn(final String msg) {
        if (log.isWarnEnabled() && logLevel.getId() <= 4) {
            if (realMethod) {
                getLocationAwareLogger(log).log(null, FQCN, LocationAwareLogger.WARN_INT, msg, EMPTY_ARRAY, null);
            } else {
                log.warn(msg);
            }
        }
    }

    public void warn(final String format, final Object... arguments) {
        if (log.isWarnEnabled() && logLevel.getId() <= 4) {
            if (realMethod) {
                FormattingTuple message = MessageFormatter.arrayFormat(format, arguments);
                getLocationAwareLogger(log).log(null, FQCN, LocationAwareLogger.WARN_INT, message.getMessage(), EMPTY_ARRAY,
                        message.getThrowable());
            } else {
                log.warn(format, arguments);
            }
        }
    }

    public void error(final String msg) {
        // Threshold 5 means only off (id 6) suppresses error at this layer.
        if (log.isErrorEnabled() && logLevel.getId() <= 5) {
            if (realMethod) {
                getLocationAwareLogger(log).log(null, FQCN, LocationAwareLogger.ERROR_INT, msg, EMPTY_ARRAY, null);
            } else {
                log.error(msg);
            }
        }
    }

    public void error(final String format, final Object... arguments) {
        if (log.isErrorEnabled() && logLevel.getId() <= 5) {
            if (realMethod) {
                FormattingTuple message = MessageFormatter.arrayFormat(format, arguments);
                getLocationAwareLogger(log).log(null, FQCN, LocationAwareLogger.ERROR_INT, message.getMessage(), EMPTY_ARRAY,
                        message.getThrowable());
            } else {
                log.error(format, arguments);
            }
        }
    }

    public void error(final String msg, final Throwable throwable) {
        if (log.isErrorEnabled() && logLevel.getId() <= 5) {
            if (realMethod) {
                // The throwable goes straight to the backend with the unformatted message, so its
                // stack trace is logged without any placeholder processing.
                getLocationAwareLogger(log).log(null, FQCN, LocationAwareLogger.ERROR_INT, msg, EMPTY_ARRAY,
                        throwable);
            } else {
                log.error(msg, throwable);
            }
        }
    }

    public Class<?> getClazz() {
        return this.clazz;
    }

    public String getLogName() {
        return this.logName;
    }

    /**
     * Instance accessor for the static level; every Log returns the same value.
     */
    public LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Takes effect for all instances at once, including ones already created.
     */
    public static void setLogLevel(final LogLevel logLevel) {
        Log.logLevel = logLevel;
    }

    /**
     * 
     * <p>
     * Description:性能日志，不记录方法、不记录类
     * </p>
     *
     * @param clazz
     * @return
     */
    public static Log performanceLog(final Class<?> clazz) {
        // Both flags false, so calls go to the plain Logger methods and skip the cast and the
        // pre-formatting.
        return new Log(clazz, false, false);
    }

    /**
     * 
     * <p>
     * Description:平衡日志，记录方法、记录类
     * </p>
     *
     * @param clazz
     * @return
     */
    public static Log equilibriumLog(final Class<?> clazz) {
        // Both flags true: calls take the location-aware path, which needs the backend's Logger to
        // be a LocationAwareLogger.
        return new Log(clazz, true, true);
    }

    /**
     * 
     * <p>
     * Description:日志等级
     * </p>
     *
     */
    public static enum LogLevel {
        /**
         * Ids rise with severity; a level method passes when logLevel's id is at most its own
         * threshold, from 1 in trace to 5 in error, so off (6) silences all of them.
         */
        trace(1, "trace"), debug(2, "debug"), info(3, "info"), warn(4,
                "warn"), error(5, "error"), off(6, "off");
        private int id;
        private String name;

        private LogLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Linear search over the constants; an id that matches none, e.g. 0 or 7, falls back to
         * trace, the level that lets everything through.
         */
        public static LogLevel from(int id) {
            for (LogLevel e : LogLevel.values()) {
                if (e.getId() == id) {
                    return e;
                }
            }
            return trace;
        }

        /**
         * Matching is exact and case-sensitive, so "WARN", null or an unknown name all return
         * trace.
         */
        public static LogLevel fromName(String name) {
            for (LogLevel e : LogLevel.values()) {
                if (e.getName().equals(name)) {
                    return e;
                }
            }
            return trace;
        }

    }

}
