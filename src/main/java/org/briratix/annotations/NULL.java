package org.briratix.annotations;

/**
 * Annotation 默认值占位类型
 */
public class NULL {
}
