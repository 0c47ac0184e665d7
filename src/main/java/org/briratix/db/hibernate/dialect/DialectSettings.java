/*
 * Fully qualified Hibernate dialect class names for MySQL 5 and SQLite, kept as constants; the
 * SQLite class is in this project's package.
 */
package org.briratix.db.hibernate.dialect;

public interface DialectSettings {

	public static final String MYSQL5DIALECT = "org.hibernate.dialect.MySQL5Dialect";

	public static final String SQLITEDIALECT = "org.briratix.db.hibernate.dialect.SQLiteDialect";

}
