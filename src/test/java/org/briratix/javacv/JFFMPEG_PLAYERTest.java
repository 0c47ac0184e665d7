package org.briratix.javacv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.briratix.ffmpeg.FFmpegVideoTest;
import org.junit.Test;

public class JFFMPEG_PLAYERTest {

    private final AtomicInteger frames = new AtomicInteger();
    private final AtomicLong progress = new AtomicLong(-1);

    private final JFFMPEG_PLAYER_Config config = new JFFMPEG_PLAYER_Config() {
        public void progress(JFFMPEG_PLAYER player, long lengthInTime, long currentTimestamp) {
            progress.set(currentTimestamp);
        }
        public void showImage(JFFMPEG_PLAYER player, BufferedImage bi) {
            assertEquals(320, bi.getWidth());
            frames.incrementAndGet();
        }
        public void vol(JFFMPEG_PLAYER player, float vol) {
        }
    };

    private void awaitFrames(int n) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; frames.get() < n && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
        assertTrue("frames " + frames.get(), frames.get() >= n);
    }

    @Test
    public void playsPausesSeeksAndSetsTheVolume() throws Exception {
        File video = FFmpegVideoTest.makeVideo(Files.createTempDirectory("player").toFile());
        JFFMPEG_PLAYER player = new JFFMPEG_PLAYER(config, video.getPath());
        assertEquals(FfmpegCodecVideo.AV_CODEC_ID_H264, player.getVideoInfo().getCodec());
        assertEquals(25.0, player.getVideoInfo().getFrameRate(), 0.01);
        assertNotNull(player.getAudioInfo());
        assertTrue(player.isAvailable_audio());
        assertTrue(player.getLengthInTime() >= 2000000);

        awaitFrames(5);
        player.pause();
        Thread.sleep(300);
        int paused = frames.get();
        Thread.sleep(300);
        assertEquals(paused, frames.get());

        player.start(1500000);
        awaitFrames(paused + 3);
        assertTrue("progress " + progress.get(), progress.get() >= 1000000);

        player.setVol(3);
        assertEquals(2f, player.getVol(), 0f);
        player.pause();
    }
}
