/*
 * Holds one Redis server's address (host, port, password, database index) and the tuning values
 * for a connection pool, each with a default and a getter and setter. RedisPool reads these values
 * to fill a JedisPoolConfig and to create its JedisPool. getJedis works apart from any pool: it
 * opens a direct connection, and it sends AUTH only when the password passes Check.isValid.
 */
package org.briratix.need.Redis;

import org.briratix.log.Log;
import org.briratix.tools.Check;

import redis.clients.jedis.Jedis;

/**
 * Redis 设置
 *
 */
public class Redis {
	private final static Log log = new Log(Redis.class);

	private String host = "localhost";
	private int port = 6379;
	/**
	 * A null password makes getJedis skip AUTH. The value is also passed unchanged to the pool as
	 * its password.
	 */
	private String auth = null;

	// 連接池最大的激活連接数(链接+空閒)
	private int MAX_ACTIVE = 8;
	// 連接池中最多可空閒 maxIdle 個連接
	private int MAX_IDLE = 8;
	private int MAX_WAIT = 3000;// ms 获取连接时的最大等待毫秒数
	/**
	 * RedisPool passes this value to JedisPool as the timeout for the connections it opens.
	 * getJedis does not use it.
	 */
	private int TIMEOUT = 10000;// ms 连接超时的毫秒数时间
	// 当调用borrow Object方法时，是否进行有效性检查
	private boolean TEST_ON_BORROW = true;
	// 当调用return Object方法时，是否进行有效性检查
	private boolean TEST_ON_RETURN = true;
	// 最小空闲连接数
	private int Min_Idle = 5;
	// 在空闲时检查有效性
	private boolean TestWhileIdle = true;
	// 每«evictionDelay»毫秒执行定期驱除
	private int timeBetweenEvictionRunsMillis = 30000;
	// 定期驱除代码每次检查的项数
	private int numTestsPerEvictionRun = 10;
	// 当对象被视为被动封装时,最小的连接闲置时间
	private int minEvictableIdleTimeMillis = 60000;

	/**
	 * Only the pooled connections use this index. getJedis never selects it.
	 */
	private int database = 0;
	
	// Jedis
	private Jedis jedis = null;

	/**
	 * The pool tuning fields keep their defaults until their setters are called.
	 */
	public Redis(String host, int port, String auth, int database) {
		super();
		this.host = host;
		this.port = port;
		this.auth = auth;
		this.database = database;
	}
	
	/**
	 * The port stays 6379 and the database stays 0.
	 */
	public Redis(String host, String auth){
		this.host = host;
		this.auth = auth;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public int getMAX_ACTIVE() {
		return MAX_ACTIVE;
	}

	public void setMAX_ACTIVE(int mAX_ACTIVE) {
		MAX_ACTIVE = mAX_ACTIVE;
	}

	public int getMAX_IDLE() {
		return MAX_IDLE;
	}

	public void setMAX_IDLE(int mAX_IDLE) {
		MAX_IDLE = mAX_IDLE;
	}

	public int getMAX_WAIT() {
		return MAX_WAIT;
	}

	public void setMAX_WAIT(int mAX_WAIT) {
		MAX_WAIT = mAX_WAIT;
	}

	public int getTIMEOUT() {
		return TIMEOUT;
	}

	public void setTIMEOUT(int tIMEOUT) {
		TIMEOUT = tIMEOUT;
	}

	public boolean isTEST_ON_BORROW() {
		return TEST_ON_BORROW;
	}

	public void setTEST_ON_BORROW(boolean tEST_ON_BORROW) {
		TEST_ON_BORROW = tEST_ON_BORROW;
	}

	public boolean isTEST_ON_RETURN() {
		return TEST_ON_RETURN;
	}

	public void setTEST_ON_RETURN(boolean tEST_ON_RETURN) {
		TEST_ON_RETURN = tEST_ON_RETURN;
	}

	public int getDatabase() {
		return database;
	}

	public void setDatabase(int database) {
		this.database = database;
	}

	public int getMin_Idle() {
		return Min_Idle;
	}

	public void setMin_Idle(int min_Idle) {
		Min_Idle = min_Idle;
	}

	public boolean isTestWhileIdle() {
		return TestWhileIdle;
	}

	public void setTestWhileIdle(boolean testWhileIdle) {
		TestWhileIdle = testWhileIdle;
	}

	public int getTimeBetweenEvictionRunsMillis() {
		return timeBetweenEvictionRunsMillis;
	}

	public void setTimeBetweenEvictionRunsMillis(int timeBetweenEvictionRunsMillis) {
		this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
	}

	public int getNumTestsPerEvictionRun() {
		return numTestsPerEvictionRun;
	}

	public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
		this.numTestsPerEvictionRun = numTestsPerEvictionRun;
	}

	public int getMinEvictableIdleTimeMillis() {
		return minEvictableIdleTimeMillis;
	}

	public void setMinEvictableIdleTimeMillis(int minEvictableIdleTimeMillis) {
		this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
	}

	/**
	 * Each call opens a new connection and overwrites the jedis field. The caller owns the
	 * returned connection and must close it.
	 */
	public Jedis getJedis() {
		jedis = new Jedis(host, port);
		if(Check.isValid(auth)) {
			jedis.auth(this.auth);
		}
		return jedis;
	}
	
	
	
}
