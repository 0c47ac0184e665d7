/*
 * Runtime-retained annotation for fields, describing a payment field by name, description,
 * required flag, data type, maximum length and example.
 */
package org.briratix.ThirdPartyPay;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.briratix.ThirdPartyPay.channel.alipay.enums.DataType;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface Option {
    /**
     * 字段名
     */
    String name();

    /**
     * 字段描述
     */
    String describe() default "";

    boolean required() default true;

    // Has no default, so every use must give a data type.
    DataType dataType();

    int maxLength() default 0;

    String Example() default "";

}
