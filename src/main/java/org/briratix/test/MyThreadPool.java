/*
 * Wraps a fixed-size ExecutorService and forwards execute calls to it. The pool has two threads
 * unless the constructor is given a size.
 */
package org.briratix.test;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyThreadPool {
    private int POOL_SIZE =2;
    private  ExecutorService exe;

    public MyThreadPool() {
        this.exe = Executors.newFixedThreadPool(POOL_SIZE);
    }

    public MyThreadPool(int pOOL_SIZE) {
        POOL_SIZE = pOOL_SIZE;
        this.exe = Executors.newFixedThreadPool(POOL_SIZE);
    }

    public ExecutorService getExe() {
        return exe;
    }

    public void setExe(ExecutorService exe) {
        this.exe = exe;
    }

    public int getPOOL_SIZE() {
        return POOL_SIZE;
    }

    /**
     * Only changes the stored number; the running pool keeps the size it was built with.
     */
    public void setPOOL_SIZE(int pOOL_SIZE) {
        POOL_SIZE = pOOL_SIZE;
    }

    void execute(Runnable run){
        exe.execute(run);
    }
}
