package org.briratix.db.ConnectionPool;

import java.sql.Connection;

/**
 * A pool that hands out JDBC connections; closing a connection gives it back.
 */
public interface DBConnectionPool {

	Connection getConnection();

}
