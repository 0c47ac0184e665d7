/*
 * Controls the main window loaded from LLaunch.fxml. After injection, init sizes the root VBox to
 * LaunchConfig's main width and height and ties the scroll pane to that size. It then loads
 * LVideoTranscoding.fxml as the scroll pane's content, so the video list is what the main window
 * shows.
 */
package org.briratix.GUI.Initializable;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Timer;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.briratix.GUI.App.Launch;
import org.briratix.GUI.App.LaunchConfig;

public class LLaunch implements Initializable {
    @FXML
    private MenuItem MenuItem_open;

    @FXML
    private Text name;

    @FXML
    private ProgressBar progress;

    @FXML
    private Label title;

    @FXML
    private Button Choice_video;

    @FXML
    private VBox listview_video;

    @FXML
    private ScrollPane ScrollPane_LVideoTranscoding;

    @FXML
    private VBox root;

    Timer timer;
    public static double i;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        init();
        event();
    }

    public void init(){
        try {
            root.setPrefWidth(LaunchConfig.width_main);
            root.setPrefHeight(LaunchConfig.height_main);
            // Binding to the root's preferred size, rather than copying it once, keeps the scroll
            // pane in step if the root's preferred size changes later.
            ScrollPane_LVideoTranscoding.prefWidthProperty().bind(root.prefWidthProperty());
            ScrollPane_LVideoTranscoding.prefHeightProperty().bind(root.prefHeightProperty());
            // The path is absolute, so the class used for getResource only picks the class loader;
            // if loading fails, setContent is skipped and the pane's content stays unset.
            Pane parent = FXMLLoader.load(Launch.class.getResource(LaunchConfig.getSpath_fxml() + LaunchConfig.FXML_LVIDEOTRANSCODING));
            ScrollPane_LVideoTranscoding.setContent(parent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void event(){

    }
}
