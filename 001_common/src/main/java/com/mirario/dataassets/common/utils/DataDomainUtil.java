package com.mirario.dataassets.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import com.mirario.dataassets.common.exceptions.SystemException;

/**
 * 实体对象属性工具类
 */
public class DataDomainUtil {

    /**
     * 将src中不为null的属性值（含父类属性）复制到dest
     */
    public static void copy(Object dest, Object src) {
        copy(dest, src, new String[0]);
    }

    /**
     * 将src中不为null的属性值（含父类属性）复制到dest，canNullPropertyNames中的属性为null时也复制
     */
    public static void copy(Object dest, Object src, String... canNullPropertyNames) {
        List<String> canNullNames =
                canNullPropertyNames == null ? Arrays.<String>asList() : Arrays.asList(canNullPropertyNames);
        try {
            for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(src);
                    if (value != null || canNullNames.contains(field.getName())) {
                        Field destField = ReflectUtils.getField(dest.getClass(), field.getName());
                        if (destField != null) {
                            destField.set(dest, value);
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new SystemException(e.getMessage());
        }
    }

    /**
     * 按名称设置对象的属性值（含父类属性）
     */
    public static void setValue(Object obj, String name, Object value) {
        Field field = ReflectUtils.getField(obj.getClass(), name);
        if (field == null) {
            throw new SystemException(obj.getClass().getName() + " has no field " + name);
        }
        try {
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new SystemException(e.getMessage());
        }
    }

    /**
     * 按名称读取对象的属性值（含父类属性）
     */
    public static Object returnValue(String name, Object obj) {
        return ReflectUtils.getFieldValue(obj, name);
    }
}
