/*
 * Holds the app's shared settings and window wiring: resource names, the main window size, and
 * classpath folders computed once in the static block from this class's package. setStage_Main
 * gives a stage its title, icon and a close handler, and enableTray builds a system-tray icon with
 * a four-item menu. The close handler reads trayIcon to choose between hiding and exiting. Tray
 * callbacks arrive on the AWT thread and hand stage work to the JavaFX thread through
 * Platform.runLater.
 */
package org.briratix.GUI.App;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.imageio.ImageIO;

public class LaunchConfig {
    public final static String ICO = "ico.png";
    public final static String STYLE = "cstyle.css";
    public final static String NAME = "briratix";
    public final static String FXML_LLAUNCH = "LLaunch.fxml";
    public final static String FXML_LVIDEOTRANSCODING = "LVideoTranscoding.fxml";
    /**
     * Used as the main stage's minimum size, as the initial scene size and as the LLaunch root's
     * preferred size, so changing them moves all three.
     */
    public static int width_main = 1280;
    public static int height_main = 900;
    private static String spath = null;
    private static String spath_fxml = null;
    private static String spath_rees = null;
    static{
        String packagename = LaunchConfig.class.getPackage().getName();
        // For package org.briratix.GUI.App, the substring up to the last dot is "org.briratix.GUI.",
        // and replacing the dots gives "/org/briratix/GUI/". The leading slash makes getResource
        // resolve from the classpath root. The dot is escaped because replaceAll takes a regex.
        spath = "/" + packagename.substring(0, packagename.lastIndexOf(".") + 1).replaceAll("\\.", "/");
        // For example, this gives "/org/briratix/GUI/Initializable/", which is where every FXML
        // file is looked up.
        spath_fxml = spath + "Initializable/";
        // Gives "/org/briratix/GUI/res/" for this package; the icon and stylesheet are loaded from
        // here.
        spath_rees = spath + "res/";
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

    /**
     * The close handler is installed here but decides only at close time, by reading trayIcon, so
     * it follows whatever enableTray left: a live icon or null.
     */
    public static void setStage_Main(Stage stage){
        stage.setTitle(NAME);
        stage.getIcons().add(new Image(LaunchConfig.class.getResourceAsStream(LaunchConfig.getSpath_rees() + ICO)));
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                // Consuming the request stops the window from closing. With a tray icon, the close
                // button hides the stage instead, and StageControl.hide turns off implicit exit, so
                // the app stays alive in the tray. Without a tray icon, the app exits.
                event.consume();
                if(trayIcon == null){
                    StageControl.exit();
                }else if(event.isConsumed()){
                    StageControl.hide(Launch.stage);
                }
            }
        });
    }

    /**
     * Set by enableTray; stays null until then and is reset to null if creating or adding the icon
     * fails, which makes the close button exit instead of hide.
     */
    private static TrayIcon trayIcon = null;
    public static void enableTray(){
        // All four items share one listener, which tells them apart only by label, so a label
        // changed here must also be changed in the matching comparison below.
        PopupMenu popupMenu = new PopupMenu();
        MenuItem open = new MenuItem("显示");
        MenuItem hide = new MenuItem("最小化");
        MenuItem setting = new MenuItem("设置");
        MenuItem exit = new MenuItem("退出");
        ActionListener trayeventcontrol = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // AWT calls this on its own event thread, so stage calls are handed to the JavaFX
                // thread with Platform.runLater, either here or inside StageControl.exit.
                MenuItem mi = ((MenuItem)e.getSource());
                // The exit item removes the icon from the system tray before StageControl.exit
                // ends the process.
                if(mi.getLabel().equals("退出")){
                    SystemTray.getSystemTray().remove(trayIcon);
                    StageControl.exit();
                }
                if((mi.getLabel().equals("显示"))){
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            StageControl.show(Launch.stage);
                        }
                    });
                }
                if(mi.getLabel().equals("设置")){
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
                if(mi.getLabel().equals("最小化")){
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            StageControl.hide(Launch.stage);
                        }
                    });
                }
            }
        };
        MouseListener mouseListener = new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only double clicks act, and only when the stage is hidden: it is then shown
                // again on the JavaFX thread.
                if (e.getClickCount() == 2) {
                    if(Launch.stage.isShowing()){
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    }else{
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                StageControl.show(Launch.stage);
                            }
                        });
                    }
                }
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }
        };
        open.addActionListener(trayeventcontrol);
        exit.addActionListener(trayeventcontrol);
        setting.addActionListener(trayeventcontrol);
        hide.addActionListener(trayeventcontrol);
        popupMenu.add(open);
        popupMenu.add(hide);
        popupMenu.add(setting);
        popupMenu.add(exit);

        // SystemTray.getSystemTray throws UnsupportedOperationException when the platform has no
        // tray; any failure here lands in the catch, which leaves trayIcon null.
        try{
            SystemTray systemTray = SystemTray.getSystemTray();
            BufferedImage image = ImageIO.read(LaunchConfig.class.getResourceAsStream(LaunchConfig.getSpath_rees() + ICO));
            trayIcon = new TrayIcon(image, NAME, popupMenu);
            trayIcon.setToolTip(NAME);
            trayIcon.setImageAutoSize(true);
            systemTray.add(trayIcon);
            trayIcon.addMouseListener(mouseListener);
        }catch (Exception e){
            trayIcon = null;
            e.printStackTrace();
        }
    }
}
