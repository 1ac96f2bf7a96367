/*
 * Enumerates log sensitivity levels with display labels. Lookups go by constant name, and toString
 * yields the label.
 */
package com.mirario.dataassets.common.enums;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "Level",
        description = "日志敏感级别[ SECRET:隐秘的    IMPORTANT:重要的    GENERAL: 一般的 ]")
public enum Level {


    /**
     * 隐秘级别
     */
    SECRET("隐秘的"),
    /**
     * 重要级别
     */
    IMPORTANT("重要的"),

    /**
     * 一般的
     */
    GENERAL("一般的");

    private String value;

    Level(final String value) {
        this.value = value;

    }

    public String getValue() {
        return value;
    }

    /**
     * Replaces the label on the shared constant, so every later getValue or toString on that level
     * in the JVM sees the new text.
     */
    public void setValue(final String value) {
        this.value = value;
    }

    public static String getValue(final String code) {
        return Level.valueOf(code).value;
    }

    public static Level getLevel(final String code) {
        return Level.valueOf(code);
    }

    @Override
    public String toString() {
        return value;
    }
}
