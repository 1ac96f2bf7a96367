/*
 * Builds the DDL for a new table. The first statement is one CREATE TABLE that carries every
 * column definition plus inline primary key and unique constraints. A COMMENT ON TABLE and one
 * COMMENT ON COLUMN for each commented column follow. Each statement goes into the caller's list
 * with its description, table first so the comments target an existing table. An empty column list
 * is rejected with a ValidateException instead of producing SQL.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.exceptions.ValidateException;
import com.mirario.dataassets.common.sql.ColumnInfo;
import com.mirario.dataassets.common.sql.SqlGenerator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class CreateTableSqlGenerator implements SqlGenerator {

    @Override
    public void generateSql(Map<String,Object> tableMap, List<String[]> sqlList) throws Exception {
        String owner = (String)tableMap.get(OWNER_KEY);
        String tableName = (String)tableMap.get(TABLE_NAME_KEY);
        String tableComment = (String)tableMap.get(TABLE_COMMENT_KEY);
        List<ColumnInfo> columns = (List<ColumnInfo>)tableMap.get(COLUMNS_KEY);
        if(CollectionUtils.isEmpty(columns)){
            throw new ValidateException("因为没有数据列信息，数据表不能创建！");
        }
        StringBuffer sql = new StringBuffer("");
        sql.append("CREATE TABLE ");
        sql.append(owner);
        sql.append(".");
        sql.append(tableName);
        sql.append("(");
        List<String> pkList = new ArrayList<String>();
        List<String> uniqueList = new ArrayList<String>();
        // Each definition is name type[(length)][ NOT NULL ] followed by a comma, so a trailing
        // comma is always left for the deletion further down to remove.
        for(ColumnInfo column : columns){
            sql.append(column.getName());
            sql.append(" ");
            sql.append(column.getType());
            if (allowLength(column.getType()) && StringUtils.isNotBlank(column.getLength())) {
            	sql.append("(");
            	sql.append(column.getLength());
            	sql.append(")");
            }
            if(column.getIsNull()!=null&&!column.getIsNull()){
                sql.append(" NOT NULL ");
            }
            //主键列，否则唯一性列
            if(column.getIsPrimaryKey()!=null&&column.getIsPrimaryKey()){
                pkList.add(column.getName());
            }else if(column.getIsUnique()!=null && column.getIsUnique()){
                uniqueList.add(column.getName());
            }
            sql.append(",");
        }

        //主键和唯一性约束
    	Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		try {
			// The pause follows the timestamp, so a constraint name built next on this thread
			// carries a later millisecond value.
			Thread.sleep(2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	    String constraintName = dateFormat.format(date);
        // All primary key columns form one composite constraint, e.g. key columns ID and VER give
        // " CONSTRAINT PK_T<timestamp> PRIMARY KEY (ID,VER),".
        if(!CollectionUtils.isEmpty(pkList)){
            sql.append(" CONSTRAINT PK_T");
            sql.append(constraintName);
            sql.append(" PRIMARY KEY (");
            for(String pk : pkList){
                sql.append(pk);
                sql.append(",");
            }
            sql.deleteCharAt(sql.length()-1);
            sql.append("),");
        }
        if(!CollectionUtils.isEmpty(uniqueList)){
            for(int i = 0;i<uniqueList.size();i++){
                String unique = uniqueList.get(i);
                sql.append(" CONSTRAINT UNI_T");
                // All unique constraints share one timestamp, so the loop index is appended to
                // keep their names distinct: UNI_T<timestamp>0, UNI_T<timestamp>1, and so on.
                sql.append(constraintName+i);
                sql.append(" UNIQUE(");
                sql.append(unique);
                sql.append("),");
            }
        }
        // Removes the trailing comma left by the last column or constraint before the parenthesis
        // is closed.
        sql.deleteCharAt(sql.length()-1);
        sql.append(")");
        sqlList.add(new String[]{sql.toString(),"创建数据表"+tableName});

        //添加数据表注释
        if(!StringUtils.isBlank(tableComment)){
	        StringBuffer commentSql = new StringBuffer("");
	        commentSql.append("COMMENT ON TABLE ");
	        commentSql.append(owner);
	        commentSql.append(".");
	        commentSql.append(tableName);
	        commentSql.append(" IS '");
	        commentSql.append(StringUtils.replace(tableComment, "'", "''"));
	        commentSql.append("'");
	        sqlList.add(new String[]{commentSql.toString(),"添加数据表"+tableName+"的注释"});
        }

        //添加数据列注释
        for(ColumnInfo column : columns){
            // Blank column comments are skipped; quotes in the others are doubled as in the table
            // comment.
            if(StringUtils.isBlank(column.getComment())){
                continue;
            }
	        StringBuffer commentColumnSql = new StringBuffer("");
	        commentColumnSql.append("COMMENT ON COLUMN ");
	        commentColumnSql.append(owner);
	        commentColumnSql.append(".");
	        commentColumnSql.append(tableName);
	        commentColumnSql.append(".");
	        commentColumnSql.append(column.getName());
	        commentColumnSql.append(" IS '");
	        commentColumnSql.append(StringUtils.replace(column.getComment(), "'", "''"));
	        commentColumnSql.append("'");
        sqlList.add(new String[]{commentColumnSql.toString(),"添加数据表"+tableName+"的"+column.getName()+"列注释"});
        }
    }
    
    /**
     * Returns true when type equals an entry of ALLOW_LENGTH_TYPES ignoring case; a null type
     * returns false.
     */
    private boolean allowLength(String type) {
    	boolean flag = false;
    	for (String t : ALLOW_LENGTH_TYPES) {
    		if (t.equalsIgnoreCase(type)) {
    			flag = true;
    			break;
    		}
    	}
    	return flag;
    }

}
