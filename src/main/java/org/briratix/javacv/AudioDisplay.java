/*
 * Buffers decoded audio frames in a bounded queue and plays them on the player's sound line, paced
 * by their timestamps. A producer calls produce, which blocks while 200 frames are queued. The
 * consumeAudio thread calls consume, which blocks while the queue is empty and returns null once
 * the player is stopped. Both sides wait and notify on one shared lock, the AudioDisplay itself,
 * and clearFIFO empties the queue under that lock. The playing thread also paces the video thread
 * through setRun and closes the line when it stops getting frames.
 */
package org.briratix.javacv;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.sound.sampled.FloatControl;

import org.briratix.javacv.Com.Util;
import org.briratix.log.Log;

public class AudioDisplay {
    private  static  final Log log= new Log(AudioDisplay.class);
    private final int cacheSize = 50;
    private final int cacheMaxMultiple = 4;


    private volatile BlockingQueue list;
    private JFFMPEG_PLAYER jffmpeg_player;
    /**
     * Monitor for every wait and notifyAll in this class, and for the suspended playing thread. It
     * is set to this in the constructor, so callers that synchronize on the AudioDisplay share it.
     */
    private Object lock;

    public int getCacheMaxMultiple() {
        return cacheMaxMultiple;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public int getMax() {
        return getCacheSize() * getCacheMaxMultiple();
    }

    public AudioDisplay(JFFMPEG_PLAYER jffmpeg_player) {
        // The queue bound equals getMax (50 × 4 = 200), so the wait in produce leaves room before
        // each add.
        list = new LinkedBlockingQueue<>(getMax());
        this.jffmpeg_player = jffmpeg_player;
        lock = this;
    }

    protected BlockingQueue getList() {
        return list;
    }

    public void produce(AudioFrame v) {
        synchronized (lock) {

            // Waits while one more frame would exceed 200. A caught interrupt is only logged and
            // the condition is checked again, so an interrupted producer keeps waiting until
            // consume or clearFIFO frees space.
            while (list.size() + 1 > getMax()) {
                try {
                   if( jffmpeg_player.getConfig().isWaitLog())
                       log.debug("AudioDisplay produce wait ");
                    lock.wait();
                } catch (Exception e) {
                    if(jffmpeg_player.getConfig().isInterruptLog())
                        log.debug("AudioDisplay produce Interrupt ");
                }

            }
            list.add(v);
            // Wakes a waiting consumer, and also the suspended playing thread, which waits on this
            // same lock.
            lock.notifyAll();
        }

    }

    /**
     * 消费音视频持续做
     * @return
     */
    public AudioFrame consume() {
        synchronized (lock) {
            // Waits for at least one frame, so the poll() below always gets one. Once stopped it gives null.
            while ((list.size()) < 1 && !jffmpeg_player.isStop()) {
                try {
                    if( jffmpeg_player.getConfig().isWaitLog())
                    log.debug("AudioDisplay consume wait ");
                    lock.wait();
                } catch (Exception e) {
                    if(jffmpeg_player.getConfig().isInterruptLog())
                        log.debug("AudioDisplay consume Interrupt ");
                }

            }
            // poll, not take: the size was checked under the same lock, and a pending interrupt must not lose the frame.
            AudioFrame m = jffmpeg_player.isStop() ? null : (AudioFrame) list.poll();
            // Wakes producers blocked on a full queue; this runs even when m is null.
            lock.notifyAll();
            return m;
        }
    }

    public int getCur() {
        // Locks the queue rather than lock, so it never waits behind a blocked producer or
        // consumer.
        synchronized (list) {
            return list.size();
        }
    }

    public Object getLock() {
        return lock;
    }

    public void clearFIFO() {
        synchronized (lock) {

            list.clear();
            lock.notifyAll();
        }

    }

    public static class consumeAudio extends Thread {

        private volatile boolean flag; // 跳转: set by start(long) once the FIFO is cleared
        private volatile boolean sleepFlag;
        private volatile boolean pausePlay; //播放暂停
        private volatile boolean stopPlay; //播放终止
        private volatile JFFMPEG_PLAYER jffmpeg_player;
        private int highLimit;
        private int lowLimit;
        private int lineBufSize;
        long factor = 0;

        public consumeAudio(JFFMPEG_PLAYER jffmpeg_player) {
            this.jffmpeg_player = jffmpeg_player;
        }

        /**
         * Builds a negative offset in timestamp units that shortens the next sleep. Each call made
         * while the line's free space is above highLimit subtracts another 1000, and any other
         * call resets it to 0. For example, three such calls in a row give -3000, which is 3 ms
         * less sleep.
         */
        private void setFactor() {
            int avail = jffmpeg_player.getSourceDataLine().available();
            int size = lineBufSize;
            if (jffmpeg_player.getSourceDataLine().available() > highLimit) {
                factor = factor - 1000;
            } else {
                factor = 0;
            }

        }

        /**
         * setFlag, setSleepFlag and apEnd notify on this thread object's monitor, not on the
         * display lock.
         */
        public synchronized void setFlag(boolean f) {
            flag = f;
            notifyAll();
        }

        public synchronized void setSleepFlag(boolean f) {
            sleepFlag = f;
            notifyAll();
        }

        public void apEnd() {
            synchronized (this) {
                notifyAll();
            }
        }

        @Override
        public void run() {
           double frameRate = jffmpeg_player.getAudioInfo().getFrameRate();
            stopPlay = false; //停止播放
            pausePlay = false;
            flag = false;
            sleepFlag = false;
            // setFactor speeds the writes up while the line is less than a quarter full
            lineBufSize = jffmpeg_player.getSourceDataLine().getBufferSize();
            highLimit = lineBufSize * 3 / 4;

            long starVideoTS = System.currentTimeMillis();
            // The first frame is taken before the loop. Each pass plays the frame taken on the
            // previous pass, so the next frame's timestamp is known before sleeping. A null frame:
            // the player is stopped.
            AudioFrame x = jffmpeg_player.getAudioDisplay().consume();
            long timeStamp = x == null ? 0 : x.getTimeStamp();
            long cycleStarTS = System.currentTimeMillis();

            while (x != null) {
                // While suspended, the thread parks on the display lock and wakes on any notifyAll
                // there, from produce, consume or clearFIFO. It then checks isSuspend again and
                // keeps x unplayed.
                if (jffmpeg_player.isSuspend()) {
                    try {
                        if(jffmpeg_player.getConfig().isWaitLog())
                            log.debug("AudioDisplay consumeAudio wait ");
                        // wait() requires holding the monitor of the lock object
                        synchronized (jffmpeg_player.getAudioDisplay().getLock()) {
                            jffmpeg_player.getAudioDisplay().getLock().wait();
                        }
                    } catch (InterruptedException e) {
                        if (Util.DEBUG5) System.out.println("\u97f3\u9891\u7ebf\u7a0b\u88ab\u4e2d\u65ad");
                    }
                } else {
                    long now;
                    AudioFrame y = jffmpeg_player.getAudioDisplay().consume();
                    if (y == null) {
                        break;
                    }
                    // After a seek the held frame is from before it: y is played first
                    if (flag) {
                        flag = false;
                        x = y;
                        timeStamp = x.getTimeStamp();
                        continue;
                    }
                    long ts = y.getTimeStamp();
                    // Passes the video thread the timestamps of the frame about to be played and
                    // of the one after it.
                    if(jffmpeg_player.isVideo()&&jffmpeg_player.isAvailable_video())
                    jffmpeg_player.getThread_consumeVideo().setRun(timeStamp,ts); //通知同步

                    setFactor(); //异步时间因子
                    long startTS = System.currentTimeMillis();
                    if (x.getBuf() != null) {
                        try{
                         // Master gain in dB is 20·log10(vol): 1.0 gives 0 dB and 0.5 gives about
                         // -6.02 dB. A volume of 0 becomes 0.0001, which is -80 dB, because log(0)
                         // is minus infinity. A missing control or an out-of-range value throws
                         // IllegalArgumentException, which is only logged, and the frame is still
                         // written.
                         FloatControl control   =(FloatControl) jffmpeg_player.getSourceDataLine().getControl(FloatControl.Type.MASTER_GAIN);
                         double tep = jffmpeg_player.getVol();
                            if(tep==0.0)
                            tep = 0.0001;
                         float gainDb = (float) (Math.log(tep)/Math.log(10.0)*20);
                            control.setValue(gainDb);
                        }catch (IllegalArgumentException illegalArgumentException)
                        {
                            log.debug("error "+illegalArgumentException.toString());
                        }

                        // Formats 1 and 3 write tl, which holds one channel. Formats 6 and 8 write
                        // combine, which holds both channels interleaved. Any other format writes
                        // nothing. SourceDataLine.write blocks until all bytes are taken, so a
                        // full line also slows the loop.
                        switch (x.getSampleFormat()) {
                            case 1:
                               jffmpeg_player.getSourceDataLine().write(x.getTl(), 0, x.getTl().length);
                                break;
                            case 3:
                                jffmpeg_player.getSourceDataLine().write(x.getTl(), 0, x.getTl().length);
                                break;
                            case 6:
                                jffmpeg_player.getSourceDataLine().write(x.getCombine(), 0, x.getCombine().length);
                                break;
                            case 8:
                                jffmpeg_player.getSourceDataLine().write(x.getCombine(), 0, x.getCombine().length);
                                break;
                        }
                    }

                    x.setFrame(null); //启动gc
                    x = y;
                    // The gap plus factor is split into whole thousands, used as milliseconds, and
                    // the remainder times 1000, used as nanoseconds. For example, a gap of 23220
                    // with factor 0 gives ssleep 23 and nsleep 220000. If 3 ms passed between the
                    // last sleep and startTS, the thread sleeps 20 ms plus 220000 ns.
                    double msleep = ts - timeStamp + factor;
                    int ssleep = (int) (msleep / 1000.0);
                    int nsleep = (int) ((msleep - ssleep * 1000) * 1000);
                    timeStamp = ts;

                    now = System.currentTimeMillis();
                    long current_Consuming_time = startTS - cycleStarTS;
                    msleep = ssleep - current_Consuming_time;
                    // No sleep when already behind. Time spent in write is not subtracted, because
                    // startTS is read before it.
                    if (msleep > 0) {
                        try {
                            Thread.sleep((long) msleep, nsleep);
                        } catch (InterruptedException e) {
                            if(jffmpeg_player.getConfig().isInterruptLog())
                                log.debug("AudioDisplay consumeAudio Interrupt");

                        }
                    }
                    cycleStarTS = System.currentTimeMillis();

                }


            }
            // Reached when consume returns null, which means the player stopped; this thread
            // closes the line.
            jffmpeg_player.getSourceDataLine().close();

        }
    }


}
