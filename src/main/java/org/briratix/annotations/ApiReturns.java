/*
 * Container that Java fills automatically when ApiReturn is repeated on the same element, read
 * back through reflection.
 */
package org.briratix.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API返回注解集
 */
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE, ElementType.PARAMETER, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiReturns {
    ApiReturn[] value();
}
