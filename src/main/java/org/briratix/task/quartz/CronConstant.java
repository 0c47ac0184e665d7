/*
 * Quartz cron expressions, with seconds as the first field and ? in day-of-week, for fixed periods
 * from every second up to yearly; any of them fits the cron argument of Quartz.addJob.
 */
package org.briratix.task.quartz;

public interface CronConstant {
    /**
     * 每隔1秒执行
     */
    String cronEverySecond = "*/1 * * * * ?";

    /**
     * 每隔一分钟执行
     */
    String cronEveryMinutes="0 */1 * * * ?";

    /**
     * 每隔1小时执行
     */
    String cronEveryHour = "0 0 * * * ?";

    /**
     * 每天凌晨执行
     */
    String cronEveryDay = "0 0 0 * * ?";

    /**
     * 每个月第一天凌晨执行
     */
    String cronEveryMonth = "0 0 0 1 * ?";

    /**
     * 每年第一天凌晨执行
     */
    String cronEveryYear = "0 0 0 1 1 ?";
}
