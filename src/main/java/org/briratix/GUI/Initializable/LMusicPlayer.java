/*
 * Handles the music window's open menu item: it asks for an MP3 file, starts playing it through
 * Le_Play_music, and shows the file name with the progress bar reset to zero. The player is stored
 * in MusicPlayer.le_play_music, where the window's close handler finds it.
 */
package org.briratix.GUI.Initializable;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;

import org.briratix.GUI.App.MusicPlayer;
import org.briratix.GUI.Javafx.Le_Play_music;

public class LMusicPlayer implements Initializable {
    @FXML
    private MenuItem MenuItem_open;

    @FXML
    private Text name;

    @FXML
    private ProgressBar progress;

    @FXML
    private Label title;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        init();
        event();
    }

    public void init(){}

    public void event(){
        MenuItem_open.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                FileChooser fCh = new FileChooser();
                FileChooser.ExtensionFilter fC = new FileChooser.ExtensionFilter("音乐（*.mp3）", "*.mp3");
                fCh.getExtensionFilters().add(fC);

                //打开选择文件的对话框
                File file = fCh.showOpenDialog(MusicPlayer.stage);
                // showOpenDialog returns null when the dialog is cancelled; returning here leaves
                // the earlier player and labels as they were.
                if(file == null){
                    return;
                }

                // The player gets the path text from File.toString, in the form the chooser
                // returned it.
                MusicPlayer.le_play_music = new Le_Play_music(file.toString());
                MusicPlayer.le_play_music.setVolumn(0.02);
                MusicPlayer.le_play_music.play();
                name.setText(file.getName());
                progress.setProgress(0.0);
            }
        });
    }
}
