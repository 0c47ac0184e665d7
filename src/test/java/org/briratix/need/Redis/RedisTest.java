package org.briratix.need.Redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.briratix.need.ServiceProcess;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** RedisUtil and RedisPool against Debian's redis-server on a free loopback port. */
public class RedisTest {

	private static ServiceProcess redis;
	private static int port;

	@BeforeClass
	public static void startRedis() throws Exception {
		port = ServiceProcess.freePort();
		redis = ServiceProcess.start(port, "/usr/bin/redis-server", "--port", String.valueOf(port),
				"--bind", "127.0.0.1", "--save", "", "--appendonly", "no");
	}

	@AfterClass
	public static void stopRedis() throws Exception {
		redis.close();
	}

	private static String captureOut(Runnable run, String until, int times) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			run.run();
			long end = System.currentTimeMillis() + 10000;
			while (count(buf.toString("UTF-8"), until) < times && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
		} finally {
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}

	private static int count(String s, String part) {
		int n = 0;
		for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1)) n++;
		return n;
	}

	@Test
	public void demoMainRunsTwentyThreadsOnEightConnections() throws Exception {
		try (Jedis j = new Jedis("127.0.0.1", port)) {
			j.hset("111", "1111", "demo-value");
		}
		// its own JVM: main builds its pool only while RedisUtil has none
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Dredis.port=" + port, "-cp", System.getProperty("java.class.path"),
				RedisUtil.class.getName()).redirectErrorStream(true).start();
		// the demo never exits (the pool's evictor thread): read until the 20 answers are in
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			try {
				p.getInputStream().transferTo(buf);
			} catch (Exception e) {
			}
		});
		reader.start();
		long end = System.currentTimeMillis() + 20000;
		String out = "";
		while (count(out, "       demo-value") < 20 && p.isAlive() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			out = buf.toString("UTF-8");
		}
		p.destroyForcibly().waitFor();
		assertEquals(out, 20, count(out, "       demo-value"));
		assertTrue(out.contains("127.0.0.1:" + port));
	}

	@Test
	public void printallShowsEveryTypeAndReturnsConnections() throws Exception {
		try (Jedis j = new Jedis("127.0.0.1", port)) {
			j.select(0);
			j.set("p:s", "text");
			j.hset("p:h", "f", "v");
			j.sadd("p:set", "m");
			j.zadd("p:z", 1, "a");
			j.zadd("p:z", 2, "b");
			j.rpush("p:l", "x", "y");
			for (int i = 0; i < 5; i++) j.set("p:n" + i, "n" + i);
		}
		RedisUtil.setHost("127.0.0.1");
		RedisUtil.setPort(port);
		// 10 keys: more than the 8 connections of the pool
		String out = captureOut(() -> RedisUtil.printall("p:*"), "n4", 1);
		assertTrue(out, out.contains("string [p:s] -1 : text"));
		assertTrue(out, out.contains("hash [p:h] -1 : {f=v}"));
		assertTrue(out, out.contains("set [p:set] -1 : [m]"));
		assertTrue(out, out.contains("zset [p:z] -1 : [a, b]"));
		assertTrue(out, out.contains("list [p:l] -1 : [x,y]"));
		assertTrue(out, out.contains("string [p:n4] -1 : n4"));
		assertEquals("text", RedisUtil.getJedis().get("p:s"));
	}

	@Test
	public void poolGivesNullWhenNothingListens() throws Exception {
		Redis settings = new Redis("127.0.0.1", ServiceProcess.freePort(), null, 0);
		settings.setTIMEOUT(500);
		settings.setMin_Idle(0);
		RedisPool pool = new RedisPool(settings);
		assertNull(pool.getJedis());
		pool.closeAll();
	}
}
