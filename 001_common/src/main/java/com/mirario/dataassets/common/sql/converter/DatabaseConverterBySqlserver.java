/*
 * Fills in SQL Server connection settings on a DatasourceDto and builds T-SQL text that reads
 * tables, views, columns and code/name values from a SQL Server database. initConfigParam writes
 * the driver class and JDBC URL onto the DTO it is given. The other methods each return a new
 * StringBuffer of SQL for the caller to run. Their catalog queries read the legacy system tables
 * (SYSOBJECTS, SYSCOLUMNS, SYSINDEXES) and take descriptions from SYS.EXTENDED_PROPERTIES. Table
 * and column names are appended as given, with no quoting. Only the filter value in
 * getColumnAllDataSql is escaped.
 */
package com.mirario.dataassets.common.sql.converter;

import com.mirario.dataassets.common.constant.DatabaseConnectionConstant;
import com.mirario.dataassets.common.dto.DatasourceDto;
import com.mirario.dataassets.common.sql.AbstractDatabaseConverter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * SQL_SERVER SPI
 *
 * @description: DatabaseConverterBySqlserver
 */
@Repository
public class DatabaseConverterBySqlserver extends AbstractDatabaseConverter {

    @Override
    public void initConfigParam(DatasourceDto datasourceDto) {
        // Puts the database name after the port as a JDBC property. The URL is prefix + dbUrl +
        // URL_SEPERATOR + dbPort + ";databaseName=" + dbSid. A null field is concatenated as the
        // text "null".
        String queryParam = ";databaseName=";
        // Mutates the caller's DTO in place and returns nothing, so callers read the driver and
        // URL back from the same object.
        datasourceDto.setDatabaseDriverClass(DatabaseConnectionConstant.MSSQLSERVER_JDBC_DRIVER);
        datasourceDto.setDatabaseConnectionUrl(
                DatabaseConnectionConstant.MSSQLSERVER_URL_PREFIX + datasourceDto.getDbUrl() + DatabaseConnectionConstant.URL_SEPERATOR
                        + datasourceDto.getDbPort() + queryParam + datasourceDto.getDbSid());
    }

    @Override
    public StringBuffer getQueryTableSql() {
        StringBuffer sql = new StringBuffer();
        // The outer SELECT wraps the table and view branches so that one ORDER BY sorts the
        // combined rows by name.
        sql.append(" SELECT top 100 percent * FROM ( ");
        // P.VALUE is a sql_variant, so CONVERT turns it into text, cut at 100 characters. When a
        // table has no MS_Description, ISNULL uses the table name as its comment.
        sql.append(" SELECT CONVERT(VARCHAR(100),ISNULL(P.VALUE,T.NAME)) AS TABLE_COMMENT, ");
        sql.append(" T.NAME AS TABLE_NAME,'TABLE' AS TYPE ");
        sql.append(" FROM SYSOBJECTS T ");
        // MINOR_ID=0 picks the description of the table itself, not one of its columns. The LEFT
        // JOIN keeps tables that have no description.
        sql.append(" LEFT JOIN SYS.EXTENDED_PROPERTIES P  ON (P.MAJOR_ID=T.id AND P.MINOR_ID=0 AND P.NAME='MS_Description') ");
        sql.append(" WHERE T.XTYPE='U' ");
        sql.append(" UNION ALL ");
        // Views take no description lookup: their name is returned as both comment and name, with
        // TYPE 'VIEW'.
        sql.append(" SELECT T.NAME AS TABLE_COMMENT,T.NAME AS TABLE_NAME,'VIEW' AS TYPE ");
        sql.append(" FROM SYSOBJECTS T WHERE T.XTYPE='V' ");
        sql.append(" ) T ORDER BY T.TABLE_NAME ");
        return sql;
    }

    /**
     * Returns one row per column of every user table (first branch) and every view (second
     * branch), sorted by table name. The two branches are the same except for the XTYPE filter.
     * Every flag column is the string '1' or '0'.
     */
    @Override
    public StringBuffer getQueryColumnSql() {
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT top 100 percent * FROM ( ");
        sql.append(" SELECT OBJ.NAME AS TABLE_NAME,COL.NAME AS COLUMN_NAME,T.NAME AS COLUMN_TYPE, ");
        sql.append(" CONVERT(VARCHAR(500),ISNULL(P.VALUE, COL.NAME)) AS COLUMN_COMMENTS, ");
        // For a column of type numeric, the length is "precision,scale", so numeric(10,2) gives
        // "10,2". Every other type gives SYSCOLUMNS.LENGTH, the storage length in bytes, so
        // nvarchar(50) gives "100".
        sql.append(" CASE T.NAME WHEN 'numeric'  ");
        sql.append(" THEN CONVERT(VARCHAR(50),COL.PREC) +','+CONVERT(VARCHAR(50),COL.SCALE) ");
        sql.append(" ELSE CONVERT(VARCHAR(50),COL.LENGTH) END AS COLUMN_LENGTH, ");

        // A column is a primary key when it is a key column of an index whose name matches a
        // SYSOBJECTS row of type 'PK'. This relies on the index behind a primary-key constraint
        // sharing the constraint's name.
        sql.append(" CASE WHEN EXISTS ( SELECT 1 FROM DBO.SYSINDEXES SI ");
        sql.append(" INNER JOIN DBO.SYSINDEXKEYS SIK ON SI.ID = SIK.ID AND SI.INDID = SIK.INDID ");
        sql.append(" INNER JOIN DBO.SYSCOLUMNS SC ON SC.ID = SIK.ID AND SC.COLID = SIK.COLID ");
        sql.append(" INNER JOIN DBO.SYSOBJECTS SO ON SO.NAME = SI.NAME AND SO.XTYPE = 'PK' ");
        sql.append(" WHERE SC.ID = COL.ID AND SC.COLID = COL.COLID ) THEN '1' ELSE '0' END AS IS_PRIMARY_KEY, ");

        sql.append(" CASE WHEN EXISTS ( SELECT 1 FROM DBO.SYSINDEXES SI ");
        sql.append(" INNER JOIN DBO.SYSINDEXKEYS SIK ON SI.ID = SIK.ID AND SI.INDID = SIK.INDID ");
        sql.append(" INNER JOIN DBO.SYSCOLUMNS SC ON SC.ID = SIK.ID AND SC.COLID = SIK.COLID ");
        // Uses the same name match against 'UQ' constraint objects. A unique index made without a
        // UNIQUE constraint has no such object and gives '0'.
        sql.append(" INNER JOIN DBO.SYSOBJECTS SO ON SO.NAME = SI.NAME AND SO.XTYPE = 'UQ' ");
        sql.append(" WHERE SC.ID = COL.ID AND SC.COLID = COL.COLID ) THEN '1' ELSE '0' END AS IS_UNIQUE, ");

        // Flags the column when it is a referencing (parent) column of any foreign key. Columns
        // that are only referenced by other tables give '0'.
        sql.append(" CASE WHEN EXISTS ( ");
        sql.append(" SELECT 1 FROM SYS.FOREIGN_KEYS F ");
        sql.append(" INNER JOIN SYS.FOREIGN_KEY_COLUMNS FC  ON F.OBJECT_ID=FC.CONSTRAINT_OBJECT_ID ");
        sql.append(" WHERE FC.PARENT_OBJECT_ID=COL.ID AND FC.PARENT_COLUMN_ID=COL.COLID ");
        sql.append(" ) THEN '1' ELSE '0' END AS IS_FOREIGN_KEY,");

        sql.append(" CASE WHEN COL.ISNULLABLE=1 THEN '1' ELSE '0' END  AS IS_NULL ");
        sql.append(" FROM SYSCOLUMNS COL ");
        sql.append(" JOIN SYSOBJECTS OBJ ON COL.ID=OBJ.ID AND OBJ.XTYPE='U' AND OBJ.STATUS>=0 ");
        // LEFT JOIN keeps a column whose type has no SYSTYPES match. COLUMN_TYPE is then null, and
        // the length falls to the ELSE branch.
        sql.append(" LEFT JOIN SYSTYPES T ON T.XUSERTYPE=COL.XTYPE ");
        // The column description is the extended property whose MINOR_ID is the column id, falling
        // back to the column name when there is none.
        sql.append(" LEFT JOIN SYS.EXTENDED_PROPERTIES P ON P.MAJOR_ID=COL.ID ");
        sql.append(" AND P.MINOR_ID=COL.COLID AND P.NAME='MS_Description' ");
        // The second branch repeats the column query for views (XTYPE 'V'). UNION ALL keeps every
        // row, since a table and a view cannot share an object id.
        sql.append(" UNION ALL ");
        sql.append(" SELECT OBJ.NAME AS TABLE_NAME,COL.NAME AS COLUMN_NAME,T.NAME AS COLUMN_TYPE, ");
        sql.append(" CONVERT(VARCHAR(500),ISNULL(P.VALUE, COL.NAME)) AS COLUMN_COMMENTS, ");
        sql.append(" CASE T.NAME WHEN 'numeric' ");
        sql.append(" THEN CONVERT(VARCHAR(50),COL.PREC) +','+CONVERT(VARCHAR(50),COL.SCALE) ");
        sql.append(" ELSE CONVERT(VARCHAR(50),COL.LENGTH) END AS COLUMN_LENGTH, ");

        sql.append(" CASE WHEN EXISTS ( SELECT 1 FROM DBO.SYSINDEXES SI ");
        sql.append(" INNER JOIN DBO.SYSINDEXKEYS SIK ON SI.ID = SIK.ID AND SI.INDID = SIK.INDID ");
        sql.append(" INNER JOIN DBO.SYSCOLUMNS SC ON SC.ID = SIK.ID AND SC.COLID = SIK.COLID ");
        sql.append(" INNER JOIN DBO.SYSOBJECTS SO ON SO.NAME = SI.NAME AND SO.XTYPE = 'PK' ");
        sql.append(" WHERE SC.ID = COL.ID AND SC.COLID = COL.COLID ) THEN '1' ELSE '0' END AS IS_PRIMARY_KEY, ");

        sql.append(" CASE WHEN EXISTS ( SELECT 1 FROM DBO.SYSINDEXES SI ");
        sql.append(" INNER JOIN DBO.SYSINDEXKEYS SIK ON SI.ID = SIK.ID AND SI.INDID = SIK.INDID ");
        sql.append(" INNER JOIN DBO.SYSCOLUMNS SC ON SC.ID = SIK.ID AND SC.COLID = SIK.COLID ");
        sql.append(" INNER JOIN DBO.SYSOBJECTS SO ON SO.NAME = SI.NAME AND SO.XTYPE = 'UQ' ");
        sql.append(" WHERE SC.ID = COL.ID AND SC.COLID = COL.COLID ) THEN '1' ELSE '0' END AS IS_UNIQUE, ");

        sql.append(" CASE WHEN EXISTS ( ");
        sql.append(" SELECT 1 FROM SYS.FOREIGN_KEYS F ");
        sql.append(" INNER JOIN SYS.FOREIGN_KEY_COLUMNS FC  ON F.OBJECT_ID=FC.CONSTRAINT_OBJECT_ID ");
        sql.append(" WHERE FC.PARENT_OBJECT_ID=COL.ID AND FC.PARENT_COLUMN_ID=COL.COLID ");
        sql.append(" ) THEN '1' ELSE '0' END AS IS_FOREIGN_KEY,");

        sql.append(" CASE WHEN COL.ISNULLABLE=1 THEN '1' ELSE '0' END  AS IS_NULL ");
        sql.append(" FROM SYSCOLUMNS COL ");
        sql.append(" JOIN SYSOBJECTS OBJ ON COL.ID=OBJ.ID AND OBJ.XTYPE='V' AND OBJ.STATUS>=0 ");
        sql.append(" LEFT JOIN SYSTYPES T ON T.XUSERTYPE=COL.XTYPE ");
        sql.append(" LEFT JOIN SYS.EXTENDED_PROPERTIES P ON P.MAJOR_ID=COL.ID ");
        sql.append(" AND P.MINOR_ID=COL.COLID AND P.NAME='MS_Description' ");
        sql.append(" ) TB ORDER BY TB.TABLE_NAME ");
        return sql;
    }

    /**
     * Builds the same column query as the no-argument version but leaves out the ORDER BY, so row
     * order is not fixed. It can optionally narrow the result to named tables.
     */
    @Override
    public StringBuffer getQueryColumnSql(String tableName) {
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT top 100 percent * FROM ( ");
        sql.append(" SELECT OBJ.NAME AS TABLE_NAME,COL.NAME AS COLUMN_NAME,T.NAME AS COLUMN_TYPE, ");
        sql.append(" CONVERT(VARCHAR(500),ISNULL(P.VALUE, COL.NAME)) AS COLUMN_COMMENTS, ");
        sql.append(" CASE T.NAME WHEN 'numeric'  ");
        sql.append(" THEN CONVERT(VARCHAR(50),COL.PREC) +','+CONVERT(VARCHAR(50),COL.SCALE) ");
        sql.append(" ELSE CONVERT(VARCHAR(50),COL.LENGTH) END AS COLUMN_LENGTH, ");

        sql.append(" CASE WHEN EXISTS ( SELECT 1 FROM DBO.SYSINDEXES SI ");
        sql.append(" INNER JOIN DBO.SYSINDEXKEYS SIK ON SI.ID = SIK.ID AND SI.INDID = SIK.INDID ");
        sql.append(" INNER JOIN DBO.SYSCOLUMNS SC ON SC.ID = SIK.ID AND SC.COLID = SIK.COLID ");
        sql.append(" INNER JOIN DBO.SYSOBJECTS SO ON SO.NAME = SI.NAME AND SO.XTYPE = 'PK' ");
        sql.append(" WHERE SC.ID = COL.ID AND SC.COLID = COL.COLID ) THEN '1' ELSE '0' END AS IS_PRIMARY_KEY, ");

        sql.append(" CASE WHEN EXISTS ( SELECT 1 FROM DBO.SYSINDEXES SI ");
        sql.append(" INNER JOIN DBO.SYSINDEXKEYS SIK ON SI.ID = SIK.ID AND SI.INDID = SIK.INDID ");
        sql.append(" INNER JOIN DBO.SYSCOLUMNS SC ON SC.ID = SIK.ID AND SC.COLID = SIK.COLID ");
        sql.append(" INNER JOIN DBO.SYSOBJECTS SO ON SO.NAME = SI.NAME AND SO.XTYPE = 'UQ' ");
        sql.append(" WHERE SC.ID = COL.ID AND SC.COLID = COL.COLID ) THEN '1' ELSE '0' END AS IS_UNIQUE, ");

        sql.append(" CASE WHEN EXISTS ( ");
        sql.append(" SELECT 1 FROM SYS.FOREIGN_KEYS F ");
        sql.append(" INNER JOIN SYS.FOREIGN_KEY_COLUMNS FC  ON F.OBJECT_ID=FC.CONSTRAINT_OBJECT_ID ");
        sql.append(" WHERE FC.PARENT_OBJECT_ID=COL.ID AND FC.PARENT_COLUMN_ID=COL.COLID ");
        sql.append(" ) THEN '1' ELSE '0' END AS IS_FOREIGN_KEY,");

        sql.append(" CASE WHEN COL.ISNULLABLE=1 THEN '1' ELSE '0' END  AS IS_NULL ");
        sql.append(" FROM SYSCOLUMNS COL ");
        sql.append(" JOIN SYSOBJECTS OBJ ON COL.ID=OBJ.ID AND OBJ.XTYPE='U' AND OBJ.STATUS>=0 ");
        sql.append(" LEFT JOIN SYSTYPES T ON T.XUSERTYPE=COL.XTYPE ");
        sql.append(" LEFT JOIN SYS.EXTENDED_PROPERTIES P ON P.MAJOR_ID=COL.ID ");
        sql.append(" AND P.MINOR_ID=COL.COLID AND P.NAME='MS_Description' ");
        sql.append(" UNION ALL ");
        sql.append(" SELECT OBJ.NAME AS TABLE_NAME,COL.NAME AS COLUMN_NAME,T.NAME AS COLUMN_TYPE, ");
        sql.append(" CONVERT(VARCHAR(500),ISNULL(P.VALUE, COL.NAME)) AS COLUMN_COMMENTS, ");
        sql.append(" CASE T.NAME WHEN 'numeric' ");
        sql.append(" THEN CONVERT(VARCHAR(50),COL.PREC) +','+CONVERT(VARCHAR(50),COL.SCALE) ");
        sql.append(" ELSE CONVERT(VARCHAR(50),COL.LENGTH) END AS COLUMN_LENGTH, ");

        sql.append(" CASE WHEN EXISTS ( SELECT 1 FROM DBO.SYSINDEXES SI ");
        sql.append(" INNER JOIN DBO.SYSINDEXKEYS SIK ON SI.ID = SIK.ID AND SI.INDID = SIK.INDID ");
        sql.append(" INNER JOIN DBO.SYSCOLUMNS SC ON SC.ID = SIK.ID AND SC.COLID = SIK.COLID ");
        sql.append(" INNER JOIN DBO.SYSOBJECTS SO ON SO.NAME = SI.NAME AND SO.XTYPE = 'PK' ");
        sql.append(" WHERE SC.ID = COL.ID AND SC.COLID = COL.COLID ) THEN '1' ELSE '0' END AS IS_PRIMARY_KEY, ");

        sql.append(" CASE WHEN EXISTS ( SELECT 1 FROM DBO.SYSINDEXES SI ");
        sql.append(" INNER JOIN DBO.SYSINDEXKEYS SIK ON SI.ID = SIK.ID AND SI.INDID = SIK.INDID ");
        sql.append(" INNER JOIN DBO.SYSCOLUMNS SC ON SC.ID = SIK.ID AND SC.COLID = SIK.COLID ");
        sql.append(" INNER JOIN DBO.SYSOBJECTS SO ON SO.NAME = SI.NAME AND SO.XTYPE = 'UQ' ");
        sql.append(" WHERE SC.ID = COL.ID AND SC.COLID = COL.COLID ) THEN '1' ELSE '0' END AS IS_UNIQUE, ");

        sql.append(" CASE WHEN EXISTS ( ");
        sql.append(" SELECT 1 FROM SYS.FOREIGN_KEYS F ");
        sql.append(" INNER JOIN SYS.FOREIGN_KEY_COLUMNS FC  ON F.OBJECT_ID=FC.CONSTRAINT_OBJECT_ID ");
        sql.append(" WHERE FC.PARENT_OBJECT_ID=COL.ID AND FC.PARENT_COLUMN_ID=COL.COLID ");
        sql.append(" ) THEN '1' ELSE '0' END AS IS_FOREIGN_KEY,");

        sql.append(" CASE WHEN COL.ISNULLABLE=1 THEN '1' ELSE '0' END  AS IS_NULL ");
        sql.append(" FROM SYSCOLUMNS COL ");
        sql.append(" JOIN SYSOBJECTS OBJ ON COL.ID=OBJ.ID AND OBJ.XTYPE='V' AND OBJ.STATUS>=0 ");
        sql.append(" LEFT JOIN SYSTYPES T ON T.XUSERTYPE=COL.XTYPE ");
        sql.append(" LEFT JOIN SYS.EXTENDED_PROPERTIES P ON P.MAJOR_ID=COL.ID ");
        sql.append(" AND P.MINOR_ID=COL.COLID AND P.NAME='MS_Description' ");
        sql.append(" ) TB ");
        // tableName is placed verbatim inside IN (...), so it must already be a list of quoted
        // names. For example "'ORDERS','ITEMS'" gives WHERE TB.TABLE_NAME IN ('ORDERS','ITEMS'). A
        // null or blank value adds no filter and returns columns of every table and view.
        if(StringUtils.isNotBlank(tableName)) {
            sql.append(" WHERE TB.TABLE_NAME IN (");
            sql.append(tableName);
            sql.append(") ");
        }
        return sql;
    }

    /**
     * Selects the distinct pairs of two expressions from one table. For example,
     * ("DICT","CODE","LABEL") gives SELECT DISTINCT CODE AS CODE_TYPE_VALUE,LABEL AS NAME FROM
     * DICT. There is no WHERE clause, so every row is read.
     */
    @Override
    public StringBuffer getColumnValueSql(String tableName, String column, String columnName) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT DISTINCT ");
        sql.append(column);
        sql.append(" AS CODE_TYPE_VALUE,");
        sql.append(columnName);
        sql.append(" AS NAME FROM ");
        sql.append(tableName);
        return sql;
    }

    /**
     * Builds a code/name query in one of three shapes, chosen by which arguments are blank. With
     * ("DICT","ID","NAME","KIND","a'b",null,null) the result is SELECT T.ID AS CODE,T.NAME AS
     * CODE_NAME FROM DICT T WHERE T.KIND = 'a''b' AND T.ID IS NOT NULL.
     */
    @Override
    public StringBuffer getColumnAllDataSql(String tableName, String code, String codeName, String codeType,
                                            String value, String relationTable, String relationColumn) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT T.");
        sql.append(code);
        sql.append(" AS CODE,T." + codeName);
        sql.append(" AS CODE_NAME FROM ");
        // The value filter applies only when both codeType and value are non-blank. Otherwise
        // every row of tableName is read.
        if(StringUtils.isNotBlank(codeType) && StringUtils.isNotBlank(value)) {
            // escape single quotes so the value stays inside the string literal
            String escapedValue = value.replace("'", "''");
            // When both relation arguments are set, codes and names come from relationTable (alias
            // T), joined to tableName (alias T2) on relationColumn = codeType. Because the WHERE
            // tests T2, rows of T with no match in T2 are dropped.
            if (StringUtils.isNotBlank(relationTable) && StringUtils.isNotBlank(relationColumn)) {
                sql.append(relationTable);
                sql.append(" T ");
                sql.append(" LEFT JOIN ");
                sql.append(tableName);
                sql.append(" T2 ON T." + relationColumn);
                sql.append(" = T2." + codeType);
                sql.append(" WHERE T2." + codeType);
                sql.append(" = '" + escapedValue + "'");
            } else {
                // With no relation table, the filter goes straight onto tableName's codeType
                // column.
                sql.append(tableName);
                sql.append(" T WHERE T." + codeType);
                sql.append(" = '" + escapedValue + "'");
            }
        } else {
            sql.append(tableName);
            // WHERE 1=1 gives the unfiltered shape a WHERE clause. Every shape then ends in a
            // WHERE, so the " AND" appended next always forms valid SQL.
            sql.append(" T WHERE 1=1");
        }
        // Leaves out rows whose code is null, in all three shapes.
        sql.append(" AND T." + code);
        sql.append(" IS NOT NULL");
        return sql;
    }

}
