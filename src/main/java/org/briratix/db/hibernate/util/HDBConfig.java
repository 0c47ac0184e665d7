/*
 * Builds a Hibernate Configuration from connection settings and hands it to DataTableGeneration.
 * Constructors and setters write straight into the Configuration, keeping fields and properties in
 * step. Entries in parms are copied in only when getConfiguration or generationObject runs, and
 * they then override earlier values for the same key. Defaults turn on SQL logging and automatic
 * schema update.
 */
package org.briratix.db.hibernate.util;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.cfg.Configuration;
import org.briratix.tools.Check;

/**
 * 数据库配置文件
 * 
 */
public class HDBConfig {

	/**
	 * Extra Hibernate properties keyed by property name, applied lazily by getConfiguration.
	 */
	protected Map<String, String> parms = new HashMap<String, String>();
	protected String DRIVER;
	protected String DIALECT;
	protected String URL;
	protected String USER;
	protected String PASS;
	protected Configuration configuration;

	public HDBConfig() {
		setInit();
	}

	/**
	 * A null or empty driver or dialect leaves that property unset. The URL is always written, and
	 * the username only when non-empty. No password is taken here.
	 */
	public HDBConfig(String driver, String dialect, String url, String user) {
		setInit();
		if (Check.isValid(driver))
			DRIVER = driver;
		if (Check.isValid(dialect))
			DIALECT = dialect;
		URL = url;
		USER = user;
		if (Check.isValid(driver))
			configuration.setProperty("hibernate.connection.driver_class",
					DRIVER);
		if (Check.isValid(dialect))
			configuration.setProperty("hibernate.dialect", DIALECT);
		configuration.setProperty("hibernate.connection.url", URL);
		if (Check.isValid(user))
			configuration.setProperty("hibernate.connection.username", USER);
	}

	/**
	 * Called by both constructors before any setter, since the setters write to configuration.
	 */
	private void setInit() {
		configuration = new Configuration();

		configuration.setProperty("hibernate.show_sql", "true");
		configuration.setProperty("hibernate.format_sql", "true");
		configuration.setProperty("hibernate.hbm2ddl.auto", "update");
	}

	public Map<String, String> getParms() {
		return parms;
	}

	public void setParms(Map<String, String> parms) {
		this.parms = parms;
	}

	public String getDRIVER() {
		return DRIVER;
	}

	public void setDRIVER(String dRIVER) {
		DRIVER = dRIVER;
		configuration.setProperty("hibernate.connection.driver_class", DRIVER);
	}

	public String getDIALECT() {
		return DIALECT;
	}

	public void setDIALECT(String dIALECT) {
		DIALECT = dIALECT;
		configuration.setProperty("hibernate.dialect", DIALECT);
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
		configuration.setProperty("hibernate.connection.url", URL);
	}

	public String getUSER() {
		return USER;
	}

	public void setUSER(String uSER) {
		USER = uSER;
		configuration.setProperty("hibernate.connection.username", USER);
	}

	public String getPASS() {
		return PASS;
	}

	public void setPASS(String pASS) {
		PASS = pASS;
		configuration.setProperty("hibernate.connection.password", PASS);
	}

	public Configuration getConfiguration() {

		// Runs on every call, so changes to parms made after an earlier call are applied the next
		// time.
		if (Check.isValid(parms))
			for (Map.Entry<String, String> et : parms.entrySet())

				configuration.setProperty(et.getKey(), et.getValue());
		return configuration;
	}

	public void addAnnotatedClass(Class<?> cl) {
		configuration.addAnnotatedClass(cl);
	}

	/**
	 * Merges parms first so the generator sees them; the generator receives this same
	 * Configuration instance.
	 */
	public DataTableGeneration generationObject() {
		getConfiguration();
		return new DataTableGeneration(configuration);
	}

}
