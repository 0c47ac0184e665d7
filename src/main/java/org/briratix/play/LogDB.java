/*
 * Lazily builds one shared HikariCP-backed connection pool from Play configuration and hands out
 * its connections, but only while PlayX.CK_logdb is set. The pool lives in a volatile static field
 * and is created at most once through double-checked locking on LogDB.class. Each update overload
 * borrows an auto-commit connection, runs one statement through DB_JDBC, turns any exception into
 * -1, and closes the connection in a finally block.
 */
package org.briratix.play;

import java.sql.Connection;
import java.sql.SQLException;

import org.briratix.db.ConnectionPool.DBConnectionPool;
import org.briratix.db.ConnectionPool.DBPool_HikariCP;
import org.briratix.db.ConnectionPool.PoolConfig;
import org.briratix.db.DB_JDBC;
import org.briratix.exception.RException;
import org.briratix.log.Log;

import play.Play;

public class LogDB {
    private static final Log log = new Log(LogDB.class);
    private static volatile DBConnectionPool db_connectionPool = null;
    /**
     * Returns the single pool, building it on first use; the outer null check skips the lock once
     * the pool exists, and the inner check stops two threads that both saw null from each creating
     * a pool.
     */
    private static DBConnectionPool getDB_ConnectionPool(){
        if(null == db_connectionPool){ synchronized (LogDB.class){ if(null == db_connectionPool){
            // An int minor version is always either at most 2 or at least 3, so exactly one branch
            // below fills these values.
            String url = "",user = "",pass = "";int maxSize=0;long timeout=0;
            if(PlayX.getPlayMinorVerion()<=2){
                // These three keys must be present, because Properties.get returns null for a
                // missing key and calling toString on it throws NullPointerException before any
                // pool is built.
                url = Play.configuration.get("db.url").toString();
                user = Play.configuration.get("db.user").toString();
                pass = Play.configuration.get("db.pass").toString();

                // Missing keys fall back to 10 connections and 10000; a value that is not a number
                // throws NumberFormatException here.
                maxSize = Integer.parseInt(Play.configuration.getProperty("db.pool.maxSize", "10"));
                timeout = Long.parseLong(Play.configuration.getProperty("db.pool.timeout", "10000"));
            }else if(PlayX.getPlayMinorVerion()>=3){
                url = Play.configuration.get("db.default.url").toString();
                user = Play.configuration.get("db.default.user").toString();
                pass = Play.configuration.get("db.default.pass").toString();

                maxSize = Integer.parseInt(Play.configuration.getProperty("db.default.pool.maxSize", "10"));
                timeout = Long.parseLong(Play.configuration.getProperty("db.default.pool.timeout", "10000"));
            }
            String jdbcUrl = url + "&user=" + user;
            jdbcUrl = jdbcUrl + "&password=" + pass;
            PoolConfig poolConfig = new PoolConfig();
            poolConfig.setWaitTime(timeout);
            poolConfig.setSize_poolMax(maxSize);
            poolConfig.setJdbcUrl(jdbcUrl);
            // The driver of the configured database; com.mysql.jdbc.Driver when none is set.
            poolConfig.setDriver(Play.configuration.getProperty(PlayX.getPlayMinorVerion() <= 2 ? "db.driver" : "db.default.driver", "com.mysql.jdbc.Driver"));

            // The field is assigned only after the pool object is fully constructed, so a thread
            // that reads it outside the lock sees either null or a finished pool.
            db_connectionPool = new DBPool_HikariCP(poolConfig);
        }}}
        return db_connectionPool;
    }


    /**
     * Returns a pooled connection with auto-commit on, or null when PlayX.CK_logdb is false; if
     * setting auto-commit fails, the error is logged and the connection is still returned.
     */
    public static Connection getPoolConnection_autoCommit(){
        if(PlayX.CK_logdb) {
            Connection conn = getDB_ConnectionPool().getConnection();
            try{
                conn.setAutoCommit(true);
            }catch (SQLException e){
                log.error("getPoolConnection_autoCommit " + RException.getStackTraceInfo(e));
            }
            return conn;
        }
        return null;
    }

    /**
     * Like getPoolConnection_autoCommit but with auto-commit off, so the caller must commit or
     * roll back and close the connection; the error log reuses the autoCommit label.
     */
    public static Connection getPoolConnection(){
        if(PlayX.CK_logdb) {
            Connection conn = getDB_ConnectionPool().getConnection();
            try{
                conn.setAutoCommit(false);
            }catch (SQLException e){
                log.error("getPoolConnection_autoCommit " + RException.getStackTraceInfo(e));
            }
            return conn;
        }
        return null;
    }



    /**
     * Returns the row count from DB_JDBC, or -1 when anything throws; the connection is closed in
     * finally whether or not the statement succeeds, and a failure to close is only logged.
     */
    public static int update(String sql) {
        Connection connection = null;
        try {
            connection = getPoolConnection_autoCommit();
            return DB_JDBC.update(connection).executeUpdate(sql);
        } catch (Exception e) {
            log.error("LogDB update " + RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                DB_JDBC.closeConnection(connection);
            } catch (Exception e) {
                log.error("LogDB update closeConnection" + RException.getStackTraceInfo(e));
            }
        }
    }

    /**
     * Same flow as the single-argument update, with params handed to DB_JDBC alongside the SQL.
     */
    public static int update(String sql,Object... params) {
        Connection connection = null;
        try {
            connection = getPoolConnection_autoCommit();
            return DB_JDBC.update(connection).executeUpdate(sql,params);
        } catch (Exception e) {
            log.error("LogDB update " + RException.getStackTraceInfo(e));
            return -1;
        } finally {
            try {
                DB_JDBC.closeConnection(connection);
            } catch (Exception e) {
                log.error("LogDB update closeConnection" + RException.getStackTraceInfo(e));
            }
        }
    }

}
