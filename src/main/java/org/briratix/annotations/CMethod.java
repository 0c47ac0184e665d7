/*
 * Runtime annotation carrying a description, a return text and a list of parameter strings for a
 * custom method.
 */
package org.briratix.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义方法注解
 *  关联自定义参数
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
public @interface CMethod {
    String describe() default "";

    String back() default "";

    /**
     * 通过 '=' 进行键值对的值填充
     * like: String=value
     */
    String[] params() default {};
}
