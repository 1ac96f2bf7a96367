/*
 * Enumerates account states, and each constant carries a display label. Static helpers map a
 * constant name to the constant or to its label, and getAllString lists every name and label pair.
 */
package com.mirario.dataassets.common.enums;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "AccountState",
        description = "账号状态[ NORMAL:正常     FREEZE：冻结   WRITTENOFF：注销];默认正常状态")
public enum AccountState {

    /**
     * 正常状态
     */
    NORMAL("正常"),
    /**
     * 冻结状态
     */
    FREEZE("冻结 "),

    /**
     * 注销状态
     */
    WRITTENOFF("注销");

    private String value;

    AccountState(final String value) {
        this.value = value;

    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * Looks up by constant name, not by label. Enum.valueOf throws IllegalArgumentException for an
     * unknown name and NullPointerException for null.
     */
    public static String getValue(final String code) {
        return AccountState.valueOf(code).value;
    }

    public static AccountState getAccountState(final String code) {
        return AccountState.valueOf(code);
    }

    /**
     * Joins each name to its label with a slash and separates the three pairs with commas. Labels
     * are read through getValue, so a prior setValue call changes the output.
     */
    public static String getAllString() {
        return AccountState.NORMAL.name()
                + "/"
                + AccountState.NORMAL.getValue()
                + ","
                + AccountState.FREEZE.name()
                + "/"
                + AccountState.FREEZE.getValue()
                + ","
                + AccountState.WRITTENOFF.name()
                + "/"
                + AccountState.WRITTENOFF.getValue();
    }

    /**
     * Returns the label rather than the name, so concatenation shows the label while name() still
     * gives the code the static lookups expect.
     */
    @Override
    public String toString() {
        return value;
    }

}
