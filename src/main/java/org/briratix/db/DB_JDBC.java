package org.briratix.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.briratix.db.JDBC.DB_JUpdate;
import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.Check;

/**
 * Plain JDBC entry points: open and close a connection, and reach DB_JUpdate for it.
 */
public class DB_JDBC {

	private static final Log log = new Log(DB_JDBC.class);

	/**
	 * Loads the driver (when given) and opens the url; failures are thrown as RException.
	 */
	public static Connection getConnection(String driver, String url, boolean autoCommit) {
		try {
			if (Check.isValid(driver)) {
				Class.forName(driver);
			}
			Connection conn = DriverManager.getConnection(url);
			conn.setAutoCommit(autoCommit);
			return conn;
		} catch (ClassNotFoundException | SQLException e) {
			RException.run("DB_JDBC getConnection", RException.getStackTraceInfo(e));
			return null;
		}
	}

	public static DB_JUpdate update(Connection conn) {
		return new DB_JUpdate(conn);
	}

	/**
	 * Closes the connection; null is ignored and a failure is only logged.
	 */
	public static void closeConnection(Connection conn) {
		if (conn == null) {
			return;
		}
		try {
			conn.close();
		} catch (SQLException e) {
			log.error("DB_JDBC closeConnection " + RException.getStackTraceInfo(e));
		}
	}
}
