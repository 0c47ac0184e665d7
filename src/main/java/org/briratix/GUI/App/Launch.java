/*
 * Starts the main JavaFX window: start stores the primary stage in the static stage field, sets
 * its minimum size, gets title, icon and close handling from LaunchConfig, and installs the tray
 * icon. It then loads LLaunch.fxml, applies the cstyle.css stylesheet and shows the stage.
 * StageControl, the tray handlers and the LVideoTranscoding file dialog all read the static stage
 * later.
 */
package org.briratix.GUI.App;

import java.io.IOException;
import java.net.MalformedURLException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Launch extends Application{
    public static Stage stage = null;
    public static Scene scene = null;

    public static void main(String[] args){
        launch(args);
    }

    @Override
    public void start(Stage stage) throws MalformedURLException {
        this.stage = stage;
        this.stage.setMinWidth(LaunchConfig.width_main);
        this.stage.setMinHeight(LaunchConfig.height_main);
        LaunchConfig.setStage_Main(this.stage);
        LaunchConfig.enableTray();
        Parent parent = null;
        try{
            parent = FXMLLoader.load(this.getClass().getResource(LaunchConfig.getSpath_fxml() + LaunchConfig.FXML_LLAUNCH));
        }catch (IOException e){
            e.printStackTrace();
        }
        scene = new Scene(parent, LaunchConfig.width_main, LaunchConfig.height_main);
        scene.getStylesheets().add(this.getClass().getResource(LaunchConfig.getSpath_rees() + LaunchConfig.STYLE).toExternalForm());
        this.stage.setScene(scene);
        this.stage.show();
    }
}
