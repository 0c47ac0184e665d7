package org.briratix.javacv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.briratix.ffmpeg.FFmpegVideoTest;
import org.junit.Test;

public class AudioPlaybackTest {

    /** The demo shows each frame in a window and ends the JVM, so it runs as its own process under Xvfb. */
    @Test
    public void demoShowsEveryVideoFrame() throws Exception {
        File video = FFmpegVideoTest.makeVideo(Files.createTempDirectory("demo").toFile());
        Process xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-nolisten", "tcp").start();
        try {
            String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
            ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), "org.briratix.javacv.audioPlayback", video.getPath());
            pb.environment().put("DISPLAY", ":" + display);
            pb.redirectErrorStream(true);
            Process demo = pb.start();
            String out = new String(demo.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(demo.waitFor(60, TimeUnit.SECONDS));
            assertEquals(out, 0, demo.exitValue());
            assertTrue(out, out.contains("#i_v 50") && !out.contains("#i_v 51"));
        } finally {
            xvfb.destroy();
        }
    }
}
