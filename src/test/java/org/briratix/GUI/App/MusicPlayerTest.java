package org.briratix.GUI.App;

import static org.briratix.GUI.FxDriver.await;
import static org.briratix.GUI.FxDriver.fx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ProgressBar;
import javafx.scene.media.MediaPlayer;
import javafx.scene.text.Text;
import javafx.stage.WindowEvent;

import org.briratix.GUI.FxChild;
import org.briratix.GUI.FxDriver;
import org.briratix.GUI.Javafx.Play_music;
import org.junit.Test;

public class MusicPlayerTest {

    /** "打开" takes an mp3 (made with ffmpeg), shows its name and plays it at volume 0.02 into the ALSA null device; closing stops it. */
    @Test
    public void opensAnMp3AndPlaysIt() throws Exception {
        File mp3 = new File(Files.createTempDirectory("mp").toFile(), "tone.mp3");
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=3",
                "-c:a", "libmp3lame", mp3.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        FxChild r = FxChild.run(false, null, Driver.class, mp3.getPath());
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("OK playing at 0.02") && r.out.contains("OK progress moves") && r.out.contains("OK closing stops"));
    }

    public static class Driver {
        public static void main(String[] args) throws Exception {
            new Thread(() -> MusicPlayer.main(args)).start();
            await("window shown", () -> MusicPlayer.stage != null && MusicPlayer.stage.isShowing());
            AtomicBoolean offTheFxThread = new AtomicBoolean();
            fx(() -> { ((ProgressBar) MusicPlayer.stage.getScene().lookup("#progress")).progressProperty()
                    .addListener((o, was, now) -> offTheFxThread.compareAndSet(false, !Platform.isFxApplicationThread())); return null; });
            FxDriver.chooseFile(() -> ((MenuBar) MusicPlayer.stage.getScene().lookup(".menu-bar")).getMenus().get(0).getItems().get(0).fire(), args[0]);
            await("name tone.mp3", () -> fx(() -> "tone.mp3".equals(((Text) MusicPlayer.stage.getScene().lookup("#name")).getText())));
            await("playing at 0.02", () -> fx(() -> {
                MediaPlayer player = Play_music.getPlayer();
                return player != null && player.getStatus() == MediaPlayer.Status.PLAYING && player.getVolume() == 0.02;
            }));
            await("progress moves", () -> fx(() -> ((ProgressBar) MusicPlayer.stage.getScene().lookup("#progress")).getProgress() > 0));
            if (offTheFxThread.get()) FxDriver.fail("progress set off the JavaFX thread");
            fx(() -> { MusicPlayer.stage.fireEvent(new WindowEvent(MusicPlayer.stage, WindowEvent.WINDOW_CLOSE_REQUEST)); return null; });
            await("closing stops", () -> Play_music.getPlayer() == null);
            System.exit(0);
        }
    }
}
