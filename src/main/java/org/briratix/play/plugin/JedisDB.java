/*
 * Keeps one Jedis connection per thread. getJedis takes it lazily from the shared redisPool, and
 * close closes it and clears the thread's slot.
 */
package org.briratix.play.plugin;

import org.briratix.need.Redis.RedisPool;

import redis.clients.jedis.Jedis;

public class JedisDB {

	static final ThreadLocal<Jedis> jedis = new ThreadLocal<Jedis>();

	public static RedisPool redisPool = null;

	/**
	 * 获得当前线程的 Jedis
	 * 
	 */
	public static Jedis getJedis() {
		// redisPool must already be assigned, which JedisPlugin does at application start.
		if (jedis.get() == null) {
			jedis.set(redisPool.getJedis());
		}
		return jedis.get();
	}

	public static void closeAll() {
		redisPool.closeAll();
	}

	/**
	 * 关闭当前线程的 Jedis
	 * 
	 */
	public static void close() {
		Jedis jedis = JedisDB.jedis.get();
		commit();
		if (jedis != null) {
			JedisDB.jedis.get().close();
			JedisDB.jedis.remove();

		}
	}

	private static void commit()
	{
	}

	public static void rollbak() {
	}

}
