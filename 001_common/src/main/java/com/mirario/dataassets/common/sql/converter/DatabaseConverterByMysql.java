/*
 * Builds the MySQL JDBC settings and the SQL text that reads table, view and column metadata from
 * INFORMATION_SCHEMA, and that pulls code/name value lists from user tables. initConfigParam fills
 * in the driver class and connection URL on a DatasourceDto. The metadata builders read the schema
 * name from the DTO returned by getCurrentDataSourceDto, so that DTO must be available before they
 * are called. Each builder returns a new StringBuffer holding the SQL and does not run it. Key,
 * uniqueness, foreign-key and nullability flags come back as the strings '1' or '0'.
 */
package com.mirario.dataassets.common.sql.converter;

import com.mirario.dataassets.common.constant.DatabaseConnectionConstant;
import com.mirario.dataassets.common.dto.DatasourceDto;
import com.mirario.dataassets.common.sql.AbstractDatabaseConverter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * MySQL数据库转换类
 */
@Repository
public class DatabaseConverterByMysql extends AbstractDatabaseConverter {

    @Override
    public void initConfigParam(DatasourceDto datasourceDto) {
        // The URL is prefix + dbUrl + URL_SEPERATOR + dbPort + INST_SEPEARTOR + dbSid, followed by
        // these parameters. The dbSid part is the database name that the later queries also use as
        // TABLE_SCHEMA.
        String queryParam = "?serverTimezone=GMT&&useUnicode=true&characterEncoding=utf8";
        datasourceDto.setDatabaseDriverClass(DatabaseConnectionConstant.MYSQL_JDBC_DRIVER);
        datasourceDto.setDatabaseConnectionUrl(DatabaseConnectionConstant.MYSQL_URL_PREFIX + datasourceDto.getDbUrl()
                + DatabaseConnectionConstant.URL_SEPERATOR + datasourceDto.getDbPort()
                + DatabaseConnectionConstant.INST_SEPEARTOR + datasourceDto.getDbSid() + queryParam);
    }

    /**
     * 获取查询表sql
     * @return
     */
    @Override
    public StringBuffer getQueryTableSql() {
        StringBuffer sql = new StringBuffer();
        // The UNION ALL is wrapped in an outer select so that one ORDER BY sorts tables and views
        // together by name.
        sql.append(" SELECT * FROM ( ");
        sql.append(" SELECT TABLE_NAME,TABLE_SCHEMA, ");
        // A blank table comment is replaced by the table name, so every row has a display label.
        // Views in the second branch always use their name as the label.
        sql.append(" IF(TABLE_COMMENT='',TABLE_NAME,TABLE_COMMENT) AS TABLE_COMMENT,'TABLE' AS TYPE ");
        sql.append(" FROM INFORMATION_SCHEMA.TABLES T ");
        sql.append(" WHERE T.TABLE_SCHEMA = '");
        sql.append(super.getCurrentDataSourceDto().getDbSid());
        sql.append("' AND T.TABLE_TYPE='BASE TABLE' ");
        sql.append(" UNION ALL ");
        sql.append(" SELECT TABLE_NAME,TABLE_SCHEMA,TABLE_NAME AS TABLE_COMMENT,'VIEW' AS TYPE ");
        sql.append(" FROM INFORMATION_SCHEMA.TABLES V ");
        sql.append(" WHERE V.TABLE_SCHEMA = '");
        sql.append(super.getCurrentDataSourceDto().getDbSid());
        sql.append("' AND V.TABLE_TYPE='VIEW') T ");
        sql.append(" ORDER BY T.TABLE_NAME");
        return sql;
    }

    /**
     *获取查询字段sql
     * @return
     */
    @Override
    public StringBuffer getQueryColumnSql() {
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT T.TABLE_NAME,T.COLUMN_NAME,T.DATA_TYPE AS COLUMN_TYPE, ");
        sql.append(" T.COLUMN_COMMENT AS COLUMN_COMMENTS, ");
        // COLUMN_LENGTH takes CHARACTER_MAXIMUM_LENGTH for enum and set, and NUMERIC_PRECISION for
        // the four integer types. Any other type has its type name and both parentheses stripped
        // from COLUMN_TYPE: 'varchar(64)' gives '64', 'decimal(10,2)' gives '10,2', and 'date'
        // gives an empty string.
        sql.append(" IF(T.DATA_TYPE='enum' OR T.DATA_TYPE='set',T.CHARACTER_MAXIMUM_LENGTH, ");
        sql.append(" IF(T.DATA_TYPE='bigint' OR T.DATA_TYPE='int'  ");
        sql.append(" OR T.DATA_TYPE='smallint' OR T.DATA_TYPE='tinyint', ");
        sql.append(" T.NUMERIC_PRECISION,REPLACE(REPLACE(REPLACE( ");
        sql.append(" T.COLUMN_TYPE,SUBSTRING_INDEX(T.COLUMN_TYPE,'(',1),''),'(',''),')',''))) AS COLUMN_LENGTH, ");
        sql.append(" IF(T.COLUMN_KEY='PRI','1','0') AS IS_PRIMARY_KEY, ");
        sql.append(" IF(T.COLUMN_KEY='UNI','1','0') AS IS_UNIQUE, ");
        // The join only matches KEY_COLUMN_USAGE rows that have REFERENCED_COLUMN_NAME set, which
        // means foreign-key entries. A column with no such entry gets '0', and a column in several
        // foreign keys produces one row per constraint.
        sql.append(" IF(T2.CONSTRAINT_NAME IS NULL,'0','1') AS IS_FOREIGN_KEY, ");
        // IS_NULL is '1' when the column accepts NULL, and '0' only when IS_NULLABLE is 'NO'.
        sql.append(" IF(T.IS_NULLABLE='NO','0','1') AS IS_NULL ");
        sql.append(" FROM INFORMATION_SCHEMA.COLUMNS T ");
        sql.append(" LEFT JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE T2 ");
        sql.append(" ON T2.TABLE_SCHEMA=T.TABLE_SCHEMA AND T2.TABLE_NAME=T.TABLE_NAME ");
        sql.append(" AND T2.COLUMN_NAME=T.COLUMN_NAME AND T2.REFERENCED_COLUMN_NAME IS NOT NULL ");
        sql.append(" WHERE T.TABLE_SCHEMA='");
        sql.append(super.getCurrentDataSourceDto().getDbSid());
        sql.append("' ORDER BY T.TABLE_NAME ");
        return sql;
    }

    /**
     *获取查询字段sql
     * @return
     */
    @Override
    public StringBuffer getQueryColumnSql(String tableName) {
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT T.TABLE_NAME,T.COLUMN_NAME,T.DATA_TYPE AS COLUMN_TYPE, ");
        sql.append(" T.COLUMN_COMMENT AS COLUMN_COMMENTS, ");
        sql.append(" IF(T.DATA_TYPE='enum' OR T.DATA_TYPE='set',T.CHARACTER_MAXIMUM_LENGTH, ");
        sql.append(" IF(T.DATA_TYPE='bigint' OR T.DATA_TYPE='int'  ");
        sql.append(" OR T.DATA_TYPE='smallint' OR T.DATA_TYPE='tinyint', ");
        sql.append(" T.NUMERIC_PRECISION,REPLACE(REPLACE(REPLACE( ");
        sql.append(" T.COLUMN_TYPE,SUBSTRING_INDEX(T.COLUMN_TYPE,'(',1),''),'(',''),')',''))) AS COLUMN_LENGTH, ");
        sql.append(" IF(T.COLUMN_KEY='PRI','1','0') AS IS_PRIMARY_KEY, ");
        sql.append(" IF(T.COLUMN_KEY='UNI','1','0') AS IS_UNIQUE, ");
        sql.append(" IF(T2.CONSTRAINT_NAME IS NULL,'0','1') AS IS_FOREIGN_KEY, ");
        sql.append(" IF(T.IS_NULLABLE='NO','0','1') AS IS_NULL ");
        sql.append(" FROM INFORMATION_SCHEMA.COLUMNS T ");
        sql.append(" LEFT JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE T2 ");
        sql.append(" ON T2.TABLE_SCHEMA=T.TABLE_SCHEMA AND T2.TABLE_NAME=T.TABLE_NAME ");
        sql.append(" AND T2.COLUMN_NAME=T.COLUMN_NAME AND T2.REFERENCED_COLUMN_NAME IS NOT NULL ");
        sql.append(" WHERE T.TABLE_SCHEMA='");
        sql.append(super.getCurrentDataSourceDto().getDbSid());
        sql.append("' ");
        // tableName is spliced verbatim inside IN (...), so the caller must pass an already
        // quoted, comma-separated list such as 'a','b'. A blank value returns every table in the
        // schema.
        if (StringUtils.isNotBlank(tableName)) {
            sql.append(" AND T.TABLE_NAME IN (");
            sql.append(tableName);
            sql.append(") ");
        }
        sql.append(" ORDER BY T.TABLE_NAME ");
        return sql;
    }

    /**
     * 根据编号字段和对应的表获取编号和对应名字
     * @param tableName--对应的表名字
     * @param column--编号列名
     * @param columnName--代码名称列名
     * @return
     */
    @Override
    public StringBuffer getColumnValueSql(String tableName, String column, String columnName) {
        StringBuffer sql = new StringBuffer();
        // The table name is not qualified, so it resolves against the database named in the
        // connection URL. DISTINCT removes repeated code/name pairs.
        sql.append("SELECT DISTINCT ");
        sql.append(column);
        sql.append(" AS CODE_TYPE_VALUE,");
        sql.append(columnName);
        sql.append(" AS NAME FROM ");
        sql.append(tableName);
        return sql;
    }

    /**
     * 获取所有的指定的数据列表
     * @param tableName--对应的表名字
     * @param code--编号，名称代码
     * @param codeName--编号名字
     * @param codeType--对应的编号类型
     * @param value--编号类型对应的值
     * @return
     */
    @Override
    public StringBuffer getColumnAllDataSql(String tableName, String code, String codeName, String codeType, String
            value, String relationTable, String relationColumn) {
        StringBuffer sql = new StringBuffer();
        // Results are aliased CODE and CODE_NAME. In the relation branch, T is the relation table,
        // so both columns are read from that table.
        sql.append("SELECT T.");
        sql.append(code);
        sql.append(" AS CODE,T." + codeName);
        sql.append(" AS CODE_NAME FROM ");
        //如果编号类型和对应的编号值都不为空，需要附带查询
        if (StringUtils.isNotBlank(codeType) && StringUtils.isNotBlank(value)) {
            //转义字符串字面量中的反斜杠和单引号
            String escapedValue = value.replace("\\", "\\\\").replace("'", "''");
            // value has its backslashes and then its single quotes doubled before it is quoted, so
            // O'Brien becomes O''Brien. The WHERE on T2 means relation rows with no matching
            // tableName row are dropped despite the LEFT JOIN.
            if (StringUtils.isNotBlank(relationTable) && StringUtils.isNotBlank(relationColumn)) {
                sql.append(relationTable);
                sql.append(" T ");
                sql.append(" LEFT JOIN ");
                sql.append(tableName);
                sql.append(" T2 ON T.");
                sql.append(relationColumn);
                sql.append(" = T2.");
                sql.append(codeType);
                sql.append(" WHERE T2.");
                sql.append(codeType);
                sql.append(" = '");
                sql.append(escapedValue);
                sql.append("'");
            } else {
                sql.append(tableName);
                sql.append(" T WHERE T.");
                sql.append(codeType);
                sql.append(" = '");
                sql.append(escapedValue);
                sql.append("'");
            }
        } else {
            // With no filter, WHERE 1=1 still gives the shared trailing AND clause a WHERE to
            // attach to, which keeps all three branches valid.
            sql.append(tableName);
            sql.append(" T WHERE 1=1");
        }
        // Rows whose code column is NULL are excluded in every branch.
        sql.append(" AND T.");
        sql.append(code);
        sql.append(" IS NOT NULL");
        return sql;
    }


}
