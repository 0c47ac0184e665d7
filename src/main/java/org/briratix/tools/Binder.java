package org.briratix.tools;

import java.lang.reflect.Type;

import org.briratix.log.Log;

public class Binder {
    private static final Log log = new Log(Binder.class);

    public final static Object MISSING = new Object();

    private final static Object DIRECTBINDING_NO_RESULT = new Object();
    
    public final static Object NO_BINDING = new Object();

    /**
     * Only the no-value path returns anything here; the value and class arguments are used by the
     * array checks, and type is only logged.
     */
    public static Object bind(Object value, Class<?> clazz, Type type) {
        log.info("clazzxxxxxxxxx "+clazz.isArray());
        log.info("clazzxxxxxxxxx "+clazz.getSimpleName());
        log.info("type "+type);
        if (Check.isValid(value)) {   
            if (value.getClass().isArray()) {
                if (clazz.isArray()) {

                } else {

                }
            } else {

                if (clazz.isArray()) {

                } else {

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
            // Every numeric case returns the int literal 0, so long, double, short and byte all
            // get a boxed Integer 0, not their own wrapper type.
            if (clazz.equals(long.class)) {
                return 0;
            }
            if (clazz.equals(double.class)) {
                return 0;
            }
            if (clazz.equals(short.class)) {
                return 0;
            }
            if (clazz.equals(byte.class)) {
                return 0;
            }
            if (clazz.equals(char.class)) {
                return  ' ';
            }
        }
        
        
        
        // Reference classes with no valid value end up here and get null.
        return null;
    }
}
