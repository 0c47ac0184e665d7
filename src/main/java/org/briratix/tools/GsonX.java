/*
 * Builds Gson instances that control which fields get converted: either only fields marked with
 * @Expose, or all fields except those named by the caller.
 */
package org.briratix.tools;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.commons.lang3.ArrayUtils;

public class GsonX {
    /**
     * 解析注释@Expose的字段转换成Json字符串
     */
    public static Gson getExpose() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * 排除不需要转化的字段
     */
    public static Gson skipField(final String... fieldName) {
        return new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {

                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Matching is by simple field name across the whole object graph, so
                        // skipField("id") also drops id from nested objects; if Check.isValid
                        // rejects the names, nothing is skipped.
                        if (Check.isValid(fieldName)) {
                            return ArrayUtils.contains(fieldName, f.getName());
                        }
                        return false;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })

                .create();
    }


}
