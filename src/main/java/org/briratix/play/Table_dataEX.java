/*
 * Resolves the MySQL table name of a model class and wraps it in a Table_data helper.
 */
package org.briratix.play;

import javax.persistence.Table;

import org.briratix.db.Table_data;
import org.briratix.tools.Check;

import play.db.jpa.GenericModel;

public class Table_dataEX {

	/**
	 * 创建一个mysql db的辅助器
	 * @param genericModel
	 * @return table_data对象
	 */
	public static <T extends GenericModel> Table_data initialize(Class<T> genericModel){
		return new Table_data(getTableName(genericModel));
	}

	/**
	 * <pre>
	 * 获得某个mappedObject在mysql中对应的表的名称。
	 * 获取順序为从Table注解获得，如果没有则直接从Class获取名称。
	 * </pre>
	 * @param genericModel
	 * @return
	 */
	public static <T extends GenericModel> String getTableName(Class<T> genericModel){
		String tableName = null;
		Table table = genericModel.getAnnotation(Table.class);
		// User annotated @Table(name="t_user") gives "t_user". User without the annotation, or
		// with a name that fails Check.isValid such as the default "", gives "User".
		if(Check.isValid(table) && Check.isValid(table.name())) {
			tableName = table.name();
		} else {
			tableName = genericModel.getSimpleName();
		}
		return tableName;
	}
}
