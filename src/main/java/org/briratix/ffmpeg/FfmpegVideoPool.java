/*
 * Holds the fixed-size thread pool on which FFmpegVideo runs conversions: two workers unless a
 * positive count is given.
 */
package org.briratix.ffmpeg;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FfmpegVideoPool {
    private  int nThreads = 2;
    public ExecutorService tpool = Executors.newFixedThreadPool(nThreads);
    public FfmpegVideoPool(){

    }
    public FfmpegVideoPool(int nThreads){
        this.nThreads = nThreads;
        if (nThreads > 0) {
            tpool = Executors.newFixedThreadPool(nThreads);
        }
    }
}
