package org.briratix.db;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * MySQL-style SQL text for one table: backticked names and escaped, quoted literals.
 * Quotes inside literals are doubled ('') so that Hibernate's native-query parser keeps track of
 * them; backslashes and control characters are escaped the MySQL way.
 */
public class Table_data {

	private String table;

	public Table_data(String table) {
		this.table = table;
	}

	/**
	 * Escapes a value for use inside a quoted SQL literal. null stays null.
	 */
	public static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("''");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\0':
				sb.append("\\0");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\u001a':
				sb.append("\\Z");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A value as an SQL literal: NULL, numbers and booleans bare, dates as 'yyyy-MM-dd HH:mm:ss',
	 * anything else as an escaped quoted string.
	 */
	public static String valueDispose(Object value) {
		if (value == null) {
			return "NULL";
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		if (value instanceof Date) {
			return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) + "'";
		}
		return "'" + escapeSql(value.toString()) + "'";
	}

	/**
	 * Prepares SQL for Hibernate's createNativeQuery: inside quoted literals a backslash-escaped
	 * quote (\') becomes a doubled quote (''), so Hibernate does not lose track of the literal and
	 * take a colon inside it for a named parameter.
	 */
	public static String hibernateValueFiltr(String sql) {
		if (sql == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(sql.length());
		boolean inQuote = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (!inQuote) {
				if (c == '\'') {
					inQuote = true;
				}
				sb.append(c);
			} else if (c == '\\' && i + 1 < sql.length()) {
				char next = sql.charAt(++i);
				if (next == '\'') {
					sb.append("''");
				} else {
					sb.append(c).append(next);
				}
			} else if (c == '\'') {
				if (i + 1 < sql.length() && sql.charAt(i + 1) == '\'') {
					sb.append("''");
					i++;
				} else {
					inQuote = false;
					sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * update `table` set `col`=value,... where `id`='id' with every value as a literal.
	 */
	public String getSql_UpdateById(Map<String, Object> columns, String id) {
		StringBuilder sb = new StringBuilder("update `").append(table).append("` set ");
		int i = 0;
		for (Map.Entry<String, Object> entry : columns.entrySet()) {
			if (i++ > 0) {
				sb.append(",");
			}
			sb.append("`").append(entry.getKey()).append("`=").append(valueDispose(entry.getValue()));
		}
		return sb.append(" where `id`=").append(valueDispose(id)).toString();
	}

	/**
	 * update `table` set `col`=?,... where `id`='id': one parameter per column, in order.
	 */
	public String getSql_UpdateById(String id, String[] columns) {
		StringBuilder sb = new StringBuilder("update `").append(table).append("` set ");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("`").append(columns[i]).append("`=?");
		}
		return sb.append(" where `id`=").append(valueDispose(id)).toString();
	}
}
