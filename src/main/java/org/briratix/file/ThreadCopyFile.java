/*
 * Copies a file or an input stream into a destination file by splitting the byte range into
 * consecutive slices, one per CopyThread. Each CopyThread opens its own handles on the
 * destination, seeks to the start of its slice and starts itself in its constructor. A
 * ScheduleThread then polls the copy threads every 250 ms, summing their progress and reporting
 * it, together with each thread's write position, through the overridable Config callbacks, and
 * calls monitor_end once all copy threads have stopped. When Config.sync is false, copy blocks on
 * a CountDownLatch that every CopyThread counts down on finishing or failing to open; when it is
 * true, copy returns while the threads are still running.
 */
package org.briratix.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.briratix.log.Log;
import org.briratix.tools.Systems;

/**
 * 多线程将文件复制到目标文件中
 */
public class ThreadCopyFile {
    private final static Log log = new Log(ThreadCopyFile.class);
    private File srcFile;
    private InputStream srcInputStream;
    private File desFile;
    private int threadNum = 0;
    private long fileLength = 0L;
    // 计算每个线程应该拷贝的大小
    private long threadPerSize;
    /**
     * Rebuilt on each copy call; the ScheduleThread reads this array to track progress.
     */
    private CopyThread[] threads = null;
    private Config config;

    public ThreadCopyFile(Config config) {
        this.config = config;
    }

    /**
     * The stream variant needs fileLength from the caller. The stream cannot seek, so a single
     * thread reads it.
     */
    public void copy(File desFile, int threadNum, InputStream srcInputStream, long fileLength) {
        this.srcInputStream = srcInputStream;
        this.fileLength = fileLength;
        this.desFile = desFile;
        this.threadNum = 1;
        copy();
    }

    /**
     * The source length is read once here; bytes appended to the source later fall outside every
     * slice.
     */
    public void copy(File desFile, int threadNum, File srcFile) {
        this.srcFile = srcFile;
        this.fileLength = srcFile.length();
        this.desFile = desFile;
        this.threadNum = threadNum;
        copy();
    }

    private void copy() {
        // A count of zero or less means one thread per value from Systems.availableProcessors().
        if (threadNum <= 0)
            this.threadNum = Systems.availableProcessors();
        // Example: fileLength 10 and threadNum 3 give threadPerSize 3 and the slices [0,3), [3,6)
        // and [6,10).
        this.threadPerSize = this.fileLength / threadNum;
        // The end of the first range. When fileLength is smaller than threadNum, every range but
        // the last is empty.
        long endPos = threadPerSize;
        // The count equals the number of copy threads, because each one counts down exactly once,
        // when it finishes or when opening fails.
        CountDownLatch countDownLatch = new CountDownLatch(threadNum);
        threads = new CopyThread[this.threadNum];
        // 设定起始点
        long pos = 0;
        for (int i = 0; i < this.threadNum; i++) {
            // 最后一个线程拷贝到文件末尾
            if (i == threadNum - 1) {
                if (this.srcFile != null) {
                    threads[i] = new CopyThread(countDownLatch, config, i, desFile, pos, this.fileLength, this.srcFile);
                } else {
                    threads[i] = new CopyThread(countDownLatch, config, i, desFile, pos, this.fileLength, this.srcInputStream, this.fileLength);
                }
            } else {
                if (this.srcFile != null) {
                    threads[i] = new CopyThread(countDownLatch, config, i, desFile, pos, endPos, this.srcFile);
                } else {
                    threads[i] = new CopyThread(countDownLatch, config, i, desFile, pos, endPos, this.srcInputStream, this.fileLength);
                }
            }
            pos += this.threadPerSize;
            endPos += this.threadPerSize;
        }
        // The copy threads are already running, because each one starts in its constructor. The
        // scheduler also starts itself when constructed.
        new ScheduleThread(config, this.fileLength, threads);
        // Only when sync is false does this method wait for every slice to finish; with the
        // default of true it returns at once and completion is reported through monitor_end.
        if (!config.sync)
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
    }


    /**
     * Converts each double through Double.toString before building a BigDecimal, so the arithmetic
     * works on the printed decimal value rather than its binary expansion. Only div is called
     * within this file.
     */
    private static class Arith {
        // 默认除法运算精度
        private static final int DEF_DIV_SCALE = 10;

        /**
         * 提供精确的加法运算。
         *
         * @param v1
         *          被加数
         * @param v2
         *          加数
         * @return 两个参数的和
         */

        public static double add(double v1, double v2) {
            java.math.BigDecimal b1 = new java.math.BigDecimal(Double.toString(v1));
            java.math.BigDecimal b2 = new java.math.BigDecimal(Double.toString(v2));
            return b1.add(b2).doubleValue();
        }

        /**
         * 提供精确的减法运算。
         *
         * @param v1
         *          被减数
         * @param v2
         *          减数
         * @return 两个参数的差
         */

        public static double sub(double v1, double v2) {
            java.math.BigDecimal b1 = new java.math.BigDecimal(Double.toString(v1));
            java.math.BigDecimal b2 = new java.math.BigDecimal(Double.toString(v2));
            return b1.subtract(b2).doubleValue();
        }

        /**
         * 提供精确的乘法运算。
         *
         * @param v1
         *          被乘数
         * @param v2
         *          乘数
         * @return 两个参数的积
         */

        public static double mul(double v1, double v2) {
            java.math.BigDecimal b1 = new java.math.BigDecimal(Double.toString(v1));
            java.math.BigDecimal b2 = new java.math.BigDecimal(Double.toString(v2));
            return b1.multiply(b2).doubleValue();
        }

        /**
         * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到默认精度，以后的数字四舍五入。
         *
         * @param v1
         *          被除数
         * @param v2
         *          除数
         * @return 两个参数的商
         */

        public static double div(double v1, double v2) {
            return div(v1, v2, DEF_DIV_SCALE);
        }

        /**
         * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
         *
         * @param v1
         *          被除数
         * @param v2
         *          除数
         * @param scale
         *          表示表示需要精确到小数点以后几位。
         * @return 两个参数的商
         */

        public static double div(double v1, double v2, int scale) {
            // A negative scale is rejected before dividing. Division by zero is not checked here,
            // which is why callers pass Math.max(1, ...) as the divisor.
            if (scale < 0) {
                throw new IllegalArgumentException("The scale must be a positive integer or zero");
            }
            java.math.BigDecimal b1 = new java.math.BigDecimal(Double.toString(v1));
            java.math.BigDecimal b2 = new java.math.BigDecimal(Double.toString(v2));
            // The quotient is rounded half-up to the given scale. For example, div(1, 3, 2) gives
            // 0.33, and div(2, 3, 2) gives 0.67.
            return b1.divide(b2, scale, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        /**
         * 提供精确的小数位四舍五入处理。
         *
         * @param v
         *          需要四舍五入的数字
         * @param scale
         *          小数点后保留几位
         * @return 四舍五入后的结果
         */

        public static double round(double v, int scale) {
            if (scale < 0) {
                throw new IllegalArgumentException("The scale must be a positive integer or zero");
            }
            java.math.BigDecimal b = new java.math.BigDecimal(Double.toString(v));
            java.math.BigDecimal one = new java.math.BigDecimal("1");
            // Dividing by one at the given scale performs the rounding. For example, round(2.345,
            // 2) gives 2.35.
            return b.divide(one, scale, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }

    /**
     * CopyThread
     */
    public class CopyThread extends Thread {
        /**
         * Each instance owns its own source and destination handles, so threads never share a file
         * pointer while writing their separate slices.
         */
        private RandomAccessFile rin;
        private RandomAccessFile rout;
        private File srcFile;
        private InputStream srcInputStream;
        private File desFile;
        private long startPos;// 开始拷贝的位置
        private long endPost;// 拷贝结束的位置
        private Config config;
        private CountDownLatch countDownLatch;
        private long fileLength;
        /**
         * Holds the absolute position reached, starting at startPos. It is volatile because the
         * ScheduleThread reads it while this thread updates it.
         */
        private volatile long alreadyCopySize;

        /**
         * Gives the bytes copied within this slice; for example, startPos 300 and alreadyCopySize
         * 450 give 150.
         */
        public long getCopyedSize() {
            return alreadyCopySize - startPos;
        }

        public long getFilePointer() {
            try {
                // Once rout is closed this throws, so a finished thread reports how far it copied.
                return rout.getFilePointer();
            } catch (Exception e) {
                return alreadyCopySize;
            }
        }

        public CopyThread(CountDownLatch countDownLatch, Config config, int id, File desFile, long startPos, long endPost, File srcFile) {
            super(config.getThreadName() + "_" + id);
            this.config = config;
            this.countDownLatch = countDownLatch;
            this.srcFile = srcFile;
            this.desFile = desFile;
            this.startPos = startPos;
            this.endPost = endPost;
            // The thread is opened and started before the constructor returns, so creating an
            // instance begins the copy.
            openAndStart();
        }

        public CopyThread(CountDownLatch countDownLatch, Config config, int id, File desFile, long startPos, long endPost, InputStream srcInputStream, long fileLength) {
            super(config.getThreadName() + "_" + id);
            this.config = config;
            this.countDownLatch = countDownLatch;
            this.srcInputStream = srcInputStream;
            this.fileLength = fileLength;
            this.desFile = desFile;
            this.startPos = startPos;
            this.endPost = endPost;
            openAndStart();
        }

        private void openAndStart() {
            this.alreadyCopySize = this.startPos;
            try {
                if (this.srcFile != null)
                    this.rin = new RandomAccessFile(this.srcFile, "r");
                // Opening in "rw" mode creates the destination when it is missing; every thread
                // opens its own handle on the same file.
                this.rout = new RandomAccessFile(desFile, "rw");
                // 先定位开始读的位置
                if (this.srcFile != null)
                    this.rin.seek(startPos);
                // Only the destination is seeked for a stream source, because a stream cannot skip
                // to an offset.
                this.rout.seek(startPos);
                start();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On an open failure, start() is never reached, so the thread is never alive and
                // the ScheduleThread treats it as finished.
                releaseAfterOpenError();
            } catch (IOException e) {
                e.printStackTrace();
                releaseAfterOpenError();
            }
        }

        private void releaseAfterOpenError() {
            try {
                if (this.rin != null)
                    this.rin.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                if (this.rout != null)
                    this.rout.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The count down here matches the await in copy, so a failed open cannot leave copy
            // blocked.
            if (!config.sync)
                countDownLatch.countDown();
        }

        /**
         * Reads from the random-access source when a file was given, otherwise from the shared
         * stream; -1 marks the end of either.
         */
        private int getLen(byte[] b) throws IOException {
            if (this.srcFile != null)
                return this.rin.read(b);
            return this.srcInputStream.read(b);
        }

        @Override
        public void run() {
            // Each read fills at most 1024 bytes. The loop ends when the slice end is reached or
            // the source has no more data.
            byte[] b = new byte[1024];
            int len;
            try {
                while (this.alreadyCopySize < endPost && (len = getLen(b)) != -1) {
                    alreadyCopySize += (len + 0L);
                    // Example: startPos 0, endPost 3, a read of 1024 bytes takes alreadyCopySize
                    // to 1024. It is reset to 0, len becomes 3, and only 3 bytes are written, so
                    // the next slice's bytes are left to its own thread.
                    if (this.alreadyCopySize > endPost) {
                        // 超出结束位置时只写到结束位置
                        alreadyCopySize -= len;
                        len = (int) (endPost - alreadyCopySize);
                        alreadyCopySize += len;
                    }
                    this.rout.write(b, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (this.rin != null) {
                        this.rin.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    if (this.rout != null) {
                        this.rout.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // Both handles are closed before the count down, so when copy returns the writes
                // have been closed out.
                if (!config.sync)
                    countDownLatch.countDown();
            }
        }
    }

    /**
     * Reports progress until every copy thread has stopped; it reads the threads' counters and
     * changes nothing in them.
     */
    private class ScheduleThread extends Thread {
        /**
         * The start time is taken when the scheduler is built, after the copy threads have already
         * started.
         */
        private long startTime = System.currentTimeMillis();
        private Config config;
        private long fileLength;
        private long endTime;
        private CopyThread[] threads;
        List<Long> PointerList;

        public ScheduleThread(Config config, long fileLength, CopyThread[] threads) {
            super(config.threadName);
            this.config = config;
            this.fileLength = fileLength;
            this.threads = threads;
            super.start();
        }

        private boolean isOver() {
            if (threads != null) {
                for (CopyThread th : threads) {
                    if (th.isAlive())
                        return false;
                }
            }
            // monitor_end runs as soon as this first returns true, and the run loop then stops, so
            // it is called once per copy.
            config.monitor_end(startTime, System.currentTimeMillis(), fileLength, config.threadName);
            return true;
        }

        @Override
        public void run() {
            while (!isOver()) {
                // A new list is built on every poll, one write position per thread in thread
                // order.
                PointerList = new ArrayList<Long>();
                long completed = 0;
                for (CopyThread thread : this.threads) {
                    completed += thread.getCopyedSize();
                    PointerList.add(thread.getFilePointer());
                }
                // 计算进度
                double progress = Arith.div(completed * 100.0, Math.max(1, fileLength), 2);
                // 计算速度 (at least 1 ms elapsed, so the first poll does not divide by zero)
                double speed = Arith.div(completed, Math.max(1, System.currentTimeMillis() - startTime), 4) * 1000;
                // Example: 512 of 1024 bytes copied gives a progress of 50.0. 2048 bytes after 500
                // ms gives 4.096 bytes per ms, or 4096 bytes per second, as the speed passed on.
                this.config.monitor_ing(startTime, fileLength, completed, progress, speed);
                Long[] pointer = new Long[PointerList.size()];
                // The array passed to monitor_breakPoint holds each thread's current destination
                // position, which is enough to resume each slice later.
                this.config.monitor_breakPoint(this.config.threadName, this.threads.length, PointerList.toArray(pointer));
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    // An interrupt is printed and ignored; polling continues until all copy
                    // threads have stopped.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Subclasses can override the monitor methods to receive progress, position and completion
     * callbacks; by default these only write trace logs.
     */
    public static class Config {
        /**
         * When true, copy does not wait and copy threads skip the latch; set to false to make copy
         * block until every slice is done.
         */
        private boolean sync = true;
        /**
         * Names the ScheduleThread, is the prefix of each copy thread's name (as "name_0",
         * "name_1", ...), and is passed to the callbacks as the task name.
         */
        private String threadName = "ThreadCopyFile";

        public boolean isSync() {
            return sync;
        }

        public void setSync(boolean sync) {
            this.sync = sync;
        }

        public String getThreadName() {
            return threadName;
        }

        public void setThreadName(String threadName) {
            this.threadName = threadName;
        }

        /**
         * 任务正常结束时调用
         */
        public void monitor_end(long beginTime, long endTime, long fileLength, String taskName) {
            log.trace("monitor_end statTime: {}, endTime: {}, fileLength: {}, threadName: {}", beginTime, endTime, fileLength, taskName);
        }

        /**
         * 断点数据
         */
        public void monitor_breakPoint(String taskName, int threadNum, Long[] Pointer) {
            log.trace("monitor_end threadName: {}, threadNum: {}, Pointer: {} ", taskName, threadNum, Arrays.toString(Pointer));
        }

        /**
         * 任务过程调用
         *
         * @param progress
         *            进度
         */
        public void monitor_ing(long beginTime, long fileLength, long completed, double progress, double speed) {
            // The speed arrives in bytes per second and is formatted with FileTools.getFileSize
            // before logging.
            log.trace("monitor_ing fileLength: {}, completed: {}, progress: {} ,speed: {}", fileLength, completed,
                    progress + "%", FileTools.getFileSize(speed));
        }
    }
}
