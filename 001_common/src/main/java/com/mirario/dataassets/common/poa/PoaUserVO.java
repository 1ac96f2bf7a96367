package com.mirario.dataassets.common.poa;

/**
 * 人员信息：姓名、账号、账号id
 */
public class PoaUserVO {

    private String name;

    private String accountName;

    private String accountId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
