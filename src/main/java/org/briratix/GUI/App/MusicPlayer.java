/*
 * Runs a standalone music window: start loads LMusicPlayer.fxml from the shared FXML folder into a
 * 500 by 400 scene and shows it. The stage and the player are static so the LMusicPlayer
 * controller can own its file dialog with this stage and publish the player it creates. Closing
 * the window closes that player if one was made.
 */
package org.briratix.GUI.App;

import java.io.IOException;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.briratix.GUI.Javafx.Le_Play_music;

public class MusicPlayer extends Application {
    public static Stage stage = null;
    public static Le_Play_music le_play_music = null;

    public static void main(String[] args){
        launch(args);
    }

    @Override
    public void start(Stage stage){
        this.stage = stage;
        Parent parent = null;
        try {
            parent = FXMLLoader.load(this.getClass().getResource(LaunchConfig.getSpath_fxml() + "LMusicPlayer.fxml"));
        }catch(IOException e){
            e.printStackTrace();
        }
        this.stage.setScene(new Scene(parent, 500, 400));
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
