package org.briratix.db.ConnectionPool;

/**
 * Settings of a connection pool: driver, JDBC url (with credentials), largest size and how long
 * a caller waits for a connection (ms).
 */
public class PoolConfig {

	private String driver;
	private String jdbcUrl;
	private int size_poolMax;
	private long waitTime;

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	public int getSize_poolMax() {
		return size_poolMax;
	}

	public void setSize_poolMax(int size_poolMax) {
		this.size_poolMax = size_poolMax;
	}

	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}
}
