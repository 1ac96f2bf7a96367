/*
 * Builds a DELETE statement that removes the rows of a table whose key column equals one value,
 * and adds it with its description to the caller's list. The data map under DATA_LIST_KEY names
 * the key column in its KEYID entry and holds the value under that column's name; an empty or
 * missing map produces nothing.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.sql.SqlGenerator;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class DeleteTableSqlGenerator implements SqlGenerator {

    /**
     * 生成按主键删除一条数据的sql语句
     */
    @SuppressWarnings("unchecked")
	@Override
    public void generateSql(Map<String, Object> tableMap, List<String[]> sqlList) throws Exception {
        String owner = (String)tableMap.get(OWNER_KEY);
        String tableName = (String)tableMap.get(TABLE_NAME_KEY);
        Map<String, Object> dataMap = (Map<String, Object>)tableMap.get(DATA_LIST_KEY);

        if(MapUtils.isEmpty(dataMap)){
            return;
        }

        String key = (String)dataMap.get("KEYID");
        
        StringBuffer sql = new StringBuffer("");
        sql.append(" DELETE FROM ");
        sql.append(owner);
        sql.append(".");
        sql.append(tableName);
        sql.append(" WHERE ");
        sql.append(key);
        sql.append("='");
        // The value becomes a quoted literal with its quotes doubled, e.g. {KEYID=ID, ID=O'Neil}
        // gives WHERE ID='O''Neil'; a missing value becomes the text 'null'.
        sql.append(StringUtils.replace(String.valueOf(dataMap.get(key)), "'", "''"));
        sql.append("'");
        sqlList.add(new String[]{sql.toString(),"删除"+tableName+"数据表的数据信息"});
    }

}
