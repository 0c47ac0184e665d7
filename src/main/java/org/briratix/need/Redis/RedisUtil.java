/*
 * Offers class-wide static Redis settings and one lazily created shared RedisPool. The settings
 * are copied into a Redis object only when getRedisPool first builds the pool, so they must be set
 * before the first call. print and printall borrow pooled connections to dump keys by type. main
 * and MyThread2 run a concurrency demo against a separately built pool.
 */
package org.briratix.need.Redis;

import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.briratix.log.Log;
import org.briratix.tools.Check;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Redis Jedis连接池 
 * Java连接池只存在一个
 * 只有先将host和port，再使用下面的方法Jedis jedis = RedisUtil.getRedisPool().getJedis();class JedisFactory
 * 因为连接池num 在调用的类初始化时获取  currency（并发）就不可用使用,所以不可以determined to add 
 *
 */
public class RedisUtil {
	
	//key 失效時間
	public static final int EXRP_MONTH = 60*60*24*30; //30天
	/**
	 * Expiry times are in seconds, for example EXRP_DAY = 86,400 and EXRP_MONTH = 2,592,000.
	 */
	public static final int EXRP_DAY = 60*60*24;	//1天
	public static final int EXRP_HOUR = 60*60; //1小時
	
	private final static Log log = new Log(RedisUtil.class);
	
	protected static ReentrantLock lockPool = new ReentrantLock();		//锁住获取的线程
	protected static ReentrantLock lockJedis = new ReentrantLock();	//锁住获取的线程
	
	private static Redis redis = null;

	/**
	 * getRedisPool reads these fields only once. Changing them afterwards does not affect a pool
	 * that already exists.
	 */
	private static String host = "localhost";
	private static int port = 6379;
	private static String auth = null;
	
	//连接池最大的激活连接数(链接+空閒)
	private static int MAX_ACTIVE = 8;
	//连接池中最多可空閒 maxIdle 個連接
	private static int MAX_IDLE = 8;
	private static int MAX_WAIT = 3000;//ms 获取连接时的最大等待毫秒数
	private static int TIMEOUT = 10000;// ms 连接超时的毫秒数时间
	//当调用borrow Object方法时，是否进行有效性检查
	private static boolean TEST_ON_BORROW = true;
	//当调用return Object方法时，是否进行有效性检查
	private static boolean TEST_ON_RETURN = true;
	
	private static int database = 0;
	
	private static JedisPool jedisPool = null;
	/**
	 * The field is volatile so that the double-checked creation in getRedisPool hands a fully
	 * built pool to other threads.
	 */
	private static volatile RedisPool redisPool = null;

	//构造函数 set redis 连接
	public RedisUtil(String host) {
		// The constructors write static fields, so creating any instance changes the settings for
		// the whole class.
		RedisUtil.host = host;
	}
	
	//构造函数 set redis 连接
	public RedisUtil(String host, String auth) {
		RedisUtil.host = host;
		RedisUtil.auth = auth;
	}
	
	//构造函数 set redis 连接
	public RedisUtil(String host, int port) {
		RedisUtil.host = host;
		RedisUtil.port = port;
	}
	
	//构造函数 set redis 连接
	public RedisUtil(String host, int port, String auth) {
		RedisUtil.host = host;
		RedisUtil.port = port;
		RedisUtil.auth = auth;
	}
	
	//设置 redis 连接
	public static void RedisINIT(String host, int port, String auth) {
		// This only takes effect if it runs before the first getRedisPool call.
		setHost(host);
		setPort(port);
		setAuth(auth);
	}
	
	
	public static String getHost() {
		return host;
	}

	public static int getPort() {
		return port;
	}

	public static int getMaxActive() {
		return MAX_ACTIVE;
	}

	public static int getMaxIdle() {
		return MAX_IDLE;
	}

	public static int getMaxWait() {
		return MAX_WAIT;
	}

	public static int getTIMEOUT() {
		return TIMEOUT;
	}

	public static void setHost(String host) {
		RedisUtil.host = host;
	}

	public static void setPort(int port) {
		RedisUtil.port = port;
	}
	
	public static void setAuth(String auth) {
		RedisUtil.auth = auth;
	}

	public static void setMaxActive(int maxActive) {
		RedisUtil.MAX_ACTIVE = maxActive;
	}

	public static void setMaxIdle(int maxIdle) {
		RedisUtil.MAX_IDLE = maxIdle;
	}

	public static void setMaxWait(int maxWait) {
		RedisUtil.MAX_WAIT = maxWait;
	}

	public static void setTIMEOUT(int timeout) {
		RedisUtil.TIMEOUT = timeout;
	}

	public static int getDatabase() {
		return database;
	}

	public static void setDatabase(int database) {
		RedisUtil.database = database;
	}
	
	
	
	/**
	 * 获取Jedis实例
	 */
	public static Jedis getJedis() {
		// The result can be null if the pool cannot connect. The caller must close the connection
		// to return it.
		return getRedisPool().getJedis();
	}
	
	/**
	 * 获取连接池
	 */
	public static RedisPool getRedisPool() {
		if(redisPool == null) {
			synchronized (RedisUtil.class) {
				// This second check is needed because another thread may have built the pool while
				// this one waited for the monitor.
				if(redisPool != null) return redisPool;
				// Only four limits are copied. Min idle, the test flags and the eviction settings
				// keep the Redis defaults, such as min idle 5 and eviction every 30000 ms.
				Redis redis = new Redis(getHost(), getPort(), auth, database);
				redis.setMAX_ACTIVE(getMaxActive());
				redis.setMAX_IDLE(getMaxIdle());
				redis.setMAX_WAIT(getMaxWait());
				redis.setTIMEOUT(getTIMEOUT());
				// The RedisPool constructor logs build errors instead of throwing, so redisPool is
				// set even when the pool failed. Its getJedis then retries the build.
				redisPool = new RedisPool(redis);
			}
		}
		return redisPool;	
	}
	
	
	/**
	 *  打印一个key的类型、剩余时间和值
	 */
	public static void print(String key) {
		// A missing key has type "none", so typeint stays NONE and the default branch prints an
		// empty line.
		final int NONE=-1, STRING=0, HASH=1, SET=2, ZSET=3, LIST=4;
		Jedis jedis = getJedis();
		try {
		// The header shows the type, the key and the TTL in seconds; Redis reports -1 for no
		// expiry and -2 for a missing key.
		System.out.print(jedis.type(key) + " [" + key + "] " + jedis.ttl(key) + " : ");
		String type = jedis.type(key);
		int typeint = NONE;
		switch (type) {
			case "string":
				typeint = STRING;
			  break;
			case "hash":
				typeint = HASH;
			  break;
			case "set":
				typeint = SET;
			  break;
			case "zset":
				typeint = ZSET;
			  break;
			case "list":
				typeint = LIST;
			  break;
		}
		switch (typeint) {
			//string
			case STRING:
				System.out.println(jedis.get(key));
				break;
			//hash
			case HASH:
				System.out.println(jedis.hgetAll(key));
				break;
			//set
			case SET:
				System.out.println(jedis.smembers(key));
				break;
			//zset
			case ZSET:
				long zcard = jedis.zcard(key);
				// The zrange end index is inclusive and zcard is one past the last index, so the
				// whole set is printed in score order. For example, with 3 members, 0..3 covers
				// indices 0 to 2.
				System.out.println(jedis.zrange(key, 0, zcard));
				break;
			//list
			case LIST:
				// num puts a comma before every element except the first, so the list a, b, c
				// prints as [a,b,c]. Each element costs one LINDEX call.
				int num = 0;
				long count = jedis.llen(key);
				if(count > 0) {
					StringBuilder sb = new StringBuilder();
					sb.append("[");
					for(long i = 0; i < count; i++) {
						if(num == 0) {
							sb.append(jedis.lindex(key, i));
						} else {
							sb.append(",");
							sb.append(jedis.lindex(key, i));
						}
						num ++;
					}
					sb.append("]");
					System.out.println(sb.toString());
				} else {
					System.out.println(jedis.llen(key));
				}  
				break;
			default:
				System.out.println();
				break;
		}
		} finally {
			// Closing in finally returns the connection even when a command throws.
			jedis.close();
		}
	}
	
	/**
	 * 打印匹配的所有keys的值, 为空时匹配所有的key
	 */
	public static void printall(String key) {
		// A null or invalid pattern becomes "*", which matches every key.
		if(!Check.isValid(key))
			key = "*";
		Jedis jedis = getJedis();
		Set<String> keys;
		try {
			keys = jedis.keys(key);
		} finally {
			// The connection is returned before printing. Each print call borrows its own, so this
			// method holds only one connection at a time.
			jedis.close();
		}
		if(Check.isValid(keys))
		for(String value : keys){
			print(value);
		}
	}

	/**
	 * Builds a pool with short demo limits (300 ms wait, 1000 ms timeout). It then starts twenty
	 * threads against a cap of eight connections, so later borrowers can queue on the pool.
	 */
	public static void main(String[] args) {
		// The demo's server is this machine unless -Dredis.host / -Dredis.port say otherwise.
		setHost(System.getProperty("redis.host", "127.0.0.1"));
		setPort(Integer.getInteger("redis.port", 6379));
		if(Check.isValid(""))
		setAuth("");
		setMaxActive(8);
		setMaxIdle(8);
		setMaxWait(300);
		setTIMEOUT(1000);
		
		RedisPool pool = null;
		synchronized (RedisUtil.class) {
			if(redisPool == null) {
				Redis redis = new Redis(getHost(), getPort(), auth, database);
				redis.setMAX_ACTIVE(getMaxActive());
				redis.setMAX_IDLE(getMaxIdle());
				redis.setMAX_WAIT(getMaxWait());
				redis.setTIMEOUT(getTIMEOUT());
				// The pool is kept in a local variable and not stored in redisPool, so getJedis
				// elsewhere builds a separate pool.
				pool = new RedisPool(redis);
			}
		}
		for(int i = 0; i < 20; i++) {
			new MyThread2(pool).start();
		}
	}
	
	public static class MyThread2 extends Thread {
		private RedisPool redisPool;
		public MyThread2(RedisPool redisPool) {
			this.redisPool = redisPool;
		}
		@Override
		public void run() {
			Jedis jedis = redisPool.getJedis();
			// The counts are a snapshot. With twenty threads and eight connections, the waiter
			// count can be above zero.
			System.out.println(jedis + ",activeNum:" + redisPool.getJedisPool().getNumActive() + 
					",idleNum:" + redisPool.getJedisPool().getNumIdle() + 
					",waiterNum:" + redisPool.getJedisPool().getNumWaiters());
			try {
				System.out.println("       " + jedis.hget("111", "1111"));
			} finally {
				// Returning the connection lets threads that are waiting for one go on.
				jedis.close();
			}
		}
	
	}

}
