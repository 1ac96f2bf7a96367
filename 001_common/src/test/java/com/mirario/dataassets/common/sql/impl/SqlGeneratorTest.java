package com.mirario.dataassets.common.sql.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirario.dataassets.common.exceptions.ValidateException;
import com.mirario.dataassets.common.sql.ColumnInfo;
import com.mirario.dataassets.common.sql.SqlGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SqlGeneratorTest {

    private static Map<String, Object> table(Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        params.put(SqlGenerator.OWNER_KEY, "APP");
        params.put(SqlGenerator.TABLE_NAME_KEY, "T_USER");
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private static List<String[]> run(SqlGenerator generator, Map<String, Object> params) throws Exception {
        List<String[]> sqlList = new ArrayList<>();
        generator.generateSql(params, sqlList);
        return sqlList;
    }

    private static ColumnInfo column(String name, String type, String length, String comment) {
        return new ColumnInfo(name, type, length, comment);
    }

    @Test
    void createTableWithKeysConstraintsAndComments() throws Exception {
        List<ColumnInfo> columns = Arrays.asList(
                new ColumnInfo("ID", "VARCHAR2", "64", "主键", true, false, false),
                new ColumnInfo("CODE", "varchar2", "20", "It's code", false, true, true),
                new ColumnInfo("BORN", "DATE", "7", null));
        List<String[]> sql = run(new CreateTableSqlGenerator(),
                table(SqlGenerator.COLUMNS_KEY, columns, SqlGenerator.TABLE_COMMENT_KEY, "用户"));

        assertEquals(4, sql.size());
        String create = sql.get(0)[0];
        assertTrue(create.startsWith("CREATE TABLE APP.T_USER(ID VARCHAR2(64) NOT NULL ,CODE varchar2(20),BORN DATE,"
                + " CONSTRAINT PK_T"), create);
        assertTrue(create.matches(".* PRIMARY KEY \\(ID\\), CONSTRAINT UNI_T\\d+ UNIQUE\\(CODE\\)\\)"), create);
        assertEquals("创建数据表T_USER", sql.get(0)[1]);
        assertEquals("COMMENT ON TABLE APP.T_USER IS '用户'", sql.get(1)[0]);
        assertEquals("COMMENT ON COLUMN APP.T_USER.ID IS '主键'", sql.get(2)[0]);
        assertEquals("COMMENT ON COLUMN APP.T_USER.CODE IS 'It''s code'", sql.get(3)[0]);
    }

    @Test
    void createTableWithoutColumnsIsRefused() {
        ValidateException e = assertThrows(ValidateException.class,
                () -> run(new CreateTableSqlGenerator(), table()));
        assertEquals("因为没有数据列信息，数据表不能创建！", e.getMessage());
    }

    @Test
    void renameCommentAndDropTable() throws Exception {
        assertEquals("ALTER TABLE APP.OLD_T RENAME TO T_USER",
                run(new AlterTableNameSqlGenerator(), table(SqlGenerator.OLD_TABLE_NAME_KEY, "OLD_T")).get(0)[0]);
        assertEquals("COMMENT ON TABLE APP.T_USER IS 'a''b'",
                run(new AlterTableCommentSqlGenerator(), table(SqlGenerator.TABLE_COMMENT_KEY, "a'b")).get(0)[0]);
        assertTrue(run(new AlterTableCommentSqlGenerator(), table(SqlGenerator.TABLE_COMMENT_KEY, " ")).isEmpty());
        assertEquals("DROP TABLE APP.T_USER CASCADE CONSTRAINTS", run(new DropTableSqlGenerator(), table()).get(0)[0]);
    }

    @Test
    void insertUpdateAndDeleteRows() throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("KEYID", "ID");
        row.put("ID", "1");
        row.put("NAME", "O'Neil");
        row.put("AGE", 30);
        row.put("ACTIVE", true);
        row.put("NOTE", null);
        Map<String, Object> params = table(SqlGenerator.DATA_LIST_KEY, row);

        assertEquals("INSERT INTO APP.T_USER(ID,NAME,AGE,ACTIVE,NOTE) VALUES('1','O''Neil',30,1,null)",
                run(new InsertTableSqlGenerator(), params).get(0)[0]);
        assertEquals(" UPDATE APP.T_USER SET NAME='O''Neil',AGE=30,ACTIVE=1,NOTE=null WHERE ID='1'",
                run(new UpdateTableSqlGenerator(), params).get(0)[0]);
        assertEquals(" DELETE FROM APP.T_USER WHERE ID='1'", run(new DeleteTableSqlGenerator(), params).get(0)[0]);

        Map<String, Object> noRows = table();
        assertTrue(run(new InsertTableSqlGenerator(), noRows).isEmpty());
        assertTrue(run(new UpdateTableSqlGenerator(), noRows).isEmpty());
        assertTrue(run(new DeleteTableSqlGenerator(), noRows).isEmpty());
    }

    @Test
    void copyTableConvertsChangedTypes() throws Exception {
        ColumnInfo kept = column("ID", "VARCHAR2", "64", null);
        kept.setOldName("ID");
        ColumnInfo changed = column("BORN", "VARCHAR2", "20", null);
        changed.setOldName("BIRTH");
        changed.setOldType("date");
        ColumnInfo added = column("NEW_COL", "NUMBER", "10", null);
        List<String[]> sql = run(new CopyTableSqlGenerator(), table(SqlGenerator.OLD_TABLE_NAME_KEY, "OLD_T",
                SqlGenerator.COLUMNS_KEY, Arrays.asList(kept, changed, added)));
        assertEquals("INSERT INTO APP.T_USER(ID,BORN,NEW_COL) SELECT ID, TO_CHAR( BIRTH ,'YYYY-MM-DD') AS BIRTH,NULL"
                + " FROM APP.OLD_T", sql.get(0)[0]);
    }

    @Test
    void addColumnWithUniqueAndComment() throws Exception {
        List<String[]> sql = run(new AddColumnSqlGenerator(), table(SqlGenerator.COLUMN_KEY,
                new ColumnInfo("CODE", "VARCHAR2", "20", "编码", false, false, true)));
        assertEquals(3, sql.size());
        assertEquals("ALTER TABLE APP.T_USER ADD(CODE VARCHAR2(20) NOT NULL )", sql.get(0)[0]);
        assertTrue(sql.get(1)[0].matches("ALTER TABLE APP.T_USER ADD CONSTRAINT UNI_T\\d{17} UNIQUE\\(CODE\\)"));
        assertEquals("COMMENT ON COLUMN APP.T_USER.CODE IS '编码'", sql.get(2)[0]);
        assertTrue(run(new AddColumnSqlGenerator(), table()).isEmpty());
        assertEquals("ALTER TABLE APP.T_USER ADD(BONUS NUMBER)", run(new AddColumnSqlGenerator(),
                table(SqlGenerator.COLUMN_KEY, column("BONUS", "NUMBER", null, null))).get(0)[0]);
    }

    @Test
    void alterColumnByAlterTypeFlags() throws Exception {
        ColumnInfo column = new ColumnInfo("CODE", "VARCHAR2", "40", "新编码", false, false, false);
        column.setConstraintName("UNI_OLD");
        List<String[]> sql = run(new AlterColumnSqlGenerator(),
                table(SqlGenerator.COLUMN_KEY, column, SqlGenerator.ALTER_TYPE_KEY, "110011"));
        assertEquals(4, sql.size());
        assertEquals("COMMENT ON COLUMN APP.T_USER.CODE IS '新编码'", sql.get(0)[0]);
        assertEquals("ALTER TABLE APP.T_USER MODIFY CODE VARCHAR2(40)", sql.get(1)[0]);
        assertEquals("ALTER TABLE APP.T_USER MODIFY CODE NOT NULL", sql.get(2)[0]);
        assertEquals("ALTER TABLE APP.T_USER DROP CONSTRAINT UNI_OLD", sql.get(3)[0]);

        ColumnInfo lob = column("DOC", "CLOB", null, "文档");
        lob.setOldType("VARCHAR2");
        sql = run(new AlterColumnSqlGenerator(), table(SqlGenerator.COLUMN_KEY, lob, SqlGenerator.ALTER_TYPE_KEY, "010000"));
        assertEquals("ALTER TABLE APP.T_USER DROP COLUMN DOC", sql.get(0)[0]);
        assertEquals("ALTER TABLE APP.T_USER ADD(DOC CLOB)", sql.get(1)[0]);
        assertEquals("COMMENT ON COLUMN APP.T_USER.DOC IS '文档'", sql.get(2)[0]);

        ColumnInfo bonus = column("BONUS", "NUMBER", null, null);
        assertEquals("ALTER TABLE APP.T_USER MODIFY BONUS NUMBER", run(new AlterColumnSqlGenerator(),
                table(SqlGenerator.COLUMN_KEY, bonus, SqlGenerator.ALTER_TYPE_KEY, "010000")).get(0)[0]);
        bonus.setOldType("CLOB");
        sql = run(new AlterColumnSqlGenerator(), table(SqlGenerator.COLUMN_KEY, bonus, SqlGenerator.ALTER_TYPE_KEY, "010000"));
        assertEquals("ALTER TABLE APP.T_USER ADD(BONUS NUMBER)", sql.get(1)[0]);
        assertEquals(2, sql.size());
    }

    @Test
    void dropColumnWithItsUniqueConstraint() throws Exception {
        ColumnInfo column = new ColumnInfo("CODE", "VARCHAR2", "20", null, false, true, true);
        column.setConstraintName("UNI_CODE");
        List<String[]> sql = run(new DropColumnSqlGenerator(), table(SqlGenerator.COLUMN_KEY, column));
        assertEquals("ALTER TABLE APP.T_USER DROP CONSTRAINT UNI_CODE", sql.get(0)[0]);
        assertEquals("ALTER TABLE APP.T_USER DROP COLUMN CODE", sql.get(1)[0]);
        assertTrue(run(new DropColumnSqlGenerator(), table()).isEmpty());
    }

    @Test
    void addAndDropPrimaryKey() throws Exception {
        List<String[]> sql = run(new AddTablePrimaryKeySqlGenerator(), table(SqlGenerator.PK_COLUMNS_KEY,
                Arrays.asList(column("ID", "NUMBER", "10", null), column("CODE", "CHAR", "2", null))));
        assertTrue(sql.get(0)[0].matches("ALTER TABLE APP.T_USER ADD CONSTRAINT PK_T\\d{17} PRIMARY KEY \\(ID,CODE\\)"));
        assertTrue(run(new AddTablePrimaryKeySqlGenerator(), table()).isEmpty());

        assertEquals("ALTER TABLE APP.T_USER DROP CONSTRAINT PK_USER",
                run(new DropTablePrimaryKeySqlGenerator(), table(SqlGenerator.CONSTRAINT_NAME_KEY, "PK_USER")).get(0)[0]);
        assertTrue(run(new DropTablePrimaryKeySqlGenerator(), table()).isEmpty());
    }
}
