package com.mirario.dataassets.common.utils;

import java.lang.reflect.Field;
import java.util.Map;

import com.mirario.dataassets.common.exceptions.SystemException;

/**
 * 反射工具类
 */
public class ReflectUtils {

    /**
     * 按名称取对象的属性值（含私有属性与父类属性），Map按key取值；无此属性时返回null
     */
    public static Object getFieldValue(Object obj, String name) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).get(name);
        }
        Field field = getField(obj.getClass(), name);
        if (field == null) {
            return null;
        }
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new SystemException(e.getMessage());
        }
    }

    /**
     * 按名称查找类及其父类中的属性，并设为可访问；找不到时返回null
     */
    public static Field getField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            }
        }
        return null;
    }
}
