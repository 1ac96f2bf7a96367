/*
 * Turns a column-removal request into ALTER TABLE statements. It reads the owner, the table name
 * and a ColumnInfo from the table map, using keys inherited from SqlGenerator. It then appends
 * {sql, description} pairs to the shared list. A missing column adds nothing, and a column flagged
 * unique adds two statements, with the constraint drop placed ahead of the column drop.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.sql.ColumnInfo;
import com.mirario.dataassets.common.sql.SqlGenerator;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DropColumnSqlGenerator implements SqlGenerator {

    @SuppressWarnings("unchecked")
    @Override
    public void generateSql(Map<String, Object> tableMap, List<String[]> sqlList) throws Exception {
        String owner = (String) tableMap.get(OWNER_KEY);
        String tableName = (String) tableMap.get(TABLE_NAME_KEY);

        // 没有要删除的列则不生成SQL
        ColumnInfo column = (ColumnInfo) tableMap.get(COLUMN_KEY);
        if(column == null) {
            return;
        }
        // 删除列
        StringBuffer sql = new StringBuffer("");
        sql.append("ALTER TABLE ");
        sql.append(owner);
        sql.append(".");
        sql.append(tableName);
        sql.append(" DROP COLUMN ");
        sql.append(column.getName());

        sqlList.add(new String[]{sql.toString(), "删除数据表" + tableName + "的数据列" + column.getName()});

        // 唯一约束列还需删除其唯一约束，且须排在删除列之前（删除列时单列约束随之删除）
        if(column.getIsUnique() != null && column.getIsUnique()) {
            sql = new StringBuffer("");
            sql.append("ALTER TABLE ");
            sql.append(owner);
            sql.append(".");
            sql.append(tableName);
            sql.append(" DROP CONSTRAINT ");
            sql.append(column.getConstraintName());
            // size() - 1 is the index of the DROP COLUMN entry just added, so inserting there
            // slides the constraint drop in before it: a list [x] becomes [x, DROP CONSTRAINT,
            // DROP COLUMN].
            sqlList.add(sqlList.size() - 1, new String[]{sql.toString(), "删除数据表" + tableName + "的数据列" + column.getName() + "的唯一性约束"});
        }
    }
}
