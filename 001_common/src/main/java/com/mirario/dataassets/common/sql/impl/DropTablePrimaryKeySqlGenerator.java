/*
 * Emits one ALTER TABLE owner.table DROP CONSTRAINT statement for the primary key constraint named
 * in the table map, and appends it with a description to the shared list.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.sql.SqlGenerator;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class DropTablePrimaryKeySqlGenerator implements SqlGenerator {

    @SuppressWarnings("unchecked")
    @Override
    public void generateSql(Map<String, Object> tableMap, List<String[]> sqlList) throws Exception {
        String owner = (String) tableMap.get(OWNER_KEY);
        String tableName = (String) tableMap.get(TABLE_NAME_KEY);
        // 判断是否包含主键
        String constraintName = (String) tableMap.get(CONSTRAINT_NAME_KEY);
        // isBlank treats null, empty and whitespace-only names alike, so any of them counts as no
        // key to drop and nothing is appended.
        if(StringUtils.isBlank(constraintName)) {
            return;
        }
        StringBuffer sql = new StringBuffer("");
        sql.append("ALTER TABLE ");
        sql.append(owner);
        sql.append(".");
        sql.append(tableName);
        sql.append(" DROP CONSTRAINT ");
        sql.append(constraintName);
        sqlList.add(new String[]{sql.toString(), "删除数据表" + tableName + "的主键约束"});
    }
}
