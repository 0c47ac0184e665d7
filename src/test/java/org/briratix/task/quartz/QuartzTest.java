package org.briratix.task.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.briratix.task.quartz.job.CycleJob;
import org.briratix.task.quartz.job.Every;
import org.briratix.task.quartz.job.TimingJob;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.TriggerKey;

/** Cron, interval and one-shot jobs through Quartz / Quartzx on the default scheduler. */
public class QuartzTest {

	static final BlockingQueue<String> runs = new LinkedBlockingQueue<>();

	public static class CronJob implements Job {
		@Override
		public void execute(JobExecutionContext context) {
			runs.add("cron " + context.getMergedJobDataMap().get("who"));
		}
	}

	@Every(second = 1, repeatCount = 2)
	public static class ThreeTimes extends CycleJob {
		@Override
		public void execute(JobExecutionContext context) {
			runs.add("cycle");
		}
	}

	public static class Once extends TimingJob {
		@Override
		public void execute(JobExecutionContext context) {
			runs.add("once " + context.getMergedJobDataMap().get("who"));
		}
	}

	private Quartzx quartz;

	@Before
	public void setUp() {
		runs.clear();
		quartz = new Quartzx();
		quartz.start();
	}

	@After
	public void tearDown() {
		quartz.shutdown();
	}

	@Test
	public void cronJobRunsWithItsDataUntilRemoved() throws Exception {
		quartz.addJob("j", "g", "t", "tg", CronJob.class, CronConstant.cronEverySecond, Collections.singletonMap("who", "class 3"));
		assertEquals("cron class 3", runs.poll(3, TimeUnit.SECONDS));

		quartz.modifyJobTime("j", "g", "t", "tg", CronConstant.cronEveryYear);
		CronTrigger trigger = (CronTrigger) quartz.scheduler.getTrigger(TriggerKey.triggerKey("t", "tg"));
		assertEquals(CronConstant.cronEveryYear, trigger.getCronExpression());

		quartz.removeJob("j", "g", "t", "tg");
		assertFalse(quartz.scheduler.checkExists(JobKey.jobKey("j", "g")));
		runs.clear();
		assertNull(runs.poll(1200, TimeUnit.MILLISECONDS));
	}

	@Test
	public void cycleJobRunsRepeatCountPlusOneTimesAndTimingJobOnce() throws Exception {
		quartz.addCycleJob(ThreeTimes.class);
		quartz.addTimingJob(new Date(System.currentTimeMillis() + 300), Once.class, Collections.singletonMap("who", "exam"));
		long start = System.currentTimeMillis();
		int cycles = 0, onces = 0;
		while (System.currentTimeMillis() - start < 3000) {
			String r = runs.poll(100, TimeUnit.MILLISECONDS);
			if ("cycle".equals(r)) cycles++;
			if ("once exam".equals(r)) onces++;
		}
		assertEquals(3, cycles);
		assertEquals(1, onces);
	}
}
