/*
 * Provides a resize frame for a stage. The pane loads ResizePance.fxml with itself as both root
 * and controller, so the eight edge and corner panes are injected into this object and initialize
 * runs inside load. init stretches the edge strips along the stage and gives each pane its resize
 * cursor. event then passes each pane, its Resize direction and the stored width and height to
 * Tools.mouseResize.
 */
package org.briratix.GUI.Initializable;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.briratix.GUI.App.LaunchConfig;
import org.briratix.GUI.Javafx.Resize;
import org.briratix.GUI.Javafx.Tools;

public class ResizePance extends AnchorPane implements Initializable{

    @FXML
    private Pane cp_bl;

    @FXML
    private Pane cp_bottom;

    @FXML
    private Pane cp_br;

    @FXML
    private Pane cp_left;

    @FXML
    private Pane cp_right;

    @FXML
    private Pane cp_tl;

    @FXML
    private Pane cp_top;

    @FXML
    private Pane cp_tr;


    private Stage stage = null;
    /**
     * Defaults used when a constructor argument is zero or negative; for example,
     * ResizePance(stage, 1024, 0) sets the width to 1024 and keeps the height at 600.
     */
    private int width = 800;
    private int height = 600;

    public ResizePance(Stage stage){
        this.constructor(stage, 0, 0);
    }

    public ResizePance(Stage stage, int width_stage, int height_stage){
        this.constructor(stage, width_stage, height_stage);
    }

    private void constructor(Stage stage, int width_stage, int height_stage){
        // stage, width and height must be set before loader.load(), because initialize runs during
        // load and init binds to stage; with a null stage that binding would throw.
        this.stage = stage;
        if(0 < width_stage) this.width = width_stage;
        if(0 < height_stage) this.height = height_stage;
        try{
            URL resource = ResizePance.class.getResource(LaunchConfig.getSpath_fxml() + "ResizePance.fxml");
            FXMLLoader loader = new FXMLLoader(resource);
            loader.setController(this);
            loader.setRoot(this);
            loader.load();
        }catch (IOException e){
            System.out.println("ELEMENT NOT CREATE!!!");
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        init();
        event();
    }

    public void init(){
        // Only the top, bottom, left and right strips follow the stage size; the corner panes keep
        // the size given in the markup.
        cp_top.prefWidthProperty().bind(this.stage.widthProperty());
        cp_bottom.prefWidthProperty().bind(this.stage.widthProperty());
        cp_left.prefHeightProperty().bind(this.stage.heightProperty());
        cp_right.prefHeightProperty().bind(this.stage.heightProperty());

        cp_top.setCursor(Cursor.N_RESIZE);
        cp_bottom.setCursor(Cursor.S_RESIZE);
        cp_left.setCursor(Cursor.W_RESIZE);
        cp_right.setCursor(Cursor.E_RESIZE);

        cp_tl.setCursor(Cursor.NW_RESIZE);
        cp_tr.setCursor(Cursor.NE_RESIZE);
        cp_bl.setCursor(Cursor.SW_RESIZE);
        cp_br.setCursor(Cursor.SE_RESIZE);

    }

    public void event(){
        Tools.mouseResize(stage, cp_bottom, Resize.bottom, width, height);
        Tools.mouseResize(stage, cp_right, Resize.right, width, height);
        Tools.mouseResize(stage, cp_br, Resize.bottomRight, width, height);
        Tools.mouseResize(stage, cp_left, Resize.left, width, height);
        Tools.mouseResize(stage, cp_top, Resize.top, width, height);
        Tools.mouseResize(stage, cp_tl, Resize.topLeft, width, height);
        Tools.mouseResize(stage, cp_tr, Resize.topRight, width, height);
        Tools.mouseResize(stage, cp_bl, Resize.bottomLeft, width, height);

    }
}
