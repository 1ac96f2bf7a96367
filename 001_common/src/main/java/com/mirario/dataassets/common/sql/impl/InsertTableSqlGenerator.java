/*
 * Builds one INSERT statement for owner.table from a map of column names to values held in the
 * table map. The keys are walked once, filling a column buffer and a matching value buffer in
 * step. Strings are quoted with their single quotes doubled, and Booleans become the database
 * true/false constants. Nulls and other objects are written as their text. The statement and a
 * description are then appended to the shared list.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.sql.SqlGenerator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Component;

@Component
public class InsertTableSqlGenerator implements SqlGenerator {

    @Override
    public void generateSql(Map<String, Object> tableMap, List<String[]> sqlList) throws Exception {
        String owner = (String) tableMap.get(OWNER_KEY);
        String tableName = (String) tableMap.get(TABLE_NAME_KEY);
        Map<String, Object> dataMap = (Map) tableMap.get(DATA_LIST_KEY);
        // A null or empty map means there is no row, so nothing is appended.
        if (MapUtils.isEmpty(dataMap)) {
            return;
        }
        Iterator<String> keyIt = dataMap.keySet().iterator();
        StringBuffer columnSql = new StringBuffer("");
        StringBuffer valueSql = new StringBuffer("");
        while (keyIt != null && keyIt.hasNext()) {
            String column = keyIt.next();
            // KEYID is left out of both buffers, so the statement never supplies a value for it.
            if ("KEYID".equals(column)) {
                continue;
            }
            columnSql.append(column);
            columnSql.append(",");
            // A null value is appended as the text null, which the database reads as NULL.
            if (dataMap.get(column) == null) {
                valueSql.append("");
                valueSql.append(dataMap.get(column));
                valueSql.append(",");
            } else {
                Object value = dataMap.get(column);
                if(value instanceof String) {
                    valueSql.append("'");
                    // 单引号转义，防止拼接出错误或被注入的SQL
                    valueSql.append(String.valueOf(dataMap.get(column)).replace("'", "''"));
                    valueSql.append("',");
                } else if(value instanceof Boolean) {
                    // Boolean类型的数据直接拼接0或1，数据库的字段类型为number(1)
                    valueSql.append("");
                    if(SystemConstant.TRUE_CONST.equals(value)) {
                        valueSql.append(SystemConstant.DB_TRUE_CONST);
                    } else {
                        valueSql.append(SystemConstant.DB_FALSE_CONST);
                    }

                    valueSql.append(",");
                } else {
                    valueSql.append("");
                    valueSql.append(dataMap.get(column));
                    valueSql.append(",");
                }
            }
        }
        // Trims the trailing comma from each buffer. A map whose only key is KEYID leaves both
        // buffers empty, and deleteCharAt(-1) then throws StringIndexOutOfBoundsException.
        columnSql.deleteCharAt(columnSql.length() - 1);
        valueSql.deleteCharAt(valueSql.length() - 1);
        StringBuffer sql = new StringBuffer("");
        sql.append("INSERT INTO ");
        sql.append(owner);
        sql.append(".");
        sql.append(tableName);
        sql.append("(");
        sql.append(columnSql);
        sql.append(") VALUES(");
        sql.append(valueSql);
        sql.append(")");
        // Example: {NAME=O'Neil, AGE=5} gives INSERT INTO OWN.T(NAME,AGE) VALUES('O''Neil',5),
        // with the columns in the map's iteration order.
        sqlList.add(new String[]{sql.toString(), "插入" + tableName + "数据表的数据信息"});
    }

}
