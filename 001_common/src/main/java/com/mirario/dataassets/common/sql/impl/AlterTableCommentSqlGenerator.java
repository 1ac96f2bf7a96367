/*
 * Builds a COMMENT ON TABLE statement that sets the table's comment and adds it with its
 * description to the caller's list; a blank comment produces nothing, so this cannot clear a
 * comment.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.sql.SqlGenerator;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AlterTableCommentSqlGenerator implements SqlGenerator {

    @Override
    public void generateSql(Map<String,Object> tableMap, List<String[]> sqlList) {
        String owner = (String)tableMap.get(OWNER_KEY);
        String tableName = (String)tableMap.get(TABLE_NAME_KEY);
        String tableComment = (String)tableMap.get(TABLE_COMMENT_KEY);
        if(StringUtils.isBlank(tableComment)){
            return;
        }
        StringBuffer sql = new StringBuffer("");
        sql.append("COMMENT ON TABLE ");
        sql.append(owner);
        sql.append(".");
        sql.append(tableName);
        sql.append(" IS '");
        // Quotes are doubled so the text stays inside one literal.
        sql.append(StringUtils.replace(tableComment, "'", "''"));
        sql.append("'");
        sqlList.add(new String[]{sql.toString(),"变更数据表"+tableName+"的注释"});
    }

}
