/*
 * Controls the LRedisManager.fxml window: its open menu item starts a RedisManager_connect window
 * on a fresh Stage. init does nothing, and event only registers this handler.
 */
package org.briratix.GUI.Initializable;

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
import javafx.stage.Stage;

import org.briratix.GUI.App.RedisManager_connect;

public class LRedisManager implements Initializable {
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
                // Each activation builds a new instance and a new Stage, so repeated clicks open
                // separate connection windows.
                new RedisManager_connect().start(new Stage());
            }
        });
    }
}
