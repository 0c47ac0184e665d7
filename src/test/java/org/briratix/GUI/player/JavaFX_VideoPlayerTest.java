package org.briratix.GUI.player;

import static org.briratix.GUI.FxDriver.await;
import static org.briratix.GUI.FxDriver.fx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.StageStyle;

import org.briratix.GUI.FxChild;
import org.junit.Test;

public class JavaFX_VideoPlayerTest {

    /**
     * The player shows the frames of the video named on its command line (a 10 s clip made with
     * ffmpeg, without sound: the ALSA null device does not pace the sound, and the player times its
     * frames by the sound when there is some) and moves the progress slider; releasing the slider seeks, the menu bar drags the
     * window, the right edge widens it.
     */
    @Test
    public void playsTheGivenVideoSeeksDragsAndResizes() throws Exception {
        File video = new File(Files.createTempDirectory("vp").toFile(), "clip.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25",
                "-t", "10", "-c:v", "libx264", video.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        FxChild r = FxChild.run(false, null, Driver.class, video.getPath());
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("OK frame shown") && r.out.contains("OK seek to 80%") && r.out.contains("OK wider"));
    }

    public static class Driver {
        static void mouse(Node node, EventType<MouseEvent> type, double screenX, double screenY) {
            node.fireEvent(new MouseEvent(type, 0, 0, screenX, screenY, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, false, false, false, null));
        }

        public static void main(String[] args) throws Exception {
            new Thread(() -> JavaFX_VideoPlayer.main(args)).start();
            await("window shown", () -> JavaFX_VideoPlayer.stage != null && JavaFX_VideoPlayer.stage.isShowing()
                    && JavaFX_VideoPlayer.jffmpeg_player != null);
            fx(() -> {
                if (!"视频播放器".equals(JavaFX_VideoPlayer.stage.getTitle()) || JavaFX_VideoPlayer.stage.getStyle() != StageStyle.TRANSPARENT
                        || JavaFX_VideoPlayer.stage.getWidth() != 1366) org.briratix.GUI.FxDriver.fail("window");
                return null;
            });
            await("frame shown", () -> fx(() -> JavaFX_VideoPlayer.imageView.getImage() != null
                    && JavaFX_VideoPlayer.imageView.getImage().getWidth() == 320));
            await("progress moves", () -> fx(() -> JavaFX_VideoPlayer.c_videoProgress.getValue() > 0));

            fx(() -> {
                mouse(JavaFX_VideoPlayer.c_videoProgress, MouseEvent.MOUSE_PRESSED, 0, 0);
                JavaFX_VideoPlayer.c_videoProgress.setValue(80);
                mouse(JavaFX_VideoPlayer.c_videoProgress, MouseEvent.MOUSE_RELEASED, 0, 0);
                return null;
            });
            await("seek to 80%", () -> JavaFX_VideoPlayer.jffmpeg_player.getCurrentTimestamp() >= 7800000
                    && fx(() -> JavaFX_VideoPlayer.c_videoProgress.getValue() >= 78));

            double x = fx(() -> JavaFX_VideoPlayer.stage.getX()), y = fx(() -> JavaFX_VideoPlayer.stage.getY());
            fx(() -> {
                Node menu = JavaFX_VideoPlayer.scene.lookup("#c_videoMenu");
                mouse(menu, MouseEvent.MOUSE_PRESSED, x + 300, y + 20);
                mouse(menu, MouseEvent.MOUSE_DRAGGED, x + 350, y + 50);
                return null;
            });
            await("dragged by 50,30", () -> fx(() -> JavaFX_VideoPlayer.stage.getX() == x + 50 && JavaFX_VideoPlayer.stage.getY() == y + 30));
            fx(() -> {
                Node right = JavaFX_VideoPlayer.scene.lookup("#cp_right");
                mouse(right, MouseEvent.MOUSE_PRESSED, x + 1416, y + 400);
                mouse(right, MouseEvent.MOUSE_DRAGGED, x + 1416, y + 400);
                mouse(right, MouseEvent.MOUSE_DRAGGED, x + 1456, y + 400);
                return null;
            });
            await("wider", () -> fx(() -> JavaFX_VideoPlayer.stage.getWidth() == 1406));
            System.exit(0);
        }
    }
}
