/*
 * Runtime annotation holding a required comment text for methods or fields.
 */
package org.briratix.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 方法/字段 注释
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Comment {
    String value();
}
