/*
 * Callback with no arguments or result; implementers put their action in run.
 */
package org.briratix.tools;

/**
 * 回调
 */
public interface HandleEvent {
    void run();
}
