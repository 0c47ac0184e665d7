package org.briratix.Http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadsOnItsPoolWithProgressThenRenames() throws Exception {
        byte[] data = new byte[20 * 1024];
        new Random(1).nextBytes(data);
        try (LoopbackServer server = new LoopbackServer().on("/files/data.bin", ex -> {
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = 0; i < data.length; i += 2048) {
                    out.write(data, i, 2048);
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        })) {
            String dir = tmp.getRoot().getPath() + File.separator;
            CountDownLatch done = new CountDownLatch(1);
            AtomicInteger progress = new AtomicInteger();
            long[] length = new long[1];
            ExecutorService pool = Executors.newSingleThreadExecutor();
            FileDownload download = new FileDownload(pool, dir, new URL(server.url("/files/data.bin"))) {
                @Override
                protected void onStart(long timeStart, long connLength, String filename) {
                    length[0] = connLength;
                }

                @Override
                protected void onDownload(int speed, long totalDownLoad, long connLength) {
                    assertTrue(totalDownLoad <= connLength);
                    progress.incrementAndGet();
                }

                @Override
                protected void onEnd(long timeEnd, String savePath) {
                    done.countDown();
                }
            };
            download.setVelocityInterval(10);
            download.run();
            assertTrue(done.await(10, TimeUnit.SECONDS));
            pool.shutdown();

            assertEquals(data.length, length[0]);
            assertTrue(progress.get() > 0);
            assertArrayEquals(data, Files.readAllBytes(new File(dir, "data.bin").toPath()));
            assertFalse(new File(dir, "data.bin.tmp").exists());
        }
    }
}
