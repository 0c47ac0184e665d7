package org.briratix.db.JDBC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.briratix.db.DB_JDBC;
import org.briratix.exception.RException;
import org.briratix.testsupport.Services;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The plain JDBC helpers (DB_JDBC, DB_JUpdate, DB_JSelect, DB_JResult) against MariaDB. */
public class DBJdbcTest {

    private static Connection conn;

    public static class Book {
        public String id;
        public String title;
        public BigDecimal price;
    }

    @BeforeClass
    public static void open() throws Exception {
        String url = Services.mariadbDatabase("jdbc_test", "jdbc", "jdbcpw") + "&user=jdbc&password=jdbcpw";
        conn = DB_JDBC.getConnection("org.mariadb.jdbc.Driver", url, true);
        DB_JDBC.update(conn).executeUpdate(
                "create table `book` (`id` varchar(36) primary key, `title` varchar(100), `price` decimal(8,2))");
    }

    @AfterClass
    public static void close() {
        DB_JDBC.closeConnection(conn);
    }

    @Test
    public void updatesAndSelectsThroughPlainJdbc() {
        DB_JUpdate update = DB_JDBC.update(conn);
        assertEquals(1, update.executeUpdate("insert into `book` values (?,?,?)", "b1", "Java", new BigDecimal("10.50")));
        assertArrayEquals(new int[] { 1, 1 }, update.executeUpdateMultiple(new String[] {
                "insert into `book` values ('b2','SQL',3)", "insert into `book` values ('b3','Redis',4)" }));
        assertEquals(1, update.executeUpdateSingleColumnAdd("book", "price", new BigDecimal("2"), "`id`='b1'"));
        assertEquals(1, update.executeUpdateSingleColumnSubtract("book", "price", new BigDecimal("1"), "`id`='b3'"));

        DB_JSelect select = new DB_JSelect(conn);
        assertEquals(new BigDecimal("12.50"), select.findById("book", "b1").rs_Map().get("price"));
        List<Map<String, Object>> cheap = select.find("book", "`price` < ? order by `id`", 5).rs_MapList();
        assertEquals(2, cheap.size());
        assertEquals("b3", cheap.get(1).get("id"));
        assertEquals("3", select.executeQuery("select count(*) from `book` where `price` > ?", 0).rs_Value());
        List<Book> books = select.find("book", "`id` in ('b1','b2') order by `id`").rs_List(Book.class);
        assertEquals(2, books.size());
        assertEquals("SQL", books.get(1).title);
        assertEquals(new BigDecimal("12.50"), books.get(0).price);
    }

    @Test
    public void singleColumnValuesAreWrittenAsExactLiterals() {
        // valueDispose must quote and escape: quotes, backslashes, double quotes and a colon survive.
        String title = "it's C:\\tmp \"x\" 10:30";
        DB_JUpdate update = DB_JDBC.update(conn);
        update.executeUpdate("insert into `book` values ('t1','old',1)");
        assertEquals(1, update.executeUpdateSingleColumnById("book", "title", title, "t1"));
        assertEquals(1, update.executeUpdateSingleColumn("book", "price", null, "id", "t1"));
        Map<String, Object> row = new DB_JSelect(conn).findById("book", "t1").rs_Map();
        assertEquals(title, row.get("title"));
        assertEquals(null, row.get("price"));
    }

    @Test
    public void nullParametersAreWrittenAsSqlNull() {
        DB_JUpdate update = DB_JDBC.update(conn);
        assertEquals(1, update.executeUpdate("insert into `book` values (?,?,?)", "n1", null, null));
        Map<String, Object> row = new DB_JSelect(conn).findById("book", "n1").rs_Map();
        assertEquals(null, row.get("title"));
        assertEquals(null, row.get("price"));
    }

    @Test
    public void failedStatementThrows() {
        try {
            DB_JDBC.update(conn).executeUpdate("insert into `no_such_table` values (1)");
            fail("expected RException");
        } catch (RException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no_such_table"));
        }
    }
}
