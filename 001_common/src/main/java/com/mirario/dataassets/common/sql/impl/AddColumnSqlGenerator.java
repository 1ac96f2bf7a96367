/*
 * Builds the DDL that adds one column to an existing table. Each statement goes into the caller's
 * list together with a Chinese description of the step. Up to three statements come out, in a
 * fixed order: the ALTER TABLE ... ADD for the column, then a UNIQUE constraint if the column is
 * flagged unique, then a COMMENT ON COLUMN if it has a non-blank comment.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.sql.ColumnInfo;
import com.mirario.dataassets.common.sql.SqlGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AddColumnSqlGenerator implements SqlGenerator{

    @Override
    public void generateSql(Map<String,Object> tableMap, List<String[]> sqlList) throws Exception {
        String owner = (String)tableMap.get(OWNER_KEY);
        String tableName = (String)tableMap.get(TABLE_NAME_KEY);
        ColumnInfo column = (ColumnInfo)tableMap.get(COLUMN_KEY);
        // A map without a column produces no statements rather than an error.
        if(column == null){
            return;
        }
        StringBuffer sql = new StringBuffer("");
        sql.append("ALTER TABLE ");
        sql.append(owner);
        sql.append(".");
        sql.append(tableName);
        sql.append(" ADD(");
        sql.append(column.getName());
        sql.append(" ");
        sql.append(column.getType());
        // The length is added only for types in ALLOW_LENGTH_TYPES (matched ignoring case) and
        // only when one is given, e.g. VARCHAR2 with length 50 gives "VARCHAR2(50)".
        if (allowLength(column.getType()) && StringUtils.isNotBlank(column.getLength())) {
        	sql.append("(");
        	sql.append(column.getLength());
        	sql.append(")");
        }
        // A null isNull flag is treated as nullable; only an explicit false adds NOT NULL.
        if(column.getIsNull()!= null&& column.getIsNull() == false)
        	sql.append(" NOT NULL ");
        sql.append(")");
        sqlList.add(new String[]{sql.toString(),"创建数据表"+tableName+"的数据列"+column.getName()});

        if(column.getIsUnique()!=null&&column.getIsUnique()){
        	Date date = new Date();
    		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    		try {
    			// The pause comes after the timestamp is taken, so the next constraint name built
    			// on this thread carries a later millisecond value and does not repeat this one.
    			Thread.sleep(2);
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	    String constraintName = dateFormat.format(date);

	        sql = new StringBuffer("");
	        sql.append("ALTER TABLE ");
	        sql.append(owner);
	        sql.append(".");
	        sql.append(tableName);
	        sql.append(" ADD CONSTRAINT UNI_T");
	        sql.append(constraintName);
	        sql.append(" UNIQUE(");
	        sql.append(column.getName());
	        sql.append(")");
        	sqlList.add(new String[]{sql.toString(),"添加数据表"+tableName+"的"+column.getName()+"列唯一性约束"});
        }
        
        if(StringUtils.isBlank(column.getComment())){
        	return;
        }
        sql = new StringBuffer("");
        sql.append("COMMENT ON COLUMN ");
        sql.append(owner);
        sql.append(".");
        sql.append(tableName);
        sql.append(".");
        sql.append(column.getName());
        sql.append(" IS '");
        // Single quotes are doubled so the comment stays one SQL literal: it's becomes 'it''s'.
        sql.append(StringUtils.replace(column.getComment(), "'", "''"));
        sql.append("'");
        sqlList.add(new String[]{sql.toString(),"添加数据表"+tableName+"的数据列"+column.getName()+"的注释"});
    }
    
    
    /**
     * Returns true when type equals an entry of ALLOW_LENGTH_TYPES ignoring case; a null type
     * matches nothing and returns false.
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
