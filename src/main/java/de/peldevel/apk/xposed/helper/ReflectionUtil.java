/*
 * Two static reflection readers that lift access checks with setAccessible and throw
 * NoSuchFieldException when no field matches.
 */
package de.peldevel.apk.xposed.helper;

import java.lang.reflect.Field;

public class ReflectionUtil {
    /**
     * Reads the named field from obj, searching its class and then each superclass.
     */
    public static Object getFieldValue(Object obj, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Class<?> cls = obj.getClass();
        while (cls != null) {
            try {
                // getDeclaredField sees private fields but only those of this exact class, hence
                // the walk up; a subclass field hides a same-named one higher up.
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    /**
     * The enclosing instance of an inner class object (its synthetic "this$" field).
     */
    public static Object getOuterInstance(Object obj) throws NoSuchFieldException, IllegalAccessException {
        // Only the object's own class is searched, not its superclasses, and the first matching
        // field is returned.
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (field.isSynthetic() && field.getName().startsWith("this$")) {
                field.setAccessible(true);
                return field.get(obj);
            }
        }
        throw new NoSuchFieldException("this$0");
    }
}
