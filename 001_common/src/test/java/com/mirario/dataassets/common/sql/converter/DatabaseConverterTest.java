/*
 * Exercises the database converters: the MySQL and PostgreSQL ones against live databases whose
 * connection settings come from test.* properties, and the Oracle and SQL Server ones only through
 * the URLs and SQL text they build. For the live cases, a converter first fills in the driver and
 * URL on a DatasourceDto. A JdbcTemplate on that URL then creates two tables and a view with
 * comments and rows, and the converter's listing and query methods are checked against them. Every
 * JdbcTemplate made is kept in used, so the test objects are dropped from each database after
 * every test.
 */
package com.mirario.dataassets.common.sql.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirario.dataassets.TestApplication;
import com.mirario.dataassets.common.dto.DatasourceDto;
import com.mirario.dataassets.common.exceptions.SystemException;
import com.mirario.dataassets.common.sql.AbstractDatabaseConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

@SpringBootTest(classes = TestApplication.class)
class DatabaseConverterTest {

    /**
     * Drop order matters: the view depends on CONV_CODE and CONV_CODE references CONV_TYPE, so
     * these go first; IF EXISTS lets the drops run when nothing was created.
     */
    private static final String[] DROP = {"DROP VIEW IF EXISTS CONV_VIEW", "DROP TABLE IF EXISTS CONV_CODE",
        "DROP TABLE IF EXISTS CONV_TYPE", "DROP TABLE IF EXISTS CONV_PAIR"};

    @Autowired
    private DatabaseConverterByMysql mysql;

    @Autowired
    private DatabaseConverterByPostgreSQL postgreSQL;

    @Autowired
    private DatabaseConverterByOracle oracle;

    @Autowired
    private DatabaseConverterBySqlserver sqlserver;

    @Autowired
    private DatabaseConverterBySqlserver2012 sqlserver2012;

    @Autowired
    private Environment env;

    /**
     * JUnit makes a new instance per test by default, so this list holds only the templates opened
     * by the current test.
     */
    private final List<JdbcTemplate> used = new ArrayList<>();

    @AfterEach
    void dropTables() {
        for (JdbcTemplate jdbc : used) {
            for (String drop : DROP) {
                jdbc.execute(drop);
            }
        }
    }

    /**
     * Reads host, port, database, user and password for db from the test.<db>.* properties; a
     * missing key leaves its field null.
     */
    private DatasourceDto settings(String db, String type) {
        DatasourceDto dto = new DatasourceDto();
        dto.setDbType(type);
        dto.setDbUrl(env.getProperty("test." + db + ".host"));
        dto.setDbPort(env.getProperty("test." + db + ".port"));
        dto.setDbSid(env.getProperty("test." + db + ".database"));
        dto.setDbUserName(env.getProperty("test." + db + ".username"));
        dto.setDbpassWord(env.getProperty("test." + db + ".password"));
        return dto;
    }

    /** Makes the test tables and view with the converter's own URL and driver, and selects the data source. */
    private void createTables(AbstractDatabaseConverter converter, DatasourceDto dto, String comments) {
        // initConfigParam fills the driver class and connection URL on the dto; the JdbcTemplate
        // below is built from that URL, so the tables are created where the converter will look.
        converter.initConfigParam(dto);
        JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource(dto.getDatabaseConnectionUrl(),
                dto.getDbUserName(), dto.getDbpassWord()));
        used.add(jdbc);
        // Objects left over from an aborted run are dropped before anything is created.
        dropTables();
        // A null comments argument means MySQL syntax with the comments inline; otherwise comments
        // holds statements separated by semicolons, run after the objects exist.
        boolean mysqlSyntax = comments == null;
        jdbc.execute("CREATE TABLE CONV_TYPE (TYPE_CODE varchar(10) PRIMARY KEY, TYPE_NAME varchar(20))"
                + (mysqlSyntax ? " COMMENT='代码类型'" : ""));
        jdbc.execute("CREATE TABLE CONV_CODE (CODE varchar(10) PRIMARY KEY" + (mysqlSyntax ? " COMMENT '编码'" : "")
                + ", NAME varchar(20) NOT NULL UNIQUE, TYPE varchar(10) REFERENCES CONV_TYPE (TYPE_CODE),"
                + " AMOUNT decimal(10,2))");
        jdbc.execute("CREATE VIEW CONV_VIEW AS SELECT CODE, NAME FROM CONV_CODE");
        if (!mysqlSyntax) {
            for (String comment : comments.split(";")) {
                jdbc.execute(comment);
            }
        }
        jdbc.update("INSERT INTO CONV_TYPE VALUES ('T1', 'Type one'), ('T2', 'Type two')");
        // C has a NULL AMOUNT for the IS_NULL check and is the only T2 row, which the join query
        // relies on.
        jdbc.update("INSERT INTO CONV_CODE VALUES ('A', 'Alpha', 'T1', 1), ('B', 'Beta', 'T1', 2), ('C', 'Gamma', 'T2', NULL)");
        // The data source is selected last, so the converter calls that follow query this
        // database.
        converter.setCurrentDataSourceDto(dto);
    }

    /**
     * Names are compared ignoring case because PostgreSQL reports unquoted names in lower case; a
     * null column matches table-level rows, and a missing entry fails the test.
     */
    private static Map<String, Object> find(List<Map<String, Object>> rows, String table, String column) {
        for (Map<String, Object> row : rows) {
            if (table.equalsIgnoreCase(String.valueOf(row.get("TABLE_NAME")))
                    && (column == null || column.equalsIgnoreCase(String.valueOf(row.get("COLUMN_NAME"))))) {
                return row;
            }
        }
        throw new AssertionError(table + "." + column + " not listed");
    }

    private static List<String> values(List<Map<String, Object>> rows, String key) {
        // Values become strings and are sorted so the database's row order does not matter; a null
        // value becomes the text null.
        return rows.stream().map(row -> String.valueOf(row.get(key))).sorted().collect(Collectors.toList());
    }

    /**
     * Builds a one-entry row with the NAME key, the shape that the list-taking queryTableList and
     * queryColumnList overloads receive.
     */
    private static Map<String, Object> nameOf(String table) {
        Map<String, Object> map = new HashMap<>();
        map.put("NAME", table);
        return map;
    }

    /** What both real databases list the same way: flags, values and code tables. */
    private void checkMetadataAndData(AbstractDatabaseConverter converter, List<Map<String, Object>> columns)
            throws Exception {
        // Flags are compared as strings because drivers may return them as numbers or as text; 1
        // means the flag is set.
        Map<String, Object> code = find(columns, "CONV_CODE", "CODE");
        assertEquals("10", String.valueOf(code.get("COLUMN_LENGTH")));
        assertEquals("编码", code.get("COLUMN_COMMENTS"));
        assertEquals("1", String.valueOf(code.get("IS_PRIMARY_KEY")));
        assertEquals("0", String.valueOf(code.get("IS_NULL")));
        assertEquals("1", String.valueOf(find(columns, "CONV_CODE", "NAME").get("IS_UNIQUE")));
        assertEquals("1", String.valueOf(find(columns, "CONV_CODE", "TYPE").get("IS_FOREIGN_KEY")));
        // AMOUNT has no NOT NULL, so it reports IS_NULL 1, while the primary key CODE reports 0.
        assertEquals("1", String.valueOf(find(columns, "CONV_CODE", "AMOUNT").get("IS_NULL")));
        find(columns, "CONV_VIEW", "NAME");

        // queryColumnValueList returns distinct values under CODE_TYPE_VALUE: T1 appears twice in
        // the data but once here.
        assertEquals(Arrays.asList("T1", "T2"),
                values(converter.queryColumnValueList("CONV_CODE", "TYPE", "TYPE"), "CODE_TYPE_VALUE"));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"),
                values(converter.queryColumnAllData("CONV_CODE", "CODE", "NAME", null, null, null, null), "CODE_NAME"));
        // Filtering on TYPE = T1 keeps A and B.
        assertEquals(Arrays.asList("A", "B"),
                values(converter.queryColumnAllData("CONV_CODE", "CODE", "NAME", "TYPE", "T1", null, null), "CODE"));
        // Join form: rows of CONV_CODE whose TYPE matches CONV_TYPE.TYPE_CODE = T2, which is only
        // C.
        assertEquals(Collections.singletonList("C"), values(converter.queryColumnAllData("CONV_TYPE", "CODE", "NAME",
                "TYPE_CODE", "T2", "CONV_CODE", "TYPE"), "CODE"));
        // The filter value goes into the SQL as a quoted literal with its quotes doubled, so the
        // OR text matches no row and the result is empty.
        assertTrue(converter.queryColumnAllData("CONV_CODE", "CODE", "NAME", "TYPE", "x' OR 'a'='a", null, null).isEmpty());
        // queryViewList runs the given SELECT as it is and returns all three rows.
        assertEquals(3, converter.queryViewList("SELECT * FROM CONV_VIEW").size());
    }

    @Test
    void mysqlOnMariaDB() throws Exception {
        DatasourceDto dto = settings("mariadb", "MySQL");
        createTables(mysql, dto, null);
        // The MySQL driver class is set even though the server here is MariaDB.
        assertEquals("com.mysql.jdbc.Driver", dto.getDatabaseDriverClass());
        assertTrue(mysql.check(dto));

        List<Map<String, Object>> tables = mysql.queryTableList();
        assertEquals("代码类型", find(tables, "CONV_TYPE", null).get("TABLE_COMMENT"));
        // CONV_CODE has no table comment, and the listing reports the table name in that column
        // instead.
        assertEquals("CONV_CODE", find(tables, "CONV_CODE", null).get("TABLE_COMMENT"));
        assertEquals("VIEW", find(tables, "CONV_VIEW", null).get("TYPE"));
        // With a NAME filter, the listing returns just that one object.
        assertEquals(1, mysql.queryTableList(Collections.singletonList(nameOf("CONV_VIEW"))).size());

        checkMetadataAndData(mysql, mysql.queryColumnList());
        // This overload takes a ready-quoted, comma-separated list of table names.
        List<Map<String, Object>> byName = mysql.queryColumnList("'CONV_TYPE'");
        assertEquals(Arrays.asList("TYPE_CODE", "TYPE_NAME"), values(byName, "COLUMN_NAME"));

        DatasourceDto wrong = settings("mariadb", "MySQL");
        wrong.setDbpassWord("wrong-password");
        // A wrong password makes check return false rather than throw.
        assertFalse(mysql.check(wrong));
    }

    @Test
    void postgreSQL() throws Exception {
        DatasourceDto dto = settings("postgresql", "PostgreSQL");
        createTables(postgreSQL, dto, "COMMENT ON TABLE CONV_TYPE IS '代码类型';COMMENT ON COLUMN CONV_CODE.CODE IS '编码';"
                + "COMMENT ON VIEW CONV_VIEW IS '视图'");
        // The first template is the one createTables opened on this database.
        JdbcTemplate jdbc = used.get(0);
        // A composite primary key: its second column B must be flagged as well.
        jdbc.execute("CREATE TABLE CONV_PAIR (A int, B int, PRIMARY KEY (A, B))");
        assertEquals("org.postgresql.Driver", dto.getDatabaseDriverClass());
        assertTrue(postgreSQL.check(dto));

        List<Map<String, Object>> tables = postgreSQL.queryTableList();
        assertEquals("代码类型", find(tables, "CONV_TYPE", null).get("TABLE_COMMENT"));
        assertEquals("VIEW", find(tables, "CONV_VIEW", null).get("TYPE"));
        assertEquals("视图", find(tables, "CONV_VIEW", null).get("TABLE_COMMENT"));

        checkMetadataAndData(postgreSQL, postgreSQL.queryColumnList());
        assertEquals("1", String.valueOf(find(postgreSQL.queryColumnList(), "CONV_PAIR", "B").get("IS_PRIMARY_KEY")));

        // Every call makes its own pool: none of their connections stays open afterwards.
        String open = "SELECT COUNT(*) FROM pg_stat_activity WHERE datname = current_database()"
                + " AND application_name = 'PostgreSQL JDBC Driver'";
        // Counts sessions of the PostgreSQL JDBC driver in this database, including the test's
        // own, before and after three listings, and waits up to 50 × 100 ms = 5 seconds for closed
        // sessions to disappear.
        int before = jdbc.queryForObject(open, Integer.class);
        for (int i = 0; i < 3; i++) {
            postgreSQL.queryTableList();
        }
        int after = jdbc.queryForObject(open, Integer.class);
        for (int wait = 0; wait < 50 && after > before; wait++) {
            Thread.sleep(100);
            after = jdbc.queryForObject(open, Integer.class);
        }
        assertTrue(after <= before, before + " open before, " + after + " after");
        // PostgreSQL keeps unquoted names in lower case, so the filters use lower-case names and
        // the columns come back in lower case.
        assertEquals(Arrays.asList("type_code", "type_name"), values(postgreSQL.queryColumnList("'conv_type'"), "COLUMN_NAME"));
        assertEquals(Arrays.asList("code", "name"),
                values(postgreSQL.queryColumnList(Collections.singletonList(nameOf("conv_view"))), "COLUMN_NAME"));

        // check also verifies the visited user: the login user passes, a nonexistent user fails,
        // and so does an unknown database.
        dto.setDbVisitedUserName(dto.getDbUserName());
        assertTrue(postgreSQL.check(dto));
        dto.setDbVisitedUserName("no_such_user");
        assertFalse(postgreSQL.check(dto));
        DatasourceDto wrong = settings("postgresql", "PostgreSQL");
        wrong.setDbSid("no_such_database");
        assertFalse(postgreSQL.check(wrong));
    }

    @Test
    void oracleUrlsAndSql() {
        DatasourceDto dto = new DatasourceDto();
        dto.setDbUrl("db.example");
        dto.setDbPort("1521");
        dto.setDbSid("ORCL");
        dto.setDbUserName("scott");
        // The separator picks the URL form: / gives host:port/ORCL and : gives host:port:ORCL;
        // null and any other character are rejected.
        dto.setInstSepeartor("/");
        oracle.initConfigParam(dto);
        assertEquals("oracle.jdbc.driver.OracleDriver", dto.getDatabaseDriverClass());
        assertEquals("jdbc:oracle:thin:@db.example:1521/ORCL", dto.getDatabaseConnectionUrl());
        dto.setInstSepeartor(":");
        oracle.initConfigParam(dto);
        assertEquals("jdbc:oracle:thin:@db.example:1521:ORCL", dto.getDatabaseConnectionUrl());
        dto.setInstSepeartor(null);
        assertEquals("连接符不能为空", assertThrows(SystemException.class, () -> oracle.initConfigParam(dto)).getMessage());
        dto.setInstSepeartor("@");
        assertEquals("连接符格式错误", assertThrows(SystemException.class, () -> oracle.initConfigParam(dto)).getMessage());

        oracle.setDataSourceId(null);
        oracle.setCurrentDataSourceDto(dto);
        // A quote in the visited user name is doubled in the generated SQL, and the owner is
        // compared in upper case.
        dto.setDbVisitedUserName("o'hr");
        assertTrue(oracle.getQueryTableSql().toString().contains("T.OWNER=UPPER('o''hr')"));
        assertTrue(oracle.getQueryColumnSql().toString().contains("T.OWNER=UPPER('o''hr')"));
        dto.setDbVisitedUserName("hr");
        assertTrue(oracle.getQueryTableSql().toString().contains("T.OWNER=UPPER('hr')"));
        // This listing has no TMP$_ filter; the shared data source below gets one.
        assertFalse(oracle.getQueryTableSql().toString().contains("TMP$_"));
        assertTrue(oracle.getQueryColumnSql("'EMP','DEPT'").toString().contains("AND T.TABLE_NAME IN ('EMP','DEPT')"));
        // Value queries are prefixed with the visited user as the schema, as in hr.DICT.
        assertTrue(oracle.getColumnValueSql("DICT", "CODE", "NAME").toString().endsWith(" AS NAME FROM hr.DICT"));
        // Here the values come from REL joined to hr.DICT on TYPE_ID = TYPE, filtered by TYPE with
        // the quote in a'b doubled, and only REL's non-null codes are kept.
        assertEquals("SELECT DISTINCT T.CODE AS CODE,T.NAME AS CODE_NAME FROM REL T  LEFT JOIN hr.DICT T2 ON T.TYPE_ID"
                + " = T2.TYPE WHERE T2.TYPE = 'a''b' AND T.CODE IS NOT NULL",
                oracle.getColumnAllDataSql("DICT", "CODE", "NAME", "TYPE", "a'b", "REL", "TYPE_ID").toString());

        DatasourceDto shared = new DatasourceDto();
        shared.setId("-1");
        // Id -1 takes the URL and credentials from the application configuration instead of from
        // the dto fields.
        oracle.initConfigParam(shared);
        assertEquals(env.getProperty("spring.datasource.url"), shared.getDatabaseConnectionUrl());
        assertEquals("SHAREDB", shared.getDbUserName());
        assertEquals("share-pw", shared.getDbpassWord());
        oracle.setCurrentDataSourceDto(shared);
        assertTrue(oracle.getQueryTableSql().toString().contains("T.OWNER=UPPER('SHAREDB')"));
        // For this data source, both listings leave out names containing TMP$_ or IMP$_.
        assertTrue(oracle.getQueryTableSql().toString().contains("AND INSTR(T.TABLE_NAME,'TMP$_')=0"));
        assertTrue(oracle.getQueryColumnSql().toString().contains("AND INSTR(T.TABLE_NAME,'IMP$_')=0"));

        DatasourceDto standard = new DatasourceDto();
        standard.setId("-2");
        // Id -2 uses another configured user, STANDCODE, with the same password.
        oracle.initConfigParam(standard);
        assertEquals("STANDCODE", standard.getDbUserName());
        assertEquals("share-pw", standard.getDbpassWord());
    }

    @Test
    void sqlserverUrlsAndSql() {
        DatasourceDto dto = new DatasourceDto();
        dto.setDbUrl("mssql.example");
        dto.setDbPort("1433");
        dto.setDbSid("sales");
        // No user is set here; the URL passes the database name as a databaseName property.
        sqlserver.initConfigParam(dto);
        assertEquals("com.microsoft.sqlserver.jdbc.SQLServerDriver", dto.getDatabaseDriverClass());
        assertEquals("jdbc:sqlserver://mssql.example:1433;databaseName=sales", dto.getDatabaseConnectionUrl());
        // On the same dto, the 2012 converter differs only by using the jTDS driver and its
        // jdbc:jtds: prefix.
        sqlserver2012.initConfigParam(dto);
        assertEquals("net.sourceforge.jtds.jdbc.Driver", dto.getDatabaseDriverClass());
        assertEquals("jdbc:jtds:sqlserver://mssql.example:1433;databaseName=sales", dto.getDatabaseConnectionUrl());

        // Both converters must produce the SQL checked below.
        for (AbstractDatabaseConverter converter : Arrays.asList(sqlserver, sqlserver2012)) {
            assertTrue(converter.getQueryTableSql().toString().contains("FROM SYSOBJECTS T WHERE T.XTYPE='V'"));
            assertTrue(converter.getQueryColumnSql("'ORDERS'").toString().contains("WHERE TB.TABLE_NAME IN ('ORDERS')"));
            // For numeric columns, the type text appends precision and scale separated by a comma.
            assertTrue(converter.getQueryColumnSql().toString().contains(
                    "CASE T.NAME WHEN 'numeric'  THEN CONVERT(VARCHAR(50),COL.PREC) +','+CONVERT(VARCHAR(50),COL.SCALE)"));
            // Unlike Oracle, the value query has no schema prefix.
            assertEquals("SELECT DISTINCT CODE AS CODE_TYPE_VALUE,NAME AS NAME FROM DICT",
                    converter.getColumnValueSql("DICT", "CODE", "NAME").toString());
            // Without a join table the filter applies to DICT itself, and a'b is again written
            // with its quote doubled.
            assertEquals("SELECT T.CODE AS CODE,T.NAME AS CODE_NAME FROM DICT T WHERE T.TYPE = 'a''b' AND T.CODE IS NOT NULL",
                    converter.getColumnAllDataSql("DICT", "CODE", "NAME", "TYPE", "a'b", null, null).toString());
        }
    }
}
