/*
 * Resolves a public method of a class by name, then maps each qualifying ApiReturn annotation on
 * it from its key to its mock annotation, keeping only entries with a non-empty mock name and a
 * base value type.
 */
package org.briratix.mock;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.briratix.annotations.ApiReturn;
import org.briratix.compatible.AnnotationTools;
import org.briratix.tools.Check;
import org.briratix.tools.Classes;

public class MockRender {

    private Class<?> cla;

    private Method method;

    private String MethodName;

    public MockRender(Class<?> cla, String methodName) {
        this.cla = cla;
        this.MethodName = methodName;
        // getMethods includes inherited public methods; with overloads the last match is kept, and
        // no match leaves method null.
        for (Method item : this.cla.getMethods()) {
            if(methodName.equals(item.getName())){
                method = item;
            }
        }

    }

    public Map<String, Object> generate() {
        System.err.println("xxxxxxxxx " + (null != method ? method.getName() : null));
        Map<String, Object> map = new HashMap<String, Object>();
        if (null != method) {
            ApiReturn[] annotationsByType = AnnotationTools.branch_Method(method).getAnnotationsByType(ApiReturn.class);
            if (Check.isValid(annotationsByType)) {
                for (ApiReturn item : annotationsByType) {
                    if (!item.mock().name().equals("") && Classes.isBaseType(item.valueType())) {
                        map.put(item.key(), item.mock());
                    }
                }
            }
        }
        // Empty when no method was found or nothing qualifies; values are the mock annotations
        // themselves, not generated data.
        return map;
    }
}
