package controllers;

import java.io.File;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import models.Item;

import org.briratix.annotations.CMethod;
import org.briratix.annotations.Comment;
import org.briratix.db.DB_JDBC;
import org.briratix.need.OfficeConverte.OpenOfficeConverter;
import org.briratix.need.Redis.RedisUtil;
import org.briratix.play.ActionMethodDoc;
import org.briratix.play.Captcha;
import org.briratix.play.Common;
import org.briratix.play.CommonController;
import org.briratix.play.Generator;
import org.briratix.play.ParamsX;
import org.briratix.play.PlayX;
import org.briratix.play.PortDoc;
import org.briratix.play.generation.FunctionGeneration;
import org.briratix.play.session.PessionRedis;
import org.briratix.play.session.Pessionx;
import org.briratix.play.session.Sessioni;

import play.Play;
import play.libs.XML;

/**
 * Test-only controller (PlayFeaturesTest copies it into its copy of playapp/): each action runs
 * one controller feature of the toolkit inside Play and answers what it got.
 */
@Comment("控制器功能")
public class Features extends CommonController {

    /** Typed parameters: the getters of CommonController, missing ones as their defaults. */
    @Comment("类型参数")
    public static void params() {
        renderText(getInt("i") + "|" + getLong("l") + "|" + getDouble("d") + "|" + getBigDecimal("m") + "|"
                + getBoolean("b") + "|" + new SimpleDateFormat("yyyy/MM/dd").format(getDate("day", "yyyy-MM-dd")) + "|"
                + Arrays.toString(getAll("tag")) + "|" + get("s") + "|" + getInt("none") + "|" + getAll("none").length
                + "|" + getDate("none", "yyyy-MM-dd") + "|" + getBigInteger("big"));
    }

    /** Client IP and user-agent checks; printInfo logs the request. */
    @CMethod(describe = "客户端", params = { "无" }, back = "ip|app|weixin|mobile|qq")
    public static void client() {
        printInfo();
        renderText(getIP() + "|" + isApp() + "|" + isWeiXin() + "|" + isMobilePhone() + "|" + isQQ());
    }

    /** idNotFind: JSON for the app, a 404 page for others. */
    public static void missing() {
        idNotFind(null);
        renderText("found");
    }

    /** setCookie writes a map as one cookie, getCookie reads it back. */
    public static void cookieSet(String k, String v) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put(k, v);
        m.put("n", "1");
        setCookie("prefs", m, 3600);
        renderText("set");
    }

    public static void cookieGet() {
        renderText(String.valueOf(getCookie("prefs")));
    }

    /** An alert script that sends the browser on. */
    public static void alert(String msg) {
        alertMessageHref(msg, "/Features/params");
    }

    /** render_Text with a connection: the connection is closed before the text is rendered. */
    public static void renderConn() throws Exception {
        Connection c = DB_JDBC.getConnection(null, Play.configuration.getProperty("db.default.url") + "&user="
                + Play.configuration.getProperty("db.default.user") + "&password=" + Play.configuration.getProperty("db.default.pass"), true);
        try {
            render_Text(c, "open:" + !c.isClosed());
        } finally {
            response.setHeader("X-Closed", String.valueOf(c.isClosed()));
        }
    }

    /** render_XML with a connection: an XML text, or the same parsed into a Document. */
    public static void xml(String x, boolean doc) {
        render_XML(null, doc ? XML.getDocument(x) : x);
    }

    public static void jsonp() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("a", 1);
        renderJSONP(m);
    }

    /** Saves an item, then rolls the transaction back with an alert. */
    public static void rollback(String name) {
        Item item = new Item();
        item.name = name;
        item.save();
        alertMessageBackRollBACK("rolled back");
    }

    public static void count(String name) {
        renderText(Item.count("name = ?1", name));
    }

    /** templateBinding: ts (TempTools) and the app values in a view. */
    public static void view() {
        templateBinding();
        boolean devMode = Common.isDevMode();
        int major = PlayX.getPlayVerion();
        int minor = PlayX.getPlayMinorVerion();
        render(devMode, major, minor);
    }

    /** Pessionx: values in the Play session (useCache false) and in the Play cache; ms, a timeout of a new session. */
    public static void pessionxPut(String k, String v, long ms) {
        Pessionx s = new Pessionx(session, ms > 0 ? ms : Pessionx.delay_1h);
        s.put(k, v);
        s.put(k + "_s", v, false);
        renderText(s.getId());
    }

    public static void pessionxGet(String k) {
        Sessioni s = new Pessionx(session, Pessionx.delay_1h);
        renderText(s.getId() + "|" + s.get(k) + "|" + s.get(k + "_s"));
    }

    public static void pessionxRemove(String k) {
        Sessioni s = new Pessionx(session, Pessionx.delay_1h);
        s.remove(k);
        s.remove(k + "_s");
        renderText(s.getId());
    }

    /** PessionRedis: a Redis hash behind the cookie "sid" (RedisUtil pointed at the test Redis). */
    public static void redisPut(String k, String v) {
        RedisUtil.RedisINIT("127.0.0.1", Integer.parseInt(Play.configuration.getProperty("jedis.port")), null);
        Sessioni s = new PessionRedis("sid");
        s.put(k, v);
        renderText(s.getId());
    }

    /** The same with a session time of ms. */
    public static void redisPutFor(String k, String v, long ms) {
        RedisUtil.RedisINIT("127.0.0.1", Integer.parseInt(Play.configuration.getProperty("jedis.port")), null);
        Sessioni s = new PessionRedis("sid", ms);
        s.put(k, v);
        renderText(s.getId());
    }

    public static void redisGet(String k) {
        RedisUtil.RedisINIT("127.0.0.1", Integer.parseInt(Play.configuration.getProperty("jedis.port")), null);
        Sessioni s = new PessionRedis("sid");
        renderText(s.getId() + "|" + s.get(k));
    }

    public static void redisClear() {
        RedisUtil.RedisINIT("127.0.0.1", Integer.parseInt(Play.configuration.getProperty("jedis.port")), null);
        Sessioni s = new PessionRedis("sid");
        s.clear();
        renderText(s.getId());
    }

    /** ParamsX on a multipart or form body: the values, and bound through Binder. */
    public static void bodyForm() {
        ParamsX px = ParamsX.current();
        renderText(Arrays.toString(px.getParameterValues("a")) + "|" + px.getParameter("doc") + "|" + px.get("n", int.class)
                + "|" + Arrays.toString(px.get("a", int[].class)) + "|" + px.get("none", int.class) + "|" + (long) px.get("none", long.class)
                + "|" + (double) px.get("none", double.class) + "|" + (short) px.get("none", short.class) + "|" + (byte) px.get("none", byte.class));
    }

    public static void bodyXml() {
        ParamsX px = ParamsX.current();
        renderText(px.getSimpleParameterXMLMap().get("a") + "|" + px.getString());
    }

    public static void bodyJson() {
        ParamsX px = ParamsX.current();
        renderText(String.valueOf(px.getSimpleParameterJSONMap().get("a")));
    }

    /** ActionMethodDoc over every controller of the application. */
    public static void doc() {
        renderHtml(new ActionMethodDoc("features", "/").generateDoc(PlayX.getPlayActionMethodAll()));
    }

    public static void portDoc() {
        renderHtml(new PortDoc().getDoc(Features.class));
    }

    /** FunctionGeneration: controller, DAO and views of Item into this application. */
    public static void generate() {
        new FunctionGeneration(Item.class, "物品管理").genAll();
        renderText(Generator.viewGenerateController(new File(Play.applicationPath, "app/views/Items")));
    }

    /** Captcha: the image, and its text in a header. */
    public static void captcha() {
        Captcha.CaptchaObj c = Captcha.getColorfulCaptcha();
        response.setHeader("X-Captcha", c.getText());
        renderBinary(c.getCaptcha());
    }

    /** OpenOfficeConverter: upload (stored by content MD5), then PDF through LibreOffice. */
    public static void office(String path) {
        Map<String, String> doc = OpenOfficeConverter.uploadFile(new File(path));
        Map<String, String> pdf = OpenOfficeConverter.doc2pdf(doc.get("outputFile"));
        renderText(doc.get("outPutFileRelativePath") + "|" + pdf.get("outPutFileRelativePath") + "|" + pdf.get("outputFile"));
    }
}
