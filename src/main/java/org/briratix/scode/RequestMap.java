package org.briratix.scode;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.briratix.log.Log;
import org.briratix.tools.Classes;

public class RequestMap {
    private static final Log log = new Log(RequestMap.class);

    /**
     * Puts every readable field from Classes.getAllField into the map by name, as text, and prints
     * it to standard error. An IllegalAccessException on a field (e.g. a private one) is printed,
     * and the loop moves on to the next field.
     */
    public Map<String, String> encode(Object obj) {
        Map<String, String> result = new HashMap<String, String>();

        Field[] allField = Classes.getAllField(obj.getClass()).toArray(new Field[0]);
        for (Field field : allField) {
            System.err.println("!!! " + field.getName() + " ");
            try {
                System.err.println("--- " + field.getName() + " " + field.get(obj));
                result.put(field.getName(), String.valueOf(field.get(obj)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
