package org.briratix.task.quartz.job;

import org.quartz.Job;

/**
 * 定时执行
 */
public abstract class TimingJob implements Job {
}
