package org.briratix.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.briratix.testsupport.Services;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The controller features of the toolkit (CommonController, sessions, raw bodies, action docs,
 * generators, captcha, Office to PDF) through one running Play application: playapp/ plus the
 * test controller Features of src/test/playapp, on MariaDB and Redis.
 */
public class PlayFeaturesTest {

    private static Process redis;
    private static int redisPort;
    private static Process play;
    private static int playPort;
    private static File appDir;

    @BeforeClass
    public static void start() throws Exception {
        String url = Services.mariadbDatabase("playfeat", "feat", "featpw");
        redisPort = Services.freePort();
        redis = Services.redis(redisPort);
        playPort = Services.freePort();
        Path dir = new File("target/play-test/features").getAbsoluteFile().toPath();
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        appDir = PlayHostTest.copyApp("features");
        Files.write(new File(appDir, "conf/application.conf").toPath(), Arrays.asList(
                "http.port=" + playPort,
                "play.pool=2",
                "db.default.url=" + url,
                "db.default.user=feat",
                "db.default.pass=feat" + "pw",
                "jedis.port=" + redisPort,
                "environment=Beta"), StandardOpenOption.APPEND);
        play = PlayHostTest.startPlay(appDir, playPort);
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

    /** A browser: its own cookies, redirects followed. */
    static HttpClient browser() {
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL)
                .connectTimeout(Duration.ofSeconds(5)).build();
    }

    static HttpRequest.Builder request(String path) {
        return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + playPort + path)).timeout(Duration.ofSeconds(30));
    }

    static HttpResponse<String> send(HttpClient client, HttpRequest.Builder request) throws Exception {
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    }

    static String get(HttpClient client, String path) throws Exception {
        HttpResponse<String> r = send(client, request(path));
        assertEquals(path + " → " + r.body(), 200, r.statusCode());
        return r.body();
    }

    static String post(HttpClient client, String path, String contentType, String body) throws Exception {
        HttpResponse<String> r = send(client, request(path).header("Content-Type", contentType)
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8)));
        assertEquals(path + " → " + r.body(), 200, r.statusCode());
        return r.body();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    @Test
    public void typedParametersAndCookieMap() throws Exception {
        HttpClient b = browser();
        assertEquals("12|9000000000|2.5|3.10|true|2024/01/02|[red, blue]|it''s|0|0|null|123456789012345678901",
                get(b, "/Features/params?i=12&l=9000000000&d=2.5&m=3.10&b=true&day=2024-01-02&tag=red&tag=blue&s=" + enc("it's")
                        + "&big=123456789012345678901"));
        assertEquals("set", get(b, "/Features/cookieSet?k=city&v=" + enc("上海 & 北京")));
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("city", "上海 & 北京");
        expected.put("n", "1");
        assertEquals(expected.toString(), get(b, "/Features/cookieGet"));
    }

    @Test
    public void clientIpAndUserAgentChecks() throws Exception {
        HttpClient b = browser();
        assertEquals("127.0.0.1|false|false|false|false", get(b, "/Features/client"));
        HttpResponse<String> r = send(b, request("/Features/client").header("X-Forwarded-For", "10.1.2.3")
                .header("User-Agent", "Mozilla/5.0 (Linux; Android 13) Mobile MicroMessenger/8.0 XinQiaoHSH"));
        assertEquals("10.1.2.3|true|true|true|false", r.body());
        String log = PlayHostTest.log(appDir);
        assertTrue(log, log.contains("URL : http://127.0.0.1:" + playPort + "/Features/client"));

        // idNotFind: the app gets a JSON state, a browser a 404.
        r = send(b, request("/Features/missing").header("User-Agent", "XinQiaoHSH/2.0"));
        assertEquals("{\"code\":\"404\",\"msg\":\"数据不存在!\"}", r.body());
        assertEquals(404, send(b, request("/Features/missing")).statusCode());
    }

    @Test
    public void alertScriptsAndRenderHelpers() throws Exception {
        HttpClient b = browser();
        assertEquals("<script language=\"javascript\">alert('saved');window.location.href='/Features/params';</script>",
                get(b, "/Features/alert?msg=saved"));
        HttpResponse<String> r = send(b, request("/Features/renderConn"));
        assertEquals("open:true", r.body());
        assertEquals("true", r.headers().firstValue("X-Closed").orElse(""));
        assertEquals("cb({\"a\":1})", get(b, "/Features/jsonp?callback=cb"));
        // render_XML renders an XML text or Document as it is.
        assertEquals("<a>1</a>", get(b, "/Features/xml?x=" + enc("<a>1</a>")));
        assertTrue(get(b, "/Features/xml?doc=true&x=" + enc("<a>1</a>")).contains("<a>1</a>"));
        // The item saved before the rollback is not stored.
        assertTrue(get(b, "/Features/rollback?name=gone").contains("alert('rolled back');history.go(-1);"));
        assertEquals("0", get(b, "/Features/count?name=gone"));
    }

    @Test
    public void templateBindingPutsTempToolsIntoViews() throws Exception {
        assertEquals("12,345.60|一百零五|138****5678|Beta|true|true|1.3", get(browser(), "/Features/view").trim());
    }

    @Test
    public void pessionxKeepsValuesInThePlaySessionAndCache() throws Exception {
        HttpClient b = browser();
        String id = get(b, "/Features/pessionxPut?k=uid&v=7");
        assertEquals(id + "|7|7", get(b, "/Features/pessionxGet?k=uid"));
        // Another browser has another session.
        String other = get(browser(), "/Features/pessionxGet?k=uid");
        assertFalse(other, other.startsWith(id));
        assertTrue(other, other.endsWith("||"));
        assertEquals(id, get(b, "/Features/pessionxRemove?k=uid"));
        assertEquals(id + "||", get(b, "/Features/pessionxGet?k=uid"));
        // A session idle past its timeout has lost its values.
        HttpClient idle = browser();
        get(idle, "/Features/pessionxPut?k=uid&v=9&ms=1000");
        Thread.sleep(1200);
        String gone = get(idle, "/Features/pessionxGet?k=uid");
        assertTrue(gone, gone.endsWith("||"));
    }

    @Test
    public void pessionRedisKeepsAHashBehindACookie() throws Exception {
        HttpClient b = browser();
        HttpResponse<String> r = send(b, request("/Features/redisPut?k=uid&v=8"));
        String id = r.body();
        assertTrue(r.headers().allValues("Set-Cookie").toString(), r.headers().allValues("Set-Cookie").stream()
                .anyMatch(c -> c.startsWith("sid=") && c.contains("Max-Age=7200")));
        assertEquals(id + "|8", get(b, "/Features/redisGet?k=uid"));
        try (Jedis jedis = new Jedis("127.0.0.1", redisPort)) {
            Map<String, String> hash = jedis.hgetAll("session_sid" + id);
            assertEquals("8", hash.get("uid"));
            assertEquals("7200000", hash.get("delay"));
            assertTrue(jedis.ttl("session_sid" + id) > 7000);
        }
        // A cookie the server did not sign starts a new session.
        HttpResponse<String> forged = send(HttpClient.newHttpClient(), request("/Features/redisGet?k=uid").header("Cookie", "sid=forged"));
        assertNotEquals("forged", forged.body().split("\\|")[0]);
        assertTrue(forged.body(), forged.body().endsWith("|null"));

        assertEquals(id, get(b, "/Features/redisClear"));
        try (Jedis jedis = new Jedis("127.0.0.1", redisPort)) {
            assertFalse(jedis.exists("session_sid" + id));
        }
    }

    @Test
    public void pessionRedisKeepsASessionOfThirtyDays() throws Exception {
        String id = get(browser(), "/Features/redisPutFor?k=uid&v=5&ms=2592000000");
        try (Jedis jedis = new Jedis("127.0.0.1", redisPort)) {
            Map<String, String> hash = jedis.hgetAll("session_sid" + id);
            assertEquals("5", hash.get("uid"));
            assertEquals("2592000000", hash.get("delay"));
            assertTrue(jedis.ttl("session_sid" + id) > 2590000);
        }
    }

    @Test
    public void paramsXParsesRawBodies() throws Exception {
        HttpClient b = browser();
        String multipart = "--XyZ\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n2\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"n\"\r\n\r\n42\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"r.txt\"\r\nContent-Type: text/plain\r\n\r\ncontent\r\n"
                + "--XyZ--\r\n";
        assertEquals("[1, 2]|r.txt|42|[1, 2]|0|0|0.0|0|0", post(b, "/Features/bodyForm", "multipart/form-data; boundary=XyZ", multipart));
        String xml = "<xml><a>2</a><b>x</b></xml>";
        assertEquals("2|" + xml, post(b, "/Features/bodyXml", "application/xml", xml));
        assertEquals("3", post(b, "/Features/bodyJson", "application/json", "{\"a\":3}"));
    }

    @Test
    public void actionMethodDocAndPortDocListTheActions() throws Exception {
        HttpClient b = browser();
        String doc = get(b, "/Features/doc");
        assertTrue(doc, doc.contains("<span class=\"m_url\">Features</span><span class=\"m_value\">控制器功能</span>"));
        assertTrue(doc, doc.contains("<td><a target='_blank' href='/Features/params' >params</a></td><td>0</td><td>类型参数</td>"));
        assertTrue(doc, doc.contains("href='/Application/add'"));
        // The page's script library comes with it: nothing is loaded from elsewhere.
        assertFalse(doc, doc.contains("src="));
        assertTrue(doc, doc.contains("Q.prototype.toggle"));

        String port = get(b, "/Features/portDoc");
        assertTrue(port, port.contains("功能: 客户端</div> <div style='color:#4c6b87;padding-left:1em;'>参数: 无</div>"
                + " <div style='color:#4c6b87;padding-left:1em;'>返回值: ip|app|weixin|mobile|qq</div>"
                + " <h2 style='margin:5px 0;'>public static void controllers.Features.client()</h2>"));
    }

    @Test
    public void functionGenerationWritesAWorkingScaffold() throws Exception {
        File app = new File(appDir, "app");
        HttpClient b = browser();
        String stubs = get(b, "/Features/generate");
        for (String view : new String[] { "itemList", "itemAdd", "itemEdit" }) {
            assertTrue(stubs, stubs.contains("public static void " + view + "() { render(); }\n"));
        }
        assertTrue(new File(app, "controllers/Items.java").isFile());
        assertTrue(new File(app, "dao/ItemDao.java").isFile());

        // Play compiles the new controller and DAO: add, save, list, edit.
        String add = get(b, "/Items/itemAdd");
        assertTrue(add, add.contains("<label>name 名称</label> <input type=\"text\" name=\"item.name\" value=\"\">"));
        assertTrue(add, add.contains("action=\"/items/itemsave\""));
        String list = post(b, "/Items/itemSave", "application/x-www-form-urlencoded", "item.name=scaffold&item.qty=6");
        assertTrue(list, list.contains("<th>name 名称</th><th>qty 数量</th>"));
        Matcher row = Pattern.compile("<td>scaffold</td><td>6</td><td><a href=\"/items/itemedit\\?id=([^\"]+)\">").matcher(list);
        assertTrue(list, row.find());
        String id = row.group(1);
        String edit = get(b, "/Items/itemEdit?id=" + id);
        assertTrue(edit, edit.contains("<input type=\"hidden\" name=\"item.id\" value=\"" + id + "\">"));
        assertTrue(edit, edit.contains("name=\"item.qty\" value=\"6\""));
        list = post(b, "/Items/itemSave", "application/x-www-form-urlencoded", "item.id=" + id + "&item.name=scaffold&item.qty=7");
        assertTrue(list, list.contains("<td>scaffold</td><td>7</td><td><a href=\"/items/itemedit?id=" + id + "\">"));
        assertFalse(list, list.contains("<td>6</td>"));

        // A second run keeps the files that exist.
        File addView = new File(app, "views/Items/itemAdd.html");
        Files.write(addView.toPath(), "mine".getBytes(StandardCharsets.UTF_8));
        get(b, "/Features/generate");
        assertEquals("mine", new String(Files.readAllBytes(addView.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void captchaIsAnImageWithItsText() throws Exception {
        HttpResponse<byte[]> r = browser().send(request("/Features/captcha").build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, r.statusCode());
        String text = r.headers().firstValue("X-Captcha").orElse("");
        assertEquals(4, text.length());
        assertEquals(text.toLowerCase(), text);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(r.body()));
        assertEquals(150, image.getWidth());
        assertEquals(50, image.getHeight());
        // Background, noise and text: more than a few colours.
        Set<Integer> colours = new HashSet<Integer>();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                colours.add(image.getRGB(x, y));
            }
        }
        assertTrue(colours.toString(), colours.size() > 20);
    }

    @Test
    public void openOfficeConverterTurnsAWordFileIntoPdf() throws Exception {
        // OFFICE_HOME of playapp/conf/application.conf
        if (!new File("/usr/lib/libreoffice/program/soffice").canExecute()) {
            throw new AssertionError("LibreOffice is missing: install the Debian package libreoffice-writer-nogui");
        }
        File docx = new File(appDir, "letter.docx");
        try (XWPFDocument d = new XWPFDocument(); OutputStream out = new FileOutputStream(docx)) {
            d.createParagraph().createRun().setText("Hello PDF 你好");
            d.write(out);
        }
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(docx.toPath()))));
        HttpResponse<String> r = send(browser(), request("/Features/office?path=" + enc(docx.getPath())).timeout(Duration.ofSeconds(120)));
        File pdf = new File(appDir.getPath() + "/public/userupload/pdf/" + md5 + ".pdf");
        assertEquals("doc/" + md5 + "|pdf/" + md5 + ".pdf|" + pdf.getPath(), r.body());
        assertTrue(new File(appDir, "public/userupload/doc/" + md5).isFile());
        byte[] head = Arrays.copyOf(Files.readAllBytes(pdf.toPath()), 5);
        assertArrayEquals("%PDF-".getBytes(StandardCharsets.US_ASCII), head);
    }
}
