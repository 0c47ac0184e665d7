/*
 * Meta-annotation, allowed only on annotation types, that names another annotation type through
 * value. It is kept at runtime so reflection can read which type it points to.
 */
package org.briratix.annotations;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * java8 重复注解 兼容性处理
 *      基于 类参数的 包装类型： 需要手动创建此类型
 */
@Target(value = {ElementType.ANNOTATION_TYPE})
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface Repeatable_compatible {
    Class<? extends Annotation> value();
}
