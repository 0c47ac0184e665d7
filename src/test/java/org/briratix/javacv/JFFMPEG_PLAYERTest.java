package org.briratix.javacv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.briratix.ffmpeg.FFmpegVideoTest;
import org.junit.Test;

import stubs.sound.SoundCard;

public class JFFMPEG_PLAYERTest {

    /** The time stamp of each frame shown. */
    private final List<Long> shown = new CopyOnWriteArrayList<>();
    private volatile float vol = -1;

    private final JFFMPEG_PLAYER_Config config = new JFFMPEG_PLAYER_Config() {
        public void progress(JFFMPEG_PLAYER player, long lengthInTime, long currentTimestamp) {
        }
        public void showImage(JFFMPEG_PLAYER player, BufferedImage bi) {
            assertEquals(320, bi.getWidth());
            shown.add(player.getCurrentTimestamp());
        }
        public void vol(JFFMPEG_PLAYER player, float vol) {
            JFFMPEG_PLAYERTest.this.vol = vol;
        }
    };

    private void awaitFrames(int n, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; shown.size() < n && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
        assertTrue("frames " + shown, shown.size() >= n);
    }

    /** The threads end, the grabber and the sound line (if any) close, and no frame follows. */
    private void stops(JFFMPEG_PLAYER player) throws InterruptedException {
        player.stop();
        int stopped = shown.size();
        for (Thread t : new Thread[] {player.getThread_consumeVideo(), player.getThread_consumeAudio()}) {
            if (t != null) t.join(5000);
            assertFalse(t != null && t.isAlive());
        }
        Thread.sleep(500);
        assertTrue(shown.size() <= stopped + 1);
        assertNull(player.getfFmpegFrameGrabber_video().getFormatContext());
        assertFalse(player.getSourceDataLine() != null && player.getSourceDataLine().isOpen());
    }

    /**
     * On the ALSA null device, which takes any sound at once so that the sound runs ahead of the
     * picture: a pause holds the picture.
     */
    @Test
    public void playsPausesSetsTheVolumeAndStops() throws Exception {
        File video = FFmpegVideoTest.makeVideo(Files.createTempDirectory("player").toFile(), 10, true);
        JFFMPEG_PLAYER player = new JFFMPEG_PLAYER(config, video.getPath());
        assertEquals(FfmpegCodecVideo.AV_CODEC_ID_H264, player.getVideoInfo().getCodec());
        assertEquals(25.0, player.getVideoInfo().getFrameRate(), 0.01);
        assertNotNull(player.getAudioInfo());
        assertTrue(player.isAvailable_audio());
        assertTrue(player.getLengthInTime() >= 10000000);

        awaitFrames(25, 20000);
        player.pause();
        int paused = shown.size();
        Thread.sleep(600);
        assertTrue("frames " + paused + " -> " + shown.size(), shown.size() <= paused + 1);

        player.setVol(3);
        assertEquals(2f, player.getVol(), 0f);
        assertEquals(2f, vol, 0f);
        stops(player);
    }

    /**
     * On a sound card that plays in real time (SoundCard): a pause holds all but the little sound
     * the line holds; a seek forward and one back from it show the new time at once and play on.
     */
    @Test
    public void pausesAndSeeksOnASoundCard() throws Exception {
        File video = FFmpegVideoTest.makeVideo(Files.createTempDirectory("player").toFile(), 10, true);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {getClass().getResource("soundcard/")}, loader));
        JFFMPEG_PLAYER player;
        try {
            player = new JFFMPEG_PLAYER(config, video.getPath());
        } finally {
            Thread.currentThread().setContextClassLoader(loader);
        }
        SoundCard.PlayedLine line = (SoundCard.PlayedLine) player.getSourceDataLine();

        awaitFrames(25, 20000);
        for (long to : new long[] {8000000, 2000000}) {
            player.pause();
            long sound = line.getMicrosecondPosition();
            Thread.sleep(600);
            assertTrue("sound " + sound + " -> " + line.getMicrosecondPosition(), line.getMicrosecondPosition() - sound < 300000);
            // from the pause each consumer holds a frame from before the seek
            player.start(to);
            shown.clear();
            awaitFrames(10, 3000);
            assertTrue(to + ": " + shown, Math.abs(shown.get(0) - to) <= 200000);
        }
        player.stop();
    }

    @Test
    public void stopsWithoutSound() throws Exception {
        File video = FFmpegVideoTest.makeVideo(Files.createTempDirectory("player").toFile(), 10, false);
        JFFMPEG_PLAYER player = new JFFMPEG_PLAYER(config, video.getPath());
        assertFalse(player.isAvailable_audio());
        awaitFrames(5, 20000);
        stops(player);
    }
}
