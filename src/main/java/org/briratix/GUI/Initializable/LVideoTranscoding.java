/*
 * Builds the video list inside the main window. The choose button opens a file dialog owned by
 * Launch.stage, and each file that Check.isValid accepts becomes a new row made by getPane. Every
 * row gets its own Timer, which on a background thread queues progress updates for that row's bar
 * onto the JavaFX thread until its count reaches 1.0.
 */
package org.briratix.GUI.Initializable;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

import org.briratix.GUI.App.Launch;
import org.briratix.tools.Check;

public class LVideoTranscoding implements Initializable {
    @FXML
    private Button Choice_video;

    @FXML
    private ProgressBar progress;

    @FXML
    private VBox listview_video;

    Timer timer;
    public static double i;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        init();
        event();
    }

    public void init(){}
    public void event(){
        Choice_video.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                FileChooser fileChooser = new FileChooser();
                fileChooser.setTitle("上传视频");
                // showOpenDialog returns null on cancel, so Check.isValid receives null in that
                // case.
                File file = fileChooser.showOpenDialog(Launch.stage);
                if(Check.isValid(file)){
                    Pane row = getPane(file.getName(), 0.0);
                    listview_video.getChildren().add(row);
                    // Every row's bar has the id "xx": the new row's own bar is looked up in the row.
                    ProgressBar p = (ProgressBar) (row.lookup("#xx"));
                    // Each task keeps its own count, starting at 0. At 0.01 per 50 ms tick after a 1 s delay,
                    // it reaches 1.0 after about 100 ticks, roughly 5 s.
                    i = 0;
                    Timer own = new Timer();
                    // The field only holds the most recent Timer; earlier ones keep running until
                    // their own task cancels them.
                    timer = own;
                    own.schedule(new TimerTask() {
                        // count is read on the Timer thread and raised inside runLater on the
                        // JavaFX thread, which is why it is volatile.
                        volatile double count = 0;
                        @Override
                        public void run() {
                            System.out.println("-------设定要指定任务--------" + p.getProgress());
                            // The check reads count before this tick's queued increment runs, and
                            // cancel only stops later runs, so the bar can be set once more after
                            // count reaches 1.0.
                            if(count >= 1.0){
                                own.cancel();
                            }
                            // the bar is changed on the JavaFX thread
                            Platform.runLater(() -> p.setProgress(count+=0.01));
                        }
                    }, 1000, 50);
                }
            }
        });
    }

    /**
     * For getPane("a.mp4", 0.0) the result is a Pane holding a VBox with 2 pixels of spacing: the
     * label "a.mp4" above an empty bar 1000 wide with the id "xx".
     */
    public static Pane getPane(String text, double progress_value){
        Pane pane = new Pane();
        VBox box = new VBox(2);
        Label label = new Label(text);
        ProgressBar progress = new ProgressBar();
        progress.setId("xx");
        progress.setProgress(progress_value);
        progress.setPrefWidth(1000);
        box.getChildren().add(label);
        box.getChildren().add(progress);
        pane.getChildren().add(box);
        return pane;
    }
}
