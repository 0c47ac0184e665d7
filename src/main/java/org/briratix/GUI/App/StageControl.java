/*
 * Shows, hides and ends the app's windows. hide and show turn off implicit exit, so hiding the
 * last window does not stop the JavaFX runtime. exit queues closing the main stage, then stops
 * JavaFX and the JVM.
 */
package org.briratix.GUI.App;

import javafx.application.Platform;
import javafx.stage.Stage;

public class StageControl {
    //隐藏窗口
    public static void hide(Stage stage){
        Platform.setImplicitExit(false);
        stage.hide();
    }

    //显示窗口
    public static void show(Stage stage){
        Platform.setImplicitExit(false);
        stage.show();
    }

    public static void exit(){
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Launch.stage.close();
            }
        });
        Platform.exit();
        System.exit(0);
    }
}
