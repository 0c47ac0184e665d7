/*
 * Decodes strings such as "a:1;a:2;b:3;" into a HashMap from each key to the list of its values,
 * in the order they appear, and encodes such a map back into that form. Encoding writes one
 * "key:value;" pair per list element, so keys repeat rather than being grouped.
 */
package org.briratix.scode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.briratix.tools.Check;

/*
 * 以“:”和“;”组合的字符串是例如：
 * "key1:value1;key1:value2;key1:value3;key2:value1;key2:value2;key2:value3;"
 * 该类将该类型的数据解码成Map类型，其会将value根据其包含的key生成list，例如上述例子中，key1对应的value就包含三个元素
 * 而encode的方法则接受Map类型
 **/
public final class ColonSemicolon implements SCode {
    @SuppressWarnings("unchecked")
    @Override
    public <T> T decode(String input) {

        // String.split drops trailing empty strings, so the closing ";" adds no empty segment;
        // "a:1;;b:2" still yields an empty middle segment, which then splits to a single element
        // and is skipped.
        String[] strSplit = input.split(";");

        if (Check.isValid(strSplit)) {

            final HashMap<String, List<String>> map = new HashMap<String, List<String>>();

            for (final String s : strSplit) {

                final String[] ssplit = s.split(":");

                if (Check.isValid(ssplit)) {

                    // A segment without a colon has length 1 and matches neither branch, so it is
                    // dropped; "k:a:b" splits into three parts and only "a" is kept.
                    if (map.get(ssplit[0]) == null && ssplit.length > 1) {

                        final List<String> list = new ArrayList<String>();

                        list.add(ssplit[1]);

                        map.put(ssplit[0], list);

                    } else if (ssplit.length > 1) {

                        final List<String> list = map.get(ssplit[0]);

                        list.add(ssplit[1]);

                        map.put(ssplit[0], list);

                    }

                }

            }

            // The unchecked cast means the caller must treat the result as a Map of String to List
            // of String, or get a ClassCastException at its own assignment.
            return (T) map;
        }

        return null;

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> String encode(T input) {

        if (Check.isValid(input)) {

            String result = "";

            // The argument must be a HashMap, otherwise this cast throws ClassCastException; for
            // example {k=[a,b]} encodes to "k:a;k:b;".
            final HashMap<String, List<String>> map = (HashMap<String, List<String>>) input;

            for (final Map.Entry<String, List<String>> entry : map.entrySet()) {

                final List<String> slist = entry.getValue();

                if (Check.isValid(slist)) {

                    for (final String tmp : slist) {

                        // Keys and values are written unescaped, so a value that contains ":" or
                        // ";" will not decode back to the same entry.
                        result += entry.getKey() + ":" + tmp + ";";
                    }
                }
            }

            return result;

        } else {
            return null;
        }
    }
}
