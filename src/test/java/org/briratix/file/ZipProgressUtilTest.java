package org.briratix.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipProgressUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static class Recorder extends ZipProgressUtil {
        final List<String> events = new ArrayList<>();
        long lastSum, lastTotal;

        @Override
        protected void onStart(String id) {
            events.add("start " + id);
        }

        @Override
        protected void onProgress(long byteSum, long connLength) {
            lastSum = byteSum;
            lastTotal = connLength;
        }

        @Override
        protected void onEnd(String id) {
            events.add("end " + id);
        }
    }

    @Test
    public void zipAndUnzipReportStartProgressAndEnd() throws Exception {
        byte[] data = new byte[5000];
        new Random(1).nextBytes(data);
        File src = tmp.newFolder("src");
        new File(src, "sub").mkdirs();
        Files.write(new File(src, "sub/data.bin").toPath(), data);
        Files.write(new File(src, "top.txt").toPath(), "top".getBytes());

        Recorder zipper = new Recorder();
        zipper.setVelocityInterval(-1);
        File zip = new File(tmp.getRoot(), "p.zip");
        zipper.zip(src, zip.getPath());
        assertEquals(2, zipper.events.size());
        assertEquals(zipper.events.get(0).substring(6), zipper.events.get(1).substring(4));
        assertEquals(5003, zipper.lastTotal);
        assertEquals(5003, zipper.lastSum);

        Recorder unzipper = new Recorder();
        unzipper.setVelocityInterval(-1);
        File out = tmp.newFolder("out");
        unzipper.unZip(zip, out.getPath() + "/");
        assertTrue(unzipper.events.get(1).startsWith("end "));
        assertEquals(5003, unzipper.lastTotal);
        assertEquals(5003, unzipper.lastSum);
        assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(new File(out, "sub/data.bin").toPath())));

        File one = new File(tmp.getRoot(), "one.zip");
        new Recorder().zip(new File(src, "top.txt"), one.getPath());
        assertTrue(new java.util.zip.ZipFile(one).getEntry("top.txt") != null);
    }

    @Test
    public void unZipPutsTheEntriesInsideAFolderNamedWithoutATrailingSlash() throws Exception {
        File src = tmp.newFolder("in");
        Files.write(new File(src, "a.txt").toPath(), "a".getBytes());
        File zip = new File(tmp.getRoot(), "in.zip");
        new Recorder().zip(src, zip.getPath());
        File out = tmp.newFolder("out");
        new Recorder().unZip(zip, out.getPath());
        assertEquals("a", new String(Files.readAllBytes(new File(out, "a.txt").toPath())));
    }
}
