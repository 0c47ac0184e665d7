/*
 * Runtime security settings on a method or type. By default admin is not required, and role and
 * module are empty.
 */
package org.briratix.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法安全注解
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Security {
    boolean requireAdmin() default false;
    String Role() default "";
    String Modular() default "";
}
