package org.briratix.javacv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.briratix.ffmpeg.FFmpegVideoTest;
import org.junit.Test;

public class AudioPlaybackTest {

    /**
     * The demo shows each frame in a window and ends the JVM, so it runs as its own process under
     * Xvfb: on a video with sound, and on one without (where the sound line cannot open).
     */
    @Test
    public void demoShowsEveryVideoFrameWithAndWithoutSound() throws Exception {
        File dir = Files.createTempDirectory("demo").toFile();
        Process xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-nolisten", "tcp").start();
        try {
            String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
            for (File video : new File[] {FFmpegVideoTest.makeVideo(dir), FFmpegVideoTest.makeVideo(dir, 2, false)}) {
                File log = new File(dir, "out.txt");
                ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                        "-cp", System.getProperty("java.class.path"), "org.briratix.javacv.audioPlayback", video.getPath());
                pb.environment().put("DISPLAY", ":" + display);
                pb.redirectErrorStream(true).redirectOutput(log);
                Process demo = pb.start();
                boolean ended = demo.waitFor(60, TimeUnit.SECONDS);
                demo.destroyForcibly();
                String out = Files.readString(log.toPath());
                assertTrue(out, ended);
                assertEquals(out, 0, demo.exitValue());
                assertTrue(out, out.contains("#i_v 50") && !out.contains("#i_v 51"));
            }
        } finally {
            xvfb.destroy();
        }
    }
}
