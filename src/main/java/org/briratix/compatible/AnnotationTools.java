/*
 * Wraps a Class, Method or Field in a handle with one method, getAnnotationsByType, so callers can
 * read annotations the same way from all three. Each branch_ factory returns the handle for its
 * kind of element. Each handle forwards to the JDK method of the same name, which returns an empty
 * array when nothing matches. For repeatable annotations, that JDK method also looks inside the
 * container, so ApiImplicitParam entries stored in ApiImplicitParams are returned as separate
 * elements.
 */
package org.briratix.compatible;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 *  AnnotationTools 冲突
 */
public class AnnotationTools {

    static public I_AnnotationTools_Handle branch_Class(Class c){
        return new Handle_Class(c);
    }

    static public I_AnnotationTools_Handle branch_Method(Method method){
        return new Handle_Method(method);
    }

    static public I_AnnotationTools_Handle branch_Field(Field field){
        return new Handle_Field(field);
    }

    static public class Handle_Field implements I_AnnotationTools_Handle{
        private Field field;
        public Handle_Field(Field field){
            this.field = field;
        }
        @Override
        public <A extends Annotation> A[] getAnnotationsByType(Class<A> c) {
            return field.getAnnotationsByType(c);
        }
    }

    static public class Handle_Method implements I_AnnotationTools_Handle{
        private Method method;
        public Handle_Method(Method method){
            this.method = method;
        }
        @Override
        public <A extends Annotation> A[] getAnnotationsByType(Class<A> c) {
            return method.getAnnotationsByType(c);
        }
    }

    static public class Handle_Class implements I_AnnotationTools_Handle{
        private Class cla;
        public Handle_Class(Class cla){
            this.cla = cla;
        }

        @Override
        public <A extends Annotation> A[] getAnnotationsByType(Class<A> c) {
            // The cast is needed because cla is a raw Class, whose getAnnotationsByType loses the
            // generic type. For classes, the JDK call also includes annotations inherited from
            // superclasses when the annotation type is @Inherited.
            return (A[]) cla.getAnnotationsByType(c);
        }
    }
}
