/*
 * Binds views to fields by reflection. Each field marked InjectByName gets the view under root
 * whose R.id name equals the field name. Fields with no such id, or no such view under root, keep
 * their value.
 */
package com.alsavo.ui.utils;

import android.app.Activity;
import android.view.View;

import com.alsavo.ui.R;

import java.lang.reflect.Field;

/**
 * 给@InjectByName字段赋值: id名与字段名相同的view; root中没有的保持原值
 */
public class Injection {

    public static void init(Object target, View root) {
        // Only fields declared by the target's own class are filled; init2 also walks the
        // superclasses.
        inject(target, target.getClass(), root);
    }

    public static void init(Activity activity) {
        // Searches the activity's whole decor view, so call this after the content view has been
        // set.
        init(activity, activity.getWindow().getDecorView());
    }

    /** 父类的字段也注入 */
    public static void init2(Object target, View root) {
        // Walks from the runtime class up to, but not including, Object.
        for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
            inject(target, c, root);
        }
    }

    private static void inject(Object target, Class<?> c, View root) {
        for (Field field : c.getDeclaredFields()) {
            if (field.isAnnotationPresent(InjectByName.class)) {
                try {
                    // Looks up R.id.<field name> statically; a missing id throws
                    // NoSuchFieldException, which is caught below.
                    View view = root.findViewById(R.id.class.getField(field.getName()).getInt(null));
                    if (view != null) {
                        // Allows private fields to be written. The field's type must be able to
                        // hold the view that was found.
                        field.setAccessible(true);
                        field.set(target, view);
                    }
                } catch (ReflectiveOperationException e) {
                    // 没有这个id: 字段保持原值
                }
            }
        }
    }
}
