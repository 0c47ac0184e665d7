/*
 * Presets an HDBConfig for SQLite, pushing the SQLite JDBC driver and dialect into the
 * Configuration through the parent setters.
 */
package org.briratix.db.hibernate.util;

import org.briratix.db.hibernate.dialect.DialectSettings;

public class HDB_SqliteConfig extends HDBConfig {

	/**
	 * Shadows the parent field; the setters copy its value into the parent's field and the
	 * Configuration.
	 */
	protected String DRIVER = "org.sqlite.JDBC";

	protected String DIALECT = DialectSettings.SQLITEDIALECT;

	public HDB_SqliteConfig(String url) {
		// Field initializers run after super returns, so DRIVER and DIALECT hold their values when
		// the setters below read them.
		super(null, null, url, null);
		this.setDRIVER(DRIVER);
		this.setDIALECT(DIALECT);
	}

	public HDB_SqliteConfig() {
		this.setDRIVER(DRIVER);
		this.setDIALECT(DIALECT);
	}

}
