/*
 * Builds an undecorated, transparent JavaFX window from FXML, wires its border panes for dragging
 * and edge resizing, and plays a video through JFFMPEG_PLAYER into an ImageView. start sets up the
 * stage title, icon and tray through JavaFX_VideoPlayerConfig before loading the scene, then looks
 * up the controls by id, and only then creates and starts the player. The player's callbacks stamp
 * each frame with the current timestamp, push it into imageView, and move c_videoProgress as a
 * percentage. The static videoProgress flag is shared by that callback and videoProgressHandler,
 * so playback does not overwrite the slider while the user drags it; on release the handler seeks.
 */
package org.briratix.GUI.player;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;

import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Slider;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.bytedeco.javacv.FrameGrabber;
import org.briratix.GUI.Javafx.Resize;
import org.briratix.GUI.Javafx.Tools;
import org.briratix.javacv.Com.Util;
import org.briratix.javacv.JFFMPEG_PLAYER;
import org.briratix.javacv.JFFMPEG_PLAYER_Config;
import org.briratix.log.Log;

public class JavaFX_VideoPlayer extends Application {

    private final static Log log = new Log(JavaFX_VideoPlayer.class);

    /**
     * These are static so the nested handler classes and JavaFX_VideoPlayerConfig's close and tray
     * handlers can reach the stage, controls and player without an instance.
     */
    public static Stage stage = null;
    public static Scene scene = null;
    public static Slider c_videoProgress;
    public static Slider c_vol;
    public static ImageView imageView;
    public static JFFMPEG_PLAYER jffmpeg_player = null;
    /**
     * True while playback may drive c_videoProgress. It is false from a mouse press on the slider
     * until the release, so the position the user drags to is kept.
     */
    public static boolean videoProgress = true;

    public static JFFMPEG_PLAYER getJffmpeg_player() {
        return jffmpeg_player;
    }

    public static void main(String[] args) {
        Application.launch(args);
    }


    @Override
    public void start(Stage stage_Main) throws MalformedURLException {
        // Stored before setStage_Main and enableTray run, because their handlers reach the window
        // through this static field.
        stage = stage_Main;
    // initStyle must be called before the stage is shown. With no system decorations, moving and
    // resizing rely on the Tools handlers attached further down.
    stage.initStyle(StageStyle.TRANSPARENT);
// The minimum and the initial size come from the same config values, so the window opens at its
// smallest allowed size.
stage.setMinWidth(JavaFX_VideoPlayerConfig.width_main);
stage.setWidth(JavaFX_VideoPlayerConfig.width_main);
stage.setMinHeight(JavaFX_VideoPlayerConfig.height_main);
stage.setHeight(JavaFX_VideoPlayerConfig.height_main);
    JavaFX_VideoPlayerConfig.setStage_Main(stage);
    JavaFX_VideoPlayerConfig.enableTray();
        Parent root = null;
        try {
            // The FXML path is this package's path plus Initializable/. A load failure is rethrown
            // unchecked, so start stops instead of going on with a null root.
            root = FXMLLoader.load(getClass().getResource(JavaFX_VideoPlayerConfig.getSpath_fxml()+ JavaFX_VideoPlayerConfig.FXML_LVideoPlayer));
        } catch (IOException e1) {
            e1.printStackTrace();
            throw new IllegalStateException(e1);
        }
        scene = new Scene(root);
        scene.getStylesheets().add(getClass().getResource(JavaFX_VideoPlayerConfig.getSpath_rees()+ JavaFX_VideoPlayerConfig.STYLE).toExternalForm());
        stage.setScene(scene);
    Screen primary = Screen.getPrimary();
    Screen.getScreens();
    primary.getVisualBounds();
    stage.show();
        // lookup finds nodes only after the scene holds the loaded root. A missing id gives null,
        // and the cast or the first call on it then fails.
        imageView = (ImageView) scene.lookup("#c_videoPance");
        c_videoProgress = (Slider) scene.lookup("#c_videoProgress");
        c_vol = (Slider) scene.lookup("#c_vol");
        Pane menu = (Pane) scene.lookup("#c_videoMenu");
        Pane bp_top = (Pane) scene.lookup("#cp_top");
        Pane cp_bottom = (Pane) scene.lookup("#cp_bottom");
        Pane cp_left= (Pane) scene.lookup("#cp_left");
        Pane cp_right= (Pane) scene.lookup("#cp_right");
        Pane cp_topLeft= (Pane) scene.lookup("#cp_tl");
        Pane cp_topRight= (Pane) scene.lookup("#cp_tr");
        Pane cp_bottomLeft= (Pane) scene.lookup("#cp_bl");
        Pane cp_bottomRight= (Pane) scene.lookup("#cp_br");
        // The initial fit matches the scene; the stage width and height listeners added later keep
        // it in step with the window.
        imageView.setFitWidth(scene.getWidth());
        imageView.setFitHeight(scene.getHeight());
        c_videoProgress.setPrefWidth(scene.getWidth());

        Tools.mouseDragging(stage, menu);
        // Each border pane is given one resize direction, and the configured main width and height
        // are passed to every one of them.
        Tools.mouseResize(stage, cp_bottom , Resize.bottom, JavaFX_VideoPlayerConfig.width_main, JavaFX_VideoPlayerConfig.height_main);
        Tools.mouseResize(stage, cp_right , Resize.right, JavaFX_VideoPlayerConfig.width_main, JavaFX_VideoPlayerConfig.height_main);
        Tools.mouseResize(stage, cp_bottomRight , Resize.bottomRight, JavaFX_VideoPlayerConfig.width_main, JavaFX_VideoPlayerConfig.height_main);
        Tools.mouseResize(stage, cp_left , Resize.left, JavaFX_VideoPlayerConfig.width_main, JavaFX_VideoPlayerConfig.height_main);
        Tools.mouseResize(stage, bp_top , Resize.top, JavaFX_VideoPlayerConfig.width_main, JavaFX_VideoPlayerConfig.height_main);
        Tools.mouseResize(stage, cp_topLeft , Resize.topLeft, JavaFX_VideoPlayerConfig.width_main, JavaFX_VideoPlayerConfig.height_main);
        Tools.mouseResize(stage, cp_topRight , Resize.topRight, JavaFX_VideoPlayerConfig.width_main, JavaFX_VideoPlayerConfig.height_main);
        Tools.mouseResize(stage, cp_bottomLeft , Resize.bottomLeft, JavaFX_VideoPlayerConfig.width_main, JavaFX_VideoPlayerConfig.height_main);
        // Binding takes over from the fixed prefWidth set above, so from here on the slider tracks
        // the stage width.
        c_videoProgress.prefWidthProperty().bind(stage.widthProperty());
        // The press and release handlers are separate instances and share state only through the
        // static videoProgress flag and the static player.
        c_videoProgress.setOnMousePressed(new videoProgressHandler());
        c_videoProgress.setOnMouseReleased(new videoProgressHandler());

        try {
            // The file to play is the first raw command-line argument, or a fixed default path
            // when none is given. A grabber failure is rethrown, so the window is never left
            // without a player.
            jffmpeg_player= new JFFMPEG_PLAYER(new JFFMPEG_PLAYER_Config() {

                @Override
                public void showImage(JFFMPEG_PLAYER player,BufferedImage image) {
                    // 标记时间
                    Util.mark(image, image,  Util.getTimeString(player.getCurrentTimestamp()) , new Font("宋体", Font.PLAIN, 20), Color.WHITE, 20, 80);
                    imageView.setImage(SwingFXUtils.toFXImage(image, null));

                }

                @Override
                public void progress(JFFMPEG_PLAYER player,long total, long current) {
                    if (videoProgress) {
                        // Maps current out of total to the 0 to 100 range; for example, 30 of 120
                        // gives 25.0.
                        c_videoProgress.setValue((double) current / (double) total * 100);
                    }

                }

                @Override
                public void vol(JFFMPEG_PLAYER player,float vol) {

                }
            }, getParameters().getRaw().isEmpty() ? "/home/alice/Videos/ceshi.mp4" : getParameters().getRaw().get(0));
        } catch (FrameGrabber.Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

        // Started only after imageView and c_videoProgress have been looked up, because the
        // callbacks above write to them.
        jffmpeg_player.start();
        stage.widthProperty().addListener(new ChangeListener<Number>() {

            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                imageView.setFitWidth(newValue.doubleValue());
            };
        });
        stage.heightProperty().addListener(new ChangeListener<Number>() {

            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                imageView.setFitHeight(newValue.doubleValue());
            };
        });
    new T_test(jffmpeg_player);


    }
    /**
     * Waits two seconds, pauses the given player, waits two more seconds and starts it again. An
     * interrupt during either sleep skips the steps that remain.
     */
    public static class T_test extends Thread{
        private JFFMPEG_PLAYER player;
        public T_test(JFFMPEG_PLAYER player) {
            this.player = player;
        }
        @Override
        public void run() {
            try {
                Thread.sleep(2000);
                player.pause();
                Thread.sleep(2000);
                player.start();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
        }
    }
    /**
     * A press stops playback from updating the slider. A release turns the slider's percentage
     * back into a time, restarts the player at that time and re-enables the updates.
     */
    public static class videoProgressHandler  implements EventHandler<MouseEvent> {

        @Override
        public void handle(MouseEvent event) {
            if (event.getEventType() == MouseEvent.MOUSE_PRESSED) {
                videoProgress = false;

            } else if (event.getEventType() == MouseEvent.MOUSE_RELEASED) {
                // Converts the percentage to player time and truncates it; for example, a value of
                // 25.0 with a length of 120000 gives 30000.
                long current = (long) (c_videoProgress.getValue() / (double) 100 * jffmpeg_player.getLengthInTime());
                jffmpeg_player.start(current);
                videoProgress = true;
            }
        }

    }

}
