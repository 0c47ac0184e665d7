package org.briratix.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void touch(File f) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), f.getName().getBytes());
    }

    @Test
    public void folderPathCreatesListsNamesAndDeletes() throws Exception {
        File root = tmp.getRoot();
        String nested = root.getAbsolutePath() + "/a/b/c";
        assertFalse("false means the path now exists", FolderPath.isexitsPath(nested));
        assertTrue(new File(nested).isDirectory());

        touch(new File(root, "a/x.js"));
        touch(new File(root, "a/b/y.css"));
        touch(new File(root, "a/b/c/z.min.js"));
        touch(new File(root, "a/b/c/skip.js"));
        touch(new File(root, "a/readme.txt"));
        FolderPath.Config_getFileList config = new FolderPath.Config_getFileList(Arrays.asList("js", "CSS"));
        config.setFilter_File(Arrays.asList("SKIP.js"));
        List<String> names = new ArrayList<>();
        for (File f : FolderPath.getFileList(root.getAbsolutePath() + "/a", config)) {
            names.add(f.getName());
        }
        Collections.sort(names);
        assertEquals(Arrays.asList("x.js", "y.css", "z.min.js"), names);
        config.setFilter_Dir(Arrays.asList("b/c"));
        assertEquals(2, FolderPath.getFileList(root.getAbsolutePath() + "/a", config).size());

        config.setRecursive(false);
        assertEquals(1, FolderPath.getFileList(root.getAbsolutePath() + "/a", config).size());

        File a = new File(root, "a");
        assertEquals(new File(root, "a(1)").getAbsolutePath(), FolderPath.createNewFolderName(a).getAbsolutePath());
        assertEquals(".js", FolderPath.getFileFormat(new File(root, "a/x.js")));
        assertEquals("", FolderPath.getFileFormat(new File(root, "a/Makefile")));
        assertEquals(a.getAbsolutePath() + File.separator, FolderPath.getAbsolutePath(new File(a, "x.js")));

        touch(new File(root, "a/my-file-1.txt"));
        FolderPath.folderName_(a);
        assertTrue(new File(root, "a/my_file_1.txt").exists());

        assertTrue(FolderPath.DeleteFolder(a.getAbsolutePath()));
        assertFalse(a.exists());
    }

    static class Monitor extends ThreadCopyFile.Config {
        final CountDownLatch ended = new CountDownLatch(1);
        final List<Double> progress = Collections.synchronizedList(new ArrayList<>());
        volatile long endLength;

        @Override
        public void monitor_ing(long beginTime, long fileLength, long completed, double p, double speed) {
            progress.add(p);
        }

        @Override
        public void monitor_end(long beginTime, long endTime, long fileLength, String taskName) {
            endLength = fileLength;
            ended.countDown();
        }
    }

    @Test
    public void threadCopyFileCopiesInRangesAndReportsTheEnd() throws Exception {
        byte[] data = new byte[300_000];
        new Random(7).nextBytes(data);
        File src = tmp.newFile("src.bin");
        Files.write(src.toPath(), data);
        File dest = new File(tmp.getRoot(), "dest.bin");

        Monitor monitor = new Monitor();
        monitor.setSync(false); // false: copy waits for its threads
        new ThreadCopyFile(monitor).copy(dest, 3, src);
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
        assertTrue(monitor.ended.await(5, TimeUnit.SECONDS));
        assertEquals(data.length, monitor.endLength);

        // a stream is read by one thread in order
        Monitor one = new Monitor();
        one.setSync(false);
        File dest2 = new File(tmp.getRoot(), "dest2.bin");
        new ThreadCopyFile(one).copy(dest2, 1, new ByteArrayInputStream(data), data.length);
        assertArrayEquals(data, Files.readAllBytes(dest2.toPath()));
        assertTrue(one.ended.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aStreamAskedForSeveralThreadsIsCopiedInOrder() throws Exception {
        byte[] data = new byte[64 * 1024];
        new Random(3).nextBytes(data);
        // hands out small pieces with a pause, as a network stream does
        InputStream slow = new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.read(b, off, Math.min(len, 512));
            }
        };
        Monitor monitor = new Monitor();
        monitor.setSync(false);
        File dest = new File(tmp.getRoot(), "dest3.bin");
        new ThreadCopyFile(monitor).copy(dest, 3, slow, data.length);
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
    }

    @Test(timeout = 20000)
    public void copyReturnsWhenTheDestinationCannotBeOpened() throws Exception {
        File src = tmp.newFile("small.bin");
        Files.write(src.toPath(), new byte[100]);
        Monitor monitor = new Monitor();
        monitor.setSync(false);
        new ThreadCopyFile(monitor).copy(tmp.newFolder("dir"), 2, src);
        assertTrue(monitor.ended.await(5, TimeUnit.SECONDS));
    }
}
