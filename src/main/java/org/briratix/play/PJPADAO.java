/*
 * Gives application code one object per em key for running SQL updates and queries through JPAX.
 * Every data method follows the same path: it logs the key when Check.isValid accepts it, then
 * gets an EntityManager from getEm and a Hibernate SessionImplementor class from
 * getSessionImplementor. It builds a new JPAX from the two and hands the call straight to it,
 * returning its result unchanged. The only instance state is emKey, set once in the constructor,
 * so an instance holds no connection or transaction of its own and each call uses whatever
 * EntityManager Play's JPA gives at that moment. Overloads taking a Class first turn it into a
 * table name through Table_dataEX.getTableName.
 */
package org.briratix.play;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.briratix.db.JPAFormatCustom;
import org.briratix.db.JPAX;
import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.Check;

import play.db.jpa.JPA;
import play.db.jpa.JPABase;

public class PJPADAO {
    private static final String noquery = "No entity found for query";
 
    /**
     * Shared by all instances; it records the key of each call and the stack trace of any
     * reflection failure in getEm.
     */
    private static final Log log = new Log(PJPADAO.class);
    private static boolean sql_execute = true;
    private static boolean sql_select = true;
    /**
     * Key passed to JPA.em(String) on newer Play versions; when Check.isValid rejects it, getEm
     * falls back to JPA.em() and the per-call log line is skipped.
     */
    private String emKey = null;
    
    /**
     * Only stores the key; nothing is looked up until a data method runs, so a bad key shows up as
     * a failure on the first call.
     */
    public PJPADAO(String emKey){
        this.emKey = emKey;
    }
    
    public String getThisEM(){
        return emKey;
    }
    
    /**
     * Static and stateless, so it runs again for every call and nothing is cached between calls.
     */
    private static EntityManager getEm(String emKey){
    	if(Check.isValid(emKey)){
    		// A valid key is still ignored when PlayX.getPlayMinorVerion() is 2 or less: for
    		// example key db2 on minor version 2 gives the default JPA.em().
    		if(PlayX.getPlayMinorVerion() <= 2){
    			return JPA.em();
    		}else{
    			if(PlayX.getPlayMinorVerion() >= 3){
    				// em(String) is looked up by reflection, so this class still compiles against
    				// a JPA class that has only em(). Any reflection failure is logged and
    				// rethrown with its cause.
    				try {
						// The method is found by name and String parameter at run time and invoked
						// with the Class as target, which works because em(String) is called as a
						// static method.
						Class clazz = Class.forName("play.db.jpa.JPA");
						return (javax.persistence.EntityManager) clazz.getDeclaredMethod("em", String.class).invoke(clazz,emKey);
					} catch (ClassNotFoundException e) {
						log.error("getEm " + RException.getStackTraceInfo(e));
						throw new IllegalStateException("getEm " + emKey, e);
					} catch (NoSuchMethodException e) {
						log.error("getEm " + RException.getStackTraceInfo(e));
						throw new IllegalStateException("getEm " + emKey, e);
					} catch (IllegalAccessException e) {
						log.error("getEm " + RException.getStackTraceInfo(e));
						throw new IllegalStateException("getEm " + emKey, e);
					} catch (InvocationTargetException e) {
						log.error("getEm " + RException.getStackTraceInfo(e));
						// The unwrapped cause is kept so the caller sees the exception thrown
						// inside em(String) rather than the reflection wrapper.
						throw new IllegalStateException("getEm " + emKey, e.getCause() != null ? e.getCause() : e);
					}  
    			}else{
    				return null;
    			}
    		}
    	}else{
    		// An empty or rejected key always means the default EntityManager, whatever the Play
    		// version.
    		return JPA.em();
    	}
    }
    
    /**
     * Returns Hibernate's SessionImplementor class from the package that matches the Play minor
     * version: org.hibernate.engine for 2 or less, org.hibernate.engine.spi for 3 or more;
     * Class.forName runs on every call.
     */
    private static Class getSessionImplementor(){
    	Class clazz = null;
        try {
        	if(PlayX.getPlayMinorVerion() <= 2){
				clazz = Class.forName("org.hibernate.engine.SessionImplementor");
        	}else{
        		if(PlayX.getPlayMinorVerion() >= 3){
        			clazz = Class.forName("org.hibernate.engine.spi.SessionImplementor");
        		}
        	}
		} catch (ClassNotFoundException e) {
			// A missing class is only printed, so null is returned and handed on to JPAX as the
			// second constructor argument.
			e.printStackTrace();
		}
		return clazz;
    }
    
    //DML操作：除了查询和存储过程外的方法(条件是无变量)
    public int execute(String sql){
    	if(Check.isValid(emKey)){
    		log.info("execute ("+emKey+")");
    	}
    	// A fresh JPAX is built per call from a newly looked-up EntityManager, so nothing carries
    	// over between calls; the int is whatever JPAX.execute returns.
    	return new JPAX(getEm(emKey),getSessionImplementor()).execute(sql);
    }
    //DML操作：除了查询和存储过程外的方法(条件是有变量的)
    public int execute_(String sql,Object[] params){
    	if(Check.isValid(emKey)){
    		log.info("execute ("+emKey+")");
    	}
    	// Same delegation as execute(String), but params go to JPAX.executeParam_ for placeholder
    	// binding.
    	return new JPAX(getEm(emKey),getSessionImplementor()).executeParam_(sql,params);
    }
    //单列执行
    public int executeUpdateSingleColumn(String tableName,String column,Object value, String where,String whereValue){
    	if(Check.isValid(emKey)){
    		log.info("executeUpdateSingleColumn ("+emKey+")");
    	}
    	// Sets one column of tableName to value for rows matching where and whereValue; the count
    	// comes back from JPAX untouched.
    	return new JPAX(getEm(emKey),getSessionImplementor()).executeUpdateSingleColumn(tableName,column,value,where,whereValue);  	
    }
    //单列执行
    public int executeUpdateSingleColumn(String tableName,String column,Object value, String where){
    	if(Check.isValid(emKey)){
    		log.info("executeUpdateSingleColumn ("+emKey+")");
    	}
    	// Four-argument form: the whole condition is in where, with no separate value.
    	return new JPAX(getEm(emKey),getSessionImplementor()).executeUpdateSingleColumn(tableName,column,value,where);  	
    }
    public int executeUpdateSingleColumn(Class clazz,String column,Object value, String where,String whereValue){
    	if(Check.isValid(emKey)){
    		log.info("executeUpdateSingleColumn ("+emKey+")");
    	}
    	// The Class overloads differ only in resolving the table name through
    	// Table_dataEX.getTableName before the same JPAX call.
    	return new JPAX(getEm(emKey),getSessionImplementor()).executeUpdateSingleColumn(Table_dataEX.getTableName(clazz),column,value,where,whereValue);  	
    }
    public int executeUpdateSingleColumn(Class clazz,String column,Object value, String where){
    	if(Check.isValid(emKey)){
    		log.info("executeUpdateSingleColumn ("+emKey+")");
    	}
    	return new JPAX(getEm(emKey),getSessionImplementor()).executeUpdateSingleColumn(Table_dataEX.getTableName(clazz),column,value,where);  	
    }
    
    /*BigDecimal型加法操作*/
    public int executeUpdateSingleColumnAdd(String tableName,String column,BigDecimal amount, String where){
    	if(Check.isValid(emKey)){
    		log.info("executeUpdateSingleColumn ("+emKey+")");
    	}
    	// Adds amount to the column of matching rows through JPAX.executeUpdateSingleColumnAdd.
    	return new JPAX(getEm(emKey),getSessionImplementor()).executeUpdateSingleColumnAdd(tableName,column, amount,where);  	
    } 
    public int executeUpdateSingleColumnAdd(Class clazz, String column,BigDecimal amount, String where){
    	if(Check.isValid(emKey)){
    		log.info("executeUpdateSingleColumn ("+emKey+")");
    	}
    	return new JPAX(getEm(emKey),getSessionImplementor()).executeUpdateSingleColumnAdd(Table_dataEX.getTableName(clazz),column, amount, where);
    }
    
    /*BigDecimal型减法操作*/
    public int executeUpdateSingleColumnSubtract(String tableName, String column,BigDecimal amount, String where){
    	if(Check.isValid(emKey)){
    		log.info("executeUpdateSingleColumn ("+emKey+")");
    	}
    	// Subtracts amount from the column of matching rows through
    	// JPAX.executeUpdateSingleColumnSubtract.
    	return new JPAX(getEm(emKey),getSessionImplementor()).executeUpdateSingleColumnSubtract(tableName,column, amount,where);  	
    } 
    public int executeUpdateSingleColumnSubtract(Class clazz, String column,BigDecimal amount, String where){
    	if(Check.isValid(emKey)){
    		log.info("executeUpdateSingleColumn ("+emKey+")");
    	}
    	return new JPAX(getEm(emKey),getSessionImplementor()).executeUpdateSingleColumnSubtract(Table_dataEX.getTableName(clazz),column, amount, where);
    }
    
    public int executeUpdateSingleColumnById(String tableName,String column,Object value, String where){
    	if(Check.isValid(emKey)){
    		log.info("executeUpdateSingleColumnById ("+emKey+")");
    	}
    	// Routes to JPAX.executeUpdateSingleColumnById; how where is read as an id is decided
    	// there.
    	return new JPAX(getEm(emKey),getSessionImplementor()).executeUpdateSingleColumnById(tableName,column,value,where);  	
    }
    
    public int executeUpdateSingleColumnById(Class clazz,String column,Object value, String where){
    	if(Check.isValid(emKey)){
    		log.info("executeUpdateSingleColumnById ("+emKey+")");
    	}
    	return new JPAX(getEm(emKey),getSessionImplementor()).executeUpdateSingleColumnById(Table_dataEX.getTableName(clazz),column,value,where);  	
    }
    
    /**
     * Varargs form of execute_; a call with only the SQL string binds to execute(String) instead,
     * because Java prefers the fixed-arity overload.
     */
    public int execute(String sql, Object... params){
    	if(Check.isValid(emKey)){
    		log.info("execute ("+emKey+")");
    	}
    	return new JPAX(getEm(emKey),getSessionImplementor()).executeParam_(sql, params);
    }
        
    public int[] execute_JDBC(String[] sqls){
    	if(Check.isValid(emKey)){
    		log.info("execute_JDBC ("+emKey+")");
    	}
    	// Returns whatever int array JPAX.execute_JDBC gives for the array of statements.
    	return new JPAX(getEm(emKey),getSessionImplementor()).execute_JDBC(sqls);
    }
    public int[] execute_JDBC(List<String> list){
    	if(Check.isValid(emKey)){
    		log.info("execute_JDBC ("+emKey+")");
    	}
    	// List form of the batch; the list goes to JPAX unchanged.
    	return new JPAX(getEm(emKey),getSessionImplementor()).execute_JDBC(list);
    }
            
    //用于结构化的JPABean集合 
    public<T extends JPABase> List<T> selectList(String sql,Class clazz){
    	if(Check.isValid(emKey)){
    		log.info("selectList ("+emKey+")");
    	}
        // Rows are mapped onto clazz by JPAX; the element type T is not checked against clazz
        // here.
        return new JPAX(getEm(emKey),getSessionImplementor()).selectList(sql, clazz);
    }
    
    //用于结构化的JPABean集合 
    public<T> Map<String,T> selectMapResultByField(String sql,Class clazz,String field){
    	if(Check.isValid(emKey)){
    		log.info("selectMapResultByField ("+emKey+")");
    	}
        // Returns a map keyed by the value of field in each mapped row, as built by JPAX.
        return new JPAX(getEm(emKey),getSessionImplementor()).selectMapResultByField(sql, clazz, field);
    } 
    

    //用于结构化的JPABean集合 
    public<T extends JPABase> List<T> selectList(String sql,Class clazz,Object[] params){
    	if(Check.isValid(emKey)){
    		log.info("selectList ("+emKey+")");
    	}
        // Parameterised form; params are bound in array order by selectListParam_.
        return new JPAX(getEm(emKey),getSessionImplementor()).selectListParam_(sql, clazz,params);
    }
    
    //用于结构化的JPABean集合 
    public<T> Map<String,T> selectMapResultByField(String sql,Class clazz,String field,Object[] params){
    	if(Check.isValid(emKey)){
    		log.info("selectMapResultByField ("+emKey+")");
    	}
        return new JPAX(getEm(emKey),getSessionImplementor()).selectMapResultParamByField_(sql, clazz,field, params);
    }
    
    //用于结构化的JPABean
    public<T extends JPABase> T selectObject(String sql,Class clazz){
    	if(Check.isValid(emKey)){
    		log.info("selectObject ("+emKey+")");
    	}
        // The cast to T is unchecked, so a clazz that does not match the caller's T fails with
        // ClassCastException at the caller's assignment, not here.
        return (T) new JPAX(getEm(emKey),getSessionImplementor()).selectObject(sql, clazz);
    }
    
    //带参数用于结构化的JPABean
    public<T extends JPABase> T selectObject(String sql,Class clazz,Object[] params){
    	if(Check.isValid(emKey)){
    		log.info("selectObject ("+emKey+")");
    	}
        return (T) new JPAX(getEm(emKey),getSessionImplementor()).selectObjectParam_(sql, clazz,params);
    }
    
    //用于非结构化单条数据返回
    public Map<String,Object> selectMap(String sql){
    	if(Check.isValid(emKey)){
    		log.info("selectMap ("+emKey+")");
    	}
        // One row as a column-to-value map, with no entity class involved.
        return new JPAX(getEm(emKey),getSessionImplementor()).selectMap(sql);
    }
    
    //用于非结构化单条数据返回
    public Map<String,Object> selectMap(String sql, Object[] params){
    	if(Check.isValid(emKey)){
    		log.info("selectMap ("+emKey+")");
    	}
        return new JPAX(getEm(emKey),getSessionImplementor()).selectMapParam_(sql, params);
    }
    
    //单个字段的字符串
    public String selectValue(String sql) {
    	if(Check.isValid(emKey)){
    		log.info("selectValue ("+emKey+")");
    	}
        // Single value returned as a String, as converted by JPAX.selectValue.
        return new JPAX(getEm(emKey),getSessionImplementor()).selectValue(sql);

    }
    
    //单个字段的字符串
    public String selectValue(String sql, Object[] params) {
    	if(Check.isValid(emKey)){
    		log.info("selectValue ("+emKey+")");
    	}
        return new JPAX(getEm(emKey),getSessionImplementor()).selectValueParam_(sql,params);

    }
    
    /*用于非结构化多条的数据返回*/
    public List<Map<String,Object>> selectMapList(String sql){
    	if(Check.isValid(emKey)){
    		log.info("selectMapList ("+emKey+")");
    	}
        // Several rows, each as its own column-to-value map.
        return new JPAX(getEm(emKey),getSessionImplementor()).selectMapList(sql);
    }
    
    public Map<String, Map<String,Object>> selectMapResultByField(String sql, String field) {
        if(Check.isValid(emKey)){
    		log.info("selectMapResultByField ("+emKey+")");
    	}
        // Rows as maps, keyed in the outer map by the value of field in each row.
        return new JPAX(getEm(emKey),getSessionImplementor()).selectMapResultByField(sql, field);
    }
    
    public Map<String, Map<String,Object>> selectMapResultByField(String sql,String field,Object[] params) {
        if(Check.isValid(emKey)){
    		log.info("selectMapResultByField ("+emKey+")");
    	}
        return new JPAX(getEm(emKey),getSessionImplementor()).selectMapResultParamByField_(sql, field,params);
    }
    /*用于非结构化多条的数据返回(带变量)*/
    public List<Map<String,Object>> selectMapList(String sql, Object[] params){
    	if(Check.isValid(emKey)){
    		log.info("selectMapList ("+emKey+")");
    	}
        return new JPAX(getEm(emKey),getSessionImplementor()).selectMapListParam_(sql, params);
    } 
    
  
    /*用于非结构化的多条的数据(返回list集合)*/
    public List selectCList(String sql,Class clazz){
    	if(Check.isValid(emKey)){
    		log.info("selectCList ("+emKey+")");
    	}
        // Raw List, so the element type is whatever JPAX.selectCList produces for clazz.
        return new JPAX(getEm(emKey),getSessionImplementor()).selectCList(sql, clazz);
    }

    /*用于非结构化的多条的数据(返回map集合)*/
    public<T> Map<String,T> selectCMapResultByField(String sql,Class clazz,String field){
    	if(Check.isValid(emKey)){
    		log.info("selectCMapResultByField ("+emKey+")");
    	}
        // Keyed by field like selectMapResultByField, but goes through JPAX's selectC path instead
        // of the JPABase one.
        return new JPAX(getEm(emKey),getSessionImplementor()).selectCMapResultByField(sql, clazz,field);
    }

    /*用于非结构化的多条的数据(返回list集合)*/
    public List selectCList(String sql,Class clazz,Object[] params){
    	if(Check.isValid(emKey)){
    		log.info("selectCList ("+emKey+")");
    	}
        return new JPAX(getEm(emKey),getSessionImplementor()).selectCListParam_(sql, clazz, params);
    } 

    /*用于非结构化的多条的数据(返回map集合)*/
    public<T> Map<String,T> selectCMapResultByField(String sql,Class clazz, String field,Object[] params){
    	if(Check.isValid(emKey)){
    		log.info("selectCMapResultByField ("+emKey+")");
    	}
        return new JPAX(getEm(emKey),getSessionImplementor()).selectCMapResultParamByField_(sql, clazz,field, params);
    }
   

    /*用于非结构化的单条数据返回*/
    public<T> T selectCObject(String sql,Class clazz){
    	if(Check.isValid(emKey)){
    		log.info("selectCObject ("+emKey+")");
    	}
        // Single row through the selectC path; the cast to T is unchecked, as in selectObject.
        return (T) new JPAX(getEm(emKey),getSessionImplementor()).selectCObject(sql, clazz);
    }

    /*用于非结构化的单条数据返回*/
    public<T> T selectCObject(String sql,Class clazz,Object[] params){
    	if(Check.isValid(emKey)){
    		log.info("selectCObject ("+emKey+")");
    	}
        return (T) new JPAX(getEm(emKey),getSessionImplementor()).selectCObjectParam_(sql, clazz, params);
    }

    /*用于返回String[]数组*/
    public String[] selectArray(String sql){
    	if(Check.isValid(emKey)){
    		log.info("selectArray ("+emKey+")");
    	}
        // Result of JPAX.selectArray as a String array.
        return new JPAX(getEm(emKey),getSessionImplementor()).selectArray(sql);

    }    
    /*用于返回String[]数组*/
    public String[] selectArray(String sql, Object[] params){
    	if(Check.isValid(emKey)){
    		log.info("selectArray ("+emKey+")");
    	}
        return new JPAX(getEm(emKey),getSessionImplementor()).selectArrayParam_(sql, params);

    }   
    //基础查询
    public<T extends JPABase> T findById(String id, Class clazz){
    	if(Check.isValid(emKey)){
    		log.info("findById ("+emKey+")");
    	}
         // Builds select * from <table> where id=? with the table from Table_dataEX and binds id
         // as the only parameter, through the selectC path rather than an EntityManager find; for
         // a class whose table is t_user and id 7, the params array is {"7"}.
         return (T) new JPAX(getEm(emKey),getSessionImplementor()).selectCObjectParam_("select * from "+Table_dataEX.getTableName(clazz)+" where id=?", clazz, new Object[]{id});
    }
    
    public Map selectArrayMap(String sql){
    	if(Check.isValid(emKey)){
    		log.info("selectArrayMap ("+emKey+")");
    	}
        // Raw Map from JPAX.selectArrayMap; key and value types are set there.
        return new JPAX(getEm(emKey),getSessionImplementor()).selectArrayMap(sql);
    }
        
    public Map selectArrayMap(String sql, Object[] params){
    	if(Check.isValid(emKey)){
    		log.info("selectArrayMap ("+emKey+")");
    	}
    	// Parameterised form, delegating to selectArrayMapParam, which has no trailing underscore
    	// unlike the other parameterised JPAX calls.
    	return new JPAX(getEm(emKey),getSessionImplementor()).selectArrayMapParam(sql, params);
    }
       
    public<T> T selectCustom(String sql, JPAFormatCustom custom){
    	if(Check.isValid(emKey)){
    		log.info("selectCustom ("+emKey+")");
    	}
        // The JPAFormatCustom object decides how the rows become the result; the cast to T is
        // unchecked.
        return (T) new JPAX(getEm(emKey),getSessionImplementor()).selectCustom(sql,custom);
    }
	
    public<T> T selectCustomParam_(String sql, JPAFormatCustom custom,Object[] params){
    	if(Check.isValid(emKey)){
    		log.info("selectCustomParam_ ("+emKey+")");
    	}
        // Same as selectCustom with params bound by JPAX.
        return (T) new JPAX(getEm(emKey),getSessionImplementor()).selectCustomParam_(sql,custom,params);
    }
}
