package com.mirario.dataassets.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.trans.TransHopMeta;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.step.errorhandling.Stream;
import org.pentaho.di.trans.steps.mergerows.MergeRowsMeta;
import org.pentaho.di.trans.steps.tableinput.TableInputMeta;

class SwopUtilTest {

    private static StepMeta tableInput(String name, DatabaseMeta database, String sql) {
        TableInputMeta input = new TableInputMeta();
        input.setDatabaseMeta(database);
        input.setSQL(sql);
        return new StepMeta("TableInput", name, input);
    }

    @Test
    void parseReadsBothSidesOfTheMergeRowsStep() {
        StepMeta reference = tableInput("reference", new DatabaseMeta("MYSQL", "db-ref", "dw", "3306", "reader", "r-pw"),
                "SELECT t.ID, t.MD5_OBJ AS m FROM dw.target_t\nWHERE 1=1");
        StepMeta compare = tableInput("compare", new DatabaseMeta("ORACLE", "db-src", "orcl", "1521", "scott", "s-pw"),
                "select ID, OBJ from src_t");
        StepMeta sort = new StepMeta("SortRows", "sort", null);
        MergeRowsMeta mergeRows = new MergeRowsMeta();
        mergeRows.getStepIOMeta().addStream(new Stream(reference));
        mergeRows.getStepIOMeta().addStream(new Stream(sort));
        StepMeta merge = new StepMeta("MergeRows", "merge", mergeRows);

        TransMeta trans = new TransMeta();
        for (StepMeta step : new StepMeta[] {reference, compare, sort, merge}) {
            trans.addStep(step);
        }
        trans.addTransHop(new TransHopMeta(compare, sort));
        trans.addTransHop(new TransHopMeta(reference, merge));
        trans.addTransHop(new TransHopMeta(sort, merge));

        ConnectInfo info = SwopUtil.parse(trans);
        assertEquals("dw.target_t", info.getToTable());
        assertEquals("MD5_OBJ", info.getToCol());
        DatabaseInfo to = info.getToDatabase();
        assertEquals("MYSQL|db-ref|dw|3306|reader|r-pw|dw", String.join("|", to.getType(), to.getHost(), to.getDbName(),
                to.getPort(), to.getUser(), to.getPass(), to.getVisitName()));
        assertEquals("src_t", info.getFromTable());
        assertEquals("OBJ", info.getFromCol());
        DatabaseInfo from = info.getFromDatabase();
        assertEquals("ORACLE|db-src|orcl|1521|scott|s-pw|", String.join("|", from.getType(), from.getHost(),
                from.getDbName(), from.getPort(), from.getUser(), from.getPass(), from.getVisitName()));
        assertEquals(36, info.getId().length());
    }

    @Test
    void namesFromSqlText() {
        assertEquals("s.t", SwopUtil.getTableName("SELECT a FROM s.t WHERE x=1"));
        assertEquals("t", SwopUtil.getTableName("select a from t"));
        assertEquals("", SwopUtil.getTableName("values (1)"));
        assertEquals("b", SwopUtil.getColName("select a.b.c, d from t", "C"));
        assertEquals("", SwopUtil.getColName("select a, d from t", "OBJ"));
        assertEquals("", SwopUtil.getColName("delete t", "OBJ"));
        assertEquals("a", SwopUtil.getVisitName(" a.b.c "));
        assertEquals("", SwopUtil.getVisitName("plain"));
    }
}
