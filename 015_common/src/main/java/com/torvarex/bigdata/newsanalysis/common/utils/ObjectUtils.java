/*
 * Compares two objects of exactly the same class field by field, through public getters found by
 * reflection from each declared field name, and stops at the first differing pair.
 */
package com.torvarex.bigdata.newsanalysis.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public class ObjectUtils {


    /**
     * 判断两个对象内字段值是否对等
     */
    public static boolean equals(final Object oldObj, final Object newObj) {
        if (oldObj == newObj)
            return true;
        if (oldObj == null || newObj == null)
            return false;
        // An instance of a subclass never equals an instance of its parent class here.
        if (oldObj.getClass() != newObj.getClass())
            return false;
        Class<?> aClass = oldObj.getClass();
        // Only fields declared on the class itself are visited, not inherited ones.
        Field[] declaredFields = aClass.getDeclaredFields();
        boolean bool = true;
        try {
            for (Field declaredField : declaredFields) {
                String name = declaredField.getName();
                Method method = null;
                try {
                    method = aClass.getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
                } catch (NoSuchMethodException e) {
                    // A field without a public getter named get plus the capitalized field name,
                    // such as one with only an is-getter, is ignored rather than failing the
                    // comparison.
                    continue;
                }
                Object old_invoke = method.invoke(oldObj);
                Object new_invoke = method.invoke(newObj);
                // 调用被处理对象值为null的方法时空指针
                if (old_invoke == null || new_invoke == null) {
                    if (old_invoke == null && new_invoke != null) {
                        bool = false;
                    }
                } else {
                    //调用Objects的equals()方法，它会在调用equals方法之前先检查是否为null
                    bool = Objects.equals(old_invoke, new_invoke);
                }
                if (!bool)
                    return bool;
            }
        } catch (InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
            // A getter that throws or cannot be accessed makes the two objects count as unequal.
            return false;
        }

        return bool;
    }

}
