package org.briratix.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.Test;

public class FFmpegVideoTest {

    /** A 2 s 320x240 H.264/AAC clip made with Debian's ffmpeg. */
    public static File makeVideo(File dir) throws Exception {
        return makeVideo(dir, 2, true);
    }

    /** A 320x240 H.264 clip at 25 fps, with an AAC sine tone if asked. */
    public static File makeVideo(File dir, int seconds, boolean sound) throws Exception {
        File f = new File(dir, seconds + (sound ? "s.mp4" : "s-silent.mp4"));
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25"));
        if (sound) cmd.addAll(List.of("-f", "lavfi", "-i", "sine", "-c:a", "aac"));
        cmd.addAll(List.of("-t", String.valueOf(seconds), "-c:v", "libx264", f.getPath()));
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return f;
    }

    private static List<String> transcode(File src, File out) throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        FFmpegVideo video = new FFmpegVideo(new FfmpegVideoPool(1), new FFmpegConfig("ffmpeg"), new FFmpegListenEvent() {
            public void outInit(Map<String, Object> params) { events.add("init"); }
            public void outStart(Map<String, Object> params) { events.add("start"); }
            public void outStartgettime(Map<String, Object> params, long time) { events.add("time"); }
            public void outIng(Map<String, Object> params, double perce) { events.add("ing"); }
            public void outSuccess(Map<String, Object> params) { events.add("success"); done.countDown(); }
            public void outFail(Map<String, Object> params) { events.add("fail"); done.countDown(); }
        });
        video.setResFile(src);
        video.setVencode(FFmpegCode.vencode.libx264);
        video.setAencode(FFmpegCode.aencode.AAC);
        video.setResolution("160x120");
        video.setBitrate("128k");
        boolean succeeded = video.out_transfer(out.getPath());
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // out_transfer gives this conversion's own result
        assertEquals(events.get(events.size() - 1).equals("success"), succeeded);
        return events;
    }

    @Test
    public void transcodesToTheChosenResolutionAndBitrateWithItsCallbacks() throws Exception {
        File dir = Files.createTempDirectory("ffmpeg").toFile();
        File out = new File(dir, "out.mp4");
        List<String> events = transcode(makeVideo(dir), out);
        assertEquals("init", events.get(0));
        assertEquals("start", events.get(1));
        assertTrue(events.contains("time") && events.contains("ing"));
        assertEquals("success", events.get(events.size() - 1));
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(out)) {
            grabber.start();
            assertEquals(160, grabber.getImageWidth());
            assertEquals(120, grabber.getImageHeight());
        }
        // the settings x264 writes into the stream: the bitrate asked for and the preset
        String x264 = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(x264.contains(" rc=abr ") && x264.contains(" bitrate=128 ") && x264.contains(" subme=10 "));
    }

    @Test
    public void aMissingSourceFails() throws Exception {
        File dir = Files.createTempDirectory("ffmpeg").toFile();
        List<String> events = transcode(new File(dir, "none.mp4"), new File(dir, "out.mp4"));
        assertEquals("fail", events.get(events.size() - 1));
    }
}
