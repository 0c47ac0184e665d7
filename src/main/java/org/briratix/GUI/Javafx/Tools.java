/*
 * Static helpers for an undecorated JavaFX window: one reads the native window handle through
 * reflection, and the others attach a drag or resize handler to a node's mouse-pressed and
 * mouse-dragged events. Setting those events replaces any earlier handler on the node, so using
 * both helpers on one node keeps only the later one.
 */
package org.briratix.GUI.Javafx;

import com.sun.javafx.tk.TKStage;

import java.lang.reflect.Method;

import javafx.scene.Node;
import javafx.stage.Stage;

public class Tools {
	/**
	 * 取得 JavaFX Stage 對應的原生視窗 HWND。
	 * HWND 的參數為 long。
	 * @param stage : JavaFX Stage
	 * @return 原生視窗指標，失敗時為 null
	 */
	public static Long getWindowPointer(Stage stage) {
        try{
            Method getPeerMethod;
            try {
                // Looks for getPeer declared on Stage's superclass and falls back to the public
                // impl_getPeer, whichever the running JavaFX provides.
                getPeerMethod = stage.getClass().getSuperclass().getDeclaredMethod("getPeer");
            } catch (NoSuchMethodException e) {
                getPeerMethod = stage.getClass().getMethod("impl_getPeer");
            }
            // These toolkit methods are not public, so access is forced before each invoke.
            getPeerMethod.setAccessible(true);
            TKStage tkStage = (TKStage) getPeerMethod.invoke(stage);
            Method getPlatformWindowMethod = tkStage.getClass().getDeclaredMethod("getPlatformWindow");
            getPlatformWindowMethod.setAccessible(true);
            Object platformWindow = getPlatformWindowMethod.invoke(tkStage);
            Method getHwndMethod = platformWindow.getClass().getMethod("getNativeHandle");
            getHwndMethod.setAccessible(true);
            long hwnd = (long) getHwndMethod.invoke(platformWindow);
            return hwnd;
        } catch (Throwable t){
            System.err.println("Error getting Window Pointer");
            t.printStackTrace();
        }
        return null;
	}
	
	public static void mouseDragging(Stage stage,Node node) {
		DragWindowHandler drag = new DragWindowHandler(stage);
		node.setOnMousePressed(drag);
		node.setOnMouseDragged(drag);
	}
	
	public static void mouseResize(Stage stage,Node node,Resize resize,double minWidth, double minHeight) {
		ResizeWindowHandler handler = new ResizeWindowHandler(stage,resize,minWidth,minHeight);
		node.setOnMousePressed(handler);
		node.setOnMouseDragged(handler);
	}
}
