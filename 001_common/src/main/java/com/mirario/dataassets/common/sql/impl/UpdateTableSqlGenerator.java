/*
 * Builds one UPDATE statement for a single row from a column-to-value map in the table map. The
 * map's KEYID entry holds the name of the key column. That column and KEYID itself are kept out of
 * SET, and the key column's value goes into the WHERE clause, always quoted. Other values are
 * rendered as for inserts: quoted strings, the database boolean constants, and bare text for nulls
 * and other objects.
 */
package com.mirario.dataassets.common.sql.impl;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.sql.SqlGenerator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Component;

@Component
public class UpdateTableSqlGenerator implements SqlGenerator {

    @Override
    public void generateSql(Map<String, Object> tableMap, List<String[]> sqlList)
            throws Exception {
        String owner = (String) tableMap.get(OWNER_KEY);
        String tableName = (String) tableMap.get(TABLE_NAME_KEY);
        Map<String, Object> dataMap = (Map) tableMap.get(DATA_LIST_KEY);
        if (MapUtils.isEmpty(dataMap)) {
            return;
        }
        // 主键，主键也不能修改
        String key = (String) dataMap.get("KEYID");
        StringBuffer sql = new StringBuffer("");
        sql.append(" UPDATE ");
        sql.append(owner);
        sql.append(".");
        sql.append(tableName);
        sql.append(" SET ");

        Iterator<String> keyIt = dataMap.keySet().iterator();
        while (keyIt != null && keyIt.hasNext()) {
            String column = keyIt.next();
            // 主键列不参与更新
            if (column.equals(key)) {
                continue;
            }
            // 主键KEYID不能修改
            if ("KEYID".equals(column)) {
                continue;
            }

            sql.append(column);
            // A null value becomes col=null, which sets the column to NULL.
            if (dataMap.get(column) == null) {
                sql.append("=");
                sql.append(dataMap.get(column));
                sql.append(",");
            } else {
                Object value = dataMap.get(column);
                if(value instanceof String) {
                    sql.append("='");
                    // 单引号转义，防止拼接出错误或被注入的SQL
                    sql.append(String.valueOf(dataMap.get(column)).replace("'", "''"));
                    sql.append("',");
                } else if(value instanceof Boolean) {
                    // Boolean类型的数据直接拼接0或1，数据库的字段类型为number(1)
                    sql.append("=");
                    if(SystemConstant.TRUE_CONST.equals(value)) {
                        sql.append(SystemConstant.DB_TRUE_CONST);
                    } else {
                        sql.append(SystemConstant.DB_FALSE_CONST);
                    }

                    sql.append(",");
                } else {
                    // Numbers and other objects are written unquoted through toString, e.g. AGE=5.
                    sql.append("=");
                    sql.append(dataMap.get(column));
                    sql.append(",");
                }
            }
        }
        // Drops the comma after the last assignment before the WHERE clause is added.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(" WHERE ");
        sql.append(key);

        // key的值是字符串，则加'值'
        sql.append("='");
        // The key value is quoted whatever its type. Example: {KEYID=ID, ID=42, NAME=a'b} gives "
        // UPDATE OWN.T SET NAME='a''b' WHERE ID='42'", with a leading space.
        sql.append(String.valueOf(dataMap.get(key)).replace("'", "''"));
        sql.append("'");

        sqlList.add(new String[]{sql.toString(), "更新" + tableName + "数据表的数据信息"});
    }

}
