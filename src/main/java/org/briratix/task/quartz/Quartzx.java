/*
 * Adds convenience scheduling on top of Quartz. Any blank job or trigger name or group is filled
 * with Maths.getUUID(). Cycle jobs take their schedule from the Every annotation on the job class,
 * and timing jobs fire once at a given Date. Each variant ends in one of the two inherited addJob
 * methods, so registration errors surface as RuntimeException.
 */
package org.briratix.task.quartz;

import java.util.Date;
import java.util.Map;

import org.briratix.task.quartz.job.CycleJob;
import org.briratix.task.quartz.job.Every;
import org.briratix.task.quartz.job.TimingJob;
import org.briratix.tools.Check;
import org.briratix.tools.Maths;
import org.quartz.Job;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerBuilder;

public class Quartzx extends Quartz {

    public void addJob(Class<? extends Job> jobClass, String cron, Map<String,Object> data) {
        // All four identity parts come from Maths.getUUID(), so the caller has no names to pass
        // later to modifyJobTime or removeJob.
        super.addJob(Maths.getUUID(), Maths.getUUID(), Maths.getUUID(), Maths.getUUID(), jobClass, cron, data);
    }

    public void addCycleJob(String jobName, String jobGroup,String triggerName,String triggerGroup, Class<? extends CycleJob> jobClass, Map<String, Object> data) {
        // Each part is checked on its own, so a supplied name can end up paired with a generated
        // group.
        jobName =       !Check.isValid(jobName)?        Maths.getUUID() : jobName;
        jobGroup =      !Check.isValid(jobGroup)?       Maths.getUUID() : jobGroup;
        triggerName =   !Check.isValid(triggerName)?    Maths.getUUID() : triggerName;
        triggerGroup =  !Check.isValid(triggerGroup)?   Maths.getUUID() : triggerGroup;

        // The annotation is read from the concrete class at run time, which works because Every
        // has RUNTIME retention.
        Every every=jobClass.getAnnotation(Every.class);
        // A cron that Check.isValid accepts takes priority, and all interval and repeat fields are
        // then ignored.
        if (Check.isValid(every.cron())){
            super.addJob(jobName, jobGroup,  triggerName, triggerGroup, jobClass, every.cron(), data);
        }else {
            SimpleScheduleBuilder scheduleBuilder=SimpleScheduleBuilder.simpleSchedule();

            // Quartz counts repeats after the first firing, so repeatCount = 3 fires four times in
            // total; a value of zero or less repeats forever.
            if (every.repeatCount()>0){
                scheduleBuilder.withRepeatCount(every.repeatCount());
            }else {
                scheduleBuilder.repeatForever();
            }

            // Only one unit is applied, checked in the order second, minutes, hour: second = 30
            // with minutes = 5 fires every 30 seconds.
            if (every.second()>0){
                scheduleBuilder.withIntervalInSeconds(every.second());
            }else if (every.minutes()>0){
                scheduleBuilder.withIntervalInMinutes(every.minutes());
            }else if (every.hour()>0){
                scheduleBuilder.withIntervalInHours(every.hour());
            }

            super.addJob(jobName, jobGroup,jobClass, TriggerBuilder.newTrigger().withIdentity(triggerName, triggerGroup).startNow().withSchedule(scheduleBuilder).build(),data);
        }
    }

    public void addCycleJob(String jobName, String jobGroup,String triggerName,String triggerGroup, Class<? extends CycleJob> jobClass) {
        addCycleJob(jobName,jobGroup,triggerName,triggerGroup,jobClass,null);
    }

    public void addCycleJob(Class<? extends CycleJob> jobClass, Map<String,Object> data) {
        addCycleJob(null,null,null,null,jobClass,data);
    }

    public void addCycleJob(Class<? extends CycleJob> jobClass) {
        addCycleJob(null,null,null,null,jobClass,null);
    }

    public void addTimingJob(String jobName, String jobGroup,String triggerName,String triggerGroup, Date date, Class<? extends TimingJob> jobClass, Map<String, Object> data) {
        jobName =       !Check.isValid(jobName)?        Maths.getUUID() : jobName;
        jobGroup =      !Check.isValid(jobGroup)?       Maths.getUUID() : jobGroup;
        triggerName =   !Check.isValid(triggerName)?    Maths.getUUID() : triggerName;
        triggerGroup =  !Check.isValid(triggerGroup)?   Maths.getUUID() : triggerGroup;

        // A trigger built with no schedule gets a simple schedule with no repeats, so it fires
        // once at date and the cast to SimpleTrigger holds.
        super.addJob(jobName, jobGroup, jobClass,(SimpleTrigger) TriggerBuilder.newTrigger().withIdentity(triggerName, triggerGroup).startAt(date).build(), data);
    }

    public void addTimingJob(Date date,Class<? extends TimingJob> jobClass, Map<String,Object> data){
        addTimingJob(null,null,null,null,date,jobClass,data);
    }

    public void addTimingJob(Date date,Class<? extends TimingJob> jobClass){
        addTimingJob(null,null,null,null,date,jobClass,null);
    }
}
