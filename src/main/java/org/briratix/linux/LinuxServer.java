/*
 * Initialization sets the java.awt.headless system property to true, so later AWT code runs
 * without a display.
 */
package org.briratix.linux;

public class LinuxServer {

    public static void Initialization() {
        System.setProperty("java.awt.headless", "true");
    }

}
