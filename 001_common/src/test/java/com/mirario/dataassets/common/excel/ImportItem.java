package com.mirario.dataassets.common.excel;

/** A row of an item import, as a service declares it: the checks read its fields by name. */
public class ImportItem {

    private String id;
    private String code;
    private String amount;
    private String name;
    private String status;
    private String idType;
    private String idNo;
    private String orgCode;
    private String account;
    private String remark;

    /** A row that passes every check of item-check.xml. */
    public static ImportItem valid(String id) {
        ImportItem item = new ImportItem();
        item.id = id;
        item.code = "C" + id;
        item.amount = "12";
        item.name = "color:red";
        item.status = "on";
        item.idType = "ID";
        item.idNo = "123456";
        item.orgCode = "O1";
        item.account = "acc" + id;
        item.remark = "fine";
        return item;
    }

    /** A row that fails every check of item-check.xml that looks at the row alone. */
    public static ImportItem invalid(String id) {
        ImportItem item = valid(id);
        item.code = "TOO-LONG-CODE";
        item.amount = "1.5";
        item.name = "no separator";
        item.status = "MAYBE";
        item.idNo = "12345";
        item.orgCode = "O9";
        item.account = "locked";
        item.remark = "SECRET";
        return item;
    }

    public ImportItem withCode(String code) {
        this.code = code;
        return this;
    }

    public ImportItem withIdType(String idType) {
        this.idType = idType;
        return this;
    }

    public ImportItem withOrgCode(String orgCode) {
        this.orgCode = orgCode;
        return this;
    }

    public ImportItem withRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public ImportItem withAccount(String account) {
        this.account = account;
        return this;
    }
}
