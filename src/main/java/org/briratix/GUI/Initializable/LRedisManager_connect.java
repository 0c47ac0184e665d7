/*
 * Controller for the connection-settings window loaded by RedisManager_connect; initialize runs
 * after the four fields are injected and calls init, which does nothing, so the window shows its
 * markup unchanged.
 */
package org.briratix.GUI.Initializable;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.text.Text;

public class LRedisManager_connect implements Initializable {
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
    }

    public void init(){}

}
