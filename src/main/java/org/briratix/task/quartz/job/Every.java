/*
 * Runtime annotation on a job class, read by Quartzx.addCycleJob. A non-empty cron takes priority;
 * otherwise one interval unit plus a repeat count builds a simple schedule.
 */
package org.briratix.task.quartz.job;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Every {
    /**
     * cron>repeatForever
     */
    String cron() default "";

     /**
     * second>minutes>hour  其中一个或多个.
     */
    int second() default 0;

    int minutes() default 0;

    int hour() default 0;

    int repeatCount() default 0;
}
