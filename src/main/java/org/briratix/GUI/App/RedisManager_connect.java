/*
 * Opens the connection-settings window by loading LRedisManager_connect.fxml into a 500 by 400
 * utility-styled stage. It has no main method; LRedisManager starts it by calling start on a new
 * instance with a fresh Stage rather than through Application.launch.
 */
package org.briratix.GUI.App;

import java.io.IOException;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import org.briratix.GUI.Javafx.Le_Play_music;

public class RedisManager_connect extends Application {
    public static Stage stage = null;
    public static Le_Play_music le_play_music = null;
    @Override
    public void start(Stage stage){
        this.stage = stage;
        Parent parent = null;
        try {
            parent = FXMLLoader.load(this.getClass().getResource("/org/briratix/GUI/Initializable/LRedisManager_connect.fxml"));
        }catch(IOException e){
            e.printStackTrace();
        }
        this.stage.setScene(new Scene(parent, 500, 400));
        this.stage.setTitle("设置连接");
        // initStyle is only accepted before the stage is first shown, so it must stay ahead of
        // show.
        this.stage.initStyle(StageStyle.UTILITY);
        this.stage.show();
        this.stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                if(null != le_play_music){
                    le_play_music.close();
                }
            }
        });
    }
}
