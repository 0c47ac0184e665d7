/*
 * Base class for JPA models that adds a lookup by column and value pairs. It builds a MySQL select
 * string and maps the first result onto the given class. The static findById is replaced by one
 * that returns null.
 */
package org.briratix.play;

import java.util.Map;

import org.briratix.tools.Check;

import play.db.jpa.GenericModel;
import play.db.jpa.JPABase;

/**
 * 重写了findById方法，弃用了 <br/>
 * 和普通的JPA基本无差别!!!!!!<br/>
 */
public abstract class REModel extends GenericModel {
	
	/**
	 * 通过各种参数获取指定的@JPABase
	 * @param paramMap 不可为空
	 * @param cls JPABase
	 * @return
	 */
	public static <T extends JPABase> T find(Map<String, Object> paramMap, Class cls){
		T t=null;
		// A null or empty map skips the query and returns null.
		if (Check.isValid(paramMap)) {
			// {a=1, b="x"} on table T gives: select * from `T` where `a`='1' and `b`='x'.
			// Conditions follow the map's iteration order.
			String sql = " select * from `"+Table_dataEX.getTableName(cls)+"` where ";
			int i=0;
			for (Map.Entry<String, Object> param : paramMap.entrySet()) {
				if(i!=0)
					sql+=" and `"+escapeName(param.getKey())+"`='"+escapeValue(param.getValue())+"'";
				else
					sql+=" `"+escapeName(param.getKey())+"`='"+escapeValue(param.getValue())+"'";
				i++;
			}
			t=(T) PJPA.selectCObject(sql, cls);
		}
		return t;
	}

	/** 转义反引号包围的列名 */
	private static String escapeName(String name) {
		// Doubling a backquote keeps it inside the quoted identifier, so "a`b" becomes `a``b`.
		return String.valueOf(name).replace("`", "``");
	}

	/** 转义单引号包围的字符串值 */
	private static String escapeValue(Object value) {
		// Backslashes are escaped before quotes; doing it the other way round would double the
		// backslash that was just added in front of each quote.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	@Deprecated
	public static <T extends JPABase> T findById(Object id) {
		return null;
	}

	@Override
	public boolean equals(java.lang.Object object){ return super.equals(object);};

	@Override
	public int hashCode() { return super.hashCode();};
}
