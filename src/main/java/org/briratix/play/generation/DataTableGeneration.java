/*
 * Builds a Hibernate Configuration from the Play application's database settings, always with the
 * MySQL5 dialect, and hands it to the database-layer DataTableGeneration. That generator runs its
 * generationComment step on the base package first, and then addComment is called once for each
 * class under the package that the Play classloader holds.
 */
package org.briratix.play.generation;

import org.hibernate.cfg.Configuration;
import org.briratix.db.hibernate.dialect.DialectSettings;
import org.briratix.play.PlayX;

import play.Play;

public class DataTableGeneration {

	public static void generationComment(String basepackage) {

		Configuration configuration = new Configuration();
		// The database key names depend on the Play minor version: 2 or lower reads db.driver,
		// db.url and so on, while 3 or higher reads the db.default.* keys.
		if (PlayX.getPlayMinorVerion() <= 2) {
			configuration.setProperty("hibernate.connection.driver_class", Play.configuration.getProperty("db.driver"));
			configuration.setProperty("hibernate.dialect", DialectSettings.MYSQL5DIALECT);
			configuration.setProperty("hibernate.connection.url", Play.configuration.getProperty("db.url"));
			configuration.setProperty("hibernate.connection.username", Play.configuration.getProperty("db.user"));
			configuration.setProperty("hibernate.connection.password", Play.configuration.getProperty("db.pass"));
		} else if (PlayX.getPlayMinorVerion() >= 3) {
			configuration.setProperty("hibernate.connection.driver_class", Play.configuration.getProperty("db.default.driver"));
			configuration.setProperty("hibernate.dialect", DialectSettings.MYSQL5DIALECT);
			configuration.setProperty("hibernate.connection.url", Play.configuration.getProperty("db.default.url"));
			configuration.setProperty("hibernate.connection.username", Play.configuration.getProperty("db.default.user"));
			configuration.setProperty("hibernate.connection.password", Play.configuration.getProperty("db.default.pass"));
		}

		org.briratix.db.hibernate.util.DataTableGeneration dataTableGeneration = new org.briratix.db.hibernate.util.DataTableGeneration(configuration);
		dataTableGeneration.generationComment(basepackage);
		// Play compiles the application's classes in memory, where the package scan finds no class files.
		for (Class<?> cl : Play.classloader.getAllClasses()) {
			// The trailing dot keeps the match to the package and its subpackages: with
			// basepackage "models", "models.shop.Item" is added but "modelsx.Item" is not.
			if (cl.getName().startsWith(basepackage + ".")) {
				dataTableGeneration.addComment(cl);
			}
		}

	}
}
