package org.briratix.tools;

import java.lang.reflect.Array;
import java.lang.reflect.Type;

import org.briratix.log.Log;

public class Binder {
    private static final Log log = new Log(Binder.class);

    public final static Object MISSING = new Object();

    private final static Object DIRECTBINDING_NO_RESULT = new Object();
    
    public final static Object NO_BINDING = new Object();

    /**
     * Binds a value (a text or an array of texts, as request parameters come) to clazz; no value
     * gives the primitive's default, or null.
     */
    public static Object bind(Object value, Class<?> clazz, Type type) {
        log.info("clazzxxxxxxxxx "+clazz.isArray());
        log.info("clazzxxxxxxxxx "+clazz.getSimpleName());
        log.info("type "+type);
        if (Check.isValid(value)) {   
            if (value.getClass().isArray()) {
                if (clazz.isArray()) {
                    // every value into an array of the component type
                    Object array = Array.newInstance(clazz.getComponentType(), Array.getLength(value));
                    for (int i = 0; i < Array.getLength(value); i++) {
                        Array.set(array, i, bind(Array.get(value, i), clazz.getComponentType(), clazz.getComponentType()));
                    }
                    return array;
                } else {
                    // one value wanted: the first
                    return bind(Array.get(value, 0), clazz, type);
                }
            } else {

                if (clazz.isArray()) {
                    Object array = Array.newInstance(clazz.getComponentType(), 1);
                    Array.set(array, 0, bind(value, clazz.getComponentType(), clazz.getComponentType()));
                    return array;
                } else {
                    // text to the class (primitives, wrappers, numbers, enums, dates) by Play's binder
                    try {
                        return play.data.binding.Binder.directBind(value.toString(), clazz);
                    } catch (Exception e) {
                        throw new IllegalArgumentException(value + " → " + clazz.getName(), e);
                    }
                }
            }
        } else {
            // no value: fall back to the primitive's default
            if (clazz.equals(boolean.class)) {
                return false;
            }
            if (clazz.equals(int.class)) {
                return 0;
            }
            if (clazz.equals(long.class)) {
                return 0L;
            }
            if (clazz.equals(double.class)) {
                return 0d;
            }
            if (clazz.equals(float.class)) {
                return 0f;
            }
            if (clazz.equals(short.class)) {
                return (short) 0;
            }
            if (clazz.equals(byte.class)) {
                return (byte) 0;
            }
            if (clazz.equals(char.class)) {
                return  ' ';
            }
        }
        
        
        
        // Reference classes with no valid value end up here and get null.
        return null;
    }
}
