/*
 * Demo controller whose renderText action sets a fixed plain-text response for the current thread.
 */
package org.briratix.Http.nettyWebServer.demo.app.controllers;

import org.briratix.Http.nettyWebServer.mvc.NController;

public class Application extends NController{

    public void renderText(){
        renderText("aasdfadsfqweadfadgadsfsfra");
    }

}
