/*
 * Mouse handler put on a node for press and drag events that resizes a stage along one configured
 * edge or corner. A press resets the last screen position to zero; each drag takes the change in
 * screen position since the previous drag event and adds it to width or height. For left and top
 * edges the stage X or Y moves by the same amount so the opposite edge stays put. Sizes below the
 * given minimum are skipped, and the current screen position is stored at the end of every drag.
 */
package org.briratix.GUI.Javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class ResizeWindowHandler implements EventHandler<MouseEvent>{

	private Stage primaryStage;
	private boolean init = false;
	private double oldScreenX;
	private double oldScreenY;
	private Resize resize ;
	private double minWidth ; 
	private double minHeight; 
	
	
	public ResizeWindowHandler(Stage primaryStage,Resize resize,double minWidth, double minHeight) {
		this.primaryStage = primaryStage;
		this.resize = resize;
		this.minWidth = minWidth; 
		this.minHeight= minHeight;
	}
	@Override
	public void handle(MouseEvent mouseEvent) {
		if (mouseEvent.getEventType() == MouseEvent.MOUSE_PRESSED) {
			// Zero acts as a marker: the oldScreen != 0 checks below make the first drag after a
			// press only record the position, so the window does not jump by the full screen
			// coordinate.
			oldScreenX = 0;
			oldScreenY = 0;
		}else if (mouseEvent.getEventType() == MouseEvent.MOUSE_DRAGGED ) {
			// 動態計算放大視窗物件大小
			switch (resize) {
				case left:
					 // 左部
					double left =oldScreenX-mouseEvent.getScreenX();
					double w = primaryStage.getWidth()+left;
					// Each resize needs the new size to stay at or above the minimum and a real
					// previous position to exist.
					if (w >= this.minWidth  && w != 0.0 && oldScreenX!=0) {
						primaryStage.setX(primaryStage.getX()+left*(-1));
						primaryStage.setWidth(w);
					}
					break;
				case top:
					 // 上部
					double top =oldScreenY-mouseEvent.getScreenY();
					double h = primaryStage.getHeight()+top;
					if (h >= this.minHeight  && h != 0.0 && oldScreenY!=0) {
						primaryStage.setY(primaryStage.getY()+top*(-1));
						primaryStage.setHeight(h);
					}
					break;
				case right:
					// 右部
					double rw = primaryStage.getWidth()+mouseEvent.getScreenX()-oldScreenX;
					if (rw >= this.minWidth  && rw != 0.0 && oldScreenX!=0) {
						primaryStage.setWidth(rw);
					}
					break;
				case bottom:
					// 底部
					double rh = primaryStage.getHeight()+mouseEvent.getScreenY()-oldScreenY;
					if (rh >= this.minHeight  && rh != 0.0 && oldScreenY!=0) {
						primaryStage.setHeight(rh);
					}
					break;
				case topLeft:
					// 左上
					double tlw =oldScreenX-mouseEvent.getScreenX();
					double tlW = primaryStage.getWidth()+tlw;
					
					double tlh =oldScreenY-mouseEvent.getScreenY();
					double tlH = primaryStage.getHeight()+tlh;
					// Width and height are checked separately, so a corner drag still moves one
					// axis when the other is at its minimum.
					if (tlW >= this.minWidth  && tlW != 0.0 && oldScreenX!=0) {
						primaryStage.setX(primaryStage.getX()+tlw*(-1));
						primaryStage.setWidth(tlW);
					}
					if (tlH >= this.minHeight  && tlH != 0.0 && oldScreenY!=0) {
						primaryStage.setY(primaryStage.getY()+tlh*(-1));
						primaryStage.setHeight(tlH);
					}
					break;
				case topRight:
					// 右上
					double trw = primaryStage.getWidth()+mouseEvent.getScreenX()-oldScreenX;
					double trh =oldScreenY-mouseEvent.getScreenY();
					double trH = primaryStage.getHeight()+trh;
					
					if (trw >= this.minWidth  && trw != 0.0 && oldScreenX!=0) {
						primaryStage.setWidth(trw);
					}
					if (trH >= this.minHeight  && trH != 0.0 && oldScreenY!=0) {
						primaryStage.setY(primaryStage.getY()+trh*(-1));
						primaryStage.setHeight(trH);
					}

					break;
				case bottomLeft:
					// 左下
					double blw =oldScreenX-mouseEvent.getScreenX();
					double blW = primaryStage.getWidth()+blw;
					
					double blh = primaryStage.getHeight()+mouseEvent.getScreenY()-oldScreenY;
					if (blW >= this.minWidth  && blW != 0.0 && oldScreenX!=0) {
						primaryStage.setX(primaryStage.getX()+blw*(-1));
						primaryStage.setWidth(blW);
					}
					if (blh >= this.minHeight  && blh != 0.0 && oldScreenY!=0) {
						primaryStage.setHeight(blh);
					}
					break;
				case bottomRight:
					// 右下
					double w1 = primaryStage.getWidth()+mouseEvent.getScreenX()-oldScreenX;
					double h1 = primaryStage.getHeight()+mouseEvent.getScreenY()-oldScreenY;
					if (w1 >= this.minWidth  && w1 != 0.0 && oldScreenX!=0) {
						primaryStage.setWidth(w1);
					}
					if (h1 >= this.minHeight  && h1 != 0.0 && oldScreenY!=0) {
						primaryStage.setHeight(h1);
					}
					break;
				default:
					break;
			}
			
			// Storing the position after every drag makes each delta incremental from the last
			// event, not from the press.
			oldScreenX = mouseEvent.getScreenX();
			oldScreenY = mouseEvent.getScreenY();
			init = true;
		}
	}

}
