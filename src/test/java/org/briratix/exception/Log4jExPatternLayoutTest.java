package org.briratix.exception;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.WriterAppender;
import org.briratix.log.Log;
import org.junit.Test;

public class Log4jExPatternLayoutTest {
    @Test
    public void percentTPrintsTheThreadIdAndName() throws Exception {
        StringWriter out = new StringWriter();
        Logger logger = Logger.getLogger("layout-test");
        logger.removeAllAppenders();
        logger.setAdditivity(false);
        logger.setLevel(Level.INFO);
        logger.addAppender(new WriterAppender(new Log4jExPatternLayout("%p%T %m%n"), out));

        Thread worker = new Thread(() -> new Log(Log4jExPatternLayoutTest.class, "layout-test").info("hello"), "worker-1");
        worker.start();
        worker.join();
        assertEquals("INFO-ThreadInfo[ " + worker.getId() + " | worker-1 ] hello\n", out.toString());
    }
}
