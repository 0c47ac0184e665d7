/*
 * Plays a media file through FFmpegFrameGrabber using one collector thread and two consumer
 * threads. The constructor probes the file's codecs and stream details, opens a Java Sound output
 * line when there is audio, and starts the audio and video consumers. It then restarts the grabber
 * and launches a CollectThread, which grabs frames and pushes them into the bounded FIFOs of
 * VideoDisplay and AudioDisplay. Because suspend starts false, grabbing begins as soon as the
 * collector is launched. The player object is also the lock that guards suspend and every grab.
 * start(long) resumes playback or seeks by replacing the collector and clearing both FIFOs, and
 * pause and stop flip the suspend and stop flags that decide whether threads wait or end.
 */
package org.briratix.javacv;

import com.google.gson.Gson;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.briratix.log.Log;

/**
 * 基于javacv加调整的播放器
 * 在播放器源码级别设计了pause 等控制机制
 */
public class JFFMPEG_PLAYER {
  private static final Log log = new Log(JFFMPEG_PLAYER.class);
  //collectThread采集线程
  private Thread collectThread;
  //DataLine.Info dataLineInfo属性
  private volatile DataLine.Info dataLineInfo;
  //sourceDataLine
  private volatile SourceDataLine sourceDataLine;
  //是否视频
  private boolean isVideo = false;
  // 是否音频
  private boolean hasAudio = true;
  // video是否可用
  private boolean available_video = false;
  // audio是否可用
  private boolean available_audio = true;
  // 总的线程暂停控制
  private volatile boolean suspend = false;
  //stop flag
  private volatile boolean stop = false;
  // 媒体时长
  private long lengthInTime = 0;
  //当前的时间
  private volatile long currentTimestamp = 0;
  //音量
  private volatile float vol = 0.5F;
  //视频显示 视频是存放在FIFO 队列
  private volatile VideoDisplay videoDisplay = new VideoDisplay(this);
  //音频显示  音频是存放在FIFO 队列
  private volatile AudioDisplay audioDisplay = new AudioDisplay(this);
  //音频格式
  private AudioFormat af = null;
  //同步锁
  private volatile Object lock = this;
  //配置文件
  private volatile JFFMPEG_PLAYER_Config config;
  //媒体文件路径
  private String mediaPath;
  //媒体文件抓取器
  private volatile FFmpegFrameGrabber fFmpegFrameGrabber_video;
  //采集视频编码
  private FfmpegCodecVideo ffmpegCodecVideo;
  // 采集音频编码
  private FfmpegCodecAudio ffmpegCodecAudio;
  // 视频信息
  private VideoInfo videoInfo;
  //音频信息
  private AudioInfo audioInfo;
  //音频消费线程
  private AudioDisplay.consumeAudio thread_consumeAudio;
  //视频消费线程
  private VideoDisplay.consumeVideo thread_consumeVideo;

  /**
   * 读取媒体信息，启动消费线程和采集线程
   */
  public JFFMPEG_PLAYER(JFFMPEG_PLAYER_Config config, String mediaPath) throws FrameGrabber.Exception {
    // The grabber is started once to read the length, codecs and stream details, stopped once the
    // consumers exist, and started again just before the collector is launched. A failing first
    // start is thrown to the caller, while a failure opening the sound line only turns audio off.
    this.config = config;
    this.mediaPath = mediaPath;
    fFmpegFrameGrabber_video = new FFmpegFrameGrabber(mediaPath);
    //启动
    fFmpegFrameGrabber_video.start();
    //获取文件时长
    lengthInTime = fFmpegFrameGrabber_video.getLengthInTime();
    //获取音频视频编码格式
    ffmpegCodecVideo = FfmpegCodecVideo.from(fFmpegFrameGrabber_video.getVideoCodec());
    ffmpegCodecAudio = FfmpegCodecAudio.from(fFmpegFrameGrabber_video.getAudioCodec());
    //日志文件
    log.debug("log  lengthInTime " + lengthInTime);
    // A non-null video codec marks the file as video. hasAudio can drop to false only inside this
    // branch, so a file without a video codec keeps hasAudio true.
    if (ffmpegCodecVideo != null) {
      isVideo = true;
      available_video = true;
      //视频信息
      videoInfo = new VideoInfo();
      videoInfo.setBitrate(fFmpegFrameGrabber_video.getVideoBitrate());
      videoInfo.setFrameRate(fFmpegFrameGrabber_video.getVideoFrameRate());
      videoInfo.setFrameLength(fFmpegFrameGrabber_video.getLengthInVideoFrames());
      videoInfo.setCodec(ffmpegCodecVideo);
      videoInfo.setWidth(fFmpegFrameGrabber_video.getImageWidth());
      videoInfo.setHeight(fFmpegFrameGrabber_video.getImageHeight());
      log.debug("videoInfo " + new Gson().toJson(videoInfo));
      log.debug("videoInfo getAspectRatio " + videoInfo.getAspectRatio());
      if (ffmpegCodecAudio == null) {
        //有视频无音频
        hasAudio = false;
        available_audio = false;
      }
    }

    //声音可用
    if (hasAudio) {
      //音频信息
      audioInfo = new AudioInfo();
      audioInfo.setBitrate(fFmpegFrameGrabber_video.getAudioBitrate());
      audioInfo.setFrameRate(fFmpegFrameGrabber_video.getAudioFrameRate());
      audioInfo.setFrameLength(fFmpegFrameGrabber_video.getLengthInAudioFrames());
      audioInfo.setCodec(ffmpegCodecAudio);
      audioInfo.setAudioChannels(fFmpegFrameGrabber_video.getAudioChannels());
      audioInfo.setSampleRate(fFmpegFrameGrabber_video.getSampleRate());
      log.debug("audioInfo " + new Gson().toJson(audioInfo));


      //初始化SourceDataLine
      try {
        // Any exception here, not only LineUnavailableException, leaves available_audio false. In
        // that case no audio consumer is started and the collector skips audio samples.
        initSourceDataLine(fFmpegFrameGrabber_video);
      } catch (Exception e) {
        available_audio = false;
        log.error("LineUnavailableException", e);
      }
      if (available_audio) {
        //音频消费线程
        thread_consumeAudio = new AudioDisplay.consumeAudio(this);
        thread_consumeAudio.setPriority(Thread.MAX_PRIORITY);
        thread_consumeAudio.start();
      }

    }

    //停掉FFmpegFrameGrabber
    fFmpegFrameGrabber_video.stop();
    if (isVideo) {
      if (available_video) {
        //视频存在且可用， 视频消费线程
        thread_consumeVideo = new VideoDisplay.consumeVideo(this);
        thread_consumeVideo.setPriority(Thread.MAX_PRIORITY);
        thread_consumeVideo.start();
      }
    }

    // Restarted after the stop above, so the collector's first grab comes from a freshly started
    // grabber.
    fFmpegFrameGrabber_video.start();
    //启动第一次的collect线程
    collectThreadLaunch();
  }

  public boolean isVideo() {
    return isVideo;
  }

  /**
   * 判断是否音频
   *
   * @return
   */
  public boolean isHasAudio() {
    return hasAudio;
  }

  public FfmpegCodecVideo getFfmpegCodecVideo() {
    return ffmpegCodecVideo;
  }

  public FfmpegCodecAudio getFfmpegCodecAudio() {
    return ffmpegCodecAudio;
  }

  public VideoInfo getVideoInfo() {
    return videoInfo;
  }

  public AudioInfo getAudioInfo() {
    return audioInfo;
  }

  public String getMediaPath() {
    return mediaPath;
  }

  public long getLengthInTime() {
    synchronized (this) {
      return lengthInTime;
    }
  }

  public VideoDisplay getVideoDisplay() {
    return videoDisplay;
  }

  public AudioDisplay getAudioDisplay() {
    return audioDisplay;
  }

  public boolean isAvailable_video() {
    return available_video;
  }

  public boolean isAvailable_audio() {
    return available_audio;
  }

  public AudioDisplay.consumeAudio getThread_consumeAudio() {
    return thread_consumeAudio;
  }

  public VideoDisplay.consumeVideo getThread_consumeVideo() {
    return thread_consumeVideo;
  }

  public JFFMPEG_PLAYER_Config getConfig() {
    return config;
  }

  public FFmpegFrameGrabber getfFmpegFrameGrabber_video() {
    return fFmpegFrameGrabber_video;
  }

  /**
   * 获取当前的时间戳
   *
   * @return
   */
  public long getCurrentTimestamp() {
    synchronized (this) {
      return currentTimestamp;
    }
  }

  /**
   * Called by the video consumer each time a frame is shown. It writes without the lock, and the
   * volatile field keeps getCurrentTimestamp readers current.
   */
  protected void setCurrentTimestamp(long currentTimestamp) {
    this.currentTimestamp = currentTimestamp;
  }

  public float getVol() {
    return vol;
  }

  protected boolean isSuspend() {
    synchronized (lock) {
      return suspend;
    }
  }

  protected boolean isStop() {
    // no lock (stop is volatile): consume() asks under its queue's lock, which start(long) takes
    // while holding this one
    return stop;
  }


  public Object getLock() {
    return lock;
  }


  /**
   * Clamps the volume to 0..2, so 2.5 becomes 2 and -1 becomes 0. It then reports the stored value
   * to the config's vol callback outside the lock.
   */
  public void setVol(float vol) {
    // 0-2
    synchronized (this) {
      if (vol < 0)
        this.vol = 0;
      else if (vol > 2)
        this.vol = 2;
      else
        this.vol = vol;
    }
    config.vol(this, this.vol);
  }

  protected SourceDataLine getSourceDataLine() {
    return sourceDataLine;
  }

  protected void setSourceDataLine(SourceDataLine sourceDataLine) {
    this.sourceDataLine = sourceDataLine;
  }

  public void start() {
    start(-1);
  }

  /**
   * 暂停
   */
  public synchronized void pause() {
    //视频消费线程中断
    if (isVideo && available_video) {
      // Each interrupt cuts a sleep or wait short so the thread reaches its suspend check sooner.
      // Threads waiting on the player lock cannot return from wait() until pause releases it, and
      // by then suspend is true.
      thread_consumeVideo.interrupt();
    }
    //音频消费线程中断
    if (hasAudio && available_audio) {
      thread_consumeAudio.interrupt();
    }
    //采集线程中断
    collectThread.interrupt();
    suspend = true;
  }

  /**
   * Any exception from Thread.stop is swallowed. The old collector is also retired by the owner
   * check in CollectThread.run, which ends any thread that is no longer collectThread.
   */
  private void collectThreadClose() {
    try {
      collectThread.stop();
    } catch (Exception e) {

    }
  }


  /**
   * collectThread is replaced before the new thread starts, so the owner check sees the new thread
   * as current from its first grab. start(long) calls this while holding the player lock, so the
   * old collector cannot grab between the swap and the new start.
   */
  private void collectThreadLaunch() {
    collectThread = new Thread(new JFFMPEG_PLAYER.CollectThread(this));
    collectThread.start();
  }

  /**
   * 开始 and 跳转
   */
  public void start(long timestamp) {
    // A negative timestamp only resumes: suspend is cleared, and the waiters on the player lock
    // and on both display locks are woken. A timestamp of 0 or more seeks, with the value passed
    // to the grabber's setTimestamp, which takes microseconds, so 5000000 seeks to 5 s. Everything
    // runs under the player lock, and CollectThread grabs under the same lock, so a seek never
    // overlaps a grab.
    synchronized (lock) {
      if (getConfig().isOperationLog()) {
        log.debug("start xxxxxxxxxxxxxxxxxxxx " + timestamp);
      }
      /*
       * 视频跳转
       */
      if (timestamp >= 0) {
        // suspend stays true during the seek, so a thread that wakes meanwhile waits again instead
        // of playing.
        suspend = true;
        /*
         * 跳转时停掉采集线程，清空音视频的FIFO 队列并flush sourceDataLine，
         * 然后重启FFmpegFrameGrabber并设置时间戳，再开启新的采集线程
         */
        collectThreadClose();

        // Both FIFOs are emptied and the audio line is flushed, so no frame grabbed before the
        // seek is played after it; the seek flags make the consumers drop the frame they hold.
        // clearFIFO also notifies, which releases a collector blocked on a full queue.
        if (isVideo) {
          thread_consumeVideo.interrupt();
          videoDisplay.clearFIFO();
          thread_consumeVideo.seek = true;
        }
        if (getConfig().isOperationLog()) {
          log.debug(" aa thread_consumeVideo interrupt");
        }
        //音频消费线程
        if (hasAudio && available_audio) {
          //音频消费线程中断
          thread_consumeAudio.interrupt();
          //音频的FIFO 队列清除
          audioDisplay.clearFIFO();
          thread_consumeAudio.setFlag(true);
          //flush 数据流
          sourceDataLine.flush();
        }
        if (getConfig().isOperationLog()) {
          log.debug(" aa thread_consumeAudio interrupt");
        }
        if (getConfig().isOperationLog()) {
          log.debug(" aa start 111");
        }
      }

      // A restart or setTimestamp failure is only logged, and only when operation logging is on.
      // Playback still resumes and a new collector is still launched.
      if (timestamp >= 0) {
        try {
          //重启fFmpegFrameGrabber
          fFmpegFrameGrabber_video.restart();
          //设置timestamp
          fFmpegFrameGrabber_video.setTimestamp(timestamp);
        } catch (FrameGrabber.Exception e) {
          if (getConfig().isOperationLog()) {
            //拦住就好了，不需要抛出来
            log.error("start", e);
          }
        }
      }
      //把停了的线程都开启！
      suspend = false;
      // Only a seek launches a new collector. A plain resume relies on the existing collector
      // waking from its wait on the player lock.
      if (timestamp >= 0) {
        collectThreadLaunch();
      }


      try {
        // This wakes the collector and the frame-rate video consumer, which wait on the player
        // lock. The next two blocks wake threads waiting on each display's own lock.
        lock.notifyAll();
      } catch (Exception e) {
        e.printStackTrace();
      }
      //  播放线程唤醒
      // consume video
      // consume audio
      try {
        synchronized (audioDisplay.getLock()) {
          audioDisplay.getLock().notifyAll();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      //视频消费线程唤醒
      try {
        synchronized (videoDisplay.getLock()) {
          videoDisplay.getLock().notifyAll();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (getConfig().isOperationLog()) {
        log.debug("start xxxxxxxxxxxxxxxxxxxx !!!!!!!!!!!!!");
      }
    }
  }


  // 初始化SourceDataLine
  private void initSourceDataLine(FFmpegFrameGrabber fg) throws LineUnavailableException {
    log.debug("fg.getSampleFormat() " + fg.getSampleFormat());
    // The five handled sample formats all get the same line format: signed 16-bit big-endian PCM
    // at the source sample rate, with two bytes per channel in each frame. Stereo at 44100 Hz
    // therefore gives 4-byte frames and 176400 bytes per second. The formats in the first group
    // break and leave af unchanged. Any other value prints a message and ends the JVM through
    // System.exit(0).
    switch (fg.getSampleFormat()) {
      // AV_SAMPLE_FMT_U8, S32, DBL, U8P, DBLP, S64, S64P
      case 0:
      case 2:
      case 4:
      case 5:
      case 9:
      case 10:
      case 11:
        break;
      case 1:// AV_SAMPLE_FMT_S16
        af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, fg.getSampleRate(), 16,
            fg.getAudioChannels(), fg.getAudioChannels() * 2, fg.getSampleRate(),true);
        break;
      case 3:// AV_SAMPLE_FMT_FLT
        af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, fg.getSampleRate(), 16,
            fg.getAudioChannels(), fg.getAudioChannels() * 2, fg.getSampleRate(),true);
        break;
      case 6:// AV_SAMPLE_FMT_S16P
        af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, fg.getSampleRate(), 16,
            fg.getAudioChannels(), fg.getAudioChannels() * 2, fg.getSampleRate(),true);
        break;
      case 7:// AV_SAMPLE_FMT_S32P
        af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, fg.getSampleRate(), 16,
            fg.getAudioChannels(), fg.getAudioChannels() * 2, fg.getSampleRate(),true);
        break;
      case 8:// AV_SAMPLE_FMT_FLTP
        af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, fg.getSampleRate(), 16,
            fg.getAudioChannels(), fg.getAudioChannels() * 2, fg.getSampleRate(), true);
        break;
      default:
        System.out.println("不支持的音乐格式");
        System.exit(0);
        break;
    }

    dataLineInfo = new DataLine.Info(SourceDataLine.class, af,
            AudioSystem.NOT_SPECIFIED);
    // The line is opened with af and its default buffer size, then started at once, so bytes
    // written to it play as they arrive.
    sourceDataLine = (SourceDataLine) AudioSystem.getLine(dataLineInfo);
    sourceDataLine.open(af);
    sourceDataLine.start();
  }

  /**
   * 停止: the threads end; the collect thread stops the grabber and the audio thread closes the line
   */
  public void stop() {
    synchronized (lock) {
      // suspend is cleared together with setting stop, so paused threads wake and see stop instead
      // of waiting on. stop does not wait for the threads to end.
      stop = true;
      suspend = false;
      lock.notifyAll();
    }
    // Wakes the consumers waiting in consume(), which then give null, and a collector blocked on a
    // full queue
    videoDisplay.clearFIFO();
    audioDisplay.clearFIFO();
  }


  /**
   * 采集线程，从抓取器读取帧放入音视频的FIFO 队列
   */
  public static class CollectThread implements Runnable {
    private Frame f;

    private FFmpegFrameGrabber getFg() {
      return jffmpeg_player.getfFmpegFrameGrabber_video();
    }

    public CollectThread(FFmpegFrameGrabber fg, JFFMPEG_PLAYER jffmpeg_player) {
      this.jffmpeg_player = jffmpeg_player;
    }

    public CollectThread(JFFMPEG_PLAYER jffmpeg_player) {
      this.jffmpeg_player = jffmpeg_player;
    }

    private volatile JFFMPEG_PLAYER jffmpeg_player;


    /**
     * Waits on the player lock while suspended, then loops: grab one frame under the lock, push
     * its parts into the matching FIFOs, and wait again if paused. The loop ends on stop, on a
     * null frame, or when a seek has replaced this thread. An exception in one pass is printed and
     * the next pass begins. Interrupts during a wait are only logged, and suspend is checked
     * again.
     */
    public void run() {
      synchronized (jffmpeg_player.getLock()) {
        while (jffmpeg_player.isSuspend()) {
          try {
            if (jffmpeg_player.getConfig().isWaitLog()) {
              log.debug("CollectThread wait");
            }
            jffmpeg_player.getLock().wait();
          } catch (InterruptedException e) {
            if (jffmpeg_player.getConfig().isInterruptLog()) {
              log.debug("CollectThread Interrupt");
            }
          }
        }
      }
      while (!jffmpeg_player.isStop()) {
        try {
          getFg().getSampleFormat();
          // 一次grab一帧，可能是音频可能是视频， 后面会判断做不同的对象存储进队列
          Frame frame = null;
          synchronized (jffmpeg_player.getLock()) {
            // A thread replaced by a seek ends here and leaves the grabber to its successor.
            if (jffmpeg_player.collectThread != Thread.currentThread()) {
              break;
            }
            try {
              // A grab error is printed and leaves frame null, which the code below treats like
              // the end of the media.
              frame = getFg().grab();
            } catch (FrameGrabber.Exception e) {
              e.printStackTrace();
            }
          }
          if (frame == null) {
            // 播放完毕
            try {
              if (jffmpeg_player.getConfig().isOperationLog()) {
                log.debug("CollectThread stop");
              }
              //关闭
              getFg().stop();
            } catch (FrameGrabber.Exception e) {
              e.printStackTrace();
            }
            break;
          } else {
            //有视频数据
            if (frame.image != null && jffmpeg_player.available_video) {
              // A frame may carry an image, samples, or both. Each part goes to its FIFO only when
              // that stream is usable, and a frame with neither part is skipped. The frame number
              // is read from the grabber after this frame's grab.
              int cur = jffmpeg_player.getVideoDisplay().getCur();
              int cacheSize = jffmpeg_player.getVideoDisplay().getCacheSize();
              //采集到的数据压缩到了frame 里面了，这里需要使他结构化
              VideoFrame videoFrame = new VideoFrame(frame, getFg().getFrameNumber());
              //丢进队列，队列满了会等待，视频消费线程来消费队列
              jffmpeg_player.getVideoDisplay().produce(videoFrame);

            }
            //有音频数据
            if (frame.samples != null && jffmpeg_player.available_audio) {
              //判断FIFO队列有多少数据
              int cur = jffmpeg_player.getAudioDisplay().getCur();
              int cacheSize = jffmpeg_player.getAudioDisplay().getCacheSize();
              //结构化
              AudioFrame audioFrame = new AudioFrame(frame, getFg().getFrameNumber(), getFg().getSampleFormat());
              //丢进FIFO 队列，音频消费线程来消费队列
              jffmpeg_player.getAudioDisplay().produce(audioFrame);
            }

          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        //暂停时等待唤醒
        synchronized (jffmpeg_player.getLock()) {
          // A pause set while this thread is blocked in produce is seen only after that frame has
          // been queued.
          while (jffmpeg_player.isSuspend()) {
            try {
              if (jffmpeg_player.getConfig().isWaitLog()) {
                log.debug("CollectThread wait");
              }
              jffmpeg_player.getLock().wait();
            } catch (InterruptedException e) {
              if (jffmpeg_player.getConfig().isInterruptLog()) {
                log.debug("CollectThread Interrupt");
              }
            }
          }
        }
      }
      // CollectThread 完毕!
      try {
        if (jffmpeg_player.getConfig().isOperationLog()) {
          log.debug("CollectThread end");
        }
        // After stop() or the end of the media, only the current collector stops the grabber here.
        if (jffmpeg_player.collectThread == Thread.currentThread()) {
          getFg().stop();
        }
      } catch (FrameGrabber.Exception e) {
        e.printStackTrace();
      }
    }


  }

}
