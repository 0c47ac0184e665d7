/*
 * Wraps a single JedisPool built from a Redis settings object. The constructor copies those
 * settings into a JedisPoolConfig and creates the pool; on failure it logs the error instead of
 * throwing. getJedis borrows a connection under a static lock and builds the pool first if it is
 * still null. Callers hand connections back with close and shut everything down with closeAll.
 */
package org.briratix.need.Redis;

import java.util.concurrent.locks.ReentrantLock;

import org.briratix.exception.RException;
import org.briratix.log.Log;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * Redis POOL
 *
 */
public class RedisPool {
	private static final Log log = new Log(RedisPool.class);
	
	/**
	 * The lock is static, so one lock serializes borrowing across every RedisPool instance.
	 */
	protected static ReentrantLock lockJedis = new ReentrantLock();	//锁住获取的线程
	
	private JedisPool jedisPool = null;
	private Redis redis = null;
	
	public JedisPool getJedisPool() {
		return jedisPool;
	}

	public void setJedisPool(JedisPool jedisPool) {
		this.jedisPool = jedisPool;
	}

	public Redis getRedis() {
		return redis;
	}

	public void setRedis(Redis redis) {
		this.redis = redis;
	}

	/**
	 * If initialPool fails, the error is logged and jedisPool stays null. getJedis then tries to
	 * build the pool again.
	 */
	public RedisPool(Redis redis) {
		try {
			this.redis = redis;
			initialPool();
			log.info("init RedisPool Connected to Redis " + redis.getHost() + ":" + redis.getPort());
		}catch(Exception e){
			log.error("First create RedisPool (" + redis.getHost() + ":" + redis.getPort() + ") error : " + RException.getStackTraceInfo(e));
		}
	}
	
	/**
	 * 初始化Redis连接池  #no sync
	 */
	private void initialPool() {
    	JedisPoolConfig config = new JedisPoolConfig();
    	config.setMaxTotal(redis.getMAX_ACTIVE()); 			//设置最大连接数
    	config.setMaxIdle(redis.getMAX_IDLE()); 			//设置最大空闲实例数
    	config.setMaxWaitMillis(redis.getMAX_WAIT()); 		//设置从连接池获取实例的最大等待时间
    	config.setMinIdle(redis.getMin_Idle());				//设置最小空闲实例数
    	config.setTestWhileIdle(redis.isTestWhileIdle());   //设置在空闲时检查有效性
    	config.setTimeBetweenEvictionRunsMillis(redis.getTimeBetweenEvictionRunsMillis());  //设置每«evictionDelay»毫秒执行定期驱除
    	config.setNumTestsPerEvictionRun(redis.getNumTestsPerEvictionRun());  //设置定期驱除代码每次检查的项数
    	config.setMinEvictableIdleTimeMillis(redis.getMinEvictableIdleTimeMillis());  //设置当对象被视为被动封装时,最小的连接闲置时间
    	config.setTestOnBorrow(redis.isTEST_ON_BORROW());	//设置获取连接时的有效性验证
    	config.setTestOnReturn(redis.isTEST_ON_RETURN());	//设置归还连接时的有效性验证
    	// The timeout, password and database index are applied to each connection the pool opens.
    	jedisPool = new JedisPool(config, redis.getHost(), redis.getPort(), redis.getTIMEOUT(), redis.getAuth(), redis.getDatabase());
    }
    
    private synchronized void poolInit() {
    	if(jedisPool == null) {
    		initialPool();
    	}
    }

    /**
     * 获取一个jedis 对象
     */
    public Jedis getJedis() {
    	// The lock is held while borrowing. A borrower that waits up to MAX_WAIT ms for a free
    	// connection therefore blocks every other borrower.
    	lockJedis.lock();
        try {
	        if(jedisPool == null) initialPool();
	        return jedisPool.getResource();
        } catch (JedisConnectionException e) {
			log.error("Get jedis error : " + e);
			e.printStackTrace();
        } finally {
        	lockJedis.unlock();
        }
        // This line is reached only after a JedisConnectionException, so callers must be ready for
        // null.
        return null;
    }
    
    /**
     * 释放(将对象还回)jedis对象
     */
    public static void close(final Jedis jedis) {
        // A Jedis taken from a JedisPool goes back to that pool on close; the connection is not
        // ended.
        jedis.close();
    }
	
	/**
	 * 关闭所有的连接池
	 */
	public void closeAll() {
		// Shuts the pool and its connections.
		jedisPool.close();
	}
	
	

}
