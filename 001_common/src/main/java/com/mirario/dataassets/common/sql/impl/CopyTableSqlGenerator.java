/*
 * Builds one INSERT ... SELECT statement that copies rows from the old table into the new one
 * under the same owner. The column list drives both halves in the same order: each column's new
 * name goes into the INSERT list, and the matching SELECT item comes from its old name, a
 * conversion of it, or NULL. Values are matched by position, so both loops must walk the same
 * list.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.sql.ColumnInfo;
import com.mirario.dataassets.common.sql.SqlGenerator;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class CopyTableSqlGenerator implements SqlGenerator {

    /**
     * 生成复制数据到新表的sql语句
     * 不考虑主键，唯一性约束，主键约束和注释问题
     */
    @Override
    public void generateSql(Map<String, Object> tableMap, List<String[]> sqlList) throws Exception {
        String owner = (String)tableMap.get(OWNER_KEY);
        String oldTableName = (String)tableMap.get(OLD_TABLE_NAME_KEY);
        String tableName = (String)tableMap.get(TABLE_NAME_KEY);

        List<ColumnInfo> columns = (List<ColumnInfo>)tableMap.get(COLUMNS_KEY);

        StringBuffer sql = new StringBuffer("");
        sql.append("INSERT INTO ");
        sql.append(owner);
        sql.append(".");
        sql.append(tableName);
        sql.append("(");
        for(ColumnInfo column : columns){
            sql.append(column.getName());
            sql.append(",");
        }
        sql.deleteCharAt(sql.length()-1);

        sql.append(") SELECT ");
        // A column with no old name did not exist before, so it is filled with NULL.
        for(ColumnInfo column : columns){
            if(StringUtils.isBlank(column.getOldName())){
                sql.append("NULL");
            }else{
                getColumnSql(column,sql);
            }
            sql.append(",");
        }
        sql.deleteCharAt(sql.length()-1);
        sql.append(" FROM ");
        sql.append(owner);
        sql.append(".");
        sql.append(oldTableName);
        sqlList.add(new String[]{sql.toString(),"复制原有数据表的数据到新建数据表中"});
    }

    /**
     * Appends the SELECT expression for one existing column. With no old type, or a type unchanged
     * ignoring case, the old column is read as is; otherwise the old type chooses a conversion to
     * text, e.g. an old NUMBER column AMT that becomes VARCHAR2 gives " TO_CHAR( AMT ) AS AMT".
     */
    private void getColumnSql(ColumnInfo column,StringBuffer sql){
        String columnType = StringUtils.upperCase(column.getOldType());
        if(StringUtils.isBlank(columnType)){
            sql.append(column.getOldName());
            return;
        }
        if(columnType.equalsIgnoreCase(column.getType())){
            sql.append(column.getOldName());
            return;
        }
        // Old types not listed here are selected unchanged, and the database's own conversion
        // applies on insert.
        switch(columnType){
            case "TIMESTAMP":
            case "INTERVAL DAY TO SECOND":
                sql.append(" TO_CHAR( ");
                sql.append(column.getOldName());
                sql.append(" ,'");
                // Timestamps and day-to-second intervals use the time format constant; dates and
                // year-to-month intervals use the date format constant.
                sql.append(SystemConstant.ORACLE_TIME_FORMAT_STRING);
                sql.append("') AS ");
                sql.append(column.getOldName());
                break;
            case "DATE":
            case "INTERVAL YEAR TO MONTH":
                sql.append(" TO_CHAR( ");
                sql.append(column.getOldName());
                sql.append(" ,'");
                sql.append(SystemConstant.ORACLE_DATE_FORMAT_STRING);
                sql.append("') AS ");
                sql.append(column.getOldName());
                break;
            case "NUMBER":
                sql.append(" TO_CHAR( ");
                sql.append(column.getOldName());
                sql.append(" ) AS ");
                sql.append(column.getOldName());
                break;
            case "RAW":
                sql.append(" UTL_RAW.CAST_TO_VARCHAR2( ");
                sql.append(column.getOldName());
                sql.append(" ) AS ");
                sql.append(column.getOldName());
                break;
            default:
                sql.append(column.getOldName());
                break;
        }
    }
}
