/*
 * Static facade over PJPADAO objects: em caches one PJPADAO per database name in a
 * ConcurrentHashMap, creating each lazily with double-checked locking. Every other method
 * delegates to em(null), so it always works against the default DAO, which is stored under the key
 * "null". The methods fall into raw statement execution, typed and map-shaped selects,
 * single-column updates by table name or entity class, and custom-formatted selects. escapeSql is
 * the one exception; it calls Table_data directly and never touches a DAO.
 */
package org.briratix.play;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.briratix.db.JPAFormatCustom;
import org.briratix.db.Table_data;
import org.briratix.tools.Check;

import play.db.jpa.JPABase;

public final class PJPA {

    /**
     * Shared by all threads; entries are added by em and never removed, so each DAO lives for the
     * life of the class.
     */
    private static Map<String,PJPADAO> map = new ConcurrentHashMap<>();

    /**
     * Returns the cached DAO for dbName, creating it on first request; a name that Check.isValid
     * rejects uses the key "null" and a DAO built with null, so repeated calls with such names
     * share one instance.
     */
    public static PJPADAO em(String dbName){
        Class clazz = PJPA.class;
        if (Check.isValid(dbName)) {
            // 第一次校验
            if (!Check.isValid_MapKey(map, dbName)) {
                // Both branches lock on PJPA.class, and the second check inside the lock ensures
                // two threads that miss together still create only one PJPADAO per name.
                synchronized (clazz) {
                    // 第二次校验
                    if (!Check.isValid_MapKey(map, dbName)) {
                        map.put(dbName, new PJPADAO(dbName));
                    }
                }
            }
            return map.get(dbName);
        } else {
            String dbNameNull = "null";
            // 第一次校验
            if (!Check.isValid_MapKey(map, dbNameNull)) {
                synchronized (clazz) {
                    // 第二次校验
                    if (!Check.isValid_MapKey(map, dbNameNull)) {
                        map.put(dbNameNull, new PJPADAO(null));
                    }
                }
            }
            return map.get(dbNameNull);
        }
    }

    public static int execute(String sql) {
        // Runs the statement on the default DAO and returns its int result.
        return em(null).execute(sql);
    }

    public static int execute(String sql,Object... params) {
        // Routes to execute_ rather than execute, which is how the DAO tells the parameterised
        // form apart.
        return em(null).execute_(sql,params);
    }

    /**
     * Batch form; the array and list overloads pass the statements unchanged to the default DAO.
     */
    public static int[] execute_JDBC(String[] sqls) {
        return em(null).execute_JDBC(sqls);
    }

    public static int[] execute_JDBC(List<String> sqls) {
        return em(null).execute_JDBC(sqls);
    }

    /**
     * Typed select whose result elements extend JPABase.
     */
    public static <T extends JPABase> List<T> selectList(String SQLQuery, java.lang.Class clazz) {
        return em(null).selectList(SQLQuery,clazz);
    }

    /**
     * Returns the rows of clazz keyed by the value of the mapKey field.
     */
    public static <T> Map<String,T> selectMapResultByField(String SQLQuery, java.lang.Class clazz,String mapKey) {
        return em(null).selectMapResultByField(SQLQuery,clazz,mapKey);
    }

    /**
     * Parameters are Strings only, unlike the Object parameters of the update methods.
     */
    public static <T extends JPABase> List<T> selectList(String SQLQuery, java.lang.Class clazz, java.lang.String... parames) {
        return em(null).selectList(SQLQuery,clazz,parames);
    }

    public static <T> Map<String,T> selectMapResultByField(String SQLQuery, java.lang.Class clazz,String mapKey, java.lang.String... parames) {
        return em(null).selectMapResultByField(SQLQuery,clazz,mapKey,parames);
    }

    public static <T extends JPABase> T selectObject(String SQLQuery, java.lang.Class clazz) {
        return em(null).selectObject(SQLQuery,clazz);
    }

    public static <T extends JPABase> T selectObject(String SQLQuery, java.lang.Class clazz, java.lang.String... parames) {
        return em(null).selectObject(SQLQuery,clazz,parames);
    }

    public static Map<String,Object> selectMap(String SQLQuery) {
        return em(null).selectMap(SQLQuery);
    }

    public static Map<String,Object> selectMap(String SQLQuery,java.lang.String... parames) {
        return em(null).selectMap(SQLQuery,parames);
    }

    public static String selectValue(String SQLQuery) {
        return em(null).selectValue(SQLQuery);
    }

    public static String selectValue(String SQLQuery,java.lang.String... parames) {
        return em(null).selectValue(SQLQuery,parames);
    }


    /**
     * Untyped select returning each row as a column-name-to-value map.
     */
    public static List<Map<String,Object>> selectMapList(String SQLQuery) {
        return em(null).selectMapList(SQLQuery);
    }


    /**
     * Same rows as selectMapList, keyed by the value of mapKey in each row.
     */
    public static Map<String,Map<String,Object>> selectMapResultByField(String SQLQuery,String mapKey) {
        return em(null).selectMapResultByField(SQLQuery,mapKey);
    }


    public static List<Map<String,Object>> selectMapList(String SQLQuery,java.lang.String... parames) {
        return em(null).selectMapList(SQLQuery,parames);
    }

    public static Map<String,Map<String,Object>> selectMapResultByField(String SQLQuery,String mapKey,java.lang.String... parames) {
        return em(null).selectMapResultByField(SQLQuery,mapKey,parames);
    }

    /**
     * The C variants take any class, not only JPABase models, so they suit plain result holders.
     */
    public static List selectCList(String SQLQuery, java.lang.Class clazz) {
        return em(null).selectCList(SQLQuery,clazz);
    }

    public static <T> Map<String,T> selectCMapResultByField(String SQLQuery, java.lang.Class clazz,String mapKey) {
        return em(null).selectCMapResultByField(SQLQuery,clazz,mapKey);
    }

    public static List selectCList(String SQLQuery, java.lang.Class clazz, java.lang.String... parames) {
        return em(null).selectCList(SQLQuery,clazz,parames);
    }

    public static <T> Map<String,T> selectCMapResultByField(String SQLQuery, java.lang.Class clazz,String mapKey, java.lang.String... parames) {
        return em(null).selectCMapResultByField(SQLQuery,clazz,mapKey,parames);
    }

    public static <T> T selectCObject(String SQLQuery, java.lang.Class clazz) {
        return em(null).selectCObject(SQLQuery,clazz);
    }

    public static <T> T selectCObject(String SQLQuery, java.lang.Class clazz, java.lang.String... parames) {
        return em(null).selectCObject(SQLQuery,clazz,parames);
    }

    /**
     * Returns the query result as a String array.
     */
    public static String[] selectArray(String SQL_QUERY) {
        return em(null).selectArray(SQL_QUERY);
    }

    public static String[] selectArray(String SQL_QUERY, String... parameterValues) {
        return em(null).selectArray(SQL_QUERY,parameterValues);
    }

    /**
     * Escapes the string through Table_data without creating or using any DAO.
     */
    public static String escapeSql(String sql_str) {
        return Table_data.escapeSql(sql_str);
    }

    /**
     * Loads a single entity of clazz by its String id from the default DAO.
     */
    public static <T extends JPABase> T findById(String id, Class clazz) {
        return em(null).findById(id,clazz);
    }

    /**
     * Table-name and entity-class overloads do the same update; the class form lets the DAO
     * resolve the table.
     */
    public static int executeUpdateSingleColumn(String tableName,String columnName,Object params,String where_column,String where_value) {
        return em(null).executeUpdateSingleColumn(tableName,columnName,params,where_column,where_value);
    }

    public static int executeUpdateSingleColumn(java.lang.Class clazz,String columnName,Object params,String where_column,String where_value) {
        return em(null).executeUpdateSingleColumn(clazz,columnName,params,where_column,where_value);
    }

    public static int executeUpdateSingleColumn(String tableName,String columnName,Object params,String where_column) {
        return em(null).executeUpdateSingleColumn(tableName,columnName,params,where_column);
    }

    public static int executeUpdateSingleColumn(java.lang.Class clazz,String columnName,Object params,String where_column) {
        return em(null).executeUpdateSingleColumn(clazz,columnName,params,where_column);
    }

    /**
     * Add and Subtract take a BigDecimal amount for the named column of the matching rows.
     */
    public static int executeUpdateSingleColumnAdd(String tableName,String columnName,BigDecimal params,String where_column) {
        return em(null).executeUpdateSingleColumnAdd(tableName,columnName,params,where_column);
    }

    public static int executeUpdateSingleColumnSubtract(String tableName,String columnName,BigDecimal params,String where_column) {
        return em(null).executeUpdateSingleColumnSubtract(tableName,columnName,params,where_column);
    }

    public static int executeUpdateSingleColumnAdd(java.lang.Class clazz,String columnName,BigDecimal params,String where_column) {
        return em(null).executeUpdateSingleColumnAdd(clazz,columnName,params,where_column);
    }

    public static int executeUpdateSingleColumnSubtract(java.lang.Class clazz,String columnName,BigDecimal params,String where_column) {
        return em(null).executeUpdateSingleColumnSubtract(clazz,columnName,params,where_column);
    }

    /**
     * Updates one column of the row whose id equals where_id.
     */
    public static int executeUpdateSingleColumnById(String tableName,String columnName,Object params,String where_id) {
        return em(null).executeUpdateSingleColumnById(tableName,columnName,params,where_id);
    }

    public static int executeUpdateSingleColumnById(java.lang.Class clazz,String columnName,Object params,String where_id) {
        return em(null).executeUpdateSingleColumnById(clazz,columnName,params,where_id);
    }

    public static Map selectArrayMap(String SQL_QUERY) {
        return em(null).selectArrayMap(SQL_QUERY);
    }

    /**
     * parameterValues is a plain Object array, not varargs, so callers must build the array
     * themselves.
     */
    public static Map selectArrayMap(String SQL_QUERY,Object[] parameterValues) {
        return em(null).selectArrayMap(SQL_QUERY,parameterValues);
    }

    /**
     * The caller's JPAFormatCustom decides the shape of the returned value.
     */
    public static <T> T selectCustom(String SQLQuery, JPAFormatCustom formatCustom) {
        return em(null).selectCustom(SQLQuery,formatCustom);
    }

    public static <T> T selectCustom(String SQLQuery, JPAFormatCustom formatCustom, Object[] parameterValues) {
        // The parameterised form routes to selectCustomParam_ rather than selectCustom.
        return em(null).selectCustomParam_(SQLQuery,formatCustom,parameterValues);
    }
}
