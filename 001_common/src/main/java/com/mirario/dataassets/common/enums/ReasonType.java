/*
 * Enumerates account freeze reasons, each with a display label. The name-based lookups work the
 * same way as in the other status enums.
 */
package com.mirario.dataassets.common.enums;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "ReasonType",
        description = "账号冻结类型")
public enum ReasonType {

    /**
     * 黑名单
     */
    BACKLIST("黑名单"),
    /**
     * 冻结状态
     */
    FREEZE("冻结 "),

    /**
     * 其他
     */
    OTHER("其他");

    private String value;

    ReasonType(final String value) {
        this.value = value;

    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public static String getValue(final String code) {
        return ReasonType.valueOf(code).value;
    }

    /**
     * Returns the constant itself. Enum.valueOf is case-sensitive, so "other" throws while "OTHER"
     * resolves.
     */
    public static ReasonType getReasonType(final String code) {
        return ReasonType.valueOf(code);
    }

    @Override
    public String toString() {
        return value;
    }

}
