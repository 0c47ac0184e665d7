package org.briratix.db.hibernate.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.briratix.db.DB_JDBC;
import org.briratix.db.JDBC.DB_JSelect;
import org.briratix.db.hibernate.dialect.DialectSettings;
import org.briratix.db.hibernate.util.notes.Note;
import org.briratix.testsupport.Services;
import org.junit.Test;

/** HDBConfig → SchemaUpdate creates the table of an entity; @Comment texts then become MariaDB comments. */
public class DataTableGenerationTest {

    @Test
    public void createsTableAndWritesComments() throws Exception {
        String url = Services.mariadbDatabase("gen_test", "gen", "genpw");
        HDBConfig config = new HDBConfig("org.mariadb.jdbc.Driver", DialectSettings.MYSQL5DIALECT, url, "gen");
        config.setPASS("genpw");
        config.addAnnotatedClass(Note.class);
        DataTableGeneration generation = config.generationObject();
        generation.generation();
        generation.generationComment("org.briratix.db.hibernate.util.notes");

        Connection conn = DB_JDBC.getConnection(null, url + "&user=gen&password=genpw", true);
        try {
            DB_JSelect select = new DB_JSelect(conn);
            assertEquals("便签", select.executeQuery(
                    "select table_comment from information_schema.tables where table_schema='gen_test' and table_name=?", "note").rs_Value());
            Map<String, Map<String, Object>> cols = select.executeQuery(
                    "select column_name, column_comment, column_type from information_schema.columns where table_schema='gen_test' and table_name=?",
                    "note").rs_MapResultByField("column_name");
            assertEquals("标题", cols.get("title").get("column_comment"));
            assertEquals("varchar(80)", cols.get("title").get("column_type"));
            assertEquals("正文", cols.get("body_text").get("column_comment"));
            assertEquals("", cols.get("stars").get("column_comment"));
            assertEquals(4, cols.size());
        } finally {
            DB_JDBC.closeConnection(conn);
        }
    }

    @Test
    public void sqliteConfigCreatesTheTable() {
        File db = new File("target/sqlite-gen.db").getAbsoluteFile();
        db.delete();
        HDB_SqliteConfig config = new HDB_SqliteConfig("jdbc:sqlite:" + db);
        config.addAnnotatedClass(Note.class);
        config.generationObject().generation();

        Connection conn = DB_JDBC.getConnection("org.sqlite.JDBC", "jdbc:sqlite:" + db, true);
        try {
            List<Map<String, Object>> cols = new DB_JSelect(conn).executeQuery("pragma table_info(note)").rs_MapList();
            assertEquals(4, cols.size());
            Map<String, Map<String, Object>> byName = new DB_JSelect(conn).executeQuery("pragma table_info(note)").rs_MapResultByField("name");
            assertEquals("varchar(80)", byName.get("title").get("type"));
            assertEquals(1, byName.get("id").get("pk"));
        } finally {
            DB_JDBC.closeConnection(conn);
        }
    }
}
