package com.mirario.dataassets.util;

import java.util.Date;

/**
 * 比对转换的源端与目标端信息
 */
public class ConnectInfo {

    private String id;
    private String fromTable;
    private String fromCol;
    private DatabaseInfo fromDatabase;
    private String toTable;
    private String toCol;
    private DatabaseInfo toDatabase;
    private Date createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromTable() {
        return fromTable;
    }

    public void setFromTable(String fromTable) {
        this.fromTable = fromTable;
    }

    public String getFromCol() {
        return fromCol;
    }

    public void setFromCol(String fromCol) {
        this.fromCol = fromCol;
    }

    public DatabaseInfo getFromDatabase() {
        return fromDatabase;
    }

    public void setFromDatabase(DatabaseInfo fromDatabase) {
        this.fromDatabase = fromDatabase;
    }

    public String getToTable() {
        return toTable;
    }

    public void setToTable(String toTable) {
        this.toTable = toTable;
    }

    public String getToCol() {
        return toCol;
    }

    public void setToCol(String toCol) {
        this.toCol = toCol;
    }

    public DatabaseInfo getToDatabase() {
        return toDatabase;
    }

    public void setToDatabase(DatabaseInfo toDatabase) {
        this.toDatabase = toDatabase;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
