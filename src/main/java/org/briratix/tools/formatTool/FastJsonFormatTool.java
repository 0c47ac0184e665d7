package org.briratix.tools.formatTool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * FastJson based Json formatter
 */
public class FastJsonFormatTool {
    /**
     * Format a Json string (object or array) into pretty printed Json.
     *
     * @param jsonStr Json string
     * @return formatted Json string
     */
    public static String format(String jsonStr) {

        Object obj;
        // Any failure to parse as an object, including array input, falls back to parseArray. If
        // that also fails, its exception reaches the caller.
        try {
            obj = JSONObject.parseObject(jsonStr);
        } catch (Exception e) {
            obj = JSONObject.parseArray(jsonStr);
        }

        // WriteMapNullValue keeps keys whose value is null in the output instead of dropping them.
        return JSON.toJSONString(obj, SerializerFeature.PrettyFormat,
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteDateUseDateFormat);

    }
}
