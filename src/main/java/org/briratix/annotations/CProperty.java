package org.briratix.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义属性注解
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
public @interface CProperty {
    /**
     * 描述
     */
    String value() default "";
}
