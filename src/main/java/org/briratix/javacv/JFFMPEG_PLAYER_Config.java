/*
 * Abstract callbacks and logging switches given to JFFMPEG_PLAYER. Subclasses receive each shown
 * image, progress as media length and current timestamp, and volume changes, while three flags
 * gate the debug output for interrupts, waits and operations.
 */
package org.briratix.javacv;

import java.awt.image.BufferedImage;

import org.briratix.log.Log;

/**
 * 配置文件
 */
public abstract class JFFMPEG_PLAYER_Config {
  private static final Log log = new Log(JFFMPEG_PLAYER_Config.class);
  //是否中断日志
  private boolean interruptLog = true;
  //是否wait日志
  private boolean waitLog = false;
  //操作日志
  private boolean operationLog = true;
  /**
   * 进度返回
   * @param player
   * @param lengthInTime
   * @param currentTimestamp
   */
  public abstract void progress(JFFMPEG_PLAYER player, long lengthInTime, long currentTimestamp);

  /**
   * 渲染图片
   * @param player
   * @param bi
   */
  public abstract void showImage(JFFMPEG_PLAYER player, BufferedImage bi);

  /**
   * 音量
   * @param player
   * @param vol
   */
  public abstract void vol(JFFMPEG_PLAYER player, float vol);

  /**
   * interruptLog and operationLog start true and waitLog starts false. Wait messages, which the
   * player's threads log on every blocking wait, stay off unless enabled.
   */
  public boolean isInterruptLog() {
    return interruptLog;
  }

  public void setInterruptLog(boolean interruptLog) {
    this.interruptLog = interruptLog;
  }

  public boolean isWaitLog() {
    return waitLog;
  }

  public void setWaitLog(boolean waitLog) {
    this.waitLog = waitLog;
  }

  public boolean isOperationLog() {
    return operationLog;
  }

  public void setOperationLog(boolean operationLog) {
    this.operationLog = operationLog;
  }
}
