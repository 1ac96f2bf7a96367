/*
 * Reads a Pentaho transformation that compares two table inputs through a MergeRows step and turns
 * it into a ConnectInfo record. parse finds the MergeRows step, takes its two info streams, and
 * walks hops back from each one to the TableInput step that feeds it. Each side's DatabaseMeta
 * fills a DatabaseInfo. Each side's SQL text is then searched as plain strings for the table name,
 * its schema prefix and one tagged column. The jsqlparser helpers at the end parse SQL with a real
 * grammar instead.
 */
package com.mirario.dataassets.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.util.TablesNamesFinder;

import org.pentaho.di.core.database.DatabaseInterface;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.trans.TransHopMeta;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.step.errorhandling.StreamInterface;
import org.pentaho.di.trans.steps.mergerows.MergeRowsMeta;
import org.pentaho.di.trans.steps.tableinput.TableInputMeta;

public class SwopUtil {

    // Builds the connection info from the two table inputs feeding the MergeRows step
    public static ConnectInfo parse(TransMeta transMeta) {
        ConnectInfo connectInfo = new ConnectInfo();

        List<StepMeta> steps = transMeta.getSteps();
        MergeRowsMeta mergeRowsMeta = new MergeRowsMeta();
        // The loop does not stop at the first match, so if several steps have the MergeRows ID,
        // the last one in step order is used.
        for (StepMeta step : steps) {
            if ("MergeRows".equals(step.getStepID())) {
                mergeRowsMeta = (MergeRowsMeta) step.getStepMetaInterface();
            }
        }
        // Stream order decides the sides: index 0, the reference stream, becomes the "to"
        // database, and index 1, the compare stream, becomes the "from" database.
        List<StreamInterface> infoStreams = mergeRowsMeta.getStepIOMeta().getInfoStreams();
        StepMeta referenceStep = infoStreams.get(0).getStepMeta();
        StepMeta compareStep = infoStreams.get(1).getStepMeta();

        TableInputMeta toTableInputMeta = getTableInputMeta(transMeta, referenceStep);
        TableInputMeta fromTableInputMeta = getTableInputMeta(transMeta, compareStep);
        DatabaseMeta toDatabaseMeta = toTableInputMeta.getDatabaseMeta();
        DatabaseMeta fromDatabaseMeta = fromTableInputMeta.getDatabaseMeta();
        DatabaseInterface fromDatabaseInterface = fromDatabaseMeta.getDatabaseInterface();
        DatabaseInterface toDatabaseInterface = toDatabaseMeta.getDatabaseInterface();

        DatabaseInfo fromDatabase = new DatabaseInfo();
        fromDatabase.setType(fromDatabaseMeta.getPluginId());
        fromDatabase.setHost(fromDatabaseInterface.getHostname());
        fromDatabase.setDbName(fromDatabaseInterface.getDatabaseName());
        fromDatabase.setPort(fromDatabaseInterface.getDatabasePortNumberString());
        fromDatabase.setUser(fromDatabaseInterface.getUsername());
        fromDatabase.setPass(fromDatabaseInterface.getPassword());

        DatabaseInfo toDatabase = new DatabaseInfo();
        toDatabase.setType(toDatabaseMeta.getPluginId());
        toDatabase.setHost(toDatabaseInterface.getHostname());
        toDatabase.setDbName(toDatabaseInterface.getDatabaseName());
        toDatabase.setPort(toDatabaseInterface.getDatabasePortNumberString());
        toDatabase.setUser(toDatabaseInterface.getUsername());
        toDatabase.setPass(toDatabaseInterface.getPassword());

        String fromSql = fromTableInputMeta.getSQL();
        String toSql = toTableInputMeta.getSQL();
        String fromTable = getTableName(fromSql);
        fromDatabase.setVisitName(getVisitName(fromTable));
        // The tag is matched as a case-insensitive substring, so "OBJ" also matches an item such
        // as MD5_OBJ if that item comes first in the select list.
        String fromCol = getColName(fromSql, "OBJ");
        String toTable = getTableName(toSql);
        toDatabase.setVisitName(getVisitName(toTable));
        String toCol = getColName(toSql, "MD5_OBJ");

        // A new random id is generated on each call, so parsing the same transformation twice
        // gives two different ids.
        connectInfo.setId(UUID.randomUUID().toString());
        connectInfo.setFromTable(fromTable);
        connectInfo.setFromCol(fromCol);
        connectInfo.setFromDatabase(fromDatabase);
        connectInfo.setToTable(toTable);
        connectInfo.setToCol(toCol);
        connectInfo.setToDatabase(toDatabase);
        connectInfo.setCreateTime(new Date());

        return connectInfo;
    }

    // Walks the hops backwards until a TableInput step is reached
    private static TableInputMeta getTableInputMeta(TransMeta transMeta, StepMeta stepMeta) {
        if ("TableInput".equals(stepMeta.getStepID())) {
            return (TableInputMeta) stepMeta.getStepMetaInterface();
        }
        // The lookup recurses through each hop's source step until the step ID is TableInput.
        TransHopMeta transHopMeta = transMeta.findTransHopTo(stepMeta);
        return getTableInputMeta(transMeta, transHopMeta.getFromStep());
    }

    public static String getTableName(String sql) {
        // The first occurrence of FROM anywhere in the upper-cased text is used. For example,
        // "select a from dbo.T where x=1" leaves "dbo.T where x=1" after the keyword, and the
        // method returns "dbo.T".
        int from = sql.toUpperCase().indexOf("FROM");
        if (from != -1) {
            String fromSql = sql.substring(from + 4).trim();
            // Splits on any whitespace, so a tab or newline also ends the table name.
            String[] split = fromSql.split("\\s+");
            return split[0];
        }
        return "";
    }

    public static String getColName(String sql, String tag) {
        int from = sql.toUpperCase().indexOf("FROM");
        int select = sql.toUpperCase().indexOf("SELECT");
        if (from != -1 && select != -1) {
            // Only the text between SELECT and FROM is split on commas. For example, "SELECT t.ID,
            // t.OBJ AS o FROM s.T t" with tag OBJ gives the items "t.ID" and "t.OBJ AS o", and the
            // matching item is "t.OBJ AS o".
            String fromSql = sql.substring(select + 6, from).trim();
            String[] split = fromSql.split(",");
            String blobCol = "";
            for (String s : split) {
                if (s.toUpperCase().contains(tag)) {
                    blobCol = s.trim();
                    break;
                }
            }
            // The first whitespace-separated token drops any alias, so "t.OBJ AS o" becomes
            // "t.OBJ". When no item matched, blobCol is still "" and the method returns "".
            String[] s = blobCol.split("\\s+");
            String col = s[0];
            String[] ss = col.split("\\.");
            // A qualifier is stripped by returning the part after the first dot, so "t.OBJ" gives
            // "OBJ".
            if (ss.length > 1) {
                return ss[1];
            }
            return ss[0];
        }
        return "";
    }

    // Returns the schema prefix of a qualified table name, or "" if there is none
    public static String getVisitName(String tableName) {
        tableName = tableName.trim();
        // For example, "dbo.T" splits into two parts and gives "dbo", while "T" stays as a single
        // part and gives "".
        String[] split = tableName.split("\\.");
        if (split.length > 1) {
            return split[0];
        }
        return "";
    }

    private static List<String> getSelectItems(String sql) throws JSQLParserException {
        CCJSqlParserManager parserManager = new CCJSqlParserManager();
        // Both casts require the text to be a plain SELECT. Each select item is returned in the
        // form its toString produces, and the list is empty when the parser reports no items.
        Select select = (Select) parserManager.parse(new StringReader(sql));
        PlainSelect plain = (PlainSelect) select.getSelectBody();
        List<SelectItem> selectItems = plain.getSelectItems();
        List<String> items = new ArrayList<String>();
        if (selectItems != null) {
            for (SelectItem selectItem : selectItems) {
                items.add(selectItem.toString());
            }
        }
        return items;
    }

    private static List<String> getSelectTables(String sql) throws JSQLParserException {
        Statement statement = CCJSqlParserUtil.parse(sql);
        TablesNamesFinder tablesNamesFinder = new TablesNamesFinder();
        // TablesNamesFinder collects the names of the tables that the parsed SELECT refers to.
        return tablesNamesFinder.getTableList((Select) statement);
    }

    public static void main(String[] args) {
    }

}
