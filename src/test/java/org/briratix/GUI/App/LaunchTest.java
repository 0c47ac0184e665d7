package org.briratix.GUI.App;

import static org.briratix.GUI.FxDriver.await;
import static org.briratix.GUI.FxDriver.fx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.WindowEvent;

import org.briratix.GUI.FxChild;
import org.briratix.GUI.FxDriver;
import org.junit.Test;

public class LaunchTest {

    /**
     * The main window under a system tray: the upload page adds a row for each file chosen, whose
     * bar fills in steps on the JavaFX thread; the tray menu hides, shows and exits.
     */
    @Test
    public void mainWindowUploadPageAndTrayMenu() throws Exception {
        FxChild r = FxChild.run(true, null, Driver.class);
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("OK row clip2.mp4 fills in steps") && r.out.contains("OK 显示 shows") && r.out.contains("exit via 退出"));
    }

    /** Without a tray host there is no tray icon to show the window again: closing it ends the program. */
    @Test
    public void closingWithoutATrayExits() throws Exception {
        FxChild r = FxChild.run(false, null, NoTrayDriver.class);
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("close without a tray"));
    }

    public static class NoTrayDriver {
        public static void main(String[] args) throws Exception {
            new Thread(() -> Launch.main(null)).start();
            await("window shown", () -> Launch.stage != null && Launch.stage.isShowing());
            System.out.println("close without a tray");
            System.out.flush();
            fx(() -> { Launch.stage.fireEvent(new WindowEvent(Launch.stage, WindowEvent.WINDOW_CLOSE_REQUEST)); return null; });
            Thread.sleep(10000);
            FxDriver.fail("still running");
        }
    }

    public static class Driver {
        public static void main(String[] args) throws Exception {
            await("tray host", SystemTray::isSupported);
            new Thread(() -> Launch.main(null)).start();
            await("window shown", () -> Launch.stage != null && Launch.stage.isShowing());
            fx(() -> {
                if (!"briratix".equals(Launch.stage.getTitle()) || Launch.scene.getWidth() != 1280 || Launch.scene.getHeight() != 900
                        || Launch.stage.getIcons().get(0).getWidth() != 32) FxDriver.fail("window " + Launch.stage.getTitle());
                return null;
            });
            PopupMenu menu = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu();
            String labels = "";
            for (int i = 0; i < menu.getItemCount(); i++) labels += menu.getItem(i).getLabel() + " ";
            if (!labels.equals("显示 最小化 设置 退出 ")) FxDriver.fail("tray menu " + labels);
            System.out.println("OK tray menu " + labels);

            Pane page = fx(() -> (Pane) ((ScrollPane) Launch.scene.lookup("#ScrollPane_LVideoTranscoding")).getContent());
            Button upload = fx(() -> (Button) page.lookup("#Choice_video"));
            VBox list = fx(() -> (VBox) page.lookup("#listview_video"));
            File dir = Files.createTempDirectory("up").toFile();
            for (String name : new String[] {"clip.mp4", "clip2.mp4"}) {
                File clip = new File(dir, name);
                Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
                int row = fx(() -> list.getChildren().size());
                FxDriver.chooseFile(upload::fire, clip.getPath());
                await("row " + name + " added", () -> fx(() -> list.getChildren().size() == row + 1
                        && name.equals(((Label) list.getChildren().get(row).lookup(".label")).getText())));
                ProgressBar bar = fx(() -> (ProgressBar) list.getChildren().get(row).lookup("#xx"));
                AtomicInteger steps = new AtomicInteger();
                fx(() -> {
                    bar.progressProperty().addListener((o, from, to) -> {
                        if (!Platform.isFxApplicationThread()) FxDriver.fail(name + "'s bar changed off the JavaFX thread");
                        steps.incrementAndGet();
                    });
                    return null;
                });
                await("row " + name + " fills in steps", () -> fx(() -> bar.getProgress() >= 1.0) && steps.get() >= 50);
            }

            fx(() -> { Launch.stage.fireEvent(new WindowEvent(Launch.stage, WindowEvent.WINDOW_CLOSE_REQUEST)); return null; });
            await("closing hides", () -> fx(() -> !Launch.stage.isShowing()));
            click(menu, "显示");
            await("显示 shows", () -> fx(() -> Launch.stage.isShowing()));
            click(menu, "最小化");
            await("最小化 hides", () -> fx(() -> !Launch.stage.isShowing()));
            System.out.println("exit via 退出");
            System.out.flush();
            click(menu, "退出");
            Thread.sleep(10000);
            FxDriver.fail("still running");
        }

        static void click(PopupMenu menu, String label) {
            for (int i = 0; i < menu.getItemCount(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getLabel().equals(label)) {
                    for (ActionListener l : item.getActionListeners()) {
                        EventQueue.invokeLater(() -> l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label)));
                    }
                }
            }
        }
    }
}
