/*
 * A Play plugin that, when jedis.enable is true, builds a Redis pool from the jedis.*
 * configuration at start and stores it in JedisDB.redisPool. After every invocation it closes the
 * current thread's connection, on an invocation exception it calls JedisDB.rollbak, and at stop it
 * closes the pool. Every hook checks redisPool for null, so nothing happens while the plugin is
 * disabled.
 */
package org.briratix.play.plugin;

import org.briratix.log.Log;
import org.briratix.need.Redis.Redis;
import org.briratix.need.Redis.RedisPool;
import org.briratix.tools.Check;

import play.Play;
import play.PlayPlugin;

public class JedisPlugin extends PlayPlugin {

	private static final Log log = new Log(JedisPlugin.class);

	@Override
	public void invocationFinally() {
		// Runs after each invocation, so a pooled thread does not keep its connection into the
		// next request; close does nothing when the thread never took one.
		if (JedisDB.redisPool != null) {
			JedisDB.close();
		}
	}

	@Override
	public void onInvocationException(Throwable e) {
		if (JedisDB.redisPool != null) {
			JedisDB.rollbak();
		}

	}

	@Override
	public void onApplicationStart() {

		// Only "true", ignoring case, enables Redis; a missing key defaults to "false".
		String redis_enable = Play.configuration.getProperty("jedis.enable", "false");

		if (redis_enable.equalsIgnoreCase("true")) {
			String host = Play.configuration.getProperty("jedis.host");
			String auth = Play.configuration.getProperty("jedis.auth");
			String port = Play.configuration.getProperty("jedis.port");
			String database = Play.configuration.getProperty("jedis.database");
			String MAX_ACTIVE = Play.configuration.getProperty("jedis.max_active");
			String MAX_IDLE = Play.configuration.getProperty("jedis.max_idle");
			String MAX_WAIT = Play.configuration.getProperty("jedis.max_wait");
			String TIMEOUT = Play.configuration.getProperty("jedis.timeout");
			String Min_Idle = Play.configuration.getProperty("jedis.min_idle");
			String TimeBetweenEvictionRunsMillis = Play.configuration.getProperty("jedis.timebetweenevictionrunsmillis");
			String NumTestsPerEvictionRun = Play.configuration.getProperty("jedis.numtestsperevictionrun");
			String MinEvictableIdleTimeMillis = Play.configuration.getProperty("jedis.minevictableidletimemillis");

			// A missing or non-integer port falls back to 6379, and the database index falls back
			// to 0 the same way.
			int port_int = 6379;
			if (Check.isInteger(port)) {
				port_int = Integer.parseInt(port);
			}

			int database_int = 0;
			if (Check.isInteger(database)) {
				database_int = Integer.parseInt(database);
			}

			/** 池中的最大连接数。 */
			int MAX_ACTIVE_int = -1;
			if (Check.isInteger(MAX_ACTIVE)) {
				MAX_ACTIVE_int = Integer.parseInt(MAX_ACTIVE);
			}

			/** 表示系统中最大空闲连接数 */
			int MAX_IDLE_int = -1;
			if (Check.isInteger(MAX_IDLE)) {
				MAX_IDLE_int = Integer.parseInt(MAX_IDLE);
			}

			/** 表示系统中没有连接后最大的等待时间 */
			int MAX_WAIT_int = -1;
			if (Check.isInteger(MAX_WAIT)) {
				MAX_WAIT_int = Integer.parseInt(MAX_WAIT);
			}
			/** 超时时间 */
			int TIMEOUT_int = -1;
			if (Check.isInteger(TIMEOUT)) {
				TIMEOUT_int = Integer.parseInt(TIMEOUT);
			}

			// 池中保持的最小连接数
			int Min_Idle_int = -1;
			if (Check.isInteger(Min_Idle)) {
				Min_Idle_int = Integer.parseInt(Min_Idle);
			}
			int TimeBetweenEvictionRunsMillis_int = -1;
			if (Check.isInteger(TimeBetweenEvictionRunsMillis)) {
				TimeBetweenEvictionRunsMillis_int = Integer.parseInt(TimeBetweenEvictionRunsMillis);
			}
			if (Check.isInteger(TimeBetweenEvictionRunsMillis)) {
				TimeBetweenEvictionRunsMillis_int = Integer.parseInt(TimeBetweenEvictionRunsMillis);
			}
			int MinEvictableIdleTimeMillis_int = -1;
			if (Check.isInteger(MinEvictableIdleTimeMillis)) {
				MinEvictableIdleTimeMillis_int = Integer.parseInt(MinEvictableIdleTimeMillis);
			}

			// Host and auth go in as read, so they are null when their keys are absent.
			Redis db = new Redis(host, port_int, auth, database_int);
			// -1 marks a setting that is missing or not an integer. Only values of 0 or more are
			// applied, so jedis.max_idle=abc, or any negative number, leaves the Redis object's
			// own setting in place.
			if (MAX_ACTIVE_int >= 0) {
				db.setMAX_ACTIVE(MAX_ACTIVE_int);
			}
			if (MAX_IDLE_int >= 0) {
				db.setMAX_IDLE(MAX_IDLE_int);
			}
			if (MAX_WAIT_int >= 0) {
				db.setMAX_WAIT(MAX_WAIT_int);
			}
			if (TIMEOUT_int >= 0) {
				db.setTIMEOUT(TIMEOUT_int);
			}
			if (Min_Idle_int >= 0) {
				db.setMin_Idle(Min_Idle_int);
			}
			if (TimeBetweenEvictionRunsMillis_int >= 0) {
				db.setTimeBetweenEvictionRunsMillis(TimeBetweenEvictionRunsMillis_int);
			}
			if (MinEvictableIdleTimeMillis_int >= 0) {
				db.setMinEvictableIdleTimeMillis(MinEvictableIdleTimeMillis_int);
			}

			// The pool is assigned last, so the hooks see a non-null redisPool only once it has
			// been fully configured.
			JedisDB.redisPool = new RedisPool(db);
		}
	}

	@Override
	public void onApplicationStop() {
		if (JedisDB.redisPool != null) {
			JedisDB.closeAll();
		}
	}
}
