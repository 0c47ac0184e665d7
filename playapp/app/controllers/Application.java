package controllers;

import java.util.List;
import java.util.Map;

import models.Item;

import org.briratix.play.CommonController;
import org.briratix.play.PJPA;
import org.briratix.play.PlayX;

public class Application extends CommonController {

    public static void index() {
        renderText(PlayX.CK_AppName + " " + PlayX.CK_environment);
    }

    /** /Application/add?name=pen&qty=2 saves an item and answers its id. */
    public static void add() {
        Item item = new Item();
        item.name = params.get("name");
        item.qty = getInt("qty");
        item.save();
        renderText(item.id);
    }

    /** /Application/list answers every item as JSON. */
    public static void list() {
        List<Map<String, Object>> items = PJPA.selectMapList("select `id`, `name`, `qty` from `item` order by `name` limit 0,100");
        renderJSON(items);
    }
}
