/*
 * Callback that turns a whole ResultSet into one caller-typed value.
 */
package org.briratix.db.JDBC;

import java.sql.ResultSet;

/** 
 * Description: 数据库自定义接口 
 *
 */

public abstract class DBResultCustom {
	
	 public abstract <T> T Handle(ResultSet row);
	
}
