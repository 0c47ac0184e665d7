package org.briratix.db.JDBC;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.briratix.exception.RException;
import org.briratix.log.Log;

/** 
 * Description: 数据库查询类 
 *
 */

public class DB_JSelect {
	private static final Log log = new Log(DB_JSelect.class);
	
	public static boolean debug = true;
	private Connection conn = null;
	
	public DB_JSelect( Connection conn ) {
		this.conn = conn;
	} 
	
	
	
	
	
	/**
	 * 执行查询语句，并返回查询结果，一般情况下不会使用到此函数，
	 * 开放此函数，只是为做特删查询做为后路，外层如果要进行操作	 *  
	 * @param sql
	 * @return ResultSet
	 */
	public static ResultSet executeQuery( Connection conn ,  String sql  ) {
		if( debug ) log.info("DB_JDBC executeQuery "+sql);

		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			
			// The statement stays open, because closing it would also close the returned
			// ResultSet.
			return stmt.executeQuery( sql );
			
		} catch ( SQLException e ) {
			log.error("executeQuery "+RException.getStackTraceInfo(e) );
			closeQuietly( stmt );
			return null;
		}
	}


	/**
	 * 执行查询语句，并返回查询结果，一般情况下不会使用到此函数，
	 * 开放此函数，只是为做特删查询做为后路，外层如果要进行操作	 *  
	 * @param sql
	 * @return DB_JResult
	 */
	public DB_JResult executeQuery( String sql  ) {

		// If the query fails, the result wraps a null ResultSet.
		return new DB_JResult( executeQuery(conn ,  sql ) );
	}


	
	/**
	 * 一般只是用在查询语句不完整，中间需要填充值
	 * 	(通过?参数索引占位符，PreparedStatement.setObject(i+1 , param[i])填充参数值)
	 * 预编译
	 * @param sql
	 * @param param 参数是PreparedStatement
	 * @return ResultSet
	 */
	public static ResultSet executeQuery_( Connection conn , String sql ,  Object[] param ) {
		if( debug ) {
			StringBuilder params  = new StringBuilder( );
			
			if(param != null) {
				params.append( ("  || parameter[ ") );
				for( int i=0; i<param.length; i++ ) {
					// Logged indexes start at 0; entry 0 fills the first ?.
					params.append(  "" + i + ":" +param[i]  );//push之前，非空校验在上面
					params.append(  ", "  );
				}
				params.append(  "]"  );
			}
			log.info("DB_JDBC executeQuery "+sql+params.toString());
		}


		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement( sql );
			if ( param != null ) {
				for ( int i = 0 ; i < param.length ; i++ ) {    
					// A null argument binds an empty string, not SQL NULL. So "name = ?" with null
					// matches rows whose name is ''.
					stmt.setObject( ( i + 1 ) ,  ( ( param[i] == null )? ""  : param[i] )  );
				}
			}

			return stmt.executeQuery();

		} catch ( SQLException e ) {
			log.error( "executeQuery "+ RException.getStackTraceInfo(e) );
			closeQuietly( stmt );
			return null;
		}
	}
	
	
	
	
	/**
	 * 描述：按照给定的where条件，查询相关表记录，where中的?占位符由预编译参数填充
	 * @param conn - 数据库连接对象
	 * @param table - 表名
	 * @param where - 
	 * @param param - 预编译参数
	 * @return ResultSet
	 */
	public static ResultSet find_( Connection conn , String table , String where , Object[] param  ) {
		StringBuilder selectAll = new StringBuilder();
		// Only param values are bound; table and where enter the SQL text as given, and the
		// backticks are MySQL identifier quoting. find("user", "age > ? and name = ?", 18, "a")
		// runs select * from `user` where age > ? and name = ?.
		selectAll.append("select * from `" );
		selectAll.append( table );
		selectAll.append("` where ");
		selectAll.append( where );


		if( debug ) {
			StringBuilder params  = new StringBuilder( );
			
			
			if(param != null) {
				params.append( ("  || parameter[ ") );
				for( int i=0; i<param.length; i++ ) {
					params.append(  "" + i + ":" +param[i]  );
					params.append(  ", "  );
				}
				params.append(  "]"  );
			}
			
			log.info("DB_JDBC find_ "+ selectAll.toString() +params.toString());
		}
		
		
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement( selectAll.toString() );
			if ( (param != null) ) {
				for ( int i = 0 ; i < param.length ; i++ ) {    
					stmt.setObject( ( i + 1 ) ,  ( ( param[i] == null )? ""  :param[i] )  );
				}
			}

			return stmt.executeQuery();

		} catch ( SQLException e ) {
			log.error( "find_ "+ RException.getStackTraceInfo(e) );
			closeQuietly( stmt );
			return null;
		}
	}
	
	/**
	 * 描述：按照给定的表与相应id, 返回并设置匹配的该记录各个字段值  
	 * @param conn - 数据库连接对象
	 * @param table - 表名
	 * @param id - 记录主键，通常是主键
	 * @param idColumn - id对应的字段名称
	 * @return ResultSet
	 */
	public static ResultSet findById_( Connection conn ,  String table, String id , String idColumn ) {
		
		StringBuilder sb = new StringBuilder( );
		sb.append("select * from `" );
		sb.append(table);
		sb.append("` where `" );
		sb.append(idColumn);
		sb.append("` = ?");

		if(debug) {
			log.info("DB_JDBC findById " + sb.toString());
		}

		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement( sb.toString() );
			// A null id binds an empty string, as in executeQuery_.
			stmt.setObject( 1 , ( id == null )? ""  : id  );

			return stmt.executeQuery();

		} catch ( SQLException e ) {
			log.error("findById " + RException.getStackTraceInfo(e) );
			closeQuietly( stmt );
			return null;
		}
	}

	/**
	 * 描述：按照给定的表与相应id, 返回并设置匹配的该记录各个字段值，id字段名称为"id"
	 * 	 
	 * @param conn - 数据库连接对象
	 * @param table - 表名
	 * @param id - 记录主键，通常是主键
	 * @return ResultSet
	 */
	public static ResultSet findById_( Connection conn ,  String table, String id ) {
		return findById_( conn ,  table, id  ,"id" );
	}
	
	/**
	 * 一般只是用在查询语句不完整，中间需要填充值
	 * 	(通过?参数索引占位符，PreparedStatement.setObject(i+1 , param[i])填充参数值)
	 * 预编译
	 * @param sql
	 * @param param 参数是可变参
	 * @return ResultSet
	 */
	public static ResultSet executeQuery( Connection conn , String sql , Object...param ) {
		// A call with only conn and sql resolves to the Statement overload above, because Java
		// picks non-varargs methods first. When arguments are given, param holds them in order.
		return executeQuery_( conn , sql ,  param );
	}


	/**
	 * 一般只是用在查询语句不完整，中间需要填充值
	 * 	(通过?参数索引占位符，PreparedStatement.setObject(i+1 , param[i])填充参数值)
	 * 预编译
	 * @param sql
	 * @param param 参数是可变参
	 * @return DB_JResult
	 */
	public DB_JResult executeQuery(  String sql , Object... param  ) {
		// In the same way, executeQuery(sql) with no extra arguments goes to the Statement
		// overload.
		return new DB_JResult( executeQuery_( conn , sql ,  param ) );
	}
		


	/**
	 * 描述：按照给定的表与相应id, 返回并设置匹配的该记录各个字段值
	 * 	 
	 * @param table - 表名
	 * @param id - 记录主键，通常是主键
	 * @param idColumn - id对应的字段名称
	 * @return DB_JResult
	 */
	public DB_JResult findById( String table, String id ,String idColumn   ) {
		return new DB_JResult( findById_( conn , table ,id ,idColumn ));
	}

	
	/**
	 * 描述：按照给定的表与相应id, 返回并设置匹配的该记录各个字段值，id字段名称为"id"
	 * 	 
	 * @param table - 表名
	 * @param id - 记录主键，通常是主键
	 * @return DB_JResult
	 */
	public DB_JResult findById( String table, String id   ) {
		return new DB_JResult( findById_( conn , table ,id ));
	}

	/**
	 * 描述：按照给定的where条件，查询相关表记录
	 * @param table - 表名
	 * @param where - 
	 * @param param - 预编译参数
	 * @return DB_JResult
	 */
	public DB_JResult find( String table , String where , Object... param  ) {
		// With no param values, param is an empty array and nothing is bound.
		return new DB_JResult( find_( conn , table, where, param ) );
	}

	private static void closeQuietly( Statement stmt ) {
		if ( stmt == null ) return;
		try {
			stmt.close();
		} catch ( SQLException e ) {
			log.error( "close "+ RException.getStackTraceInfo(e) );
		}
	}
}
