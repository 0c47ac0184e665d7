/*
 * Converts one source media file with an external ffmpeg process and reports progress through an
 * optional FFmpegListenEvent. Callers set the source with setResFile, plus optional threads,
 * bitrate, resolution and codecs, then call out_transfer. That method builds the argument list on
 * a worker of the shared FfmpegVideoPool and blocks until the worker finishes. The worker reads
 * ffmpeg's stderr line by line: it takes the total length from the Duration line and the position
 * from each frame= line to compute a percentage, then sets succeeded from the exit code. The time
 * and succeeded fields are written by the worker and read by out_transfer after Future.get
 * returns.
 */
package org.briratix.ffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.DateTools;
import org.briratix.tools.Systems;

public class FFmpegVideo {
    private static final Log log = new Log(FFmpegVideo.class);
    private FfmpegVideoPool ffmpegVideoPool = null;
    private FFmpegConfig fFmpegConfig = null;
    private FFmpegListenEvent fFmpegListenEvent = null;
    private FFmpegCode.vencode vencode = null;
    private FFmpegCode.aencode aencode = null;
    private int threads = 1;// 设置多线程的线程数量
    private String resolution = null;// 设置分辨率
    private String bitrate = null;// 设置比特率
    private File resFile = null;
    /**
     * Total length parsed from the Duration line in DateTools.timeTolong units; it stays 0 until
     * that line is seen.
     */
    private long time = 0;
    private boolean succeeded = false;
    private String outfile = "";

    public FFmpegVideo(FfmpegVideoPool ffmpegVideoPool, FFmpegConfig fFmpegConfig, FFmpegListenEvent fFmpegListenEvent) {
        this.ffmpegVideoPool = ffmpegVideoPool;
        this.fFmpegConfig = fFmpegConfig;
        this.fFmpegListenEvent = fFmpegListenEvent;
    }

    public void setVencode(FFmpegCode.vencode vencode) {
        this.vencode = vencode;
    }

    public void setAencode(FFmpegCode.aencode aencode) {
        this.aencode = aencode;
    }


    /**
     * A negative setting gives 1, 0 gives the count from Systems.availableProcessors, and any
     * other value is used as given.
     */
    public int getThreads() {
        if (threads < 0) {
            return 1;
        } else if (threads == 0) {
            return Systems.availableProcessors();
        } else {
            return threads;
        }
    }
    /**
     * 设置多线程的线程数量
     *0 调用当前计算机的全部可用CPU线程数
     *1 不设置默认单线程
     * @param threads 值
     */
    public void setThreads(int threads) {
        this.threads = threads;
    }


    public  void setResFile(File resouce){
        resFile=resouce;
    }

    public String getResolution() {
        return resolution;
    }
    /**
     * 设置分辨率
     * "1920x1080","1280x720","640x480","320x240","160x120"
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getBitrate() {
        return bitrate;
    }

    /**
     * 设置比特率
     * 64k 128k 320k
     */
    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public boolean out_transfer(final String outputFile) {

        outfile = outputFile;
        // outInit runs on the caller's thread before the job is queued; every later callback runs
        // on the pool thread.
        if (Check.isValid(fFmpegListenEvent)) {
            fFmpegListenEvent.outInit(fFmpegConfig.getParams());
        }

        // Local class: it reads fFmpegListenEvent and fFmpegConfig from the enclosing instance and
        // the other settings through its ffmpeg reference, which is that same instance.
        class TranscodingThread implements Runnable {

            private FFmpegVideo ffmpeg;
            private String outfile;
            private Map<String, Object> params;
            public TranscodingThread(FFmpegVideo ffmpeg, String outfile, Map<String, Object> params) {
                this.ffmpeg = ffmpeg;
                this.outfile = outfile;
                this.params = params;
            }
            @Override
            public void run() {
                if (Check.isValid(fFmpegListenEvent)) {
                    fFmpegListenEvent.outStart(params);
                }
                // A missing source ends the job before ffmpeg starts. resFile must have been set,
                // since a null one throws here outside the try and reaches out_transfer as an
                // ExecutionException, with outStart called but no outFail.
                if(!ffmpeg.resFile.exists()){
                    ffmpeg.succeeded = false;
                    if (Check.isValid(fFmpegListenEvent)) {
                        fFmpegListenEvent.outFail(params);
                    }
                    return;
                }
                List<String> cmd = new ArrayList<>();
                cmd.add(fFmpegConfig.getFfmpegurl());
                cmd.add("-i");
                cmd.add(ffmpeg.resFile.getAbsolutePath());
                // -y makes ffmpeg overwrite an existing output file instead of asking on stdin.
                cmd.add("-y");


                System.err.println("aa "+ffmpeg.getThreads());
                if (Check.isValid(ffmpeg.getThreads() >= 1)) {
                    cmd.add("-threads");
                    cmd.add(String.valueOf(ffmpeg.getThreads()));
                }
                if (Check.isValid(ffmpeg.bitrate)) {// 设置比特率
                    cmd.add("-b:v");
                    cmd.add(ffmpeg.bitrate);
                }else{
                    cmd.add("-b:v");
                    cmd.add("1950k");
                }
                if (Check.isValid(ffmpeg.resolution)) {// 设置分辨率
                    cmd.add("-s");
                    cmd.add(ffmpeg.resolution);
                }

                if (ffmpeg.vencode != null) {
                    cmd.add("-vcodec");
                    cmd.add(ffmpeg.vencode.getCodeLibName());
                }
                if (ffmpeg.aencode != null) {
                    cmd.add("-acodec");
                    cmd.add(ffmpeg.aencode.getCodeLibName());
                }
                // faststart moves the MP4 index to the front of the file so playback can begin
                // before the whole file has arrived.
                cmd.add("-movflags");
                cmd.add("faststart");
                cmd.add("-preset");
                cmd.add("veryslow");
                // With bitrate unset, resolution 1280x720, libx264, AAC and 1 thread, the command
                // is: ffmpegurl -i /abs/src -y -threads 1 -b:v 1950k -s 1280x720 -vcodec libx264
                // -acodec aac -movflags faststart -preset veryslow out; the output path must come
                // last.
                cmd.add(outfile);
                log.debug("cmd "+String.join(" ", cmd));
                Runtime rt = Runtime.getRuntime();
                Process proc = null;
                try {
                    // exec with an array passes each element as one argument, so paths with spaces
                    // need no quoting and no shell is involved.
                    proc = rt.exec(cmd.toArray(new String[0]));
                    // ffmpeg writes its log and progress to stderr; reading it to the end before
                    // waitFor also keeps the process from stalling on a full pipe.
                    InputStream stderr = proc.getErrorStream();
                    InputStreamReader isr = new InputStreamReader(stderr);

                    BufferedReader br = new BufferedReader(isr);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        log.debug("line "+line);
                        // Matches only when Duration: is not at the start of the line. The value
                        // runs from just past the 9-character label to the line's first comma, so
                        // "  Duration: 00:01:30.00, start: 0.000" yields 00:01:30.00.
                        if (line.indexOf("Duration:") > 0) {
                            int cx = line.indexOf("Duration:");
                            int dx = line.indexOf(",");
                            ffmpeg.time = DateTools.timeTolong(line.substring(cx + 9, dx).trim());
                            if (Check.isValid(fFmpegListenEvent)) {
                                fFmpegListenEvent.outStartgettime(params, ffmpeg.time);
                            }
                        }
                        else if (line.indexOf("frame=") == 0) {// frame=  787 fps= 36 q=0.0 size=    2085kB time=00:00:26.16 bitrate= 652.9kbits/s
                            int cx = line.indexOf("Lsize=");
                            int dx = line.indexOf("time=");
                            int bx = line.indexOf("bitrate=");
                            // On the sample line above, the slice between time= and bitrate= is
                            // 00:00:26.16.
                            long current = DateTools.timeTolong(line.substring(dx+5, bx).trim());
                            Map<String, Object> map = new HashMap<>();

                            // Percent of the total length done. With a 00:01:30.00 duration and
                            // time=00:00:26.16 this is about 29.1, and it stays 0 while no
                            // duration is known.
                            double per = ffmpeg.time > 0 ? (double)current / ffmpeg.time * 100d : 0d;
                            if (Check.isValid(fFmpegListenEvent)) {
                                fFmpegListenEvent.outIng(params, per);
                            }
                        }
                    }
                    // Runs after stderr reaches end of file; exit code 0 counts as success and any
                    // other code as failure.
                    int exitVal = proc.waitFor();
                    if(exitVal != 0){
                        ffmpeg.succeeded = false;
                        if (Check.isValid(fFmpegListenEvent)) {
                            fFmpegListenEvent.outFail(params);
                        }
                    }else{
                        ffmpeg.succeeded = true;
                        if (Check.isValid(fFmpegListenEvent)) {
                            fFmpegListenEvent.outSuccess(params);
                        }
                    }

                } catch (Throwable t) {
                    // Any error, including an interrupted wait, is reported to the listener as a
                    // failure.
                    t.printStackTrace();
                    ffmpeg.succeeded = false;
                    if (Check.isValid(fFmpegListenEvent)) {
                        fFmpegListenEvent.outFail(params);
                    }
                } finally {
                    // destroy is called on every path, after success as well as failure.
                    if (proc != null) {
                        proc.destroy();
                    }
                }
            }


        }

        // Waits for this conversion, so the result is its own.
        try {
            // The caller's thread waits here, so concurrency comes from several callers sharing
            // the pool; at most the pool's size of ffmpeg processes run at once, and extra jobs
            // queue.
            ffmpegVideoPool.tpool.submit(new TranscodingThread(this, outputFile, fFmpegConfig.getParams())).get();
        } catch (InterruptedException | ExecutionException e) {
            log.error("out_transfer " + e);
            // An interrupted or failed wait returns false, whatever the worker sets later.
            succeeded = false;
        }
        return succeeded;
    }
}
