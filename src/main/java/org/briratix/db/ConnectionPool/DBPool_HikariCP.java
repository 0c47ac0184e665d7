package org.briratix.db.ConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;

import org.briratix.exception.RException;
import org.briratix.tools.Check;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

/**
 * DBConnectionPool over HikariCP, built from a PoolConfig.
 */
public class DBPool_HikariCP implements DBConnectionPool {

	private HikariDataSource dataSource;

	public DBPool_HikariCP(PoolConfig poolConfig) {
		HikariConfig config = new HikariConfig();
		if (Check.isValid(poolConfig.getDriver())) {
			config.setDriverClassName(poolConfig.getDriver());
		}
		config.setJdbcUrl(poolConfig.getJdbcUrl());
		config.setMaximumPoolSize(poolConfig.getSize_poolMax());
		config.setConnectionTimeout(poolConfig.getWaitTime());
		dataSource = new HikariDataSource(config);
	}

	@Override
	public Connection getConnection() {
		try {
			return dataSource.getConnection();
		} catch (SQLException e) {
			RException.run("DBPool_HikariCP getConnection", RException.getStackTraceInfo(e));
			return null;
		}
	}
}
