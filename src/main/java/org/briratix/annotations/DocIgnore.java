/*
 * Runtime annotation marking something to leave out of documentation. It is repeatable through
 * DocIgnores.
 */
package org.briratix.annotations;

import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 忽略注解
 */
@Repeatable(DocIgnores.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface DocIgnore {
    String value() default "";
}
