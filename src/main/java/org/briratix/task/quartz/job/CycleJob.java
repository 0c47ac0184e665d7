package org.briratix.task.quartz.job;

import org.quartz.Job;

/**
 * 循环作业(立即开始执行, 通过Every注解配置)
 */
public abstract class CycleJob implements Job {
}
