/*
 * Common contract for reading annotations by type from a wrapped reflective element.
 */
package org.briratix.compatible;

import java.lang.annotation.Annotation;

/**
 * 注解获取包装类接口
 */
public interface I_AnnotationTools_Handle {
    public <A extends Annotation>  A[] getAnnotationsByType(Class<A> c);
}
