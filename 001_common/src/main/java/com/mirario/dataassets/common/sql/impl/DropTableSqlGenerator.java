/*
 * Appends a DROP TABLE owner.table CASCADE CONSTRAINTS statement and its description for the table
 * named in the map.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.sql.SqlGenerator;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DropTableSqlGenerator implements SqlGenerator {

    @Override
    public void generateSql(Map<String, Object> tableMap, List<String[]> sqlList) {
        String owner = (String) tableMap.get(OWNER_KEY);
        String tableName = (String) tableMap.get(TABLE_NAME_KEY);
        StringBuffer sql = new StringBuffer("");
        sql.append("DROP TABLE ");
        sql.append(owner);
        sql.append(".");
        sql.append(tableName);
        // 为了防止不必要的错误，外键约束，依赖性等也一并删除
        sql.append(" CASCADE CONSTRAINTS");
        // There is no guard here, so each call adds exactly one entry to the list.
        sqlList.add(new String[]{sql.toString(), "删除数据表" + tableName});
    }
}
