package org.briratix.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.briratix.db.DB_JDBC;
import org.briratix.db.JDBC.DB_JSelect;
import org.briratix.testsupport.Services;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The Play application of playapp/ (plus the test controller src/test/playapp) started with
 * play.server.Server on MariaDB and Redis; each test drives one toolkit job through HTTP.
 */
public class PlayHostTest {

    private static final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    private static Process redis;
    private static int redisPort;
    private static Process play;
    private static int playPort;
    private static File appDir;
    private static String logAtStart;
    private static String jdbcUrl;

    @BeforeClass
    public static void start() throws Exception {
        String url = Services.mariadbDatabase("playhost", "play", "playpw");
        jdbcUrl = url + "&user=play&password=playpw";
        Connection c = DB_JDBC.getConnection(null, jdbcUrl, true);
        try {
            DB_JDBC.update(c).executeUpdate("create table `log_entry` (`id` int auto_increment primary key, `msg` varchar(200))");
            DB_JDBC.update(c).executeUpdate(
                    "create table `note` (`id` bigint primary key, `title` varchar(80), `body_text` varchar(255), `stars` int not null)");
        } finally {
            DB_JDBC.closeConnection(c);
        }
        redisPort = Services.freePort();
        redis = Services.redis(redisPort);
        playPort = Services.freePort();
        appDir = copyApp("playhost");
        // Later keys win: point the README application at the test services.
        Files.write(new File(appDir, "conf/application.conf").toPath(), Arrays.asList(
                "http.port=" + playPort,
                "play.pool=4",
                "db.default.url=" + url,
                "db.default.user=play",
                "db.default.pass=play" + "pw",
                "jedis.port=" + redisPort,
                "jedis.max_active=1",
                "jedis.max_wait=2000",
                "environment=Beta",
                "baseurl=http://127.0.0.1:" + playPort + "/",
                "serverNO=07",
                "logdb=true"), StandardOpenOption.APPEND);
        play = startPlay(appDir, playPort);
        logAtStart = log(appDir);
    }

    @AfterClass
    public static void stop() throws Exception {
        if (play != null) {
            play.destroy();
            play.waitFor(10, TimeUnit.SECONDS);
            play.destroyForcibly();
        }
        if (redis != null) {
            redis.destroy();
            redis.waitFor(10, TimeUnit.SECONDS);
        }
    }

    /** Copies playapp/ and the test controller into target/play-test/NAME. */
    static File copyApp(String name) throws IOException {
        Path to = new File("target/play-test/" + name).getAbsoluteFile().toPath();
        copyTree(new File("playapp").toPath(), to);
        copyTree(new File("src/test/playapp").toPath(), to);
        return to.toFile();
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else if (!from.relativize(p).startsWith("tmp")) {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The README command: play.server.Server on JDK 17 with java.lang opened. */
    static Process startPlay(File dir, int port) throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-Xmx512m",
                "-cp", cp, "-Dapplication.path=" + dir, "-Dplay.id=", "play.server.Server"));
        File log = new File(dir, "play.log");
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.to(log)).start();
        long end = System.currentTimeMillis() + 90000;
        while (!log(dir).contains("Listening for HTTP")) {
            if (!p.isAlive() || System.currentTimeMillis() > end) {
                p.destroyForcibly();
                throw new AssertionError("Play did not start: " + log(dir));
            }
            Thread.sleep(100);
        }
        return p;
    }

    static String log(File dir) throws IOException {
        File f = new File(dir, "play.log");
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    static String get(String path) throws Exception {
        HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + playPort + path))
                .timeout(Duration.ofSeconds(20)).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        assertEquals(path + " → " + r.body(), 200, r.statusCode());
        return r.body();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static Map<String, Object> row(String sql, Object... params) {
        Connection c = DB_JDBC.getConnection(null, jdbcUrl, true);
        try {
            return new DB_JSelect(c).executeQuery(sql, params).rs_Map();
        } finally {
            DB_JDBC.closeConnection(c);
        }
    }

    @Test
    public void boostPluginCopiesConfAndStartsBeforeFirstRequest() throws Exception {
        assertTrue(logAtStart, logAtStart.contains("Application 'huijianfu-play' is now started"));
        assertEquals("Beta|http://127.0.0.1:" + playPort + "/|07|huijianfu-play|true|" + appDir.getCanonicalPath() + "/fileupload/",
                get("/Jobs/boost"));
    }

    @Test
    public void jedisPluginGivesEachInvocationAPooledConnectionAndTakesItBack() throws Exception {
        // The pool holds one connection: every request after the first needs the previous one back.
        for (int i = 0; i < 4; i++) {
            assertEquals("v" + i, get("/Jobs/redis?k=plugin&v=v" + i));
        }
        try (Jedis jedis = new Jedis("127.0.0.1", redisPort)) {
            assertEquals("v3", jedis.get("plugin"));
        }
    }

    @Test
    public void autoStartPluginStartsADevApplicationWithoutARequest() throws Exception {
        File dir = new File("target/play-test/autostart").getAbsoluteFile();
        new File(dir, "app").mkdirs();
        new File(dir, "conf").mkdirs();
        int port = Services.freePort();
        Files.write(new File(dir, "conf/application.conf").toPath(), Arrays.asList("application.name=autostart",
                "application.mode=dev", "application.secret=autostart-test", "java.source=1.8",
                "http.address=127.0.0.1", "http.port=" + port));
        Files.write(new File(dir, "conf/play.plugins").toPath(), Arrays.asList("1000:org.briratix.play.plugin.AutoStartPlugin"));
        Files.write(new File(dir, "conf/routes").toPath(), new byte[0]);
        Process p = startPlay(dir, port);
        try {
            assertTrue(log(dir), log(dir).contains("Application 'autostart' is now started"));
        } finally {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
            p.destroyForcibly();
        }
    }

    @Test
    public void nbModelSavesWithUuidAndUpdatesColumns() throws Exception {
        String name = "it's 10:30 \\ ok";
        String[] r = get("/Jobs/model?name=" + enc(name)).split("\\|");
        assertEquals(36, r[0].length());
        assertEquals(name + "-map/5", r[1]);
        assertEquals(name + "-cols/7", r[2]);
        assertEquals(name + "-cols/9", r[3]);
        Map<String, Object> stored = row("select `name`,`qty` from `item` where `id`=?", r[0]);
        assertEquals(name + "-cols", stored.get("name"));
        assertEquals(9, stored.get("qty"));
    }

    @Test
    public void reModelFindsByColumnValues() throws Exception {
        String id = get("/Application/add?name=finder&qty=4");
        assertEquals(id + "|4", get("/Jobs/find?name=finder"));
        assertEquals("none", get("/Jobs/find?name=" + enc("no'body")));
    }

    @Test
    public void pjpaExecutesBatchesAndSelects() throws Exception {
        // batch of 2, 2 rows +10, t-1 +100: 111 + 12 = 123; selectArray gives the numbers as text.
        assertEquals("2|2|123|2|111|[pj-1, pj-2]|pj's 10:30|[111, 12][111, 12]", get("/Jobs/pjpa?tag=pj"));
        assertEquals(new BigDecimal("111"), new BigDecimal(row("select `qty` from `item` where `id`='pj-1'").get("qty").toString()));
    }

    @Test
    public void selectCountsAndPages() throws Exception {
        for (int q = 1; q <= 5; q++) {
            get("/Application/add?name=pager&qty=" + q);
        }
        // 5 rows, 2 a page: page 2 holds qty 3 and 4.
        assertEquals("5|3,4,", get("/Jobs/select?tag=pager"));
        // No rows: an empty first page.
        assertEquals("0|", get("/Jobs/select?tag=none"));
        assertTrue(get("/Application/list").contains("\"name\":\"pager\""));
    }

    @Test
    public void jpaInitBindsAnEntityManagerOnAnotherThread() throws Exception {
        get("/Application/add?name=thread&qty=1");
        String count = row("select count(*) as n from `item`").get("n").toString();
        assertEquals(count, get("/Jobs/jpainit"));
    }

    @Test
    public void logDbWritesThroughItsPool() throws Exception {
        assertEquals("1", get("/Jobs/logdb?msg=" + enc("hello log")));
        assertEquals("hello log", row("select `msg` from `log_entry` order by `id` desc limit 1").get("msg"));
    }

    @Test
    public void playDataTableGenerationWritesComments() throws Exception {
        assertEquals("done", get("/Jobs/comments?pkg=org.briratix.db.hibernate.util.notes"));
        assertEquals("便签", row("select table_comment as c from information_schema.tables where table_schema='playhost' and table_name='note'").get("c"));
        assertEquals("正文", row("select column_comment as c from information_schema.columns where table_schema='playhost' and table_name='note' and column_name='body_text'").get("c"));
        // The application's models, which Play compiles in memory.
        assertEquals("done", get("/Jobs/comments?pkg=models"));
        assertEquals("物品", row("select table_comment as c from information_schema.tables where table_schema='playhost' and table_name='item'").get("c"));
        assertEquals("数量", row("select column_comment as c from information_schema.columns where table_schema='playhost' and table_name='item' and column_name='qty'").get("c"));
    }
}
