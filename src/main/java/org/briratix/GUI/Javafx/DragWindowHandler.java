package org.briratix.GUI.Javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

/**
 * Moves the stage while dragging: the press keeps the pointer's offset from the stage's corner,
 * and each drag puts the stage back at that offset from the pointer.
 */
public class DragWindowHandler implements EventHandler<MouseEvent>{

	private Stage primaryStage;
	private double oldStageX;
	private double oldStageY;
	private double oldScreenX;
	private double oldScreenY;

	public DragWindowHandler(Stage primaryStage) {
		this.primaryStage = primaryStage;
	}
	@Override
	public void handle(MouseEvent mouseEvent) {
		if (mouseEvent.getEventType() == MouseEvent.MOUSE_PRESSED) {
			oldStageX = primaryStage.getX();
			oldStageY = primaryStage.getY();
			oldScreenX = mouseEvent.getScreenX();
			oldScreenY = mouseEvent.getScreenY();
		}else if (mouseEvent.getEventType() == MouseEvent.MOUSE_DRAGGED ) {
			primaryStage.setX(oldStageX + mouseEvent.getScreenX() - oldScreenX);
			primaryStage.setY(oldStageY + mouseEvent.getScreenY() - oldScreenY);
		}
	}

}
