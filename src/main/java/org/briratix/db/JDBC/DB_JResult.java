/*
 * Wraps one JDBC ResultSet and converts it into a single string, row maps, a list of maps, keyed
 * maps, a column-label array or reflection-filled beans. Most conversions are a static method that
 * takes the ResultSet, plus an instance twin that forwards the stored rs. They move the shared
 * cursor, so a second conversion on the same wrapper starts where the first stopped: after
 * rs_MapList, rs_Map finds no row. The bean list and keyed-bean methods call first() and
 * beforeFirst(), which need a scrollable result set. SQL and reflection errors go to
 * RException.run, and the method then returns null (-1 for rs_length) if control comes back.
 */
package org.briratix.db.JDBC;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.Classes;

/** 
 * Description: 数据库结果集类 
 *
 */

public class DB_JResult {
	private static final Log log = new Log(DB_JResult.class);
	
	public static boolean debug = true;
	
    /**
     * The single cursor behind every instance method; nothing here resets or closes it.
     */
    private ResultSet rs = null;
	
	/**
	 * DB_JSelect wraps the result of its query methods here, which is null when that query failed.
	 */
	public DB_JResult( ResultSet rs ) {
		this.rs = rs ;
	}
	
	
	
	
	/**
	 * 当且仅当查询字段只有一个值时，才能使用此方法
	 * 描述：查询结果集第一行，第一列字段值
	 * @param rs
	 * @return String 返回查询字词值
	 */
	public static String rs_Value( ResultSet rs ) {
		try {
			// With no rows this falls through to return null; only the first row is read, and the
			// cursor stays on it.
			if ( rs.next() ) {  
				// Columns are 1-based, so this is the first column, whatever other columns or rows
				// exist.
				return rs.getString(1);  //看做是个值，时此方法才能使用
			}
		} catch ( SQLException e ) {
			// An SQLException from next or getString also ends in null, the same value an empty
			// result gives.
			RException.run("rs_Value ",RException.getStackTraceInfo(e));
		}
		return null;
	}
	
	/**
	 * 当且仅当查询字段只有一个值时，才能使用此方法
	 * 描述：查询结果集第一行，第一列字段值
	 * @return String 返回查询字词值
	 */
	public String rs_Value() {
		return rs_Value(this.rs) ;
	}
	
	
	/**
	 * 当且仅当查询字段只有一条数据时，才能使用此方法
	 * 描述：查询结果集中的第一行，对应的存成Map对象,map中相应的键值，对应字段和其对应的值
	 * @param rs
	 * @return Map<键字段，值字段>，出错时返回null
	 */
	public static Map<String,Object> rs_Map( ResultSet rs ) {
		// An empty result yields this empty map, while an error yields null, so callers can tell
		// them apart. HashMap keeps no column order, and duplicate labels collapse: with select
		// a.id, b.id, both labelled id, b's value wins.
		Map<String,Object> mapObj = new HashMap<String, Object>();
		try {
			ResultSetMetaData md = rs.getMetaData();
			
			//键是查询字段列名
			int columnCount = md.getColumnCount();

			// Only the first row is copied; later rows stay unread.
			if ( rs.next() ) {
				for ( int i=0; i<columnCount; i++ ) {  
					// getColumnLabel returns the AS alias when the query gives one, so select id
					// as uid produces the key uid.
					mapObj.put( md.getColumnLabel(i+1), rs.getObject(i+1) );
				}
			}
			
		} catch ( SQLException e ) {
			RException.run("rs_Map ",RException.getStackTraceInfo(e));
			return null;
		}
		
		return mapObj;
	}
	
	/**
	 * 当且仅当查询字段只有一条数据时，才能使用此方法
	 * 描述：查询结果集中的第一行，对应的存成Map对象,map中相应的键值，对应字段和其对应的值
	 * @return Map<键字段，值字段>
	 */
	public Map<String,Object> rs_Map( ) {
		return rs_Map( rs );
	}
	
	
	/**
	 * 描述：查询结果是一张表格，集合List对象中的每一个Map对象为结果集的每一行，
	 * 对于的是表格中的一条记录，一行数据。 
	 * @param rs
	 * @return List<Map<键字段，值字段>>，出错时返回null
	 */
	public static List<Map<String,Object>> rs_MapList( ResultSet rs ){
		
		// Stays empty, not null, when no rows remain.
		List<Map<String,Object>> mapList = new ArrayList<Map<String,Object>>();
		
		Map<String,Object> mapObj = null;
		
		try {
			
			//返回此ResultSet对象的列的数量。
			ResultSetMetaData md = rs.getMetaData();
			int columns = md.getColumnCount();
			
			// Reads from the current cursor position to the end, so rows already consumed by an
			// earlier call are skipped.
			while ( rs.next() ) {
				// A fresh map for each row keeps the rows from sharing entries.
				mapObj = new HashMap<String, Object>();
				for (int i = 0 ; i < columns ; i++ ) {
					mapObj.put(md.getColumnLabel(i+1), rs.getObject(i+1));
				}
				
				mapList.add(mapObj);
			}
			
		} catch ( SQLException e ) {
			RException.run("rs_MapList ",RException.getStackTraceInfo(e));
			return null;
		}
		
		
		return mapList;
	}
	
	
	/**
	 * 描述：查询结果是一张表格，集合List对象中的每一个Map对象为结果集的每一行，
	 * 对于的是表格中的一条记录，一行数据。 
	 * @return List<Map<键字段，值字段>>
	 */
	public List<Map<String,Object>>  rs_MapList( ){
		return rs_MapList( rs );
	}
	
	
	
	/**
	 * 描述：查询结果是一张表格，将查询结果集转成Map<字段值, Map<键字段，值字段>>对象
	 * 
	 * @param rs
	 * @return Map<字段值, Map<键字段，值字段>>，出错时返回null
	 *  
	 *  参数列举：fieldName数据，代表指定表格中的一列字段，如果结果集中有此字段，那么对应的字段的数据将作为Map中的key值
	 */
	public static Map<String,Map<String,Object>> rs_MapResultByField( ResultSet rs ,  String fieldName  ){
		
		// LinkedHashMap keeps the order in which key values first appear. A repeated key replaces
		// the row but keeps its position: keys A, B, A give A then B, with A holding the third
		// row.
		Map<String,Map<String,Object>> listMap = new LinkedHashMap<String, Map<String,Object>>();
		
		Map<String,Object> mapObj = null;
		
		try {
			
			//返回此ResultSet对象的列的数量。
			ResultSetMetaData md = rs.getMetaData();
			int columns = md.getColumnCount();
			
			while ( rs.next() ) {
				mapObj = new HashMap<String, Object>();
				for ( int i = 0 ; i < columns ; i++ ) {
					mapObj.put(md.getColumnLabel(i+1), rs.getObject(i+1));
				}
				
				// The key is read by column label from the current row. A label that is not in the
				// result throws SQLException, so the whole result becomes null. An SQL NULL gives
				// a null key, which LinkedHashMap accepts.
				listMap.put(rs.getString(fieldName), mapObj);
			}
			
		} catch ( SQLException e ) {
			RException.run("rs_MapResultByField ",RException.getStackTraceInfo(e));
			return null;
		}
		
		
		return listMap;
	}
	/**
	 * 描述：查询结果是一张表格，将查询结果集转成Map<字段值, Map<键字段，值字段>>对象
	 * 
	 * @return Map<字段值, Map<键字段，值字段>>
	 *  
	 *  参数列举：fieldName数据，代表指定表格中的一列字段，如果结果集中有此字段，那么对应的字段的数据将作为Map中的key值
	 */
	public Map<String,Map<String,Object>>  rs_MapResultByField( String fieldName ){
		return rs_MapResultByField( rs , fieldName );
	}
	
	
	
	/**
	 * 
	 * 描述：获取结果集当前行号（游标位于最后一行时即为记录条数）
	 * @param rs
	 * @return 返回当前行号，出错时返回-1
	 */
	public static int rs_length(   ResultSet rs ) {
		try {
			// getRow is 0 when there is no current row. After a loop that ran next() to false,
			// this returns 0, not the count. To get a count, position on the last row first, for
			// example with rs.last() on a scrollable set.
			return rs.getRow();
		} catch ( SQLException e ) {
			RException.run("rs_length ",RException.getStackTraceInfo(e));
		}
		
		return -1;
	}
	
	
	/**
	 * 
	 * 描述：获取结果集当前行号（游标位于最后一行时即为记录条数）
	 *  
	 * @return 返回当前行号
	 */
	public int rs_length( ) {
		return rs_length( rs );
	}
	
	
	
	
	/**
	 * 
	 * 描述：获取结果集的所有字段名，所对应的是结果集的对应各列。
	 * @param rs
	 * @return
	 */
	public static String []  rs_colomn(   ResultSet rs ) {
		try {
			
			ResultSetMetaData md = rs.getMetaData();
			int columnCount = md.getColumnCount();
			
			// Entry i holds the label of JDBC column i+1, so the array has one slot per result
			// column.
			String ret [] = new String  [columnCount];
			
			for( int i=0; i<columnCount; i++ ) {
				ret[i] = md.getColumnLabel(i+1) ;
			}
			
			return ret;
		} catch ( SQLException e ) {
			RException.run("rs_colomn ",RException.getStackTraceInfo(e));
		}
		
		return null;
	}
	
	/**
	 * 
	 * 描述：获取结果集的所有字段名，所对应的是结果集的对应各列。
	 * @return
	 */
	public String [] rs_colomn( ) {
		return rs_colomn( rs );
	}

	
	

	/**
	 * 当且仅当查询字段只有一条数据时，才能使用此方法
	 * 描述：查询结果集中的第一行，对应的存成自定义实体(JavaBean)对象, 自定义实体对象中相应的字段，其对应查询结果集中相应字段的值。
	 *      调用方传入自定义实体的类对象，由其自动创建JavaBean并赋值，要求必须要有公有的默认构造方法，才能自动创建和赋值。
	 *      自定义实体对象的属性名称和查询结果集的字段名称必须一致，否则不能赋值
	 * 		
	 * @param rs 查询结果集
	 * @param javaBean 自定义实体的类对象
	 * @return <T> 返回查询数据，无数据或出错时返回null
	 */
	@SuppressWarnings("unchecked")
	public static  <T>  T  rs_Object( ResultSet rs , Class javaBean) {
		
		Object retObj = null ; //返回自定义实体
		
		ResultSetMetaData md ;
		int columnCount ;
		try {
			// getConstructor finds only a public no-argument constructor. The bean is built before
			// any row is read, so a class without one fails with NoSuchMethodException, and null
			// is returned even for an empty result.
			retObj =  javaBean.getConstructor().newInstance();  //默认构造方法
			md = rs.getMetaData(); //获取查询结果中，字段信息
			
			columnCount = md.getColumnCount(); //获取字段的项目数量
			
			// Only the first row is mapped; the cursor is left on it.
			if ( rs.next() ) {
				for ( int i = 0 ; i  < columnCount ; i++ ) { //遍历所有字段
					//获取字段标签
					String columnLabel = md.getColumnLabel( i+1 );
					//从自定义实体类对象，过滤查询结果集中和其相同的字段和字段名称。
					Field field =  Classes.filterField(javaBean,columnLabel);
					
					// Columns without a matching field are skipped, and fields without a column
					// keep the values the constructor gave them.
					if ( field != null ) {//如果查询结果中的字段和自定义JavaBean类中的字段名称一致，则进行赋值
						//自定义实体对象，自定义JavaBean中字段，查询结果集中字段值
						Classes.Assignment(retObj, field, rs.getObject(i+1));
					}
				
				}
			} else {
				// No row gives null, the same value as an error.
				return null;
			}
			
		} catch ( SQLException e ) {
			RException.run("rs_Object ",RException.getStackTraceInfo(e));
			return null;
		} catch ( IllegalAccessException e ) {
			RException.run("rs_Object ",RException.getStackTraceInfo(e));
			return null;
		} catch ( InstantiationException e ) {
			RException.run("rs_Object ",RException.getStackTraceInfo(e));
			return null;
		} catch ( NoSuchMethodException e ) {
			RException.run("rs_Object ",RException.getStackTraceInfo(e));
			return null;
		} catch ( InvocationTargetException e ) {
			RException.run("rs_Object ",RException.getStackTraceInfo(e));
			return null;
		}

		// Unchecked cast: T is inferred at the call site, so a class that does not fit the
		// caller's type fails there with ClassCastException, outside this catch.
		return (T) retObj;
	}

	/**
	 * 当且仅当查询字段只有一条数据时，才能使用此方法
	 * 描述：查询结果集中的第一行，对应的存成自定义实体(JavaBean)对象, 自定义实体对象中相应的字段，其对应查询结果集中相应字段的值。
	 *      调用方传入自定义实体的类对象，由其自动创建JavaBean并赋值，要求必须要有公有的默认构造方法，才能自动创建和赋值。
	 *      自定义实体对象的属性名称和查询结果集的字段名称必须一致，否则不能赋值
	 * 		
	 * @param javaBean 自定义实体的类对象
	 * @return Object 返回查询数据
	 */
	public <T> T rs_Object( Class javaBean) {
		return rs_Object(this.rs , javaBean);
	}
	
	
	
	/**
	 * 描述：查询结果是一张表格，集合List对象中的每一个自定义实体(JavaBean)对象为结果集的每一行，
	 *      对于的是表格中的一条记录，一行数据。 
	 * 		调用方传入自定义实体的类对象，由其自动创建JavaBean并赋值，要求必须要有公有的默认构造方法，才能自动创建和赋值。
	 * 		自定义实体对象中定义查询结果集的字段名称，最后再跟查询结果进行一一匹配赋值，自定义实体对象的属性名称和查询结果集
	 * 		的字段名称必须一致，否则不能赋值
	 * @param rs
	 * @param javaBean 自定义实体的类对象
	 * @return List<自定义实体对象>，出错时返回null
	 */
	public static List rs_List( ResultSet rs , Class javaBean ){
		
		List beanList = new ArrayList();
		
		Object retObj = null;
		
		ResultSetMetaData md ;
		try {
			
			//返回此ResultSet对象的列的数量。
			md = rs.getMetaData();
			int columns = md.getColumnCount();
			
			// Caches the label-to-Field lookup once, so the reflection search is not repeated for
			// every row.
			Map<String,Field> packageMap = new HashMap<String,Field>();
			
			// first() jumps to row 1 whatever the current position, so unlike the map methods this
			// reads every row. On a forward-only set it throws SQLException and the result is
			// null. On an empty set the cache stays empty and the list stays empty.
			if ( rs.first() ){
				for ( int i = 0 ; i  < columns ; i++ ) { //遍历所有字段
					//从自定义实体类对象，过滤查询结果集中和其相同的字段和字段名称。
					if ( Classes.filterField( javaBean , md.getColumnLabel(i+1) ) != null ) {
						//如果查询结果中的字段和自定义JavaBean类中的字段名称一致，则进行赋值
						packageMap.put( md.getColumnLabel(i+1) , Classes.filterField( javaBean , md.getColumnLabel(i+1) ));
					}
				}
			}
			
			// The loop below starts with next(). Without moving back before row 1, that call would
			// land on row 2 and drop the first row.
			rs.beforeFirst();//光标回到初始位
			
			while ( rs.next() ){
				// A new bean per row, so list entries never share an instance.
				retObj =  javaBean.getConstructor().newInstance();  //默认构造方法
				for ( int i = 0 ; i  < columns ; i++ ) { //遍历所有字段
					//如果查询结果中的字段和自定义JavaBean类中的字段名称一致，则进行赋值
					if ( Check.isValid( packageMap.get( md.getColumnLabel(i+1) ) ) ) {
						Classes.Assignment(retObj, packageMap.get( md.getColumnLabel(i+1) ), rs.getObject(i+1));
					}
				}
				beanList.add(retObj);
			}
			
		} catch ( SQLException e ) {
			RException.run("rs_List ",RException.getStackTraceInfo(e));
			return null;
		} catch ( IllegalAccessException e ) {
			RException.run("rs_List ",RException.getStackTraceInfo(e));
			return null;
		} catch ( InstantiationException e ) {
			RException.run("rs_List ",RException.getStackTraceInfo(e));
			return null;
		} catch ( NoSuchMethodException e ) {
			RException.run("rs_List ",RException.getStackTraceInfo(e));
			return null;
		} catch ( InvocationTargetException e ) {
			RException.run("rs_List ",RException.getStackTraceInfo(e));
			return null;
		}
		
		return beanList;
	}
	
	
	
	/**
	 * 描述：查询结果是一张表格，将查询结果集转成Map<字段值, 自定义实体对象>对象
	 * 
	 * 		调用方传入自定义实体的类对象，由其自动创建JavaBean并赋值，要求必须要有公有的默认构造方法，才能自动创建和赋值。
	 * 		自定义实体对象中定义查询结果集的字段名称，最后再跟查询结果进行一一匹配赋值，自定义实体对象的属性名称和查询结果集
	 * 		的字段名称必须一致，否则不能赋值
	 * @param rs
	 * @return Map<自定义实体对象>，出错时返回null
	 * 
	 * @param fieldName和javaBean: 
	 *      javaBean---自定义实体的类对象，fieldName是查询结果集中的一个字段列名，其对应的值将作为Map中的key值
	 */
	@SuppressWarnings( "unchecked" )
	public static <T> Map<String,T>  rs_MapResultByField( ResultSet rs , Class javaBean , String fieldName ){
		
		// Key order follows the first appearance of each key value; a repeated key keeps its
		// position and takes the later bean.
		Map<String,T> listMap = new LinkedHashMap<String,T>();
		
		Object retObj = null;
		
		ResultSetMetaData md ;
		try {
			
			//返回此ResultSet对象的列的数量。
			md = rs.getMetaData();
			int columns = md.getColumnCount();
			
			Map<String,Field> packageMap = new HashMap<String,Field>();
			
			// Same field cache and scrollable-set requirement as rs_List.
			if ( rs.first() ){
				for ( int i = 0 ; i  < columns ; i++ ) { //遍历所有字段
					//从自定义实体类对象，过滤查询结果集中和其相同的字段和字段名称。
					if ( Classes.filterField( javaBean , md.getColumnLabel(i+1) ) != null ) {
						//如果查询结果中的字段和自定义JavaBean类中的字段名称一致，则进行赋值
						packageMap.put( md.getColumnLabel(i+1) , Classes.filterField( javaBean , md.getColumnLabel(i+1) ));
					}
				}
			}
			
			// Needed so the next() loop starts at row 1 instead of row 2.
			rs.beforeFirst();//光标回到初始位
			
			while ( rs.next() ){
				retObj =  javaBean.getConstructor().newInstance();  //默认构造方法
				for ( int i = 0 ; i  < columns ; i++ ) { //遍历所有字段
					//如果查询结果中的字段和自定义JavaBean类中的字段名称一致，则进行赋值
					if ( Check.isValid( packageMap.get( md.getColumnLabel(i+1) ) ) ) {
						Classes.Assignment(retObj, packageMap.get( md.getColumnLabel(i+1) ), rs.getObject(i+1));
					}
				}
				
				// The key column is read by label from the row itself, so it works whether or not
				// the bean has a field with that name. A label missing from the result throws
				// SQLException, and the result becomes null.
				listMap.put(rs.getString(fieldName), (T)retObj);
			}
			
		} catch ( SQLException e ) {
			// Errors in this method are reported under the label "rs_List ".
			RException.run("rs_List ",RException.getStackTraceInfo(e));
			return null;
		} catch ( IllegalAccessException e ) {
			RException.run("rs_List ",RException.getStackTraceInfo(e));
			return null;
		} catch ( InstantiationException e ) {
			RException.run("rs_List ",RException.getStackTraceInfo(e));
			return null;
		} catch ( NoSuchMethodException e ) {
			RException.run("rs_List ",RException.getStackTraceInfo(e));
			return null;
		} catch ( InvocationTargetException e ) {
			RException.run("rs_List ",RException.getStackTraceInfo(e));
			return null;
		}
		
		return listMap;
	}
	
	
	
	/**
	 * 描述：查询结果是一张表格，将查询结果集转成Map<字段值, 自定义实体对象>对象
	 * 
	 * 		调用方传入自定义实体的类对象，由其自动创建JavaBean并赋值，要求必须要有公有的默认构造方法，才能自动创建和赋值。
	 * 		自定义实体对象中定义查询结果集的字段名称，最后再跟查询结果进行一一匹配赋值，自定义实体对象的属性名称和查询结果集
	 * 		的字段名称必须一致，否则不能赋值
	 * @return Map<自定义实体对象>
	 * 
	 * @param fieldName和javaBean: 
	 *      javaBean---自定义实体的类对象，fieldName是查询结果集中的一个字段列名，其对应的值将作为Map中的key值
	 */
	public <T> Map<String,T>  rs_MapResultByField( Class javaBean , String fieldName ){
		return rs_MapResultByField( rs , javaBean , fieldName );
	}
	
	
	/**
	 * 描述：查询结果是一张表格，集合List对象中的每一个自定义实体(JavaBean)对象为结果集的每一行，
	 *      对于的是表格中的一条记录，一行数据。 
	 * 		调用方传入自定义实体的类对象，由其自动创建JavaBean并赋值，要求必须要有公有的默认构造方法，才能自动创建和赋值。
	 * 		自定义实体对象中定义查询结果集的字段名称，最后再跟查询结果进行一一匹配赋值，自定义实体对象的属性名称和查询结果集
	 * 		的字段名称必须一致，否则不能赋值
	 * @param javaBean 自定义实体的类对象
	 * @return List<自定义实体对象>
	 */
	public List rs_List( Class javaBean ){
		return rs_List(this.rs , javaBean );
	}
	
	
	
	
	
	
	/**
	 * 自定义操作ResultSet结果集
	 * 通过： Mysql例如使用其自带的语句，将结果集变成一行显示
　　    				GROUP_CONCAT([ DISTINCT ] expr [,expr ...]
　　	                         		[ORDER BY {unsigned_integer | col_name | expr} ASC | DESC] [SEPARATOR str_val])  
　　    　　例如：
　			    	STRINGTABLE1表: 
　					    SUB_ID     S_TEXT
　					    0001          CD
　					    0002          BD
　					    0002          AAA
　					    0003          BBB
　					    0003          BBB
　					    0004          CCC
　					    0004          CCC
					    0004          CCC
　			   
	 *   2 )、select  SUB_ID ,group_concat(S_TEXT) from STRINGTABLE1  group by  SUB_ID ;
	 *	　
	 *    查出的结果如下：
	 *   SUB_IDS_TEXT
　	 *		0001CD
　 	 *		0002 BD, AAA
	 *　	 	0003BBB , BBB 
　		 *　0004  CCC ,  CCC ,  CCC 
	 *     很容易看出group_concat函数的作用
	 *
	 * @param rs - 查询结果集
	 * @param dbc - 自定义处理对象
	 * @return
	 */
	public static <T> T rs_Custom( ResultSet rs , DBResultCustom dbc ){
		try {
			// The handler gets the cursor wherever it currently stands. Any exception it throws,
			// runtime ones included, is caught below, and null is returned.
			return dbc.Handle(rs);
		} catch ( Exception e ) {
			RException.run("rs_Custom ",RException.getStackTraceInfo(e));
		}
		return null;
	}
	
	
	/**
	 * 自定义操作ResultSet结果集
	 * 通过： Mysql例如使用其自带的语句，将结果集变成一行显示
　　    				GROUP_CONCAT([ DISTINCT ] expr [,expr ...]
　　	                         		[ORDER BY {unsigned_integer | col_name | expr} ASC | DESC] [SEPARATOR str_val])  
　　    　　例如：
　			    	STRINGTABLE1表: 
　					    SUB_ID     S_TEXT
　					    0001          CD
　					    0002          BD
　					    0002          AAA
　					    0003          BBB
　					    0003          BBB
　					    0004          CCC
　					    0004          CCC
					    0004          CCC
　			   
	 *   2 )、select  SUB_ID ,group_concat(S_TEXT) from STRINGTABLE1  group by  SUB_ID ;
	 *	　
	 *    查出的结果如下：
	 *   SUB_IDS_TEXT
　	 *		0001CD
　 	 *		0002 BD, AAA
	 *　	 	0003BBB , BBB 
　		 *　0004  CCC ,  CCC ,  CCC 
	 *     很容易看出group_concat函数的作用
	 *
	 * @param dbc - 自定义处理对象
	 * @return
	 */
	public List<Map<String, Object>> rs_Custom( DBResultCustom dbc ){
		// T is inferred as List<Map<String,Object>> here, so the compiler casts the handler's
		// result to List at this return. A handler that returns another type makes this call throw
		// ClassCastException, outside rs_Custom's catch, while null passes through.
		return rs_Custom(this.rs, dbc);
	}
	
}
