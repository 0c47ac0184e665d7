package org.briratix.GUI.App;

import static org.briratix.GUI.FxDriver.await;
import static org.briratix.GUI.FxDriver.fx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.briratix.GUI.FxChild;
import org.junit.Test;

public class RedisManagerTest {

    /** The menu item "设置连接" opens the connection-settings window, a UTILITY stage beside the main one. */
    @Test
    public void menuOpensTheConnectWindow() throws Exception {
        FxChild r = FxChild.run(false, null, Driver.class);
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("OK connect window 设置连接"));
    }

    public static class Driver {
        public static void main(String[] args) throws Exception {
            new Thread(() -> RedisManager.main(args)).start();
            await("window shown", () -> RedisManager.stage != null && RedisManager.stage.isShowing());
            fx(() -> {
                ((MenuBar) RedisManager.stage.getScene().lookup(".menu-bar")).getMenus().get(0).getItems().get(0).fire();
                return null;
            });
            await("connect window 设置连接", () -> fx(() -> {
                Stage connect = RedisManager_connect.stage;
                return Window.getWindows().size() == 2 && connect != RedisManager.stage && connect.isShowing()
                        && connect.getTitle().equals("设置连接") && connect.getStyle() == StageStyle.UTILITY
                        && ((Label) connect.getScene().lookup("#title")).getText().equals("设置连接");
            }));
            System.exit(0);
        }
    }
}
