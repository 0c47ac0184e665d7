/*
 * Runtime annotation describing how to generate mock data for a field. It is also nested inside
 * ApiReturn. Name and rule are required.
 */
package org.briratix.annotations.mock;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  Mock 数据帮助类注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.ANNOTATION_TYPE})
public @interface Mock {
    String name();
    String rule();

    String value() default "";
}
