package org.briratix.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;

public class LogTest {
    private final StringWriter out = new StringWriter();

    private Logger capture(String name) {
        Logger logger = Logger.getLogger(name);
        logger.removeAllAppenders();
        logger.setAdditivity(false);
        logger.setLevel(Level.TRACE);
        logger.addAppender(new WriterAppender(new PatternLayout("%p %c{1} %M %m%n"), out));
        return logger;
    }

    @After
    public void reset() {
        Log.setLogLevel(Log.LogLevel.trace);
    }

    @Test
    public void logsThroughSlf4jWithTheCallersMethodAndTheGlobalGate() {
        capture(LogTest.class.getName());
        Log log = new Log(LogTest.class);
        log.info("a {} b {}", 1, "x");
        log.trace("t");
        Log.setLogLevel(Log.LogLevel.warn);
        log.info("dropped");
        log.error("boom", new IllegalStateException("why"));
        String text = out.toString();
        assertTrue(text, text.startsWith("INFO LogTest logsThroughSlf4jWithTheCallersMethodAndTheGlobalGate a 1 b x\n"
                + "TRACE LogTest logsThroughSlf4jWithTheCallersMethodAndTheGlobalGate t\n"
                + "ERROR LogTest logsThroughSlf4jWithTheCallersMethodAndTheGlobalGate boom\n"));
        assertTrue(text.contains("java.lang.IllegalStateException: why\n"));
        assertEquals(-1, text.indexOf("dropped"));
    }

    @Test
    public void namedAndPerformanceLogsUseTheirOwnLogger() {
        capture("audit");
        new Log(LogTest.class, "audit").warn("w {}", 2);
        Log.performanceLog(LogTest.class);
        capture(LogTest.class.getName());
        Log.performanceLog(LogTest.class).debug("d");
        assertEquals("WARN audit namedAndPerformanceLogsUseTheirOwnLogger w 2\nDEBUG LogTest debug d\n", out.toString());
    }
}
