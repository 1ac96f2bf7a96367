/*
 * Turns a change to one existing column into Oracle DDL and adds each statement with its
 * description to the caller's list. ALTER_TYPE_KEY holds a string of '1'/'0' flags read by
 * position: index 0 for the comment, 1 or 2 for type or length, 4 for nullability and 5 for the
 * unique constraint; index 3 is not read here. The checks run in that order, so one call can yield
 * several statements, e.g. "110010" yields a comment, a type change and a nullability change.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.sql.ColumnInfo;
import com.mirario.dataassets.common.sql.SqlGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AlterColumnSqlGenerator implements SqlGenerator {

    @Override
    public void generateSql(Map<String,Object> tableMap, List<String[]> sqlList) throws Exception {
        String owner = (String)tableMap.get(OWNER_KEY);
        String tableName = (String)tableMap.get(TABLE_NAME_KEY);
        ColumnInfo column = (ColumnInfo)tableMap.get(COLUMN_KEY);
        
        // The flag string needs at least five characters, and six unless the column is a primary
        // key, since charAt past its end throws.
        String alterType = (String)tableMap.get(ALTER_TYPE_KEY);

        StringBuffer sql = new StringBuffer("");
        //modify data column comment 
        if(alterType.charAt(0)=='1'){
        	// A blank comment yields no statement, so setting flag 0 cannot clear an existing
        	// comment.
        	if(!StringUtils.isBlank(column.getComment())){
    	        sql.append("COMMENT ON COLUMN ");
    	        sql.append(owner);
    	        sql.append(".");
    	        sql.append(tableName);
    	        sql.append(".");
    	        sql.append(column.getName());
    	        sql.append(" IS '");
    	        sql.append(StringUtils.replace(column.getComment(), "'", "''"));
    	        sql.append("'");
    	        sqlList.add(new String[]{sql.toString(),"变更数据表"+tableName+"的"+column.getName()+"列注释"});
        	}
        }
        
        //modify column type or len
        if(alterType.charAt(1)=='1'||alterType.charAt(2)=='1'){
             //删除原来的字段，创建新的字段
            if(isLob(column)){
                // For LOB types the column is dropped and added again under the same name instead
                // of modified; the drop must come first because the name is reused, and the
                // column's existing data is not carried over.
                sql = new StringBuffer("");
                sql.append("ALTER TABLE ");
                sql.append(owner);
                sql.append(".");
                sql.append(tableName);
                sql.append(" DROP COLUMN ");
                sql.append(column.getName());
                sqlList.add(new String[]{sql.toString(),"删除数据表"+tableName+"的数据列"+column.getName()});
                sql = new StringBuffer("");
                sql.append("ALTER TABLE ");
                sql.append(owner);
                sql.append(".");
                sql.append(tableName);
                sql.append(" ADD(");
                sql.append(column.getName());
                sql.append(" ");
                sql.append(column.getType());
                // The re-added column gets no NOT NULL here; nullability is set only through flag
                // 4.
                if (allowLength(column.getType()) && StringUtils.isNotBlank(column.getLength())) {
                	sql.append("(");
                	sql.append(column.getLength());
                	sql.append(")");
                }
                sql.append(")");
                sqlList.add(new String[]{sql.toString(),"创建数据表"+tableName+"的数据列"+column.getName()});
                // The comment is written again because it went away with the dropped column; the
                // statement is built even when the comment is blank but only queued when it is
                // not.
                sql = new StringBuffer("");
                sql.append("COMMENT ON COLUMN ");
                sql.append(owner);
                sql.append(".");
                sql.append(tableName);
                sql.append(".");
                sql.append(column.getName());
                sql.append(" IS '");
                sql.append(StringUtils.replace(column.getComment(), "'", "''"));
                sql.append("'");
                if(!StringUtils.isBlank(column.getComment())){
                    sqlList.add(new String[]{sql.toString(),"添加数据表"+tableName+"的"+column.getName()+"列注释"});
                }
            }else{
                // Other types are changed in place with a single MODIFY that carries the new type
                // and, where allowed, the length.
                sql = new StringBuffer("");
                sql.append("ALTER TABLE ");
                sql.append(owner);
                sql.append(".");
                sql.append(tableName);
                sql.append(" MODIFY ");
                sql.append(column.getName());
                sql.append(" ");
                sql.append(column.getType());
                if (allowLength(column.getType()) && StringUtils.isNotBlank(column.getLength())) {
                	sql.append("(");
                	sql.append(column.getLength());
                	sql.append(")");
                }
                sqlList.add(new String[]{sql.toString(),"变更数据表"+tableName+"的"+column.getName()+"列类型和长度"});
            }
        }
        //isNull
        if(alterType.charAt(4)=='1'){
            sql = new StringBuffer("");
            // A null isNull flag falls into the else branch and makes the column nullable.
            if(column.getIsNull()!=null&&!column.getIsNull()){
                sql.append("ALTER TABLE ");
                sql.append(owner);
                sql.append(".");
                sql.append(tableName);
                sql.append(" MODIFY ");
                sql.append(column.getName());
                sql.append(" NOT NULL");
            }else{
                sql.append("ALTER TABLE ");
                sql.append(owner);
                sql.append(".");
                sql.append(tableName);
                sql.append(" MODIFY ");
                sql.append(column.getName());
                sql.append(" NULL");
            }
            sqlList.add(new String[]{sql.toString(),"变更数据表"+tableName+"的"+column.getName()+"列不为空约束"});
        }
        //primary key columns get no unique constraint changes
        if(column.getIsPrimaryKey()!=null && column.getIsPrimaryKey()){
            return;
        }
   
        if(alterType.charAt(5)=='1'){

            //新增唯一性约束
            if(column.getIsUnique()!=null && column.getIsUnique()){
            	// The new unique constraint is named UNI_T plus the current millisecond timestamp,
            	// as when a column is added.
            	Date date = new Date();
        		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        		try {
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
            	
            }else{
                //删除唯一性约束
                if(!StringUtils.isBlank(column.getConstraintName())){
                    sql = new StringBuffer("");
                    sql.append("ALTER TABLE ");
                    sql.append(owner);
                    sql.append(".");
                    sql.append(tableName);
                    sql.append(" DROP CONSTRAINT ");
                    sql.append(column.getConstraintName());
                    sqlList.add(new String[]{sql.toString(),"删除数据表"+tableName+"的"+column.getName()+"列唯一性约束"});
                }
            }
           
   
        }
    }
    /**
     * Reports a LOB change when either the old or the new type, upper-cased, is in LOB_TYPES, so a
     * change into or out of a LOB type takes the drop-and-add path.
     */
    private boolean isLob(ColumnInfo column){
        String oldType=column.getOldType();

        if(ArrayUtils.contains(LOB_TYPES,StringUtils.upperCase(oldType))){
            return true;
        }
        String type= column.getType();
        if(ArrayUtils.contains(LOB_TYPES,StringUtils.upperCase(type))){
            return true;
        }
        return false;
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
