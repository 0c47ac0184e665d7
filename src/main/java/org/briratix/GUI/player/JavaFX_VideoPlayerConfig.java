/*
 * Holds the player window's fixed settings and resource paths, and sets up its title, icon, close
 * behaviour and system tray icon. A static initializer works out the classpath prefixes for FXML
 * and resources from the package name, once, before any getter is used. setStage_Main and
 * enableTray both read the icon from the resource path. The trayIcon field set by enableTray
 * decides whether closing the window exits the player or only hides the window. Tray menu items
 * and a double click on the icon reach JavaFX_VideoPlayer.stage through StageControl; the show and
 * hide calls are handed to the JavaFX thread with Platform.runLater.
 */
package org.briratix.GUI.player;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.imageio.ImageIO;

import org.briratix.GUI.App.LaunchConfig;
import org.briratix.GUI.App.StageControl;

public class JavaFX_VideoPlayerConfig {
    private static String spath; // 类路径
    private static String spath_fxml; // fxml资源的路径
    private static String spath_rees; // 资源的路径
    public static final String NAME = "视频播放器"; // 程序名称
    public static final String FXML_LVideoPlayer = "LVideoPlayer.fxml"; // 主页面
    public static final String ICO = "ico.png"; //图标
    public static final String STYLE = "cstyle.css"; // css样式
    /**
     * Used as both the minimum and the initial window size, and passed to every edge resize
     * handler.
     */
    public static int width_main = 1366; // 主要的宽
    public static int  height_main = 768; // 主要的高
    
    static {
        String name = JavaFX_VideoPlayerConfig.class.getPackage().getName();
        // replaceAll takes a regex, so the dot is escaped. For package org.briratix.GUI.player this
        // gives "/org/briratix/GUI/player/".
        spath = "/" + name.replaceAll("\\.", "/") + "/";
        // FXML lives in the Initializable/ subfolder of this package, for example
        // /org/briratix/GUI/player/Initializable/.
        spath_fxml = spath + "Initializable/";
        String name2 = "/res/";
        // This first spath_rees is the package folder without its trailing slash plus /res/, which
        // gives /org/briratix/GUI/player/res/. It is overwritten a few lines below.
        String substring = spath.substring(0, spath.lastIndexOf("/"));
        spath_rees = substring + name2;
        name2 = "res/";
        // The cut length comes from this class's package name, not LaunchConfig's.
        // org.briratix.GUI.player has its last dot at 15, so the substring is 0 to 16, giving
        // "org.briratix.GUI." and a final spath_rees of "/org/briratix/GUI/res/". LaunchConfig's
        // package must share that prefix.
        String substring2 = LaunchConfig.class.getPackage().getName().substring(0,
                name.lastIndexOf(".") + 1);
        spath_rees = "/" + substring2.replaceAll("\\.", "/") + name2;

    }

    public static String getSpath() {
        return spath;
    }

    public static String getSpath_fxml() {
        return spath_fxml;
    }

    public static String getSpath_rees() {
        return spath_rees;
    }

    public static void setStage_Main(Stage stage) {
        // The stream is closed by try-with-resources once the Image has read it. An IOException is
        // only printed, leaving the title set and any icon already added.
        stage.setTitle(NAME);
        ObservableList<Image> icons = stage.getIcons();
        String name = getSpath_rees()+ICO;
        try (InputStream inputStream = JavaFX_VideoPlayerConfig.class.getResourceAsStream(name)) {
            icons.add(new Image(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Consuming the close request keeps this window from closing; with a tray icon
        // JavaFX_VideoPlayer.stage is hidden instead, and without one the player exits.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {

            @Override
            public void handle(WindowEvent event) {
                event.consume();
                if (trayIcon == null) {
                    StageControl.exit();
                } else {
                    StageControl.hide(JavaFX_VideoPlayer.stage);
                }

            }
        });
    }

    /**
     * Null until enableTray succeeds, and set back to null when any step of the tray setup throws.
     * The close handler reads it to choose between exit and hide.
     */
    private static TrayIcon trayIcon ;

    public static void enableTray() {
        // The four items share one listener that dispatches on each item's label, so each label
        // compared below must stay identical to the text given here.
        PopupMenu popupMenu = new PopupMenu();
        MenuItem showItem = new MenuItem("显示");
        MenuItem minimizeItem = new MenuItem("最小化");
        MenuItem settingsItem = new MenuItem("设置");
        // 创建一个退出的菜单项
        MenuItem exitItem = new MenuItem("退出");
        ActionListener listener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                MenuItem target = (MenuItem) e.getSource();
                if (target.getLabel().equals("退出")) {
                    // The icon is removed from the system tray before the exit call.
                    SystemTray.getSystemTray().remove(trayIcon);
                    // Exit runs directly on the AWT event thread, while the show and minimize
                    // items go through Platform.runLater.
                    StageControl.exit();
                }
                if (target.getLabel().equals("显示")) {
                    // AWT listeners run on the AWT event thread, so stage changes are handed over
                    // to the JavaFX application thread.
                    Platform.runLater(new Runnable() {

                        @Override
                        public void run() {
                            StageControl.show(JavaFX_VideoPlayer.stage);
                        }
                    });

                }

                if (target.getLabel().equals("设置")) {
                    Platform.runLater(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                }
                if (target.getLabel().equals("最小化")) {
                    Platform.runLater(new Runnable() {

                        @Override
                        public void run() {
                            StageControl.hide(JavaFX_VideoPlayer.stage);
                        }
                    });
                }

            }
        };

MouseListener trayMouseListener = new MouseListener() {
    
    @Override
    public void mouseReleased(MouseEvent e) {
        
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        
    }
    
    @Override
    public void mouseExited(MouseEvent e) {
        
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {
        
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
        // A double click shows JavaFX_VideoPlayer.stage only when it is not already showing.
        if(e.getClickCount()==2) {
          //图标双击事件
            if (JavaFX_VideoPlayer.stage.isShowing()) {
                Platform.runLater(new Runnable() {
                    
                    @Override
                    public void run() {
                    }
                });
            }else {
                Platform.runLater(new Runnable() {
                    
                    @Override
                    public void run() {
                        StageControl.show(JavaFX_VideoPlayer.stage);
                    }
                });
            }
        }
    }
};


        showItem.addActionListener(listener);
        exitItem.addActionListener(listener);
        settingsItem.addActionListener(listener);
        minimizeItem.addActionListener(listener);

        popupMenu.add(showItem);
        popupMenu.add(minimizeItem);
        popupMenu.add(settingsItem);
        popupMenu.add(exitItem);


        // Any failure in this block, such as a platform without system tray support, clears
        // trayIcon. After that, the close button exits the player instead of hiding the window.
        try {
        SystemTray tray = SystemTray.getSystemTray();
        String name = getSpath_rees()+ICO;
        BufferedImage image;
        try (InputStream inputStream = JavaFX_VideoPlayerConfig.class.getResourceAsStream(name)) {
            image = ImageIO.read(inputStream);
        }
        trayIcon = new TrayIcon(image,NAME,popupMenu);
        trayIcon.setToolTip(NAME);
        trayIcon.setImageAutoSize(true);
        tray.add(trayIcon);
        // The mouse listener is attached only after the icon has been added to the tray. Of its
        // methods, only mouseClicked acts, on a double click.
        trayIcon.addMouseListener(trayMouseListener);
        
    } catch (Exception e2) {
        trayIcon = null;
        e2.printStackTrace();
    }
    }
}
