/*
 * Supplies PostgreSQL-specific pieces for the converter base class: it fills a DatasourceDto with
 * the JDBC driver and a connection URL, and it builds SQL text, returned as StringBuffers, that
 * reads the system catalogs. The catalog queries list tables and views with their comments, and
 * their columns with type, length, nullability and key flags. Those queries pick the owner from
 * super.getCurrentDataSourceDto(): the visited user name if it is not blank, otherwise the
 * connection user name. The remaining builders produce distinct code/name pairs and code/name
 * lists from given tables. Single quotes in embedded string values are doubled by escapeLiteral,
 * while identifiers and the table-name list are appended exactly as passed in.
 */
package com.mirario.dataassets.common.sql.converter;

import com.mirario.dataassets.common.constant.DatabaseConnectionConstant;
import com.mirario.dataassets.common.dto.DatasourceDto;
import com.mirario.dataassets.common.sql.AbstractDatabaseConverter;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 类名: DatabaseConverterByPostgreSQL <br/>
 * 功能: 数据库-PostgreSQL <br/>
 * 包: com.mirario.dataassets.common.sql.converter <br/>
 */
@Repository
public class DatabaseConverterByPostgreSQL extends AbstractDatabaseConverter {

    /**
     * 方法名称：initConfigParam<br>
     * 功能描述：初始化数据库连接参数<br>
     * 参数说明：@param datasourceDto<br>
     * 返回类型：void<br>
     *
     */
    @Override
    public void initConfigParam(DatasourceDto datasourceDto) {
        // Sets the driver class first, so the DTO carries both driver and URL before any
        // connection is made from it.
        datasourceDto.setDatabaseDriverClass(DatabaseConnectionConstant.POSTGRE_JDBC_DRIVER);
        // The URL is built by plain concatenation of prefix, host, separator, port, instance
        // separator and SID; for example host "db1", port 5432 and SID "assets" give the prefix
        // followed by "db1", URL_SEPERATOR, "5432", INST_SEPEARTOR and "assets", with no further
        // validation.
        datasourceDto.setDatabaseConnectionUrl(DatabaseConnectionConstant.POSTGRE_URL_PREFIX + datasourceDto.getDbUrl()
                + DatabaseConnectionConstant.URL_SEPERATOR + datasourceDto.getDbPort()
                + DatabaseConnectionConstant.INST_SEPEARTOR + datasourceDto.getDbSid());
    }

    /**
     * 方法名称：getQueryTableSql<br>
     * 功能描述：查询表或视图SQL<br>
     * 参数说明：@return<br>
     * 返回类型：StringBuffer<br>
     */
    @Override
    public StringBuffer getQueryTableSql() {
        StringBuffer sql = new StringBuffer();
        // The inner union gives tables and views one shape: OWNER, TABLE_NAME, TABLE_COMMENT,
        // TYPE. The quoted aliases keep upper-case keys because PostgreSQL folds unquoted names to
        // lower case, so TABLE_COMMENT comes back as table_comment.
        sql.append(" select * from (select a.tableowner AS \"OWNER\",a.tablename AS \"TABLE_NAME\",");
        // OBJ_DESCRIPTION on the pg_class oid reads the object's comment; when there is none, the
        // table name is used instead, so a table without a comment shows its own name.
        sql.append(" (CASE WHEN (OBJ_DESCRIPTION(B.OID,'pg_class') IS NULL)");
        sql.append(" THEN A.TABLENAME ELSE OBJ_DESCRIPTION(B.OID,'pg_class') END) AS TABLE_COMMENT,'TABLE' AS \"TYPE\"");
        sql.append(" from pg_tables  a, pg_class b where a.tablename = b.relname");
        // Only objects in the public schema are listed; the view half below has the same
        // restriction.
        sql.append(" and a.schemaname = 'public'");
        sql.append(" union all");
        sql.append(" select a.viewowner AS \"OWNER\",a.viewname AS \"TABLE_NAME\",");
        sql.append(" (CASE WHEN (OBJ_DESCRIPTION(B.OID,'pg_class') IS NULL)");
        sql.append(" THEN A.VIEWNAME ELSE OBJ_DESCRIPTION(B.OID,'pg_class') END) AS TABLE_COMMENT,");
        sql.append(" 'VIEW' AS \"TYPE\"");
        sql.append(" from pg_views a, pg_class b where a.viewname = b.relname");
        sql.append(" and a.schemaname = 'public') T ");
        // "1=1" lets the owner condition that follows always begin with "and".
        sql.append(" where 1=1 ");

        // Owner choice: a visited user such as "reporter" wins; if it is blank (null, empty or
        // spaces), the connection user is used. A name like O'Neil is embedded as 'O''Neil'.
        if (StringUtils.isNotBlank(super.getCurrentDataSourceDto().getDbVisitedUserName())) {
            sql.append(" and  T.\"OWNER\" = '"
                    + escapeLiteral(super.getCurrentDataSourceDto().getDbVisitedUserName()) + "'");
        } else {
            sql.append(" and  T.\"OWNER\" = '"
                    + escapeLiteral(super.getCurrentDataSourceDto().getDbUserName()) + "'");
        }
        // Lower-case t and upper-case T name the same alias, because unquoted identifiers are
        // folded to lower case.
        sql.append(" order by t.\"TABLE_NAME\" ");

        return sql;
    }

    /**
     * Does nothing with the list, so PostgreSQL result rows are used as returned by the query.
     */
    @Override
    public void processList(JdbcTemplate jdbcTemplate,List<Map<String, Object>> list){

    }

    /**
     * 方法名称：getQueryColumnSql<br>
     * 功能描述：查询列属性SQL--所有<br>
     * 参数说明：@return<br>
     * 返回类型：StringBuffer<br>
     */
    @Override
    public StringBuffer getQueryColumnSql() {
        // Returns one row per column for every table and view of the chosen owner, in the same
        // column layout as the single-table variant below.
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT * FROM (SELECT ");
        sql.append(" tb.tablename as \"TABLE_NAME\", ");
        sql.append(" a.attname AS \"COLUMN_NAME\", ");
        sql.append(" t.typname AS \"COLUMN_TYPE\", ");
        // format_type gives text such as "character varying(50)"; the regex picks "(50)" and the
        // outer substring drops the first and last characters, giving "50". "numeric(10,2)" yields
        // "10,2", and a type with no parentheses, such as "integer", yields null because the regex
        // SUBSTRING finds no match.
        sql.append(" substring((SUBSTRING(format_type(a.atttypid,a.atttypmod) from '\\(.*\\)')) from 2 for ");
        sql.append(" length((SUBSTRING(format_type(a.atttypid,a.atttypmod) from '\\(.*\\)')))-2) AS \"COLUMN_LENGTH\", ");
        // A column with no comment reports its own name, so COLUMN_COMMENTS is filled for every
        // row.
        sql.append(" CASE WHEN b.description IS NULL THEN a.attname ELSE b.description END AS \"COLUMN_COMMENTS\",");
        // Note the inversion: 1 means the column accepts nulls and 0 means it is declared NOT
        // NULL.
        sql.append(" (case WHEN a.attnotnull THEN 0 ELSE 1 END) AS \"IS_NULL\", ");
        // Each flag counts the constraints of one type ('p' primary, 'u' unique, 'f' foreign) on
        // this relation whose key array contains the column number. Every column of a composite
        // key gets 1.
        sql.append(" (CASE WHEN ((select COUNT(*) from pg_constraint pc ");
        sql.append("  where a.attnum = ANY (pc.conkey) and pc.conrelid =c.oid and pc.contype = 'p') > 0)  THEN 1 ELSE 0 END) AS \"IS_PRIMARY_KEY\", ");
        sql.append("  (CASE WHEN ((select COUNT(*) from pg_constraint pc ");
        sql.append("  where a.attnum = ANY (pc.conkey) and pc.conrelid =c.oid and pc.contype = 'u') > 0)  THEN 1 ELSE 0 END) AS \"IS_UNIQUE\", ");
        sql.append(" (CASE WHEN ((select COUNT(*) from pg_constraint pc ");
        sql.append("  where a.attnum = ANY (pc.conkey) and pc.conrelid =c.oid and pc.contype = 'f') > 0)  THEN 1 ELSE 0 END) AS \"IS_FOREIGN_KEY\" ");
        sql.append(" FROM pg_class c, ");
        sql.append(" pg_attribute a ");
        // The left join keeps columns without a description; matching objsubid to attnum picks the
        // column's own comment rather than the table's, which has objsubid 0.
        sql.append(" LEFT OUTER JOIN pg_description b ON a.attrelid=b.objoid AND a.attnum = b.objsubid, ");
        sql.append(" pg_type t, ");
        sql.append(" pg_tables tb ");
        // attnum > 0 drops system columns, whose numbers are negative.
        sql.append(" WHERE  a.attnum > 0 ");
        sql.append(" and a.attrelid = c.oid ");
        sql.append(" and a.atttypid = t.oid ");
        sql.append(" and tb.tablename = c.relname ");
        sql.append(" and a.attrelid = c.oid ");

        // Same owner choice as in the table query, applied to the table half of the union.
        if (StringUtils.isNotBlank(super.getCurrentDataSourceDto().getDbVisitedUserName())) {
            sql.append(" and tb.tableowner = '"
                    + escapeLiteral(super.getCurrentDataSourceDto().getDbVisitedUserName()) + "'");
        } else {
            sql.append(" and tb.tableowner = '"
                    + escapeLiteral(super.getCurrentDataSourceDto().getDbUserName()) + "'");
        }
        // The view half must keep the same column count and order for the union all to line up.
        sql.append(" union all ");
        sql.append(" SELECT ");
        sql.append(" tb.viewname as \"TABLE_NAME\", ");
        sql.append(" a.attname AS \"COLUMN_NAME\", ");
        sql.append(" t.typname AS \"COLUMN_TYPE\", ");
        sql.append(" substring((SUBSTRING(format_type(a.atttypid,a.atttypmod) from '\\(.*\\)')) from 2 for ");
        sql.append(" length((SUBSTRING(format_type(a.atttypid,a.atttypmod) from '\\(.*\\)')))-2) AS \"COLUMN_LENGTH\", ");
        sql.append(" CASE WHEN b.description IS NULL THEN a.attname ELSE b.description END AS \"COLUMN_COMMENTS\", ");
        sql.append(" (case WHEN a.attnotnull THEN 0 ELSE 1 END) AS \"IS_NULL\", ");
        sql.append(" (CASE WHEN ((select COUNT(*) from pg_constraint pc ");
        sql.append("  where a.attnum = ANY (pc.conkey) and pc.conrelid =c.oid and pc.contype = 'p') > 0)  THEN 1 ELSE 0 END) AS \"IS_PRIMARY_KEY\", ");
        sql.append("  (CASE WHEN ((select COUNT(*) from pg_constraint pc ");
        sql.append("  where a.attnum = ANY (pc.conkey) and pc.conrelid =c.oid and pc.contype = 'u') > 0)  THEN 1 ELSE 0 END) AS \"IS_UNIQUE\", ");
        sql.append(" (CASE WHEN ((select COUNT(*) from pg_constraint pc ");
        sql.append("  where a.attnum = ANY (pc.conkey) and pc.conrelid =c.oid and pc.contype = 'f') > 0)  THEN 1 ELSE 0 END) AS \"IS_FOREIGN_KEY\" ");
        sql.append(" FROM pg_class c, ");
        sql.append(" pg_attribute a ");
        sql.append(" LEFT OUTER JOIN pg_description b ON a.attrelid=b.objoid AND a.attnum = b.objsubid, ");
        sql.append(" pg_type t, ");
        sql.append(" pg_views tb ");
        sql.append(" WHERE  a.attnum > 0 ");
        sql.append(" and a.attrelid = c.oid ");
        sql.append(" and a.atttypid = t.oid ");
        sql.append(" and tb.viewname = c.relname ");
        sql.append(" and a.attrelid = c.oid ");

        // The owner choice is repeated for views, so a table and a view owned by different users
        // are never mixed in one result.
        if (StringUtils.isNotBlank(super.getCurrentDataSourceDto().getDbVisitedUserName())) {
            sql.append(" and tb.viewowner = '"
                    + escapeLiteral(super.getCurrentDataSourceDto().getDbVisitedUserName()) + "'");
        } else {
            sql.append(" and tb.viewowner = '"
                    + escapeLiteral(super.getCurrentDataSourceDto().getDbUserName()) + "'");
        }
        // Closes the derived table T so the ordering, and in the other variant the name filter,
        // apply to tables and views together.
        sql.append(" ) T");
        sql.append(" ORDER BY T.\"TABLE_NAME\" ");

        return sql;
    }

    /**
     * 方法名称：getQueryColumnSql<br>
     * 功能描述：查询列属性SQL--某个表<br>
     * 参数说明：@return<br>
     * 返回类型：StringBuffer<br>
     */
    @Override
    public StringBuffer getQueryColumnSql(String tableName) {
        // Identical to the query above except for the optional table-name filter added after the
        // union.
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT * FROM (SELECT ");
        sql.append(" tb.tablename as \"TABLE_NAME\", ");
        sql.append(" a.attname AS \"COLUMN_NAME\", ");
        sql.append(" t.typname AS \"COLUMN_TYPE\", ");
        sql.append(" substring((SUBSTRING(format_type(a.atttypid,a.atttypmod) from '\\(.*\\)')) from 2 for ");
        sql.append(" length((SUBSTRING(format_type(a.atttypid,a.atttypmod) from '\\(.*\\)')))-2) AS \"COLUMN_LENGTH\", ");
        sql.append(" CASE WHEN b.description IS NULL THEN a.attname ELSE b.description END AS \"COLUMN_COMMENTS\", ");
        sql.append(" (case WHEN a.attnotnull THEN 0 ELSE 1 END) AS \"IS_NULL\", ");
        sql.append(" (CASE WHEN ((select COUNT(*) from pg_constraint pc ");
        sql.append("  where a.attnum = ANY (pc.conkey) and pc.conrelid =c.oid and pc.contype = 'p') > 0)  THEN 1 ELSE 0 END) AS \"IS_PRIMARY_KEY\", ");
        sql.append("  (CASE WHEN ((select COUNT(*) from pg_constraint pc ");
        sql.append("  where a.attnum = ANY (pc.conkey) and pc.conrelid =c.oid and pc.contype = 'u') > 0)  THEN 1 ELSE 0 END) AS \"IS_UNIQUE\", ");
        sql.append(" (CASE WHEN ((select COUNT(*) from pg_constraint pc ");
        sql.append("  where a.attnum = ANY (pc.conkey) and pc.conrelid =c.oid and pc.contype = 'f') > 0)  THEN 1 ELSE 0 END) AS \"IS_FOREIGN_KEY\" ");
        sql.append(" FROM pg_class c, ");
        sql.append(" pg_attribute a ");
        sql.append(" LEFT OUTER JOIN pg_description b ON a.attrelid=b.objoid AND a.attnum = b.objsubid, ");
        sql.append(" pg_type t, ");
        sql.append(" pg_tables tb ");
        sql.append(" WHERE  a.attnum > 0 ");
        sql.append(" and a.attrelid = c.oid ");
        sql.append(" and a.atttypid = t.oid ");
        sql.append(" and tb.tablename = c.relname ");
        sql.append(" and a.attrelid = c.oid ");

        if (StringUtils.isNotBlank(super.getCurrentDataSourceDto().getDbVisitedUserName())) {
            sql.append(" and tb.tableowner = '"
                    + escapeLiteral(super.getCurrentDataSourceDto().getDbVisitedUserName()) + "'");
        } else {
            sql.append(" and tb.tableowner = '"
                    + escapeLiteral(super.getCurrentDataSourceDto().getDbUserName()) + "'");
        }

        sql.append(" union all ");
        sql.append(" SELECT ");
        sql.append(" tb.viewname as \"TABLE_NAME\", ");
        sql.append(" a.attname AS \"COLUMN_NAME\", ");
        sql.append(" t.typname AS \"COLUMN_TYPE\", ");
        sql.append(" substring((SUBSTRING(format_type(a.atttypid,a.atttypmod) from '\\(.*\\)')) from 2 for ");
        sql.append(" length((SUBSTRING(format_type(a.atttypid,a.atttypmod) from '\\(.*\\)')))-2) AS \"COLUMN_LENGTH\", ");
        sql.append(" CASE WHEN b.description IS NULL THEN a.attname ELSE b.description END AS \"COLUMN_COMMENTS\", ");
        sql.append(" (case WHEN a.attnotnull THEN 0 ELSE 1 END) AS \"IS_NULL\", ");
        sql.append(" (CASE WHEN ((select COUNT(*) from pg_constraint pc ");
        sql.append("  where a.attnum = ANY (pc.conkey) and pc.conrelid =c.oid and pc.contype = 'p') > 0)  THEN 1 ELSE 0 END) AS \"IS_PRIMARY_KEY\", ");
        sql.append("  (CASE WHEN ((select COUNT(*) from pg_constraint pc ");
        sql.append("  where a.attnum = ANY (pc.conkey) and pc.conrelid =c.oid and pc.contype = 'u') > 0)  THEN 1 ELSE 0 END) AS \"IS_UNIQUE\", ");
        sql.append(" (CASE WHEN ((select COUNT(*) from pg_constraint pc ");
        sql.append("  where a.attnum = ANY (pc.conkey) and pc.conrelid =c.oid and pc.contype = 'f') > 0)  THEN 1 ELSE 0 END) AS \"IS_FOREIGN_KEY\" ");
        sql.append(" FROM pg_class c, ");
        sql.append(" pg_attribute a ");
        sql.append(" LEFT OUTER JOIN pg_description b ON a.attrelid=b.objoid AND a.attnum = b.objsubid, ");
        sql.append(" pg_type t, ");
        sql.append(" pg_views tb ");
        sql.append(" WHERE  a.attnum > 0 ");
        sql.append(" and a.attrelid = c.oid ");
        sql.append(" and a.atttypid = t.oid ");
        sql.append(" and tb.viewname = c.relname ");
        sql.append(" and a.attrelid = c.oid ");

        if (StringUtils.isNotBlank(super.getCurrentDataSourceDto().getDbVisitedUserName())) {
            sql.append(" and tb.viewowner = '"
                    + escapeLiteral(super.getCurrentDataSourceDto().getDbVisitedUserName()) + "'");
        } else {
            sql.append(" and tb.viewowner = '"
                    + escapeLiteral(super.getCurrentDataSourceDto().getDbUserName()) + "'");
        }

        sql.append(" ) T");

        // tableName goes into IN (...) unchanged, so it must already be a comma-separated list of
        // quoted literals. For example "'orders','items'" gives WHERE T."TABLE_NAME" IN
        // ('orders','items'). A blank value adds no filter and returns all tables and views.
        if (StringUtils.isNotBlank(tableName)) {
            sql.append(" WHERE T.\"TABLE_NAME\" IN (");
            sql.append(tableName);
            sql.append(") ");
        }
        sql.append(" ORDER BY T.\"TABLE_NAME\"  ");

        return sql;
    }

    /**
     * 方法名称：getColumnValueSql<br>
     * 功能描述：查询列唯一值Sql<br>
     * 参数说明：@return<br>
     * 返回类型：StringBuffer<br>
     */
    @Override
    public StringBuffer getColumnValueSql(String tableName, String column,
                                          String columnName) {
        // For example tableName "dict", column "code" and columnName "label" give SELECT DISTINCT
        // code AS "CODE_TYPE_VALUE",label AS "NAME" FROM dict. DISTINCT applies to the pair, so
        // one code with two names yields two rows.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT DISTINCT ");
        sql.append(column);
        sql.append(" AS \"CODE_TYPE_VALUE\",");
        sql.append(columnName);
        sql.append(" AS \"NAME\" FROM ");
        sql.append(tableName);
        return sql;

    }

    /**
     * 方法名称：getColumnAllDataSql<br>
     * 功能描述：查询列所有数据的Sql(分页模式)<br>
     * 参数说明：@return<br>
     * 返回类型：StringBuffer<br>
     */
    @Override
    public StringBuffer getColumnAllDataSql(String tableName, String code, String codeName, String codeType, String value,
                                            String relationTable, String relationColumn) {
        // code and codeName are always read through alias T, so every branch below must name its
        // main table T.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT T.");
        sql.append(code);
        sql.append(" AS \"CODE\",T." + codeName);
        sql.append(" AS \"CODE_NAME\" FROM ");
        //如果编号类型和对应的编号值都不为空，需要附带查询
        if (StringUtils.isNotBlank(codeType) && StringUtils.isNotBlank(value)) {
            // With a relation table, T is relationTable and tableName becomes T2, joined on
            // relationColumn = codeType. The filter then tests T2, so rows of T with no match are
            // dropped. Example: SELECT T.id AS "CODE",T.name AS "CODE_NAME" FROM r T LEFT JOIN tbl
            // T2 ON T.tid = T2.type WHERE T2.type = 'A' AND T.id IS NOT NULL.
            if (StringUtils.isNotBlank(relationTable) && StringUtils.isNotBlank(relationColumn)) {
                sql.append(relationTable);
                sql.append(" T LEFT JOIN ");
                sql.append(tableName);
                sql.append(" T2 ON T.");
                sql.append(relationColumn);
                sql.append(" = T2.");
                sql.append(codeType);
                sql.append(" WHERE T2.");
            } else {
                // Without a relation pair, the code type and value filter the same table the codes
                // come from.
                sql.append(tableName);
                sql.append(" T WHERE T.");
            }
            sql.append(codeType);
            sql.append(" = '");
            // Only the value is escaped; codeType and the table and column names are inserted as
            // given.
            sql.append(escapeLiteral(value));
            sql.append("'");
        } else {
            // "1=1" gives the trailing AND a WHERE to attach to when no type filter applies.
            sql.append(tableName);
            sql.append(" T WHERE 1=1");
        }
        // In every branch, rows whose code is null are excluded.
        sql.append(" AND T.");
        sql.append(code);
        sql.append(" IS NOT NULL");
        return sql;
    }

    /**
     * Doubles single quotes, the standard SQL way to embed a quote in a string literal. A null
     * input returns null, and when concatenated into the SQL that becomes the text null, for
     * example owner = 'null'.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
