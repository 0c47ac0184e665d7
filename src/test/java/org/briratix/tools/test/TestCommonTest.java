package org.briratix.tools.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class TestCommonTest {
    /** A test class built on TestCommon, run below by JUnit itself. */
    public static class Timed extends TestCommon {
        @Test
        public void one() throws Exception {
            Thread.sleep(20);
        }

        @Test
        public void two() {
        }
    }

    @Test
    public void logsTheTimeOfEachTestAndOfTheClass() {
        StringWriter out = new StringWriter();
        Logger logger = Logger.getLogger(TestCommon.class.getName());
        logger.removeAllAppenders();
        logger.setAdditivity(false);
        logger.setLevel(Level.TRACE);
        org.briratix.log.Log.setLogLevel(org.briratix.log.Log.LogLevel.trace); // the netty server test sets info
        logger.addAppender(new WriterAppender(new PatternLayout("%M %m%n"), out));

        Result result = JUnitCore.runClasses(Timed.class);
        assertEquals(0, result.getFailureCount());
        assertEquals(2, result.getRunCount());
        String[] lines = out.toString().split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0], lines[0].matches("After funtion time \\d+"));
        assertTrue(lines[1], lines[1].matches("After funtion time \\d+"));
        assertTrue(lines[2], lines[2].matches("AfterClass class   time \\d+"));
        long slow = Math.max(Long.parseLong(lines[0].replaceAll("\\D", "")), Long.parseLong(lines[1].replaceAll("\\D", "")));
        assertTrue(slow >= 20);
    }
}
