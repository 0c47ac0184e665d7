/*
 * Reports whether Play runs in dev mode by comparing the mode's name with "DEV", ignoring case.
 */
package org.briratix.play;

import play.Play;

/**
 * Common 基础操作类
 */
public class Common {

    /**
     * isDevMode
     *
     * @return
     */
    public static boolean isDevMode() {
        if (Play.mode.toString().equalsIgnoreCase("DEV")) {
            return true;
        }
        return false;
    }
}
