package com.mirario.dataassets.common.constant;

/**
 * Type names are mixed-case strings such as "Mysql" and "PostgreSQL", so an exact equals against
 * other spellings will not match.
 */
public class DatabaseConnectionConstant {

    /** ORACLE */
    public static final String ORACLE_DB_TYPE = "Oracle";

    /** MYSQL */
    public static final String MYSQL_DB_TYPE = "Mysql";

    /** SQLSERVER */
    public static final String SQLSERVER_DB_TYPE = "Sqlserver";

    /** SQLSERVER2012 */
    public static final String SQLSERVER2012_DB_TYPE = "Sqlserver2012";

    /** POSTGRESQL */
    public static final String POSTGRESQL_DB_TYPE = "PostgreSQL";

    /** URL分割符 */
    public static final String URL_SEPERATOR = ":";

    /** 实例分割符 */
    public static final String INST_SEPEARTOR = "/";

    /** ORACLE JDBC驱动类型 */
    public static final String ORACLE_JDBC_DRIVER = "oracle.jdbc.driver.OracleDriver";

    /** ORACLE URL前缀字符串*/
    public static final String ORACLE_URL_PREFIX = "jdbc:oracle:thin:@";

    /** MYSQL JDBC驱动类型 */
    public static final String MYSQL_JDBC_DRIVER = "com.mysql.jdbc.Driver";

    /** MYSQL URL前缀字符串*/
    public static final String MYSQL_URL_PREFIX = "jdbc:mysql://";

    /** MSSQLSERVER JDBC驱动类型 */
    public static final String MSSQLSERVER_JDBC_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

    /** MSSQLSERVER URL前缀字符串*/
    public static final String MSSQLSERVER_URL_PREFIX = "jdbc:sqlserver://";

    /** SQLSERVER2012 JDBC驱动类型 */
    public static final String MSSQLSERVER2012_JDBC_DRIVER = "net.sourceforge.jtds.jdbc.Driver";

    /** SQLSERVER2012 URL前缀字符串*/
    public static final String MSSQLSERVER2012_URL_PREFIX = "jdbc:jtds:sqlserver://";

    /** POSTGRESQL JDBC驱动类型 */
    public static final String POSTGRE_JDBC_DRIVER = "org.postgresql.Driver";


    /** POSTGRESQL URL前缀字符串*/
    public static final String POSTGRE_URL_PREFIX = "jdbc:postgresql://";

}
