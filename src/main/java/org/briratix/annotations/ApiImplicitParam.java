/*
 * Describes one request parameter of an API for reflection at runtime. It is repeatable, so
 * several on one element are stored inside ApiImplicitParams.
 */
package org.briratix.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API 参数注解
 */
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE, ElementType.PARAMETER, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(ApiImplicitParams.class)
public @interface ApiImplicitParam {
    String name() default "";
    String value() default "";
    String example() default "";
    String defaultValue() default "";
    boolean allowMultiple() default false;
    // Parameters count as required unless this is set to false.
    boolean required() default true;
    // NULL.class is the default and stands for no linked enum type.
    Class<?> Enum() default NULL.class;
    Class<?> dataType() default String.class;
}
