package controllers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import models.Item;

import org.briratix.db.JPAFormatCustom;
import org.briratix.page.PageControl;
import org.briratix.page.PS_smartadmin;
import org.briratix.play.CommonController;
import org.briratix.play.JPAInit;
import org.briratix.play.LogDB;
import org.briratix.play.PJPA;
import org.briratix.play.PlayX;
import org.briratix.play.REModel;
import org.briratix.play.Select;
import org.briratix.play.generation.DataTableGeneration;
import org.briratix.play.plugin.JedisDB;

/**
 * Test-only controller (PlayHostTest copies it into its copy of playapp/): each action runs one
 * job of the toolkit inside Play and answers what it got.
 */
public class Jobs extends CommonController {

    /** BoostPlugin: the conf keys as PlayX holds them. */
    public static void boost() {
        renderText(PlayX.CK_environment + "|" + PlayX.CK_baseurl + "|" + PlayX.CK_serverNO + "|" + PlayX.CK_AppName
                + "|" + PlayX.CK_logdb + "|" + PlayX.CK_FileUploadPath);
    }

    /** JedisPlugin: sets k=v through the thread's Jedis and reads it back. */
    public static void redis(String k, String v) {
        JedisDB.getJedis().set(k, v);
        renderText(JedisDB.getJedis().get(k));
    }

    /** NBModel save and the three update forms; answers the row as stored. */
    public static void model(String name) {
        Item item = new Item();
        item.name = name;
        item.save();
        Map<String, Object> cols = new LinkedHashMap<String, Object>();
        cols.put("name", name + "-map");
        cols.put("qty", 5);
        item.update(cols);
        String afterMap = item.name + "/" + item.qty;
        item.update(new String[] { "name", "qty" }, name + "-cols", 7);
        String afterCols = item.name + "/" + item.qty;
        item.update("qty", 9);
        renderText(item.id + "|" + afterMap + "|" + afterCols + "|" + item.name + "/" + item.qty);
    }

    /** REModel.find by column values; answers the found item's id and qty. */
    public static void find(String name) {
        Map<String, Object> where = new LinkedHashMap<String, Object>();
        where.put("name", name);
        Item item = REModel.find(where, Item.class);
        renderText(item == null ? "none" : item.id + "|" + item.qty);
    }

    /** PJPA over JPAX: batch insert, parameter update, add, value, map list and a custom fold. */
    public static void pjpa(String tag) {
        int[] batch = PJPA.execute_JDBC(new String[] {
                "insert into `item` (`id`,`name`,`qty`) values ('" + tag + "-1','" + tag + "',1)",
                "insert into `item` (`id`,`name`,`qty`) values ('" + tag + "-2','" + tag + "',2)" });
        int updated = PJPA.execute("update `item` set `qty`=`qty`+? where `name`=?", 10, tag);
        PJPA.executeUpdateSingleColumnAdd(Item.class, "qty", new BigDecimal("100"), "`id`='" + tag + "-1'");
        String sum = PJPA.selectValue("select sum(`qty`) from `item` where `name`=?", tag);
        List<Map<String, Object>> rows = PJPA.selectMapList("select `id`,`qty` from `item` where `name`=? order by `id`", tag);
        String ids = PJPA.selectCustom("select `id` from `item` where `name`='" + PJPA.escapeSql(tag) + "' order by `id`",
                new JPAFormatCustom() {
                    public <T> T Handle(List<Map<String, Object>> r) {
                        List<Object> ids = new ArrayList<Object>();
                        for (Map<String, Object> m : r) {
                            ids.add(m.get("id"));
                        }
                        return (T) ids.toString();
                    }
                });
        String[] qtys = PJPA.selectArray("select `qty` from `item` where `name`='" + PJPA.escapeSql(tag) + "' order by `id`");
        String[] qtysParam = PJPA.selectArray("select `qty` from `item` where `name`=? order by `id`", tag);
        // SQL escaped the backslash way: the colon inside the literal must not become a parameter.
        PJPA.execute("update `item` set `name`='" + tag + "\\'s 10:30' where `id`='" + tag + "-2'");
        String renamed = PJPA.selectValue("select `name` from `item` where `id`=?", tag + "-2");
        renderText(batch.length + "|" + updated + "|" + sum + "|" + rows.size() + "|" + rows.get(0).get("qty") + "|" + ids + "|" + renamed
                + "|" + Arrays.toString(qtys) + Arrays.toString(qtysParam));
    }

    /** Select: the count and the second page of the items named tag. */
    public static void select(String tag) {
        PageControl pc = new PageControl(new PS_smartadmin());
        Select count = new Select(true, pc, Item.class, null, null);
        String total = (String) count.getResult("select count(*) from `item` where `name`='" + escapeSql(tag) + "'").get(0);
        pc.setSize_totalRows(Long.parseLong(total));
        pc.setSize_row(2);
        pc.setIndex_curPage(2);
        pc.config();
        Select page = new Select(false, pc, Item.class, null, null);
        List<Item> items = page.getResult("select * from `item` where `name`='" + escapeSql(tag) + "' order by `qty`");
        StringBuilder qtys = new StringBuilder();
        for (Item i : items) {
            qtys.append(i.qty).append(",");
        }
        renderText(total + "|" + qtys);
    }

    /** JPAInit: an EntityManager bound on a thread of its own, then a query there. */
    public static void jpainit() throws InterruptedException {
        final AtomicReference<String> result = new AtomicReference<String>();
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    JPAInit.init();
                    result.set(PJPA.selectValue("select count(*) from `item`"));
                } catch (Throwable e) {
                    result.set("error " + e);
                }
            }
        });
        t.start();
        t.join(10000);
        renderText(result.get());
    }

    /** LogDB: one insert through the Hikari pool of the log database. */
    public static void logdb(String msg) {
        renderText(LogDB.update("insert into `log_entry` (`msg`) values (?)", msg));
    }

    /** play.generation.DataTableGeneration: @Comment texts of the models package into MariaDB. */
    public static void comments(String pkg) {
        DataTableGeneration.generationComment(pkg);
        renderText("done");
    }
}
