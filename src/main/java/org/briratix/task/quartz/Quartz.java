/*
 * Wraps one Quartz Scheduler. A job class plus an optional data map becomes a JobDetail, which is
 * paired with a cron or caller-built trigger and registered. Later calls look up a trigger by name
 * and group to change its cron or remove it. The scheduler comes either from StdSchedulerFactory
 * or from the caller, and jobs fire only after start is called. Scheduling failures are rethrown
 * as unchecked exceptions, while start and shutdown only print theirs.
 */
package org.briratix.task.quartz;

import java.util.Map;

import org.briratix.tools.Check;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

public class Quartz {

    /**
     * Shared by every method here and by subclasses; it stays null if the default factory call
     * below fails.
     */
    protected Scheduler scheduler = null;

    public Quartz() {
        try {
            scheduler = StdSchedulerFactory.getDefaultScheduler();
        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    public Quartz(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void start() {
        try {
            scheduler.start();
        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    public void shutdown(){
        try {
            // Passing true makes shutdown wait for jobs that are already executing to finish.
            scheduler.shutdown(true);
        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    public void addJob(String jobName, String jobGroup, String triggerName, String triggerGroup, Class<? extends Job> jobClass, String cron, Map<String,Object> data) {
        try {
            JobDetail jobDetail = JobBuilder.newJob(jobClass).withIdentity(jobName, jobGroup).build();

            // Entries are copied one by one into the job's data map, where the job can read them
            // at run time; a map that Check.isValid rejects adds nothing.
            if (Check.isValid(data)){
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    jobDetail.getJobDataMap().put(entry.getKey(),entry.getValue());
                }
            }

            TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
            triggerBuilder.withIdentity(triggerName, triggerGroup);
            triggerBuilder.startNow();
            // cronSchedule parses the expression at this point, so a malformed cron fails before
            // anything is registered and surfaces as the RuntimeException below.
            triggerBuilder.withSchedule(CronScheduleBuilder.cronSchedule(cron));
            CronTrigger cronTrigger = (CronTrigger) triggerBuilder.build();
            // Quartz refuses a job or trigger whose name and group are already registered, and
            // that failure is also wrapped in RuntimeException.
            scheduler.scheduleJob(jobDetail, cronTrigger);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void addJob(String jobName, String jobGroup, Class<? extends Job> jobClass, Trigger trigger, Map<String,Object> data) {
        try {
            JobDetail jobDetail = JobBuilder.newJob(jobClass).withIdentity(jobName, jobGroup).build();

            if (Check.isValid(data)){
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    jobDetail.getJobDataMap().put(entry.getKey(),entry.getValue());
                }
            }

            // The trigger is used exactly as given, so its start time and schedule come entirely
            // from the caller.
            scheduler.scheduleJob(jobDetail, trigger);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void modifyJobTime(String jobName,String jobGroup,String triggerName, String triggerGroup,
                              String cron){
        try {
            TriggerKey triggerKey = TriggerKey.triggerKey(triggerName,triggerGroup);
            CronTrigger cronTrigger = (CronTrigger) scheduler.getTrigger(triggerKey);
            // With no trigger under that name and group there is nothing to change, so the call
            // returns quietly.
            if (cronTrigger==null)return;

            String oldTime = cronTrigger.getCronExpression();
            // The comparison ignores case, so an expression that differs only in letter case, such
            // as MON against mon, counts as unchanged and is not rescheduled.
            if (!oldTime.equalsIgnoreCase(cron)){
                // 触发器
                TriggerBuilder triggerBuilder = TriggerBuilder.newTrigger();
                // 触发器名,触发器组
                triggerBuilder.withIdentity(triggerName,triggerGroup);
                // The trigger is rebuilt under the same key so rescheduleJob replaces the old one
                // in place, and startNow makes the new cron apply from this moment.
                triggerBuilder.startNow();
                // 触发器时间设定
                triggerBuilder.withSchedule(CronScheduleBuilder.cronSchedule(cron));
                // 创建Trigger对象
                cronTrigger = (CronTrigger) triggerBuilder.build();
                // 修改一个任务的触发时间
                scheduler.rescheduleJob(triggerKey, cronTrigger);
            }

        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    public void removeJob(String jobName,String jobGroup,String triggerName, String triggerGroup) {
        try {
            TriggerKey triggerKey = TriggerKey.triggerKey(triggerName, triggerGroup);
            // The trigger is removed before the job; deleteJob then also drops any other triggers
            // still attached to that job key.
            scheduler.pauseTrigger(triggerKey);// 停止触发器
            scheduler.unscheduleJob(triggerKey);// 移除触发器
            scheduler.deleteJob(JobKey.jobKey(jobName, jobGroup));// 删除任务
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }
}
