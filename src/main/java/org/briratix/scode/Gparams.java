/*
 * Converts "a=1&b=2" strings, as used in GET or POST parameters, into a HashMap with one value per
 * key, and builds such strings from a Map. Nothing is URL-decoded or URL-encoded in either
 * direction.
 */
package org.briratix.scode;

import java.util.HashMap;
import java.util.Map;

import org.briratix.log.Log;
import org.briratix.tools.Check;

/*
 * 以“&”和“=”组合的字符串（常用于get或post参数中）
 * 该类将该类型的数据解码成Map<String,String>类型
 **/
public final class Gparams implements SCode {

    private static final Log log = new Log(Gparams.class);

    @SuppressWarnings("unchecked")
    @Override
    public <T> T decode(String input) {

        String[] strSplit = input.split("&");

        if (Check.isValid(strSplit)) {

            final HashMap<String, String> map = new HashMap<String, String>();

            for (final String s : strSplit) {

                int split = s.indexOf("=");

                // Requiring the "=" after position 0 skips pairs with an empty key ("=x") and bare
                // names ("flag"); only the first "=" splits, so "a=b=c" gives key "a" and value
                // "b=c", and a repeated key keeps its last value.
                if (split > 0) {

                    map.put(s.substring(0, split), s.substring(split + 1, s.length()));

                }

            }

            return (T) map;
        }

        return null;

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> String encode(T input) {

        if (Check.isValid(input)) {

            String result = "";

            final Map<String, String> map = (Map<String, String>) input;

            for (final Map.Entry<String, String> entry : map.entrySet()) {

                // Each pair is prefixed with "&" and the first one is cut off on return: {a=1,b=2}
                // builds "&a=1&b=2" and returns "a=1&b=2", while an empty map returns "". Pair
                // order follows the map's own iteration order.
                result += "&" + entry.getKey() + "=" + entry.getValue();

            }

            return result.length() > 0 ? result.substring(1, result.length()) : result;

        } else
            return null;
    }

    /** 将Map去除值为空的键值对 **/
    @SuppressWarnings("unchecked")
    public <T> String encodeNotNull(T input) {

        if (Check.isValid(input)) {

            String result = "";

            final Map<String, String> map = (Map<String, String>) input;

            for (final Map.Entry<String, String> entry : map.entrySet()) {

                // Unlike encode, which would write a null value as the text "null", entries with a
                // null value are left out here.
                if (entry.getValue() != null) {

                    result += "&" + entry.getKey() + "=" + entry.getValue();

                }

            }

            return result.length() > 0 ? result.substring(1, result.length()) : result;

        } else
            return null;
    }
}
