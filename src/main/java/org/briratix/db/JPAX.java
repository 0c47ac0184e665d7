/*
 * Runs native SQL through a JPA EntityManager and shapes the results as provider-mapped entities,
 * alias-keyed row maps, reflectively filled POJOs, strings or string arrays. Most public methods
 * delegate to a private underscore-prefixed twin, and the varargs and trailing-underscore Object[]
 * forms share that code, binding values to positional placeholders from 1. The static sql_execute
 * and sql_select flags gate logging of writes and reads. Read failures go to RException.run,
 * except an exception whose message matches noquery, which leaves the default result in place. The
 * execute_JDBC methods reach the raw JDBC connection through the session class given to the second
 * constructor.
 */
package org.briratix.db;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.briratix.db.JDBC.DB_JUpdate;
import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.Classes;
import org.briratix.tools.General;
import org.briratix.tools.Print;

/**
 * Holds only the EntityManager and the optional session class; every query method creates a fresh
 * Query, so no query state carries over between calls.
 */
public class JPAX {

    /**
     * Caught exceptions are compared against this text case-insensitively; a match is treated as
     * the no-row case and swallowed instead of passed to RException.run. Because the constant is
     * the receiver of equalsIgnoreCase, an exception with a null message never matches.
     */
    private static final String noquery = "No entity found for query";
    private static final Log log = new Log(JPAX.class);
    /**
     * Static, so one setting is shared by every JPAX instance; when true, the update, execute and
     * JDBC batch methods log their SQL and bound parameters before running.
     */
    private static boolean sql_execute = true;// 是否启用sql_execute打印对于增加、删除、修改语句的跟踪信息
    /**
     * Same static scope as sql_execute, but gates the SQL and params log lines of every select
     * variant.
     */
    private static boolean sql_select = true;// 是否启用sql_execute打印对于查询语句的跟踪信息
    /**
     * Every native query is created on this EntityManager, so all calls run in its persistence
     * context.
     */
    private EntityManager em = null;
    /**
     * Read only by _execute_JDBC, which passes it to em.unwrap and looks up connection() on it
     * with getDeclaredMethod; since getDeclaredMethod ignores inherited methods, the class itself
     * must declare connection(). The one-argument constructor leaves it null.
     */
    private Class cSessionImplementor = null;

    public JPAX(EntityManager em) {
        this.em = em;
    }

    /**
     * Needed when execute_JDBC is used; the one-argument form leaves cSessionImplementor null.
     */
    public JPAX(EntityManager em, Class cSessionImplementor) {
        this.em = em;
        this.cSessionImplementor = cSessionImplementor;
    }

    public EntityManager getThisEM() {
        return em;
    }

    /**
     * Runs one statement with no bound parameters and returns the affected-row count.
     */
    public int execute(String sql) {
        return _execute(sql);
    }

    /**
     * Object[] form of executeParam; both bind params positionally through _executeParam.
     */
    public int executeParam_(String sql, Object[] params) {
        return _executeParam(sql, params);
    }

    public int executeParam(String sql, Object... params) {
        return _executeParam(sql, params);
    }

    /**
     * The SQL is logged before Table_data.hibernateValueFiltr runs, so the log shows the text as
     * passed in, not the filtered text that executes. No exception is caught here; executeUpdate's
     * row count is returned as is.
     */
    private int _execute(String sql) {
        if (sql_execute) {
            log.info("execute :" + " " + sql);
        }
        sql = Table_data.hibernateValueFiltr(sql);
        return em.createNativeQuery(sql).executeUpdate();
    }

    /**
     * Builds update `table` set `column`=<value> where `where_column`=?, with the new value
     * rendered inline by Table_data.valueDispose and only the where value bound, as parameter 1.
     * For table user, column name, where_column id and where_column_value "42", the text ends in
     * where `id`=? and "42" is bound as a string. Returns the number of rows changed.
     */
    private int _executeUpdateSingleColumn(String table, String column,
            Object value, String where_column, String where_column_value) {
        String sql = "update `" + table + "` set " + "`" + column + "`" + "="
                + Table_data.valueDispose(value) + " where " + "`" + where_column + "`"
                + "=" + "?";
        if (sql_execute) {
            log.info("executeUpdateSingleColumn :" + " " + sql);
            log.info("executeUpdateSingleColumn_params : " + where_column_value);
        }
        sql = Table_data.hibernateValueFiltr(sql);
        Query query = em.createNativeQuery(sql);
        query.setParameter(1, where_column_value);
        return query.executeUpdate();
    }

    /**
     * Variant taking a ready-made condition such as `id` = 7, appended verbatim after the where
     * keyword; nothing is bound, so the whole statement is plain text after filtering.
     */
    private int _executeUpdateSingleColumn(String table, String column,
            Object value, String where_column_key_value) {
        String sql = "update `" + table + "` set " + "`" + column + "`" + "="
                + Table_data.valueDispose(value) + " where " + where_column_key_value;
        if (sql_execute) {
            log.info("executeUpdateSingleColumn :" + " " + sql);
        }
        sql = Table_data.hibernateValueFiltr(sql);
        return em.createNativeQuery(sql).executeUpdate();
    }

    /**
     * Changes the column inside SQL instead of reading and writing it back: for column stock,
     * value 5 and condition id = 3 the statement is update `t` set `stock`= `stock` + 5 where id =
     * 3. The BigDecimal is inserted through its toString.
     */
    private int _executeUpdateSingleColumnAdd(String table, String column,
            BigDecimal value, String where_column_key_value) {
        String sql = "update `" + table + "` set " + "`" + column + "`" + "="
                + " `" + column + "` + " + value + " where "
                + where_column_key_value;
        if (sql_execute) {
            log.info("_executeUpdateSingleColumnAdd :" + " " + sql);
        }
        sql = Table_data.hibernateValueFiltr(sql);
        return em.createNativeQuery(sql).executeUpdate();
    }

    /**
     * Mirror of the add variant with a minus sign, so a negative value raises the column instead
     * of lowering it.
     */
    private int _executeUpdateSingleColumnSubtract(String table, String column,
            BigDecimal value, String where_column_key_value) {
        String sql = "update `" + table + "` set " + "`" + column + "`" + "="
                + " `" + column + "` - " + value + " where "
                + where_column_key_value;
        if (sql_execute) {
            log.info("_executeUpdateSingleColumnSubtract :" + " " + sql);
        }
        sql = Table_data.hibernateValueFiltr(sql);
        return em.createNativeQuery(sql).executeUpdate();
    }

    public int executeUpdateSingleColumnAdd(String table, String column,
            BigDecimal value, String where_column_key_value) {
        return _executeUpdateSingleColumnAdd(table, column, value,
                where_column_key_value);
    }

    public int executeUpdateSingleColumnSubtract(String table, String column,
            BigDecimal value, String where_column_key_value) {
        return _executeUpdateSingleColumnSubtract(table, column, value,
                where_column_key_value);
    }

    public int executeUpdateSingleColumn(String table, String column,
            Object value, String where_column, String where_column_value) {
        return _executeUpdateSingleColumn(table, column, value, where_column,
                where_column_value);
    }

    public int executeUpdateSingleColumn(String table, String column,
            Object value, String where_column_key_value) {
        return _executeUpdateSingleColumn(table, column, value,
                where_column_key_value);
    }

    /**
     * Shortcut that fixes the where column to id and binds the id string as parameter 1.
     */
    public int executeUpdateSingleColumnById(String table, String column,
            Object value, String id) {
        return _executeUpdateSingleColumn(table, column, value, "id", id);
    }

    /**
     * Params that fail Check.isValid are handed to RException.run before the query is built; the
     * statement text itself is not filtered through Table_data here, unlike _execute.
     */
    private int _executeParam(String sql, Object[] params) {
        if (sql_execute) {
            log.info("execute_ :" + " " + sql);
            if (Check.isValid(params)) {
                log.info("execute_params : " + General.join(params, ","));
            }
        }
        if (!Check.isValid(params)) {
            RException.run("_executeParam params is null", "JPAX params is null");
        }
        Query query = em.createNativeQuery(sql);
        // i is incremented inside the setParameter call, so the placeholder index is 1-based while
        // the array read stays 0-based: for params {"a", 5} the loop binds 1→"a", then 2→5, and
        // stops when i reaches the length.
        for (int i = 0; i < params.length;) {
            query.setParameter(++i, params[i - 1]);
        }
        return query.executeUpdate();
    }

    public int[] execute_JDBC(String[] sqls) {
        return _execute_JDBC(sqls);
    }

    /**
     * Unwraps the EntityManager to cSessionImplementor, finds its declared connection() by
     * reflection and passes the resulting java.sql.Connection with all statements to
     * DB_JUpdate.executeUpdateMultiple, whose int[] is returned. With cSessionImplementor null,
     * the getDeclaredMethod call fails; that and every other exception goes to RException.run,
     * after which null is returned.
     */
    private int[] _execute_JDBC(String[] sqls) {
        if (sql_execute) {
            log.info("execute_JDBC :" + " " + Arrays.toString(sqls));
        }
        try {
            Object session = null;
            session = em.unwrap(cSessionImplementor);
            Method mthConnection = cSessionImplementor
                    .getDeclaredMethod("connection");
            mthConnection.invoke(session);
            return DB_JUpdate.executeUpdateMultiple(
                    ((Connection) mthConnection.invoke(session)), sqls);
        } catch (Exception e) {
            RException.run("execute_JDBC", e.getMessage());
            return null;
        }
    }

    public int[] execute_JDBC(List<String> sqls) {
        return _execute_JDBC(sqls);
    }

    /**
     * Same path as the array overload, with the statements given as a List and logged through
     * Print.simpleoutput.
     */
    private int[] _execute_JDBC(List<String> sqls) {
        if (sql_execute) {
            log.info("execute_JDBC :" + " " + Print.simpleoutput(sqls));
        }
        try {
            Object session = null;
            session = em.unwrap(cSessionImplementor);
            Method mthConnection = cSessionImplementor
                    .getDeclaredMethod("connection");
            mthConnection.invoke(session);
            return DB_JUpdate.executeUpdateMultiple(
                    ((Connection) mthConnection.invoke(session)), sqls);
        } catch (Exception e) {
            RException.run("execute_JDBC", e.getMessage());
            return null;
        }
    }

    /**
     * 填充自定义POJO查询返回一个由自定义POJO的field属性构成的Map
     *
     * @param sql
     * @param clazz
     * @param field_map
     * @return
     */
    public <T> Map<String, T> selectMapResultByField(String sql, Class clazz, String field_map) {
        // LinkedHashMap keeps the query's row order. Each entity is keyed by the toString of its
        // field_map value read through Classes.getFieldwrap, so that value must be non-null in
        // every row; rows sharing a key keep only the last, e.g. ids 1, 2, 1 give two entries with
        // key "1" holding the third row.
        Map<String, T> map = new LinkedHashMap<String, T>();
        List<T> list = _selectList(sql, clazz);
        for (T object : list) {
            map.put(Classes.getFieldwrap(object, field_map).getValue().toString(), object);
        }
        return map;
    }

    /**
     * 填充自定义POJO查询返回List(1 select *)
     *
     * @param sql
     * @param clazz
     * @return
     */
    public <T> List<T> selectList(String sql, Class clazz) {
        return _selectList(sql, clazz);
    }

    public <T> Map<String, T> selectMapResultParamByField(String sql, Class clazz, String field_map, Object... params) {
        // Varargs front for selectMapResultParamByField_; the params array is passed through
        // unchanged.
        return selectMapResultParamByField_(sql, clazz, field_map, params);
    }

    public <T> List<T> selectListParam(String sql, Class clazz, Object... params) {
        return _selectListParam(sql, clazz, params);
    }

    /**
     * 填充自定义POJO查询返回一个由自定义POJO的field属性构成的Map
     *
     * @param sql
     * @param clazz
     * @param field_map
     * @param params
     * @return
     */
    public <T> Map<String, T> selectMapResultParamByField_(String sql, Class clazz, String field_map, Object[] params) {
        Map<String, T> map = new LinkedHashMap<String, T>();
        // Same keying as selectMapResultByField, with the rows fetched through the bound-parameter
        // query.
        List<T> list = _selectListParam(sql, clazz, params);
        for (T object : list) {
            map.put(Classes.getFieldwrap(object, field_map).getValue().toString(), object);
        }
        return map;
    }
    public <T> List<T> selectListParam_(String sql, Class clazz, Object[] params) {
        return _selectListParam(sql, clazz, params);
    }

    /**
     * Passing clazz to createNativeQuery lets the provider map each row onto it as a result class,
     * unlike the selectC* methods, which copy aliases by reflection. r is assigned only on
     * success, so any path that reaches the return after an exception yields null rather than an
     * empty list.
     */
    private <T> List<T> _selectList(String sql, Class clazz) {
        if (sql_select) {
            log.info("selectCList :" + "「" + clazz.getName() + "」" + ":" + " " + sql);
        }
        List<T> r = null;
        try {
            Query query = em.createNativeQuery(sql, clazz);
            r =  query.getResultList();
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectCList", e.getMessage());
            }
        }
        return r;
    }

    /**
     * Parameterised form of _selectList; the params check and 1-based binding match _executeParam.
     */
    private <T> List<T> _selectListParam(String sql, Class clazz, Object[] params) {
        if (sql_select) {
            log.info("selectCList :" + "「" + clazz.getName() + "」" + ":" + " " + sql);
            if (Check.isValid(params)) {
                log.info("selectCList_params " + General.join(params, ","));
            }
        }
        if (!Check.isValid(params)) {
            RException.run("_selectListParam params is null", "JPAX params is null");
        }
        List<T> r = null;
        try {
            Query query = em.createNativeQuery(sql, clazz);
            for (int i = 0; i < params.length;) {
                query.setParameter(++i, params[i - 1]);
            }
            r =  query.getResultList();
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectCList", e.getMessage());
            }
        }
        return r;
    }

    /**
     * 填充查单一对象返回T(1 select *)
     *
     * @param sql
     * @param clazz
     * @return
     */
    public <T> T selectObject(String sql, Class clazz) {
        return _selectObject(sql, clazz);
    }

    /**
     * Object[] and varargs forms of _selectObjectParam, which binds params and expects a single
     * row.
     */
    public <T> T selectObjectParam_(String sql, Class clazz, Object[] params) {
        return _selectObjectParam(sql, clazz, params);
    }

    public <T> T selectObjectParam(String sql, Class clazz, Object... params) {
        return _selectObjectParam(sql, clazz, params);
    }

    /**
     * getSingleResult expects exactly one row; an exception whose message matches noquery (the
     * no-row case) is swallowed and null returned, while other messages go to RException.run.
     */
    private <T> T _selectObject(String sql, Class clazz) {
        if (sql_select) {
            log.info("selectObject :" + "「" + clazz.getName() + "」" + ":" + " " + sql);
        }
        T r = null;
        try {
            Query query = em.createNativeQuery(sql, clazz);
            r =  (T) query.getSingleResult();
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectObject", e.getMessage());
            }
        }
        return r;
    }

    /**
     * Parameterised _selectObject; params are checked and bound before getSingleResult, with the
     * same null default.
     */
    private <T> T _selectObjectParam(String sql, Class clazz, Object[] params) {
        if (sql_select) {
            log.info("selectObject :" + "「" + clazz.getName() + "」" + ":" + " " + sql);
            if (Check.isValid(params)) {
                log.info("selectObject_params : " + General.join(params, ","));
            }
        }
        if (!Check.isValid(params)) {
            RException.run("_selectObjectParam params is null", "JPAX params is null");
        }
        T r = null;
        try {
            Query query = em.createNativeQuery(sql, clazz);
            for (int i = 0; i < params.length;) {
                query.setParameter(++i, params[i - 1]);
            }
            r = (T) query.getSingleResult();
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectObject", e.getMessage());
            }
        }
        return r;
    }

    /**
     * 自动组装查询出来的单一MAP结果
     *
     * @param sql
     * @return
     */
    public Map<String, Object> selectMap(String sql) {
        return _selectMap(sql);
    }

    public Map<String, Object> selectMapParam_(String sql, Object[] params) {
        return _selectMapParam(sql, params);
    }

    public Map<String, Object> selectMapParam(String sql, Object... params) {
        return _selectMapParam(sql, params);
    }

    /**
     * ALIAS_TO_ENTITY_MAP turns the row into a Map from each column alias to its value, so select
     * id, name yields a map with keys id and name. The transformer is reached by unwrapping the
     * JPA Query to Hibernate's SQLQuery and must be set before getSingleResult runs.
     */
    private Map<String, Object> _selectMap(String sql) {
        if (sql_select) {
            log.info("selectMap :" + " " + sql);
        }
        Map<String, Object> r = null;
        try {
            Query query = em.createNativeQuery(sql);
            query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            r = (Map<String, Object>) query.getSingleResult();
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectMap", e.getMessage());
            }
        }
        return r;
    }

    /**
     * Parameters are bound before the transformer is set; both steps must precede getSingleResult,
     * which reads the single row as an alias map.
     */
    private Map<String, Object> _selectMapParam(String sql, Object[] params) {
        if (sql_select) {
            log.info("selectMap :" + " " + sql);
            if (Check.isValid(params)) {
                log.info("selectMap_params : " + General.join(params, ","));
            }
        }
        if (!Check.isValid(params)) {
            RException.run("_selectMapParam params is null", "JPAX params is null");
        }
        Map<String, Object> r = null;
        try {
            Query query = em.createNativeQuery(sql);
            for (int i = 0; i < params.length;) {
                query.setParameter(++i, params[i - 1]);
            }
            query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            r = (Map<String, Object>) query.getSingleResult();
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectMap", e.getMessage());
            }
        }
        return r;
    }

    /**
     * 引用(=空字符串)查询单字段
     *
     * @param sql
     * @return
     */
    public String selectValue(String sql) {
        return _selectValue(sql);
    }

    public String selectValueParam_(String sql, Object[] params) {
        return _selectValueParam(sql, params);
    }

    public String selectValueParam(String sql, Object... params) {
        return _selectValueParam(sql, params);
    }

    /**
     * Expects one row with one column and returns it as text, so a COUNT(*) of 3 gives "3". A
     * value that fails Check.isValid, a noquery match, or an exception that RException.run returns
     * from all leave the result as an empty string, never null.
     */
    private String _selectValue(String sql) {
        if (sql_select) {
            log.info("selectValue :" + " " + sql);
        }
        String result_field = "";
        try {
            Query query = em.createNativeQuery(sql);
            Object value = query.getSingleResult();
            result_field = Check.isValid(value) ? value.toString() : "";
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectValue", e.getMessage());
            }
        }
        return result_field;
    }

    /**
     * Parameterised form of _selectValue with the same empty-string default; params are checked
     * and bound as in _executeParam.
     */
    private String _selectValueParam(String sql, Object[] params) {
        if (sql_select) {
            log.info("selectValue :" + " " + sql);
            if (Check.isValid(params)) {
                log.info("selectValue_params : " + General.join(params, ","));
            }
        }
        if (!Check.isValid(params)) {
            RException.run("_executeParam params is null", "JPAX params is null");
        }
        String result_field = "";
        try {
            Query query = em.createNativeQuery(sql);
            for (int i = 0; i < params.length;) {
                query.setParameter(++i, params[i - 1]);
            }
            Object value = query.getSingleResult();
            result_field = Check.isValid(value) ? value.toString() : "";
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectValue", e.getMessage());
            }
        }
        return result_field;
    }

    /**
     * 自动组装查询出来的多行MAP结果
     *
     * @param sql
     * @return
     */
    public List<Map<String, Object>> selectMapList(String sql) {
        return _selectMapList(sql);
    }

    /**
     * 填充查询结果拼装返回一个Map<field_value_map, Map_data>
     *
     * @param sql
     * @param field_value_map
     * @return
     */
    public Map<String, Map<String, Object>> selectMapResultByField(String sql , String field_value_map) {
        // Keys each row map by the toString of its field_value_map column, which must be an alias
        // present with a non-null value in every row. For select id, name returning {id=1, name=a}
        // and {id=2, name=b}, the result is "1"→first row, "2"→second row, in query order; a
        // repeated key keeps only the later row.
        Map<String, Map<String, Object>> map = new LinkedHashMap<String, Map<String, Object>>();
        List<Map<String, Object>> list = _selectMapList(sql);
        for (Map<String, Object> object : list) {
            map.put(object.get(field_value_map).toString(), object);
        }
        return map;
    }

    /**
     * 填充自定义接口复定下,并返回复定下后的定制对象
     *
     * @param sql
     * @param formatCustom
     * @return
     */
    public <T> T selectCustom(String sql, JPAFormatCustom formatCustom) {
        return _selectCustom(sql, formatCustom);
    }

    /**
     * 填充查询结果拼装返回一个Map<field_value_map, Map_data>
     *
     * @param sql
     * @param field_value_map
     * @param params
     * @return
     */
    public Map<String, Map<String, Object>> selectMapResultParamByField_(String sql, String field_value_map, Object[] params) {
        // Same keying as the two-argument selectMapResultByField, over the bound-parameter query.
        Map<String, Map<String, Object>> map = new LinkedHashMap<String, Map<String, Object>>();
        List<Map<String, Object>> list = _selectMapListParam(sql, params);
        for (Map<String, Object> object : list) {
            map.put(object.get(field_value_map).toString(), object);
        }
        return map;
    }

    public List<Map<String, Object>> selectMapListParam_(String sql, Object[] params) {
        return _selectMapListParam(sql, params);
    }

    public <T> T selectCustomParam_(String sql, JPAFormatCustom formatCustom, Object[] params) {
        return _selectCustom(sql, formatCustom, params);
    }

    public Map<String, Map<String, Object>> selectMapResultParamByField(String sql, String field_value_map, Object... params) {
        return selectMapResultParamByField_(sql, field_value_map, params);
    }

    public List<Map<String, Object>> selectMapListParam(String sql, Object... params) {
        return _selectMapListParam(sql, params);
    }

    public <T> T selectCustomParam(String sql, JPAFormatCustom formatCustom, Object... params) {
        return _selectCustom(sql, formatCustom, params);
    }

    /**
     * List form of _selectMap: every row becomes an alias-keyed Map. r is assigned only on
     * success, so a caught exception yields null rather than an empty list.
     */
    private List<Map<String, Object>> _selectMapList(String sql) {
        if (sql_select) {
            log.info("selectCListMap :" + " " + sql);
        }
        List<Map<String, Object>> r = null;
        try {
            Query query = em.createNativeQuery(sql);
            query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            r = (List<Map<String, Object>>) query.getResultList();
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectCListMap", e.getMessage());
            }
        }
        return r;
    }

    /**
     * Parameterised _selectMapList; binding happens before the transformer is attached and the
     * results read.
     */
    private List<Map<String, Object>> _selectMapListParam(String sql, Object[] params) {
        if (sql_select) {
            log.info("selectCListMap :" + " " + sql);
            if (Check.isValid(params)) {
                log.info("selectCListMap_params : " + General.join(params, ","));
            }
        }
        if (!Check.isValid(params)) {
            RException.run("_selectMapListParam params is null", "JPAX params is null");
        }
        List<Map<String, Object>> r = null;
        try {
            Query query = em.createNativeQuery(sql);
            for (int i = 0; i < params.length;) {
                query.setParameter(++i, params[i - 1]);
            }
            query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            r = (List<Map<String, Object>>) query.getResultList();
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectCListMap", e.getMessage());
            }
        }
        return r;
    }

    /**
     * 填充自定义POJO查询返回List(1 select column1,column2)
     *
     * @param sql
     * @param clazz
     * @return
     */
    public List selectCList(String sql, Class clazz) {
        return _selectCList(sql, clazz);
    }

    /**
     * 填充自定义POJO查询返回一个由自定义POJO的field属性构成的Map
     *
     * @param sql
     * @param clazz
     * @param field_map
     * @return
     */
    public <T> Map<String, T> selectCMapResultByField(String sql, Class clazz, String field_map) {
        // Keys the reflectively filled objects from _selectCList by the toString of their
        // field_map value. _selectCList always returns a list, so a query with no rows yields an
        // empty map here.
        Map<String, T> map = new LinkedHashMap<String, T>();
        List<T> list = _selectCList(sql, clazz);
        for (T object : list) {
            map.put(Classes.getFieldwrap(object, field_map).getValue().toString(), object);
        }
        return map;
    }

    public List selectCListParam_(String sql, Class clazz, Object[] params) {
        return _selectCListParam(sql, clazz, params);
    }

    /**
     * 填充自定义POJO查询返回一个由自定义POJO的field属性构成的Map
     *
     * @param sql
     * @param clazz
     * @param field_map
     * @param params
     * @return
     */
    public <T> Map<String, T> selectCMapResultParamByField_(String sql, Class clazz, String field_map, Object[] params) {
        // The Object[] is handed straight to the varargs overload, so Java uses the array itself
        // as the parameter list instead of wrapping it as one element.
        return selectCMapResultParamByField(sql, clazz, field_map, params);
    }

    public List selectCListParam(String sql, Class clazz, Object... params) {
        return _selectCListParam(sql, clazz, params);
    }

    /**
     * 填充自定义POJO查询返回一个由自定义POJO的field属性构成的Map
     *
     * @param sql
     * @param clazz
     * @param field_map
     * @param params
     * @return
     */
    public <T> Map<String, T> selectCMapResultParamByField(String sql, Class clazz, String field_map, Object... params) {
        Map<String, T> map = new LinkedHashMap<String, T>();
        List<T> list = _selectCListParam(sql, clazz, params);
        for (T object : list) {
            map.put(Classes.getFieldwrap(object, field_map).getValue().toString(), object);
        }
        return map;
    }

    /**
     * Reads rows as alias maps, then fixes the column-to-field mapping once from the first row's
     * keys, keeping each alias for which Classes.filterField returns a Field; all rows of one
     * result carry the same aliases. Each row then gets a new instance from clazz's public
     * no-argument constructor, with the kept columns copied in by Classes.Assignment. For columns
     * id, name, extra and a class with id and name, each object receives id and name only. r
     * starts empty and is always returned; an exception mid-loop leaves the objects built so far.
     */
    private List _selectCList(String sql, Class clazz) {
        if (sql_select) {
            log.info("selectCList " + "「" + clazz.getName() + "」" + ":" + " " + sql);
        }
        List r = new ArrayList<>();
        try {
            Query query = em.createNativeQuery(sql);
            query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            List<Map<String,Object>> data = query.getResultList();
            if (Check.isValid(data)) {
                // HashMap, so the order in which fields are assigned within one object is
                // unspecified.
                Map<String, Field> fields = new HashMap<String, Field>();
                if (Check.isValid(data.get(0))) {
                    for (String key : data.get(0).keySet()) {
                        if (null != Classes.filterField(clazz, key)) {
                            fields.put(key, Classes.filterField(clazz, key));
                        }
                    }
                }
                for (Map<String, Object> map : data) {
                    // getConstructor needs a public no-argument constructor; without one a
                    // NoSuchMethodException lands in the catch block below.
                    Object object = clazz.getConstructor().newInstance();
                    for (Entry<String, Field> entry : fields.entrySet()) {
                        if (Check.isValid(entry)) {
                            Classes.Assignment(object, entry.getValue(), map.get(entry.getKey()));
                        }
                    }
                    r.add(object);
                }
            }
        } catch (Exception e) {
            // The stack trace is printed for every exception here, including the noquery case that
            // is otherwise swallowed.
            e.printStackTrace();
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectCList", e.getMessage());
            }
        }
        return r;
    }

    /**
     * Parameterised _selectCList; same first-row field mapping and per-row instantiation, with the
     * params check and binding of _executeParam.
     */
    private List _selectCListParam(String sql, Class clazz, Object[] params) {
        if (sql_select) {
            log.info("selectCList " + "「" + clazz.getName() + "」" + ":" + " " + sql);
            if (Check.isValid(params)) {
                log.info("selectCList_params : " + General.join(params, ","));
            }
        }
        if (!Check.isValid(params)) {
            RException.run("_selectCListParam params is null", "JPAX params is null");
        }
        List r = new ArrayList<>();
        try {
            Query query = em.createNativeQuery(sql);
            for (int i = 0; i < params.length;) {
                query.setParameter(++i, params[i - 1]);
            }
            query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            List<Map<String,Object>> data = query.getResultList();
            if (Check.isValid(data)) {
                Map<String, Field> fields = new HashMap<String, Field>();
                if (Check.isValid(data.get(0))) {
                    for (String key : data.get(0).keySet()) {
                        if (null != Classes.filterField(clazz, key)) {
                            fields.put(key, Classes.filterField(clazz, key));
                        }
                    }
                }
                for (Map<String, Object> map : data) {
                    Object object = clazz.getConstructor().newInstance();
                    for (Entry<String, Field> entry : fields.entrySet()) {
                        if (Check.isValid(entry)) {
                            Classes.Assignment(object, entry.getValue(), map.get(entry.getKey()));
                        }
                    }
                    r.add(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectCList", e.getMessage());
            }
        }
        return r;
    }

    /**
     * 填充自定义POJO查询返回单一对象(1 select value1)
     *
     * @param sql
     * @param clazz
     * @return
     */
    public <T> T selectCObject(String sql, Class clazz) {
        return _selectCObject(sql, clazz);
    }

    public <T> T selectCObjectParam_(String sql, Class clazz, Object[] params) {
        return _selectCObjectParam(sql, clazz, params);
    }

    public <T> T selectCObjectParam(String sql, Class clazz, Object... params) {
        return _selectCObjectParam(sql, clazz, params);
    }

    /**
     * The instance is created before querying, so a missing public no-argument constructor fails
     * even when no row would match. The single row arrives as an alias map, and each alias that
     * Classes.filterField resolves is copied in while the rest are ignored. A noquery match or
     * other caught exception returns null, discarding the instance; a row map that fails
     * Check.isValid still returns the instance with no fields set.
     */
    private <T> T _selectCObject(String sql, Class clazz) {
        if (sql_select) {
            log.info("selectCObject: " + "「" + clazz.getName() + "」" + ":" + " " + sql);
        }
        try {
            Object object = clazz.getConstructor().newInstance();
            Query query = em.createNativeQuery(sql);
            query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            Map<String, Object> map = (Map<String, Object>) query.getSingleResult();
            if ((Check.isValid(map))) {
                for (Entry<String, Object> entry : map.entrySet()) {
                    Field field = Classes.filterField(clazz, entry.getKey());
                    if (null != field) {
                        Classes.Assignment(object, field, entry.getValue());
                    }
                }
            }
            return (T) object;
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectCObject", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Parameterised _selectCObject; the instance is still created first, then params are bound
     * before the transformer and getSingleResult.
     */
    private <T> T _selectCObjectParam(String sql, Class clazz, Object[] params) {
        if (sql_select) {
            log.info("selectCObject: " + "「" + clazz.getName() + "」" + ":" + " " + sql);
            if (Check.isValid(params)) {
                log.info("selectCObject_params : " + General.join(params, ","));
            }
        }
        if (!Check.isValid(params)) {
            RException.run("_selectCObjectParam params is null", "JPAX params is null");
        }
        try {
            Object object = clazz.getConstructor().newInstance();
            Query query = em.createNativeQuery(sql);
            for (int i = 0; i < params.length;) {
                query.setParameter(++i, params[i - 1]);
            }
            query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            Map<String, Object> map = (Map<String, Object>) query.getSingleResult();
            if ((Check.isValid(map))) {
                for (Entry<String, Object> entry : map.entrySet()) {
                    Field field = Classes.filterField(clazz, entry.getKey());
                    if (null != field) {
                        Classes.Assignment(object, field, entry.getValue());
                    }
                }
            }
            return (T) object;
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectCObject", e.getMessage());
            }
            return null;
        }
    }

    /**
     * 查询多个field,返回一个数组
     *
     * @param sql
     * @return
     */
    public String[] selectArray(String sql) {
        return _selectArray(sql);
    }

    /**
     * 返回一个由field构成的Map
     * @param sql
     * @return
     */
    public Map selectArrayMap(String sql) {
        // Maps each selected value to itself, so duplicates collapse to one entry and membership
        // can be tested by key: values a, b, a give {a=a, b=b}. HashMap drops the query order, and
        // when ids fails Check.isValid the map stays empty.
        Map<String, String> r = new HashMap<>();
        String[] ids = _selectArray(sql);
        if (Check.isValid(ids)) {
            for (String id : ids) {
                r.put(id, id);
            }
        }
        return r;
    }

    public String[] selectArrayParam_(String sql, Object[] params) {
        return _selectArrayParam(sql, params);
    }

    /**
     * Same self-keyed map as selectArrayMap, built from the bound-parameter query; the varargs
     * form below does the same.
     */
    public Map selectArrayMapParam_(String sql, Object[] params) {
        Map<String, String> r = new HashMap<>();
        String[] ids = _selectArrayParam(sql, params);
        if (Check.isValid(ids)) {
            for (String id : ids) {
                r.put(id, id);
            }
        }
        return r;
    }

    public String[] selectArrayParam(String sql, Object... params) {
        return _selectArrayParam(sql, params);
    }

    public Map selectArrayMapParam(String sql, Object... params) {
        Map<String, String> r = new HashMap<>();
        String[] ids = _selectArrayParam(sql, params);
        if (Check.isValid(ids)) {
            for (String id : ids) {
                r.put(id, id);
            }
        }
        return r;
    }

    /**
     * Tries a direct copy into String[]; when the column holds non-String values such as numbers,
     * toArray throws ArrayStoreException and the catch converts each element with toString,
     * keeping nulls as null. For results [1, 2, null] the direct copy fails and the fallback
     * returns {"1", "2", null}.
     */
    private String[] _selectArray(String sql) {
        if (sql_select) {
            log.info("selectArray :" + " " + sql);
        }
        String[] value = null;
        List<String> result = null;
        try {
            Query query = em.createNativeQuery(sql);
            result = query.getResultList();
            
            value = result.toArray(new String[]{});
        } catch (Exception e) {
            // A null message takes the same conversion path. value is only rebuilt when result
            // passes Check.isValid; otherwise it stays null.
            if (null == e.getMessage() || e instanceof ArrayStoreException) {
                
                if (Check.isValid(result)) {
                    value = new String[result.size()];
                    Object[] objects = result.toArray();
                    int n = 0;
                    for (Object v : objects) {
                        value[n++] = null == v ? null : v.toString();
                    }
                }
                
            } else {
                // Calling equalsIgnoreCase on e.getMessage() relies on null messages having been
                // routed to the branch above.
                if (!e.getMessage().equalsIgnoreCase(noquery)) {
                    RException.run("selectArray", e.getMessage());
                }
            }
            
        }
        return value;
    }

    /**
     * Parameterised _selectArray with the same ArrayStoreException fallback; params are bound
     * 1-based as in _executeParam before getResultList.
     */
    private String[] _selectArrayParam(String sql, Object[] params) {
        if (sql_select) {
            log.info("selectArray :" + " " + sql);
            log.info("selectArray_params : " + General.join(params, ","));
        }
        String[] value = null;
        List<String> result = null;
        try {
            Query query = em.createNativeQuery(sql);
            for (int i = 0; i < params.length;) {
                query.setParameter(++i, params[i - 1]);
            }
            result = query.getResultList();
            
            value = result.toArray(new String[]{});
        } catch (Exception e) {
            if (null == e.getMessage() || e instanceof ArrayStoreException) {
                if (Check.isValid(result)) {
                    value = new String[result.size()];
                    Object[] objects = result.toArray();
                    int n = 0;
                    for (Object v : objects) {
                        value[n++] = null == v ? null : v.toString();
                    }
                }
            } else {
                if (!e.getMessage().equalsIgnoreCase(noquery)) {
                    RException.run("selectArray", e.getMessage());
                }
            }
        }
        return value;
    }

    /**
     * Hands the full list of alias maps to formatCustom.Handle and casts whatever it returns to T,
     * so the result's shape is decided entirely by the JPAFormatCustom implementation. Exceptions
     * thrown inside Handle are caught here as well and go to RException.run unless their message
     * matches noquery; null is returned after either.
     */
    private <T> T _selectCustom(String sql, JPAFormatCustom formatCustom) {
        if (sql_select) {
            log.info("_selectCustom :" + " " + sql);
        }
        try {
            Query query = em.createNativeQuery(sql);
            query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            List<Map<String,Object>> r = query.getResultList();
            return  (T) formatCustom.Handle(r);
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectCListMap", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Parameterised _selectCustom; params are checked, then bound before the transformer is set
     * and the rows handed to Handle.
     */
    private <T> T _selectCustom(String sql, JPAFormatCustom formatCustom,
            Object[] params) {
        if (sql_select) {
            log.info("_selectCustom :" + " " + sql);
            if (Check.isValid(params)) {
                log.info("_selectCustom_params : " + General.join(params, ","));
            }
        }
        if (!Check.isValid(params)) {
            RException.run("__selectCustom params is null", "JPAX params is null");
        }
        try {
            Query query = em.createNativeQuery(sql);
            for (int i = 0; i < params.length;) {
                query.setParameter(++i, params[i - 1]);
            }
            query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            List<Map<String,Object>> r = query.getResultList();
            return  (T) formatCustom.Handle(r);
        } catch (Exception e) {
            if (!noquery.equalsIgnoreCase(e.getMessage())) {
                RException.run("selectCListMap", e.getMessage());
            }
            return null;
        }
    }
}
