/*
 * Container that Java fills automatically when DocIgnore is repeated. It is allowed on methods,
 * parameters, types and annotation types.
 */
package org.briratix.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 忽略注解注解
 */
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE, ElementType.PARAMETER, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DocIgnores {
    DocIgnore[] value();
}
