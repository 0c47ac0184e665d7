/*
 * Runs SQL write statements over a JDBC Connection: raw updates, updates with bound parameters,
 * batches, and single-column updates that set, add to or subtract from a value. Each static method
 * takes the connection as an argument, and each instance method forwards to one of them with the
 * connection passed to the constructor. Every method follows one pattern: log the SQL when the
 * static debug flag is set, create a statement, execute it, and close the statement in finally. On
 * SQLException it rolls back if auto-commit is off and reports through RException.run, then
 * returns -1 for counts or null for batches.
 */
package org.briratix.db.JDBC;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.briratix.db.Table_data;
import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.Print;

public class DB_JUpdate {

	private static final Log log = new Log(DB_JUpdate.class);

	// 是否在日志中输出执行的 SQL
	public static boolean debug = true;

	/**
	 * Connection used by the instance methods; this class closes only the statements it creates,
	 * never this connection.
	 */
	private Connection conn = null;

	public DB_JUpdate(Connection _conn) {
		conn = _conn;
	}

	/**
	 * Runs the text as is through a plain Statement and returns the driver's affected-row count.
	 */
	public static int executeUpdate(Connection conn, String sql) {

		if (debug) {
			log.info("DB_JDBC executeUpdate " + sql);
		}

		Statement st = null;
		try {
			st = conn.createStatement();
			return st.executeUpdate(sql);
		} catch (SQLException e) {
			try {
				// Rollback happens only in manual-commit mode, because JDBC rollback throws when
				// auto-commit is on.
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdate", RException.getStackTraceInfo(e));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
		}
		// Reached only after a SQLException was reported and RException.run returned normally, so
		// -1 marks failure.
		return -1;
	}

	public int executeUpdate(String sql) {
		return executeUpdate(conn, sql);
	}

	/**
	 * Prepares the SQL and binds each array element to one placeholder in order. For example,
	 * "update t set a=? where id=?" with {5, "7"} binds 5 to index 1 and "7" to index 2. A null
	 * array binds nothing. The varargs overloads forward here.
	 */
	public static int executeUpdate_(Connection conn, String sql, Object[] parameterMulti) {

		if (debug) {
			// With {5, "7"} the log suffix becomes "  || parameter[ 0:5, 1:7, ]", using zero-based
			// positions.
			StringBuilder builder = new StringBuilder();

			if (parameterMulti != null) {
				builder.append("  || parameter[ ");
				for (int i = 0; i < parameterMulti.length; i++) {
					builder.append(i).append(":").append(parameterMulti[i]).append(", ");
				}
				builder.append("]");
			}
			log.info("DB_JDBC executeUpdate " + sql + builder.toString());
		}

		PreparedStatement st = null;
		try {
			st = conn.prepareStatement(sql);

			if (parameterMulti != null) {
				for (int i = 0; i < parameterMulti.length; i++) {
					// JDBC placeholder indices start at 1, hence i + 1.
					st.setObject(i + 1, parameterMulti[i]);
				}
			}
			return st.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdate", RException.getStackTraceInfo(e));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdate", RException.getStackTraceInfo(e));
			}
		}
		return -1;
	}

	/**
	 * Java resolves a call with no arguments after sql to the two-argument overload, so that SQL
	 * runs unprepared.
	 */
	public static int executeUpdate(Connection conn, String sql, Object... parameterMulti) {
		return executeUpdate_(conn, sql, parameterMulti);
	}

	public int executeUpdate(String sql, Object... parameterMulti) {
		return executeUpdate_(conn, sql, parameterMulti);
	}

	/**
	 * Adds every string to one Statement batch, runs it with a single executeBatch, and returns
	 * one count per statement in input order. When Check.isValid rejects the array, nothing is
	 * added and an empty batch runs.
	 */
	public static int[] executeUpdateMultiple(Connection conn, String[] sqlstring) {

		if (debug) {
			log.info("DB_JDBC executeUpdateMultiple " + Arrays.toString(sqlstring));
		}

		Statement st = null;
		try {
			st = conn.createStatement();
			if (Check.isValid(sqlstring)) {
				for (String sql : sqlstring) {
					st.addBatch(sql);
				}
			}
			return st.executeBatch();
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			}
		}
		// Null is the failure value for the batch methods.
		return null;
	}

	public int[] executeUpdateMultiple(String[] sqlstring) {
		return executeUpdateMultiple(conn, sqlstring);
	}

	/**
	 * The new value is written into the SQL text after formatting by Table_data.valueDispose, and
	 * names are wrapped in backquotes. For example, table "user", name "age", target "id" and ID
	 * "3" give "update `user` set `age`=<formatted value> where `id`=?" with "3" bound.
	 */
	public static int executeUpdateSingleColumn(Connection conn, String tablename, String name, Object value,
			String target, String ID) {

		// ID 作为参数绑定，避免拼接进 SQL
		String sql = "update `" + tablename + "` set `" + name + "`=" + Table_data.valueDispose(value) + " where `"
				+ target + "`=?";

		if (debug) {
			log.info("DB_JDBC executeUpdateSingleColumn " + sql + "  || parameter[ 0:" + ID + ", ]");
		}

		PreparedStatement st = null;
		try {
			st = conn.prepareStatement(sql);
			// String.valueOf turns a null ID into the text "null", which is then bound as a
			// string.
			st.setString(1, String.valueOf(ID));
			return st.executeUpdate();
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
		}
		return -1;
	}

	/**
	 * Appends condition as the whole where clause and runs the SQL through a plain Statement.
	 */
	public static int executeUpdateSingleColumn(Connection conn, String tablename, String name, Object value,
			String condition) {

		String sql = "update `" + tablename + "` set `" + name + "`=" + Table_data.valueDispose(value) + " where "
				+ condition;

		if (debug) {
			log.info("DB_JDBC executeUpdateSingleColumn " + sql);
		}

		Statement st = null;
		try {
			st = conn.createStatement();
			return st.executeUpdate(sql);
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
		}
		return -1;
	}

	/**
	 * Does the addition in SQL, so one statement changes the stored value. For example, name
	 * "balance", parameter 10.50 and condition "id=1" give "update `t` set `balance`= `balance` +
	 * 10.50 where id=1". The BigDecimal goes in as its toString text.
	 */
	public static int executeUpdateSingleColumnAdd(Connection conn, String tablename, String name, BigDecimal parameter,
			String condition) {

		String sql = "update `" + tablename + "` set `" + name + "`= `" + name + "` + " + parameter + " where "
				+ condition;

		if (debug) {
			log.info("DB_JDBC executeUpdateSingleColumnAdd " + sql);
		}

		Statement st = null;
		try {
			st = conn.createStatement();
			return st.executeUpdate(sql);
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
		}
		return -1;
	}

	public int executeUpdateSingleColumnAdd(String tablename, String name, BigDecimal parameter, String condition) {
		return executeUpdateSingleColumnAdd(conn, tablename, name, parameter, condition);
	}

	/**
	 * Mirrors the add method with "-", so 10.50 produces "`balance` - 10.50".
	 */
	public static int executeUpdateSingleColumnSubtract(Connection conn, String tablename, String name,
			BigDecimal parameter, String condition) {

		String sql = "update `" + tablename + "` set `" + name + "`= `" + name + "` - " + parameter + " where "
				+ condition;

		if (debug) {
			log.info("DB_JDBC executeUpdateSingleColumnSubtract " + sql);
		}

		Statement st = null;
		try {
			st = conn.createStatement();
			return st.executeUpdate(sql);
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateSingleColumn", RException.getStackTraceInfo(e));
			}
		}
		return -1;
	}

	public int executeUpdateSingleColumnSubtract(String tablename, String name, BigDecimal parameter, String condition) {
		return executeUpdateSingleColumnSubtract(conn, tablename, name, parameter, condition);
	}

	public int executeUpdateSingleColumn(String tablename, String name, Object value, String target, String ID) {
		return executeUpdateSingleColumn(conn, tablename, name, value, target, ID);
	}

	public int executeUpdateSingleColumn(String tablename, String name, Object value, String condition) {
		return executeUpdateSingleColumn(conn, tablename, name, value, condition);
	}
	
	/**
	 * Fixes the match column to "id" and binds id as the parameter.
	 */
	public int executeUpdateSingleColumnById(String tablename, String name, Object value, String id) {
		return executeUpdateSingleColumn(conn, tablename, name, value, "id", id);
	}

	/**
	 * Same batch flow as the array overload. Check.isValid guards the list, and the log text comes
	 * from Print.simpleoutput.
	 */
	public static int[] executeUpdateMultiple(Connection conn, List<String> sqlstring) {

		if (debug) {
			log.info("DB_JDBC executeUpdateMultiple " + Print.simpleoutput(sqlstring));
		}

		Statement st = null;
		try {
			st = conn.createStatement();
			if (Check.isValid(sqlstring)) {
				for (String sql : sqlstring) {
					st.addBatch(sql);
				}
			}
			return st.executeBatch();
		} catch (SQLException e) {
			try {
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			}
			RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				RException.run("executeUpdateMultiple", RException.getStackTraceInfo(e));
			}
		}
		return null;
	}

	public int[] executeUpdateMultiple(List<String> sqlstring) {
		return executeUpdateMultiple(conn, sqlstring);
	}

}
