/*
 * Runtime annotation on a method that describes it as an API operation: path, HTTP method, result
 * type, tags and notes.
 */
package org.briratix.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.briratix.Http.HTTPMethod;
import org.briratix.Http.ResutlType;

/**
 * Function Api注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiOperation {
    String url() default "";
    /**
     * Operations default to POST unless another method is named.
     */
    HTTPMethod httpMethod() default HTTPMethod.POST;
    ResutlType produces() default ResutlType.Json;
    /**
     * The only member without a default, so every use must supply it.
     */
    String value();
    boolean deprecated() default false;
    String[] tags() default {""};
    String notes() default "";
    String back() default "";
}
