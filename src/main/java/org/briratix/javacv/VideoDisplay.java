/*
 * Bounded FIFO of grabbed video frames between the collector and the video consumer thread, plus
 * that consumer. produce and consume coordinate with wait/notifyAll on this object, and every
 * queue change made here happens under that lock. consumeVideo picks one of two modes when it
 * starts. With working audio it shows frames inside a window set through setRun, dropping frames
 * before preTime and holding frames after nextTime. Without audio it paces frames by the video
 * frame rate. Both modes end after stop, once consume returns null.
 */
package org.briratix.javacv;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.briratix.log.Log;

public class VideoDisplay {
    private static final Log log = new Log(VideoDisplay.class);
    //缓存区大小
    private final int cacheSize = 20;
    //缓存区最大倍数
    private final int cacheMaxMultiple = 4;
    // FIFO 缓存区，存放一帧帧的数据
    private volatile BlockingQueue list = new LinkedBlockingQueue(getMax());
    private JFFMPEG_PLAYER jffmpeg_player;
    //同步锁
    private Object lock;
    //给consumeVideo 用的
    private Object videoAsync;

    /**
     * The lock is this display, so callers synchronizing on getLock() share the monitor that
     * produce and consume wait on. videoAsync is a separate monitor used by setRun.
     */
    public VideoDisplay(JFFMPEG_PLAYER jffmpeg_player) {
        this.jffmpeg_player = jffmpeg_player;
        lock = this;
        videoAsync = new Object();
    }

    protected BlockingQueue getList() {
        return list;
    }


    // 某一时间帧的内容放入缓存区,缓存区满则进入等待
    public void produce(VideoFrame f) {
        synchronized (lock) {
            // Waits while the queue already holds getMax() (80) frames. Interrupts are logged and
            // the wait resumes, so produce returns only after its frame is added. Checking the
            // size under the same lock keeps add from reaching the queue's own capacity, where add
            // would throw.
            while (list.size() + 1 > this.getMax()) {
                try {
                    if (jffmpeg_player.getConfig().isWaitLog()) {
                        log.debug("VideoDisplay produce wait ");
                    }
                    lock.wait();
                } catch (Exception e) {
                    if (jffmpeg_player.getConfig().isInterruptLog()) {
                        log.debug("VideoDisplay produce Interrupt ");
                    }
                }
            }
            //生产插入数据
            list.add(f);
            //唤醒消费者
            lock.notifyAll();
        }
    }

    // 从缓存区取出一帧,缓存区为空则进入等待
    public VideoFrame consume() {
        synchronized (lock) {
            // An interrupt does not make consume return; it keeps waiting until a frame is queued.
            // poll() follows a size check made under the same lock. Once stopped it gives null.
            while (list.size() < 1 && !jffmpeg_player.isStop()) {
                try {
                    if (jffmpeg_player.getConfig().isWaitLog()) {
                        log.debug("VideoDisplay consume wait");
                    }
                    lock.wait();
                } catch (Exception e) {
                    if (jffmpeg_player.getConfig().isInterruptLog()) {
                        log.debug("VideoDisplay consume Interrupt ");
                    }
                }
            }
            // poll, not take: the size was checked under the same lock, and a pending interrupt must not lose the frame.
            VideoFrame f = jffmpeg_player.isStop() ? null : (VideoFrame) list.poll();
            //唤醒生产线程入队数据
            lock.notifyAll();
            return f;
        }
    }

    /**
     * 当前fifo队列 大小
     *
     * @return
     */
    public int getCur() {
        synchronized (lock) {
            return list.size();
        }
    }

    public Object getLock() {
        return lock;
    }

    public Object getVideoAsync() {
        return videoAsync;
    }

    /**
     * Drops every queued frame and wakes all waiters: a producer blocked on a full queue proceeds,
     * and a waiting consumer checks stop again.
     */
    public void clearFIFO() {
        synchronized (lock) {
            list.clear();
            lock.notifyAll();
        }
    }

    public int getCacheMaxMultiple() {
        return cacheMaxMultiple;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    /**
     * 4 × 20 = 80 frames, which is also the capacity given to the LinkedBlockingQueue.
     */
    public int getMax() {
        return cacheMaxMultiple * cacheSize;
    }


    /**
     * 视频消费者
     */
    protected static class consumeVideo extends Thread {
        public consumeVideo(JFFMPEG_PLAYER jffmpeg_player) {
            this.jffmpeg_player = jffmpeg_player;
            this.preTime = 0; // 小于preTime丢帧
            this.nextTime = 0;
        }

        /**
         * 设置视频显示的时间范围并唤醒
         *
         * @param preTime
         * @param nextTime
         */
        public void setRun(long preTime, long nextTime) {
            // Both bounds are written under videoAsync and its waiters are woken. run reads
            // preTime and nextTime without that monitor, relying on their being volatile.
            synchronized (jffmpeg_player.getVideoDisplay().getVideoAsync()) {
                this.preTime = preTime;
                this.nextTime = nextTime;
                jffmpeg_player.getVideoDisplay().getVideoAsync().notifyAll();
            }
        }

        private volatile JFFMPEG_PLAYER jffmpeg_player;
        private volatile long preTime;

        private volatile long nextTime;// 时间戳大于nextTime的帧等待显示
        // 跳转: set by start(long) once the FIFO is cleared
        volatile boolean seek;

        public void run() {


            preTime = 0;
            nextTime = 0;

            double frameRate = 0.0;
            long beforeShow = 0, afterShow = 0;
            frameRate = jffmpeg_player.getVideoInfo().getFrameRate();
            long lastProgressTime = System.currentTimeMillis();

            VideoFrame temp_entry = null;
            //音频存在且 音频可用
            if (jffmpeg_player.isHasAudio() && jffmpeg_player.isAvailable_audio()) {
                // isRun false means the next pass is an init pass that shows one frame at once,
                // without checking the window. A seek, a null frame or stop sets it false again.
                boolean isRun = false;
                while (!jffmpeg_player.isStop()) {
                    if (isRun) {
                        //视频已经开始跑了
                        while (jffmpeg_player.isSuspend()) {
                            try {
                                synchronized (jffmpeg_player.getVideoDisplay().getLock()) {
                                    if (jffmpeg_player.getConfig().isWaitLog()) {
                                        log.debug("VideoDisplay consumeVideo wait");
                                    }

                                    // start notifies this display lock and pause interrupts it. An
                                    // interrupt is only printed, and the suspend check runs again.
                                    jffmpeg_player.getVideoDisplay().getLock().wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                        while (true) {
                            // 小于preTime的丢帧
                            synchronized (this) {
                                // consume() blocks while the FIFO is empty, so this loop waits
                                // until it gets a frame at or after preTime, a seek or a stop.
                                while (temp_entry != null && temp_entry.getTimeStamp() < preTime && !seek) {
                                    // 消费 数据
                                    temp_entry = jffmpeg_player.getVideoDisplay().consume();
                                }

                            }
                            // After a seek the held frame is from before it: the init pass shows the
                            // next frame at once and the window waits for the sound's setRun.
                            // Stopped: the thread ends.
                            if (temp_entry == null || seek || jffmpeg_player.isStop()) {
                                seek = false;
                                isRun = false;
                                preTime = 0;
                                nextTime = 0;
                                break;
                            }

                            //同步显示
                            if (temp_entry.getTimeStamp() > nextTime || jffmpeg_player.isSuspend()) {
                                // The frame stays in temp_entry and is checked again on the next
                                // outer pass, once setRun has moved nextTime or the pause ends.
                                break;// waiting
                            } else {
                                // video time <= nextTime
                                //绘制
                                beforeShow = System.currentTimeMillis();
                                //更新showframe
                                jffmpeg_player.setCurrentTimestamp(temp_entry.getTimeStamp());
                                // The timestamp is set before showImage so that progress reports
                                // the frame being drawn.
                                jffmpeg_player.getConfig().showImage(jffmpeg_player, temp_entry.getBi());
                                jffmpeg_player.getConfig().progress(jffmpeg_player, jffmpeg_player.getLengthInTime(), jffmpeg_player.getCurrentTimestamp());
                                afterShow = System.currentTimeMillis();
                                try {
                                    // 时间戳差值拆成毫秒和纳秒，扣掉绘制耗时
                                    double sleepTime = temp_entry.getTimeStamp() - preTime;
                                    // The difference is treated as microseconds: 40000 gives
                                    // delayMs 40 and delayNs 0, and 33366 gives delayMs 33 and
                                    // delayNs 366000. delayNs stays below 1000000, the limit for
                                    // the nanosecond argument. Drawing time is subtracted from the
                                    // milliseconds. A negative result makes sleep throw
                                    // IllegalArgumentException, which is swallowed, so the next
                                    // frame follows without a pause.
                                    int delayMs = (int) (sleepTime / 1000.0);
                                    int delayNs = (int) ((sleepTime - delayMs * 1000) * 1000.0);
                                    //根据时间戳播放按时间差
                                    try {
                                        Thread.sleep(delayMs - (afterShow - beforeShow), delayNs);
                                    } catch (IllegalArgumentException ee) {
                                    }
                                } catch (InterruptedException ie) {
                                    if (jffmpeg_player.getConfig().isInterruptLog()) {
                                        log.debug("VideoDisplay consumeVideo Interrupt");
                                    }
                                }
                                temp_entry.setFrame(null);
                                // preTime moves to the shown frame's timestamp, so the next sleep
                                // is measured from it and the drop loop discards anything older.
                                preTime = temp_entry.getTimeStamp();
                                // 消费 数据
                                temp_entry = jffmpeg_player.getVideoDisplay().consume();
                            }
                        }
                    } else {
                        //初始化：先显示第一帧
                        isRun = true;
                        //取数据
                        temp_entry = jffmpeg_player.getVideoDisplay().consume();
                        // consume gives null only after stop, and the thread then ends.
                        if (temp_entry == null) {
                            break;
                        }
                        beforeShow = System.currentTimeMillis();
                        // 更新showframe
                        jffmpeg_player.setCurrentTimestamp(temp_entry.getTimeStamp());
                        jffmpeg_player.getConfig().showImage(jffmpeg_player, temp_entry.getBi());
                        jffmpeg_player.getConfig().progress(jffmpeg_player, jffmpeg_player.getLengthInTime(), jffmpeg_player.getCurrentTimestamp());
                        afterShow = System.currentTimeMillis();
                    }
                }
            } else {
                // video
                //没有音频或音频不可用，按帧率播放
                while (true) {

                    // This mode waits on the player lock, which start notifies. An interrupt is
                    // printed and suspend is checked again.
                    while (jffmpeg_player.isSuspend()) {
                        try {
                            synchronized (jffmpeg_player.getLock()) {
                                if (jffmpeg_player.getConfig().isWaitLog()) {
                                    log.debug("VideoDisplay consumeVideo wait");
                                }
                                //暂停时等待start唤醒
                                jffmpeg_player.getLock().wait();

                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // 消费
                    try {
                        //队列为空时consume会等待
                        temp_entry = jffmpeg_player.getVideoDisplay().consume();
                        if (temp_entry == null) {
                            break;
                        }
                        //定时器 开始
                        beforeShow = System.currentTimeMillis();
                        jffmpeg_player.setCurrentTimestamp(temp_entry.getTimeStamp());
                        // An entry without an image still updates the timestamp and is paced like
                        // any other frame.
                        if (temp_entry.getBi() != null) {
                            jffmpeg_player.getConfig().showImage(jffmpeg_player, temp_entry.getBi());
                            temp_entry.setFrame(null);
                        }
                        afterShow = System.currentTimeMillis();

                        //进度展示
                        if (afterShow - lastProgressTime > 50) {
                            // Progress is reported at most about once every 50 ms, whatever the
                            // frame rate.
                            jffmpeg_player.getConfig().progress(jffmpeg_player, jffmpeg_player.getLengthInTime(), jffmpeg_player.getCurrentTimestamp());
                            lastProgressTime = afterShow;
                        }
                        long elapsedMs = (System.currentTimeMillis() - beforeShow);
                        // For example, at 25 fps frameIntervalMs is 40. If drawing took 15 ms, the thread
                        // sleeps 25 ms, and if drawing took 40 ms or more it does not sleep.
                        // remaining exceeds frameIntervalMs only when elapsedMs is negative, and then the
                        // sleep is capped at one frame interval.
                        long frameIntervalMs = (long) (1000 / frameRate);
                        // 1000 / frameRate is floating-point division truncated by the cast, so
                        // 29.97 fps gives 33 ms.
                        if (elapsedMs < frameIntervalMs) {
                            try {
                                long remaining = frameIntervalMs - elapsedMs;
                                if (remaining > frameIntervalMs) {
                                    Thread.sleep(frameIntervalMs);
                                } else {
                                    Thread.sleep(remaining);
                                }
                            } catch (InterruptedException ex) {
                                if (jffmpeg_player.getConfig().isInterruptLog()) {
                                    log.debug("VideoDisplay consumeVideo Interrupt");
                                }
                            }
                        }

                    } catch (Exception e1) {
                        // Any other exception while handling one frame is printed, and the loop
                        // goes on to the next frame.
                        e1.printStackTrace();
                    }

                }
            }

        }

    }
}
