package org.briratix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ScratchMainsTest {
    @Test
    public void aMainPrintsTimeAndKeys() {
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            A.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        String[] lines = buf.toString().split("\n");
        assertEquals(3, lines.length);
        for (String line : lines) {
            assertTrue(line, line.startsWith("aa ") && line.length() > 3);
        }
        assertTrue(lines[0], lines[0].substring(3).matches("\\d{13}"));
    }

    @Test
    public void myThreadPoolRunsTasks() throws Exception {
        MyThreadPool pool = new MyThreadPool(2);
        CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            pool.execute(done::countDown);
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        pool.getExe().shutdown();
    }
}
