/*
 * Builds the Oracle JDBC settings and the SQL that reads table, view and column metadata from the
 * ALL_ and USER_ dictionary views, along with code/name value lists. initConfigParam reuses the
 * application's own configured connection for two reserved ids and records those ids through
 * setDataSourceId. For other sources it assembles a URL from host, port, separator and SID. The
 * metadata builders later compare getDataSourceId with SHAREDB_METADATA_DB_ID to hide tables whose
 * names contain TMP$_ or IMP$_. Every query takes its owner from the visited user name when that
 * is set, otherwise from the login user name. processList then runs per-column lookups over the
 * returned metadata rows to raise the foreign-key and unique flags.
 */
package com.mirario.dataassets.common.sql.converter;

import com.mirario.dataassets.common.constant.DatabaseConnectionConstant;
import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.dto.DatasourceDto;
import com.mirario.dataassets.common.exceptions.SystemException;
import com.mirario.dataassets.common.sql.AbstractDatabaseConverter;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Oracle数据库转换类
 */
@Repository
public class DatabaseConverterByOracle extends AbstractDatabaseConverter {

    /**
     * Supplies the URL of the application's own datasource, which is reused for the two reserved
     * metadata ids.
     */
    @Autowired
    private DataSourceProperties dataSourceProperties;
    /**
     * Holds the property keys from which the reserved ids read their user name and password.
     */
    @Autowired
    private Environment env;

    /**
     * 初始化并封装Oracle相关参数
     * @param datasourceDto
     */
    @Override
    public void initConfigParam(DatasourceDto datasourceDto) {
        datasourceDto.setDatabaseDriverClass(DatabaseConnectionConstant.ORACLE_JDBC_DRIVER);
        // Both reserved ids take the URL from the application's datasource and the credentials
        // from environment properties. Only these two branches record the id with setDataSourceId.
        if (SystemConstant.SHAREDB_METADATA_DB_ID.equals(datasourceDto.getId())) {
            datasourceDto.setDatabaseConnectionUrl(dataSourceProperties.getUrl());
            datasourceDto.setDbUserName(env.getProperty(SystemConstant.DATABASE_SHAREDB_USER_NAME_PROP_KEY));
            datasourceDto.setDbpassWord(env.getProperty(SystemConstant.DATABASE_SHAREDB_USER_PASSWORD_PROP_KEY));
            super.setDataSourceId(datasourceDto.getId());
        } else if (SystemConstant.STANDCODE_METADATA_DB_ID.equals(datasourceDto.getId())) {
            datasourceDto.setDatabaseConnectionUrl(dataSourceProperties.getUrl());
            datasourceDto.setDbUserName(env.getProperty(SystemConstant.DATABASE_STANDCODE_USER_NAME_PROP_KEY));
            datasourceDto.setDbpassWord(env.getProperty(SystemConstant.DATABASE_SHAREDB_USER_PASSWORD_PROP_KEY));
            super.setDataSourceId(datasourceDto.getId());
        } else {
            // Any other datasource must supply the separator that goes between port and SID. A
            // null separator raises SystemException.
            if (datasourceDto.getInstSepeartor() == null) {
                throw new SystemException("连接符不能为空");
            }
            // Only INST_SEPEARTOR or URL_SEPERATOR is accepted, and the chosen one is inserted
            // between dbPort and dbSid. Any other value raises a format error.
            if (datasourceDto.getInstSepeartor().equals(DatabaseConnectionConstant.INST_SEPEARTOR)
                    || datasourceDto.getInstSepeartor().equals(DatabaseConnectionConstant.URL_SEPERATOR)) {
                datasourceDto.setDatabaseConnectionUrl(DatabaseConnectionConstant.ORACLE_URL_PREFIX + datasourceDto.getDbUrl()
                        + DatabaseConnectionConstant.URL_SEPERATOR +
                        datasourceDto.getDbPort() + datasourceDto.getInstSepeartor() + datasourceDto.getDbSid());
                System.out.println(datasourceDto.getDatabaseConnectionUrl());
            } else {
                throw new SystemException("连接符格式错误");
            }
        }
    }

    /**
     * 获取查询表sql
     * @return
     */
    @Override
    public StringBuffer getQueryTableSql() {
        StringBuffer sql = new StringBuffer();
        // The outer select lets a single OWNER filter and a single ORDER BY apply to both tables
        // and views.
        sql.append(" SELECT * FROM ( ");
        // NVL falls back to the table name when the dictionary comment is NULL.
        sql.append(" SELECT T.OWNER,T.TABLE_NAME,NVL(T1.COMMENTS,T.TABLE_NAME) AS TABLE_COMMENT,'TABLE' AS TYPE ");
        sql.append(" FROM ALL_TABLES T ");
        sql.append(" JOIN ALL_TAB_COMMENTS T1 ON T.TABLE_NAME=T1.TABLE_NAME AND T.OWNER=T1.OWNER");
        sql.append(" UNION ALL ");
        sql.append(" SELECT V.OWNER,V.VIEW_NAME AS TABLE_NAME,V.VIEW_NAME AS TABLE_COMMENT,'VIEW' AS TYPE ");
        sql.append(" FROM ALL_VIEWS V ");
        // UPPER makes a lower-case user name match the upper-case owner names stored in the
        // dictionary. Single quotes are doubled so the name stays inside the literal.
        sql.append(" ) T WHERE T.OWNER=UPPER('");
        if (StringUtils.isNotBlank(super.getCurrentDataSourceDto().getDbVisitedUserName())) {
            sql.append(StringUtils.replace(super.getCurrentDataSourceDto().getDbVisitedUserName(), "'", "''"));
        } else {
            sql.append(StringUtils.replace(super.getCurrentDataSourceDto().getDbUserName(), "'", "''"));
        }
        sql.append("') ");
        //数据源为-1时排除名称中含 TMP$_ 或 IMP$_ 的表
        if (SystemConstant.SHAREDB_METADATA_DB_ID.equals(super.getDataSourceId())) {
            // INSTR returns 0 only when the substring is absent. A name like SYS_TMP$_X gives 5,
            // so that table is excluded.
            sql.append(" AND INSTR(T.TABLE_NAME,'TMP$_')=0 ");
            sql.append(" AND INSTR(T.TABLE_NAME,'IMP$_')=0 ");
        }
        sql.append(" ORDER BY T.TABLE_NAME ");
        return sql;
    }

    /**
     *获取查询字段sql
     * @return
     */
    @Override
    public StringBuffer getQueryColumnSql() {
        StringBuffer sql = new StringBuffer();
        // getBaseSql ends with the WHERE owner clause, so every condition appended after it must
        // begin with AND.
        getBaseSql(sql);
        //数据源为-1时排除名称中含 TMP$_ 或 IMP$_ 的表
        if (SystemConstant.SHAREDB_METADATA_DB_ID.equals(super.getDataSourceId())) {
            sql.append(" AND INSTR(T.TABLE_NAME,'TMP$_')=0 ");
            sql.append(" AND INSTR(T.TABLE_NAME,'IMP$_')=0 ");
        }
        sql.append(" ORDER BY T.TABLE_NAME ");
        return sql;
    }

    /**
     *获取查询字段sql
     * @return
     */
    @Override
    public StringBuffer getQueryColumnSql(String tableName) {
        StringBuffer sql = new StringBuffer();
        getBaseSql(sql);
        // tableName is inserted verbatim into IN (...), so it must be a quoted, comma-separated
        // list matching the dictionary's case, for example 'EMP','DEPT'.
        if (StringUtils.isNotBlank(tableName)) {
            sql.append(" AND T.TABLE_NAME IN (");
            sql.append(tableName);
            sql.append(") ");
        }
        //数据源为-1时排除名称中含 TMP$_ 或 IMP$_ 的表
        if (SystemConstant.SHAREDB_METADATA_DB_ID.equals(super.getDataSourceId())) {
            sql.append(" AND INSTR(T.TABLE_NAME,'TMP$_')=0 ");
            sql.append(" AND INSTR(T.TABLE_NAME,'IMP$_')=0 ");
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
        sql.append("SELECT DISTINCT ");
        sql.append(column);
        sql.append(" AS CODE_TYPE_VALUE,");
        sql.append(columnName);
        sql.append(" AS NAME FROM ");
        // The table is qualified as OWNER.TABLE, using the same owner choice as the metadata
        // queries.
        if (StringUtils.isNotBlank(super.getCurrentDataSourceDto().getDbVisitedUserName())) {
            sql.append(super.getCurrentDataSourceDto().getDbVisitedUserName());
        } else {
            sql.append(super.getCurrentDataSourceDto().getDbUserName());
        }
        sql.append(".");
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
        // DISTINCT collapses repeated code/name pairs, which the join branch produces when one
        // relation row matches several rows in tableName.
        sql.append("SELECT DISTINCT T.");
        sql.append(code);
        sql.append(" AS CODE,T." + codeName);
        sql.append(" AS CODE_NAME FROM ");
        // The schema prefix for tableName defaults to the login user and is replaced by the
        // visited user when that name is set.
        String dbUserName = super.getCurrentDataSourceDto().getDbUserName();
        if (StringUtils.isNotBlank(super.getCurrentDataSourceDto().getDbVisitedUserName())) {
            dbUserName = super.getCurrentDataSourceDto().getDbVisitedUserName();
        }
        //如果编号类型和对应的编号值都不为空，需要附带查询
        if (StringUtils.isNotBlank(codeType) && StringUtils.isNotBlank(value)) {
            //转义字符串字面量中的单引号
            String escapedValue = value.replace("'", "''");
            // Only tableName receives the schema prefix. relationTable is used exactly as given.
            if (StringUtils.isNotBlank(relationTable) && StringUtils.isNotBlank(relationColumn)) {
                sql.append(relationTable);
                sql.append(" T ");
                sql.append(" LEFT JOIN ");
                sql.append(dbUserName);
                sql.append(".");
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
                sql.append(dbUserName);
                sql.append(".");
                sql.append(tableName);
                sql.append(" T WHERE T.");
                sql.append(codeType);
                sql.append(" = '");
                sql.append(escapedValue);
                sql.append("'");
            }
        } else {
            sql.append(dbUserName);
            sql.append(".");
            sql.append(tableName);
            // WHERE 1=1 lets the shared AND clause that follows attach to the unfiltered branch.
            sql.append(" T WHERE 1=1");
        }
        sql.append(" AND T.");
        sql.append(code);
        sql.append(" IS NOT NULL");
        return sql;
    }

    @Override
    public void processList(JdbcTemplate jdbcTemplate, List<Map<String, Object>> list) {
        // A null or empty list returns at once without querying.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // CONSTRAINT_TYPE 'R' selects referential (foreign-key) constraints. The USER_ views limit
        // the lookup to the schema of the connected login.
        String sql = "SELECT A.CONSTRAINT_NAME FROM (SELECT * FROM USER_CONSTRAINTS WHERE CONSTRAINT_TYPE='R') A "
                + " JOIN USER_CONS_COLUMNS B ON A.CONSTRAINT_NAME=B.CONSTRAINT_NAME "
                + " WHERE B.TABLE_NAME=? AND B.COLUMN_NAME=? ";
        // CONSTRAINT_TYPE 'U' selects unique constraints, looked up the same way.
        String usql = "SELECT A.CONSTRAINT_NAME FROM (SELECT * FROM USER_CONSTRAINTS WHERE CONSTRAINT_TYPE='U') A "
                + " JOIN USER_CONS_COLUMNS B ON A.CONSTRAINT_NAME=B.CONSTRAINT_NAME "
                + " WHERE B.TABLE_NAME=? AND B.COLUMN_NAME=? ";
        // The enhanced for loop keeps its own iterator over the incoming rows, so the query
        // results assigned to list below are used only as an emptiness test. Each row must carry
        // non-null TABLE_NAME and COLUMN_NAME values, because toString is called on both.
        for (Map<String, Object> map : list) {
            list = jdbcTemplate.queryForList(sql, new Object[] {map.get("TABLE_NAME").toString(),
                    map.get("COLUMN_NAME").toString()});
            if (!CollectionUtils.isEmpty(list)) {
                // Flags are only ever raised to '1' here, never reset, so a '1' already produced
                // by the metadata SQL stays.
                map.put("IS_FOREIGN_KEY", "1");
            }
            list = jdbcTemplate.queryForList(usql, new Object[] {map.get("TABLE_NAME").toString(),
                    map.get("COLUMN_NAME").toString()});
            if (!CollectionUtils.isEmpty(list)) {
                map.put("IS_UNIQUE", "1");
            }
        }
    }

    /**
     * Appends the shared column-metadata select to the caller's buffer and leaves it ending in the
     * owner filter, ready for further AND conditions.
     */
    private void getBaseSql(StringBuffer sql) {
        sql.append(" SELECT DISTINCT T.TABLE_NAME,T.COLUMN_NAME, ");
        sql.append(" T.DATA_TYPE AS COLUMN_TYPE, ");
        sql.append(" NVL(T1.COMMENTS,T.COLUMN_NAME) AS COLUMN_COMMENTS, ");
        // COLUMN_LENGTH for NUMBER is DATA_LENGTH when precision is NULL, the precision alone when
        // scale is 0, and otherwise precision,scale. So NUMBER(8) gives '8' and NUMBER(10,2) gives
        // '10,2'. VARCHAR2, CHAR and RAW report DATA_LENGTH, NVARCHAR2 reports
        // CHAR_COL_DECL_LENGTH, and every other type gets '', which Oracle treats as NULL.
        sql.append(" DECODE(T.DATA_TYPE, ");
        sql.append(" 'NUMBER',DECODE(T.DATA_PRECISION,NULL,T.DATA_LENGTH||'','',T.DATA_LENGTH||'', ");
        sql.append(" DECODE(T.DATA_SCALE,'0',T.DATA_PRECISION||'',T.DATA_PRECISION||','||T.DATA_SCALE)), ");
        sql.append(" 'VARCHAR2',T.DATA_LENGTH,'CHAR',T.DATA_LENGTH,");
        sql.append(" 'NVARCHAR2',T.CHAR_COL_DECL_LENGTH,'RAW',T.DATA_LENGTH,'') AS COLUMN_LENGTH, ");
        // T3 holds only primary-key ('P') constraint columns, so any match yields '1' and no match
        // yields '0'.
        sql.append(" DECODE(T3.CONSTRAINT_NAME,NULL,'0','','0', ");
        sql.append(" DECODE(T3.CONSTRAINT_TYPE,'P','1','0')) AS IS_PRIMARY_KEY, ");
        // D (unique) and C (foreign key) come from the USER_ views and are matched on table and
        // column name only. The leading DISTINCT folds the duplicate rows these joins can produce.
        sql.append(" DECODE(D.CONSTRAINT_NAME,NULL,'0','1') AS IS_UNIQUE, ");
        sql.append(" DECODE(C.CONSTRAINT_NAME,NULL,'0','1') AS IS_FOREIGN_KEY, ");
        sql.append(" DECODE(T.NULLABLE,'N','0','1') AS IS_NULL ");
        sql.append(" FROM ALL_TAB_COLS T ");
        // An inner join with ALL_COL_COMMENTS on owner, table and column provides the comment. The
        // NVL above falls back to the column name when that comment is NULL.
        sql.append(" JOIN ALL_COL_COMMENTS T1 ON T.OWNER=T1.OWNER AND T.TABLE_NAME=T1.TABLE_NAME ");
        sql.append(" AND T.COLUMN_NAME=T1.COLUMN_NAME ");
        sql.append(" LEFT JOIN ( ");
        sql.append(" SELECT T2.OWNER,T2.TABLE_NAME,T2.COLUMN_NAME,CON.CONSTRAINT_NAME,CON.CONSTRAINT_TYPE ");
        sql.append(" FROM ALL_CONS_COLUMNS T2 JOIN ALL_CONSTRAINTS CON ");
        sql.append(" ON T2.CONSTRAINT_NAME=CON.CONSTRAINT_NAME AND T2.OWNER=CON.OWNER ");
        sql.append(" WHERE CON.CONSTRAINT_TYPE IN ('P') ");
        sql.append(" ) T3 ON T3.TABLE_NAME=T.TABLE_NAME AND T3.COLUMN_NAME=T.COLUMN_NAME AND T3.OWNER=T.OWNER ");
        sql.append(" LEFT JOIN (SELECT A.CONSTRAINT_NAME,B.TABLE_NAME,B.COLUMN_NAME FROM (SELECT * FROM "
                + "USER_CONSTRAINTS WHERE CONSTRAINT_TYPE='R') A ");
        sql.append(" JOIN USER_CONS_COLUMNS B ON A.CONSTRAINT_NAME=B.CONSTRAINT_NAME ) C ON C.TABLE_NAME= "
                + "T.TABLE_NAME AND C.COLUMN_NAME = T.COLUMN_NAME ");
        sql.append(" LEFT JOIN (SELECT A.CONSTRAINT_NAME,B.TABLE_NAME,B.COLUMN_NAME FROM (SELECT * FROM "
                + "USER_CONSTRAINTS WHERE CONSTRAINT_TYPE='U') A ");
        sql.append(" JOIN USER_CONS_COLUMNS B ON A.CONSTRAINT_NAME=B.CONSTRAINT_NAME ) D ON D.TABLE_NAME= "
                + "T.TABLE_NAME AND D.COLUMN_NAME = T.COLUMN_NAME ");
        sql.append(" WHERE T.OWNER=UPPER('");
        if (StringUtils.isNotBlank(super.getCurrentDataSourceDto().getDbVisitedUserName())) {
            sql.append(StringUtils.replace(super.getCurrentDataSourceDto().getDbVisitedUserName(), "'", "''"));
        } else {
            sql.append(StringUtils.replace(super.getCurrentDataSourceDto().getDbUserName(), "'", "''"));
        }
        sql.append("') ");
    }
}
