/*
 * Reads an HTTP request body from an InputStream and turns it into parameter maps. getParamString
 * walks a multipart body line by line using the boundary, building one RequestContent.Disposition
 * per part, and joins their names and values, after any URL-decoded text from the first line, into
 * a "name=value&..." string. getMapList splits that string into lists of values per key, which
 * encode and encodeSimple reshape. The XML and JSON variants instead read the whole body, strip
 * boundary markers and pass the text to Xml4jTools or fastjson. The static helpers build URL query
 * strings and combine URL query parameters with a params map into UrlParams.
 */
package org.briratix.scode;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.briratix.Http.RequestContent;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.StreamTool;
import org.briratix.tools.Xml4jTools;

public final class ParamArray {

    private static final Log log = new Log(ParamArray.class);

    /**
     * Set only by the constructor; every reading method searches for it as "--" + boundary, and
     * the closing delimiter as "--" + boundary + "--".
     */
    private String boundary;

    public ParamArray(String boundary) {

        this.boundary = boundary;
    }

    public String getBoundary() {
        return this.boundary;
    }

    public String getParamString(InputStream is) {
        if (Check.isValid(is)) {
            // InputStreamReader uses the platform default charset here, and the stream is read to
            // its end or to the closing delimiter without being closed.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            try {

                StringBuilder value = new StringBuilder();// key对应的值

                List<RequestContent.Disposition> list_dp = new ArrayList<RequestContent.Disposition>();
                // Index of the current part's header line. Starting at -1 means no line is ever
                // taken as a header before the first delimiter: the only increment happens when it
                // equals lines - 1, which leaves it one behind lines at the next check.
                int dispositionLine = -1;
                // Stays null until a header is parsed, so lines outside a part never reach a part
                // value.
                RequestContent.Disposition dp = null;
                String line;
                int lines = 0;
                int lastI = 0;
                while ((line = reader.readLine()) != null) {
                    if (lines == 0) {
                        // Only the first line's own text is kept, with boundary markers removed. A
                        // multipart body usually starts with a delimiter line, leaving nothing. A
                        // plain form body keeps its whole first line, URL-decoded.
                        sb.append(URLDecoder.decode(line.replace(("--" + boundary), "")));
                    }
                    // The closing delimiter also contains "--" + boundary, so it must be tested
                    // before the opening delimiter. Otherwise it would start a new empty part.
                    // Here the last part is flushed before reading stops.
                    if (line.indexOf("--" + boundary + "--") >= 0) {

                        if (Check.isValid(dp)) {
                            if (!dp.isFile()) {
                                dp.setValue(value.toString());
                            } else {
                                // A file part's value is its filename; its content lines are never
                                // appended, because the value branch checks isFile first.
                                dp.setValue(dp.getFilename());
                            }
                            list_dp.add(dp);
                        }
                        // 结束分隔符之后的内容不再读取
                        break;

                    } else {
                        int indextmp = line.indexOf("--" + boundary);
                        if (indextmp >= 0) {
                            // The line after a delimiter is the part's header. Further header lines
                            // and the blank line after them are skipped, and value lines follow.
                            // For example, a delimiter on line 3 gives the header on line 4, a
                            // blank line 5 skipped, and the value from line 6.
                            dispositionLine = lines + 1;

                            if (Check.isValid(dp)) {
                                if (!dp.isFile()) {
                                    dp.setValue(value.toString());
                                } else {
                                    dp.setValue(dp.getFilename());
                                }
                                list_dp.add(dp);
                            }
                            // The buffer and the part are reset before the next header, so values
                            // from one part never carry into the next.
                            value = new StringBuilder();
                            dp = null;
                        } else {
                            if (dispositionLine == lines) {
                                // Whatever RequestContent.getDisposition returns becomes the
                                // current part; if Check.isValid rejects it, that part's lines are
                                // ignored and it is never added to the list.
                                dp = RequestContent.getDisposition(line);
                            } else {
                                if (dispositionLine + 1 == lines) {
                                    // A further header line (Content-Type, Content-Length) moves
                                    // the value start down by one; the blank line is skipped.
                                    if (line.length() > 0) {
                                        dispositionLine++;
                                    }
                                } else if (dispositionLine + 2 <= lines) {
                                    if (Check.isValid(dp)) {
                                        if (!dp.isFile()) {
                                            // readLine strips line breaks, so they are restored
                                            // between the lines of a multi-line value.
                                            if (dispositionLine + 2 < lines) {
                                                value.append("\r\n");
                                            }
                                            value.append(line);
                                        }
                                    }

                                }
                            }

                        }

                    }
                    lines++;
                }
                // Parts are appended in the order they were read, and the first one gets a leading
                // "&" only when the first line left text: first-line "a=1" plus a part b with
                // value 2 gives "a=1&b=2", while a body starting with a delimiter gives just
                // "b=2".
                if (Check.isValid(list_dp)) {
                    for (int i = lastI; i < list_dp.size(); i++) {
                        if (i == 0) {
                            if (sb.length() > 0) {
                                sb.append("&");
                            }
                            sb.append(list_dp.get(i).getName());
                            sb.append("=");
                            sb.append(list_dp.get(i).getValue());
                        } else {
                            sb.append("&");
                            sb.append(list_dp.get(i).getName());
                            sb.append("=");
                            sb.append(list_dp.get(i).getValue());
                        }
                    }
                }
            } catch (IOException e) {
                // Because the parts are appended inside the try, a read error means the parts
                // collected so far are lost and only the first-line text is returned.
                e.printStackTrace();
            }

            // Part values are not URL-encoded, so only the form body of the first line was
            // decoded, with the default charset and "+" as a space. Because that happens before
            // getMapList splits the string, an encoded "&" or "=" inside it acts as a separator.
            return sb.toString();
        }
        return null;
    }

    /**
     * Lines are joined without their line breaks and every "--" + boundary is removed, so text on
     * adjacent lines runs together; the same holds for the XML and JSON readers below.
     */
    public String getString(InputStream is) {
        if (Check.isValid(is)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            try {
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            String body = sb.toString();

            body = body.replace(("--" + boundary), "");

            return body;
        }
        return null;
    }

    public String getParamXMLString(InputStream is) {
        if (Check.isValid(is)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            String body = sb.toString();
            body = body.replace(("--" + boundary), "");

            return body;

        }
        return null;
    }

    public String getParamJSONString(InputStream is) {
        if (Check.isValid(is)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            String body = sb.toString();
            body = body.replace(("--" + boundary), "");

            return body;
        }
        return null;
    }

    /**
     * Splits on "&" and then at the first "=", collecting values per key in order. For example
     * "a=1&a=2&b=" gives {a=[1,2], b=[""]}. Pieces with no "=" or an empty key are skipped, and a
     * null string returns null.
     */
    public Map<String, List<String>> getMapList(String str) {

        if (str == null) {
            return null;
        }
        String[] s = str.split("&");
        if (Check.isValid(s)) {
            Map<String, List<String>> map = new HashMap<String, List<String>>();
            List<String> list;
            for (String value : s) {
                int indexOf = value.indexOf("=");
                if (indexOf > 0) {
                    // When Check.isValid_MapKey accepts the key, its existing list is extended;
                    // otherwise a new one-element list is stored under that key.
                    if (Check.isValid_MapKey(map, value.substring(0, indexOf))) {
                        list = map.get(value.substring(0, indexOf));
                        list.add(value.substring(indexOf + 1, value.length()));
                        map.put(value.substring(0, indexOf), list);
                    } else {
                        list = new ArrayList<String>();
                        list.add(value.substring(indexOf + 1, value.length()));
                        map.put(value.substring(0, indexOf), list);
                    }
                }
            }
            return map;
        }
        return null;
    }

    /* 将输入流解析成多值的 */
    public Map<String, String[]> encode(InputStream is) {

        // The result is always a new map, which is empty when the body produced no parameters;
        // each value list becomes an array of the same order and length.
        Map<String, List<String>> map = getMapList(getParamString(is));

        Map<String, String[]> result = new HashMap<String, String[]>();
        if (Check.isValid(map)) {
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                result.put(entry.getKey(), entry.getValue().toArray(new String[entry.getValue().size()]));
            }
        }

        return result;
    }

    /* 将输入流解析成单值的 */
    public Map<String, Object> encodeSimple(InputStream is) {

        Map<String, List<String>> map = getMapList(getParamString(is));

        Map<String, Object> result = new HashMap<String, Object>();
        if (Check.isValid(map)) {
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                List<String> temlist = entry.getValue();
                if (Check.isValid(temlist)) {

                    if (temlist.size() > 0) {
                        String tem = "";
                        // Values of one key are joined with commas, with no comma after the last,
                        // so {a=[1,2,3]} becomes "1,2,3" and a single value passes unchanged.
                        for (int i = 0; i < temlist.size(); i++) {
                            tem += i == entry.getValue().size() - 1 ? entry.getValue().get(i) : (entry.getValue()
                                    .get(i) + ",");
                        }
                        result.put(entry.getKey(), tem);
                    } else
                        result.put(entry.getKey(), entry.getValue().get(0));
                }
            }
        }

        return result;
    }

    /* 将输入流解析成xml的非集合类型 */
    public Map encodeXMLSimple(InputStream is) {

        String str = getParamXMLString(is);

        Map map = new HashMap();

        // Non-empty body text goes to Xml4jTools.toMap; otherwise a new empty map is returned.
        if (Check.isValid(str))
            return new Xml4jTools(str).toMap();

        return map;

    }

    /* 将输入流解析成JSON的非集合类型 */
    public Map encodeJSONSimple(InputStream is) {

        String str = getParamJSONString(is);

        Map map = new HashMap();

        // fastjson parses the text, which must be a JSON object at top level, and getInnerMap
        // returns the JSONObject's own backing map.
        if (Check.isValid(str))
            return JSONObject.parseObject(str).getInnerMap();

        return map;

    }

    /** 将键值以URL方式合成一个键值 **/
    public static String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    /** 将Map中的键值按键的迭代顺序以URL形式放在一个字符串中返回 **/
    public static String buildOrderParam(Map<String, String> map) {

        List<String> keys = new ArrayList<String>(map.keySet());
        StringBuilder sb = new StringBuilder();
        // Every pair but the last is followed by "&", and the last is added after the loop so no
        // trailing "&" remains: {a=1, b=x y} gives "a=1&b=x+y". The map must not be empty, since
        // keys.get(-1) would throw IndexOutOfBoundsException.
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            sb.append(buildKeyValue(key, map.get(key), true));
            sb.append("&");
        }
        String tailKey = keys.get(keys.size() - 1);
        sb.append(buildKeyValue(tailKey, map.get(tailKey), true));
        return sb.toString();
    }

    /** 当使用POST时，参数在URL附带和内部附带都能获取到 **/
    public static UrlParams getUrl_byPOST(String url, Map<String, Object> params) {

        try {
            // The parameters are added after a "&" when the URL already has a "?", otherwise after
            // a "?": "/p?x=1" with "a=1" becomes "/p?x=1&a=1". The same params map is also passed
            // to UrlParams unchanged.
            String p = StreamTool.generateString(params);
            if (url.indexOf("?") >= 0) {
                url += ("&" + p);
            } else {
                url += ("?" + p);
            }
            return new UrlParams(url, params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;

    }

    /** 当使用GET时，参数在URL内部附带，不在内部附带，此时就以URL的参数为准 **/
    public static UrlParams getParams_byGET(String url, Map<String, Object> params) {

        if (!Check.isValid(params)) {
            params = new HashMap<String, Object>();
        }

        if (Check.isValid(url)) {
            if (url.indexOf("?") >= 0) {
                String _url = url.substring(0, url.indexOf("?"));
                String _str = url.substring(url.indexOf("?") + 1, url.length());
                params.putAll((HashMap<String, String>) new Gparams().decode(_str));
                url = _url;
            }
        } else {
            url = "";
        }
        return new UrlParams(url, params);

    }

    /**
     * Holds the URL and its parameter map as given; the map is stored by reference, so later
     * changes to it are visible through getParams.
     */
    public static class UrlParams {
        private String url;
        private Map<String, Object> params;

        public String getUrl() {
            return url;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public UrlParams(String url, Map<String, Object> params) {
            this.url = url;
            this.params = params;
        }
    }
}
