/*
 * Enumerates terminal device types, including UNKNOWN, and each type has a display label returned
 * by getValue and toString.
 */
package com.mirario.dataassets.common.enums;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "MachineType",
        description = "终端类型")
public enum MachineType {

    /**
     * 电脑
     */
    PC("电脑"),
    /**
     * 手机
     */
    PHONE("手机 "),

    /**
     * 平板
     */
    PAD("平板"),
    /**
     * 未知设备类型
     */
    UNKNOWN("未知设备类型");


    private String value;

    MachineType(final String value) {
        this.value = value;

    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * Takes the constant name, such as "PC", not the label. An unmatched name throws
     * IllegalArgumentException from Enum.valueOf, so UNKNOWN is not returned as a fallback.
     */
    public static String getValue(final String code) {
        return MachineType.valueOf(code).value;
    }

    public static MachineType getMachineType(final String code) {
        return MachineType.valueOf(code);
    }

    @Override
    public String toString() {
        return value;
    }

}
