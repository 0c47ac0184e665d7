package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Stand-in for xUtils 2's ViewUtils (not served by Maven Central): fills every @ViewInject field
 * (private or static, declared in the class or its superclasses) with the view of that id.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.value());
                if (view != null && !field.getType().isInstance(view)) {
                    throw new IllegalStateException("view " + root.getResources().getResourceEntryName(inject.value())
                            + " is a " + view.getClass().getName() + ", field " + c.getName() + "." + field.getName()
                            + " wants " + field.getType().getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
