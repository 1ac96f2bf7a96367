/*
 * Builds the single statement that renames a table within its owner's schema, from the name under
 * OLD_TABLE_NAME_KEY to the one under TABLE_NAME_KEY, and adds it with a description naming the
 * new table.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.sql.SqlGenerator;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AlterTableNameSqlGenerator implements SqlGenerator {

    @Override
    public void generateSql(Map<String,Object> tableMap, List<String[]> sqlList) {
        String owner = (String)tableMap.get(OWNER_KEY);
        String oldTableName = (String)tableMap.get(OLD_TABLE_NAME_KEY);
        String tableName = (String)tableMap.get(TABLE_NAME_KEY);

        StringBuffer sql = new StringBuffer("");
        sql.append("ALTER TABLE ");
        sql.append(owner);
        sql.append(".");
        sql.append(oldTableName);
        // The new name is written without the owner prefix.
        sql.append(" RENAME TO ");
        sql.append(tableName);
        sqlList.add(new String[]{sql.toString(),"变更数据表"+tableName+"的表名"});
    }

}
