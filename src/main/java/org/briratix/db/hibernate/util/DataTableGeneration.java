/*
 * Pushes schema changes and column documentation for Hibernate entities to the database.
 * generation lets Hibernate's SchemaUpdate align tables with the held Configuration.
 * generationComment scans a package and hands each class to addComment, which opens its own JDBC
 * connection from the configuration's connection properties and writes table and column comments
 * with MySQL-style ALTER statements. The comment step reads existing column types from
 * information_schema, so the tables must already exist, for example after generation has run.
 */
package org.briratix.db.hibernate.util;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;
import org.briratix.annotations.Comment;
import org.briratix.db.DB_JDBC;
import org.briratix.db.JDBC.DB_JSelect;
import org.briratix.db.JDBC.DB_JUpdate;
import org.briratix.tools.Check;
import org.briratix.tools.Classes;
import org.briratix.tools.PackageScanUtils;

public class DataTableGeneration {

	/**
	 * Supplies both the mappings for SchemaUpdate and the connection properties read by
	 * addComment.
	 */
	private Configuration configuration;

	public DataTableGeneration(Configuration configuration) {
		this.configuration = configuration;
	}
	/**
	 * 根据配置更新数据库表结构
	 */
	public void generation() {
		SchemaUpdate schemaUpdate = new SchemaUpdate(configuration);
		// The first flag prints the DDL script and the second applies it to the database.
		schemaUpdate.execute(true, true);
	}
	/**
	 * 
	 * @param packageName
	 *            String 要扫描的包
	 */
	public void generationComment(String packageName) {
		Set<Class<?>> classes = PackageScanUtils
				.getClasses(packageName, true);
		// Guards a null or empty scan result; classes without @Entity are skipped inside
		// addComment.
		if (Check.isValid(classes))
			for (Class<?> cl : classes) {
				addComment(cl);
			}
	}
	/**
	 * 
	 * @param cl
	 *            注解注释到java文档 \ 对应到数据库
	 */
	public void addComment(Class<?> cl) {
		// The table name defaults to the lower-cased simple class name, e.g. UserInfo becomes
		// userinfo, unless @Table gives a non-empty name.
		String defaultTablename = cl.getSimpleName().toLowerCase();
		if (!Check.isValid(cl.getAnnotation(Entity.class))) {
			return;
		}
		String url = configuration.getProperty("hibernate.connection.url");
		if (Check.isValid(
				configuration.getProperty("hibernate.connection.username")))
			url = (url.indexOf("?") > 0 ? url + "&" : url + "?") + "user="
					+ configuration.getProperty("hibernate.connection.username");
		if (Check.isValid(
				configuration.getProperty("hibernate.connection.password")))
			url = (url.indexOf("?") > 0 ? url + "&" : url + "?") + "password="
					+ configuration.getProperty("hibernate.connection.password");
		// Opened before the try block and closed in finally, so one connection serves every
		// statement for this class.
		Connection con = DB_JDBC.getConnection(
				configuration.getProperty("hibernate.connection.driver_class"),
				url, true);
		try {

			/**
			 * 类注释
			 */
			Table table = cl.getAnnotation(Table.class);
			if (Check.isValid(table) && Check.isValid(table.name()))
				defaultTablename = table.name();
			Comment comment = cl.getAnnotation(Comment.class);
			if (Check.isValid(comment) && Check.isValid(comment.value()))
				DB_JUpdate.executeUpdate(con,
						"alter table `" + defaultTablename + "` comment ?",
						comment.value());

			List<Field> fds = Classes.getAllField(cl);
			if (Check.isValid(fds)) {
				for (Field f : fds.toArray(new Field[fds.size()])) {
					String proName = f.getName().toLowerCase();
					Transient transients = f.getAnnotation(Transient.class);
					Comment comment2 = f.getAnnotation(Comment.class);
					// Only persistent fields with a non-empty @Comment get a column comment; the
					// column name falls back to the lower-cased field name.
					if (Check.isValid(transients) || !Check.isValid(comment2)
							|| !Check.isValid(comment2.value()))
						continue;
					Column col = f.getAnnotation(Column.class);
					if (Check.isValid(col) && Check.isValid(col.name()))
						proName = col.name();
					// MODIFY needs the full column definition, so the current COLUMN_TYPE is read
					// from information_schema and reused, changing only the comment; a new
					// DB_JSelect is built per field on the same connection.
					DB_JSelect jsr = new DB_JSelect(con);
					/**
					 * 数据库对应的字段类型填入
					 */
					DB_JUpdate.executeUpdate(con,
							"ALTER table `" + defaultTablename + "` MODIFY `"
									+ proName + "` "
									+ jsr.executeQuery(
											"SELECT COLUMN_TYPE FROM information_schema.columns WHERE table_schema=DATABASE() and table_name=? and  column_name=?",
											defaultTablename, proName).rs_Value()
									+ " COMMENT ?",
							comment2.value());
				}
			}
		} finally {
			try {
				con.close();
			} catch (SQLException e) {
				// A failed close is only printed, so it does not replace an exception thrown from
				// the try block.
				e.printStackTrace();
			}
		}
	}

}
