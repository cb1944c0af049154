package com.wa.sdk.common.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a bean's fields by reflection (the class and its superclasses).
 */
public final class BeanRefUtil {

    /** every declared field by name, static ones included */
    public static Map<String, Field> getFields(Class<?> clazz) {
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.isSynthetic() && !fields.containsKey(f.getName())) {
                    fields.put(f.getName(), f);
                }
            }
        }
        return fields;
    }

    /** name -> value of the instance fields */
    public static Map<String, Object> getFieldValueMap(Object bean) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Field f : getFields(bean.getClass()).values()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                f.setAccessible(true);
                values.put(f.getName(), f.get(bean));
            } catch (Exception e) {
                LogUtil.e("WA_INTERFACE_2.0", "Read field " + f.getName() + " failed: " + e);
            }
        }
        return values;
    }

    /** sets the instance fields named in the map; null values are skipped, numbers fit the field's type */
    public static void setFieldValues(Object bean, Map<String, Object> values) {
        for (Field f : getFields(bean.getClass()).values()) {
            Object v = values.get(f.getName());
            if (Modifier.isStatic(f.getModifiers()) || v == null || v == JSONObject.NULL) continue;
            Class<?> t = f.getType();
            if (v instanceof Number) {
                Number n = (Number) v;
                if (t == long.class || t == Long.class) v = n.longValue();
                else if (t == int.class || t == Integer.class) v = n.intValue();
                else if (t == float.class || t == Float.class) v = n.floatValue();
                else if (t == double.class || t == Double.class) v = n.doubleValue();
                else if (t == String.class) v = String.valueOf(n);
            }
            try {
                f.setAccessible(true);
                f.set(bean, v);
            } catch (Exception e) {
                LogUtil.e("WA_INTERFACE_2.0", "Set field " + f.getName() + " failed: " + e);
            }
        }
    }
}
