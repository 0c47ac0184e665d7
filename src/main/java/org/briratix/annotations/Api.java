/*
 * Runtime-retained, inherited annotation with an optional free-text description, empty by default.
 */
package org.briratix.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Api 冲突注解
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Api {
   String describe() default "";
}
