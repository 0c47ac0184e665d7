/*
 * Describes one key of an API's return data. Key, name and value type must be given. Enum and
 * actualType default to the NULL placeholder.
 */
package org.briratix.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API返回注解
 */
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE, ElementType.PARAMETER, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(ApiReturns.class)
public @interface ApiReturn {
    String key();
    String name();
    boolean required() default true;
    Class<?> valueType();
    Class<?> Enum() default NULL.class;
    Class<?> actualType() default NULL.class;
    DocIgnore[] docIgnores() default {};
    // The default Mock has an empty name and rule, because both are required members of Mock.
    org.briratix.annotations.mock.Mock mock() default @org.briratix.annotations.mock.Mock(name = "", rule = "");
}
