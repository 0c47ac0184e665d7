package org.briratix.tools;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Print {

    private static <T> StringBuilder _print_JavaBean(T t) {
        StringBuilder output = new StringBuilder();

        Class<?> clazz = t.getClass();
        clazz.getSimpleName();

        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            String field_name = field.getName();
            try {
                output.append("");
                output.append("field: [" + General.stringCover(field_name, " ", 20, false) + "] " + field.get(t) + "\n");

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    public static <T> String print_JavaBean(T t) {
        return _print_JavaBean(t).toString();
    }


    public static <T> String simpleoutput(T t) {
        return _simpleoutput(t).toString();
    }

    /**
     * 打印
     */
    private static <T> StringBuilder _simpleoutput(T t) {
        StringBuilder output = new StringBuilder();

        if (t == null) {
            output.append("\n").append("").append("null");
            return output;
        }

        output.append("\n");
        output.append("");
        output.append("class: ").append(t.getClass().getSimpleName());

        if (General.isBaseDataTypes(t)) {
            output.append("").append(" value : ").append(t.toString());
        } else {

            if (t.getClass().isArray()) {
                String cellclassname = t.getClass().getComponentType().getSimpleName();
                // Read through java.lang.reflect.Array, so primitive arrays (int[] …) work too.
                Object[] cells = new Object[Array.getLength(t)];
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = Array.get(t, i);
                }
                if(t.getClass().getComponentType().isPrimitive() || General.isBaseDataTypesByName(cellclassname)) {
                    output.append("").append(Arrays.toString(cells));
                } else {
                    for (Object object : cells) {
                        output.append("").append(_simpleoutput(object));
                    }
                }

            } else if (t instanceof List) {
                output.append("\n");
                for (Object object : (List<?>) t) {
                    if (General.isBaseDataTypes(object)) {
                        output.append("").append("list: [").append(object).append("\n");
                    } else {
                        output.append("").append("list: [").append(_simpleoutput(object)).append("\n");
                    }
                }
            } else if (t instanceof Map) {
                output.append("\n");
                for (Map.Entry<?,?> entry : ((Map<?,?>) t).entrySet()) {
                    String key = entry.getKey().toString();
                    if (General.isBaseDataTypes(entry.getValue())) {
                        output.append("").append("mapkey: [" + General.stringCover(key, " ", 20, false) + "] " + entry.getValue() + "\n");
                    } else {
                        output.append("").append("mapkey: [" + General.stringCover(key, " ", 20, false) + "] " + _simpleoutput(entry.getValue()) + "\n");
                    }
                }
            } else {
                output.append("\n");
                output.append("").append(_print_JavaBean(t));
            }
        }
        return output;
    }
}
