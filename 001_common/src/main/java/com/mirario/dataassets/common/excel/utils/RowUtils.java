/*
 * Moves row data between POI sheets and objects as row configs describe, leaving the cell-level
 * work to CellUtils. For import, readDataFromStaticRow reads rows at fixed indexes into the sheet
 * object. readDataFromDynamicRow builds one object per non-blank row and sets the list on the
 * sheet object. The merge methods write object values into template rows. The create methods write
 * export data fetched with ExportUtils.getDataValue, creating rows the sheet lacks. The overloads
 * taking rowIndex place their rows relative to it and return the next row index, so several blocks
 * can be stacked down one sheet.
 */
package com.mirario.dataassets.common.excel.utils;

import com.mirario.dataassets.common.excel.config.imports.ColumnConfigParam;
import com.mirario.dataassets.common.excel.config.imports.ColumnsConfigParam;
import com.mirario.dataassets.common.excel.config.imports.ListRowConfigParam;
import com.mirario.dataassets.common.excel.config.imports.RowConfigParam;
import com.mirario.dataassets.common.excel.config.imports.RowsConfigParam;
import com.mirario.dataassets.common.excel.config.imports.SheetConfigParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class RowUtils {
    /**
     * Each configured row is read in two passes into the same sheetObject: fixed columns first,
     * then that row's dynamic columns.
     */
    public static void readDataFromStaticRow(Sheet sheet, SheetConfigParam sheetParam, Object sheetObject) throws Exception {
        List<RowConfigParam> staticRows = sheetParam.getStaticRows();
        if (CollectionUtils.isEmpty(staticRows)) return;

        for(RowConfigParam rowParam: staticRows) {
            Integer index = rowParam.getIndex();
            Row row = sheet.getRow(index);

            CellUtils.readDataFromStaticColumnInStaticRow(row, rowParam, sheetObject);

            ColumnsConfigParam dynamicColumns = rowParam.getColumns();
            CellUtils.readDataFromDynamicColumnInStaticRow(row, dynamicColumns, sheetObject);
        }
    }

    /**
     * Rows from startIndex through the last row, inclusive, are read. Missing rows and rows that
     * are blank across the header's columns add no element. The list is set under rows.getName()
     * even when nothing was kept, so the target then receives an empty list rather than none.
     */
    public static void readDataFromDynamicRow(Sheet sheet, SheetConfigParam sheetParam, Object sheetObject) throws Exception {
        RowsConfigParam rows = sheetParam.getRows();
        if (rows == null) return;

        Integer headerIndex = sheetParam.getHeaderIndex();
        // The header row sets how many columns judgeNullDataRow inspects and is passed to the
        // dynamic-column reader.
        Row headerRow = sheet.getRow(headerIndex);

        Integer startIndex = rows.getStartIndex();
        List<ColumnConfigParam> staticColumns = rows.getStaticColumns();
        ColumnsConfigParam dynamicColumns = rows.getColumns();

        // The class is loaded once before the loop; each kept row then gets a fresh instance
        // through the no-argument constructor.
        Class<?> clazz = Class.forName(rows.getType());
        Object rowObject;

        List<Object> list = new ArrayList<Object>();

        for (int i = startIndex; i <= sheet.getLastRowNum(); i++) {
            Row row = sheet.getRow(i);
            if (row == null) continue;

            boolean isNullDataRow = judgeNullDataRow(row, headerRow);
            if (isNullDataRow) continue;

            rowObject = clazz.newInstance();

            CellUtils.readDataFromStaticColumnInDynamicRow(sheet, row, staticColumns, rowObject);
            CellUtils.readDataFromDynamicColumnInDynamicRow(sheet, row, headerRow, dynamicColumns, rowObject, sheetObject);

            list.add(rowObject);
        }
        ImportUtils.setDataValue(sheetObject, rows.getName(), list);
    }

    /**
     * sheetData is a single object whose values go into rows at fixed indexes. Rows are fetched as
     * they stand and none is created here, unlike mergeDynamicRows. Row configs without static
     * columns are skipped.
     */
    public static void mergeStaticRows(Sheet sheet, List<RowConfigParam> rowConfigParamList, String dataType, Object sheetData) throws Exception {
        if (CollectionUtils.isEmpty(rowConfigParamList)) return;
        if (StringUtils.isBlank(dataType)) return;
        if (sheetData == null) return;

        Class<?> clazz = Class.forName(dataType);

        for (RowConfigParam rowParam: rowConfigParamList) {
            Row row = sheet.getRow(rowParam.getIndex());

            List<ColumnConfigParam> columnConfigParamList = rowParam.getStaticColumns();
            if (CollectionUtils.isEmpty(columnConfigParamList)) continue;

            CellUtils.merge(row, columnConfigParamList, clazz, sheetData);
        }
    }

    /**
     * Nothing is written when there is no config, no data, no static columns, a blank type, a
     * non-List value or an empty list; dynamic columns play no part in merging.
     */
    public static void mergeDynamicRows(Sheet sheet, RowsConfigParam rowsConfigParam, Object rowsData) throws Exception {
        if (rowsConfigParam == null) return;
        if (rowsData == null) return;
        if (CollectionUtils.isEmpty(rowsConfigParam.getStaticColumns())) return;

        String dataType = rowsConfigParam.getType();
        if (StringUtils.isBlank(dataType)) return;

        if (rowsData instanceof List) {
            List rowsList = (List)rowsData;
            List<ColumnConfigParam> columnConfigParamList = rowsConfigParam.getStaticColumns();
            if (CollectionUtils.isEmpty(rowsList)) return;
            Class<?> clazz = Class.forName(dataType);

            // Each element goes into its own row from startIndex on; a row the template lacks is created.
            int rowIndex = rowsConfigParam.getStartIndex();
            for(Object rowData: rowsList) {
                Row row = sheet.getRow(rowIndex);
                if (row == null) row = sheet.createRow(rowIndex);
                CellUtils.merge(row, columnConfigParamList, clazz, rowData);
                rowIndex++;
            }
        }
    }


    /**
     * The row at each configured index is reused if the template has it and created otherwise.
     * Static columns and then dynamic columns are written with the style map.
     */
    public static void createStaticRow(Sheet sheet, SheetConfigParam sheetParam, Object object, Map<String,CellStyle> map) throws Exception {
    	
        List<RowConfigParam> staticRows = sheetParam.getStaticRows();
        if (CollectionUtils.isEmpty(staticRows)) return;
        for(RowConfigParam rowParam: staticRows) {
        	Row row =sheet.getRow(rowParam.getIndex());
        	if(row==null) row = sheet.createRow(rowParam.getIndex());
        	CellUtils.createStaticColumnInStaticRow(row, rowParam, object,map);

            CellUtils.createDynamicColumnInStaticRow(row, rowParam, object,map);
        }
    }
    
    /**
     * Overload for a block placed at a running position: each configured row index is an offset
     * from rowIndex rather than an absolute row. An empty config writes nothing and returns
     * rowIndex unchanged.
     */
    public static int createStaticRow(Sheet sheet, ListRowConfigParam listRowParam, Object object, Map<String,CellStyle> map, int rowIndex) throws Exception 
    {
        List<RowConfigParam> staticRows = listRowParam.getRowParamList();
        if (CollectionUtils.isEmpty(staticRows)) return rowIndex;
        
        int startIndex = rowIndex;
        
        for(RowConfigParam rowParam: staticRows) 
        {
            Row row = sheet.getRow(startIndex + rowParam.getIndex());
            if(row==null)
            {
            	row = sheet.createRow(startIndex + rowParam.getIndex());
            }
            CellUtils.createStaticColumnInStaticRow(row, rowParam, object,map);
            CellUtils.createDynamicColumnInStaticRow(row, rowParam, object,map);
            
            // The return value is the row after the last one written. For example, rowIndex 5
            // with indexes 0 and 2 writes rows 5 and 7 and returns 8.
            rowIndex = Math.max(rowIndex, startIndex + rowParam.getIndex() + 1);
        }
        
        return rowIndex;
    }

    /**
     * The data list is read from object under dataListKey, and a missing or empty list writes
     * nothing. When columns are configured, their list is read from the same object, and that one
     * list is passed with every row.
     */
    public static void createDynamicRow(Sheet sheet, SheetConfigParam sheetParam, Object object, Map<String,CellStyle> map) throws Exception {
        RowsConfigParam rowsParam = sheetParam.getRows();
        if (rowsParam == null) return;
        @SuppressWarnings("unchecked")
		List<Object> rows =(List<Object>) ExportUtils.getDataValue(object, rowsParam.getDataListKey());
        if (CollectionUtils.isEmpty(rows)) return;

        ColumnsConfigParam columnsParam = rowsParam.getColumns();
        List<Object> columns = null;
        if(columnsParam!=null){
        	@SuppressWarnings("unchecked")
			List<Object> tmpColumns =(List<Object>)ExportUtils.getDataValue(object, columnsParam.getDataListKey());
        	columns = tmpColumns;
        }

        int startIndex = rowsParam.getStartIndex();
        // Element i goes to row startIndex + i, so with startIndex 3 and two elements, rows 3 and
        // 4 are written.
        for (int i = 0; i < rows.size(); i++) {
            Row row = sheet.getRow(startIndex + i);
            if(row==null){
            	 row = sheet.createRow(startIndex + i);
            }
            CellUtils.createStaticColumnInDynamicRow(row, rows.get(i),rowsParam,map);
            CellUtils.createDynamicColumnInDynamicRow(row, rows.get(i),columnsParam,columns, map);
        }
    }
    
    /**
     * Works like the sheet-level version, but rows are placed after rowIndex. When the list is
     * missing or empty, rowIndex is returned as it is, without the offset added.
     */
    public static int createDynamicRow(Sheet sheet, ListRowConfigParam listRowParam, Object object, Map<String,CellStyle> map, int rowIndex) throws Exception {
        RowsConfigParam rowsParam = listRowParam.getRowsParam();
        if (rowsParam == null) return rowIndex;
        @SuppressWarnings("unchecked")
		List<Object> rows =(List<Object>) ExportUtils.getDataValue(object, rowsParam.getDataListKey());
        if (CollectionUtils.isEmpty(rows)) return rowIndex;

        ColumnsConfigParam columnsParam = rowsParam.getColumns();
        List<Object> columns = null;
        if(columnsParam!=null)
        {
        	@SuppressWarnings("unchecked")
			List<Object> tmpColumns =(List<Object>)ExportUtils.getDataValue(object, columnsParam.getDataListKey());
        	columns = tmpColumns;
        }

        // startIndex adds the config offset, and so does the returned index. For example,
        // rowIndex 7, offset 1 and three rows writes rows 8 to 10 and returns 11.
        int startIndex = rowIndex + rowsParam.getStartIndex();
        for (int i = 0; i < rows.size(); i++) 
        {
            Row row = sheet.getRow(startIndex + i);
            if(row==null)
            {
            	 row = sheet.createRow(startIndex + i);
            }
            CellUtils.createStaticColumnInDynamicRow(row, rows.get(i),rowsParam,map);
            CellUtils.createDynamicColumnInDynamicRow(row, rows.get(i), columnsParam, columns, map);
            
            rowIndex ++;
        }
        
        return rowIndex + rowsParam.getStartIndex();
    }

    /**
     * Returns true when no cell up to the header width has non-blank text. The text comes from
     * getCellDataValue, so a cell holding only non-breaking spaces counts as blank, while a
     * numeric 0 gives "0" and counts as data.
     */
    private static boolean judgeNullDataRow(Row row, Row headerRow) throws Exception {
        boolean isNullDataRow = true;
        // Only columns up to the header's last cell are checked. Data to the right of it is
        // ignored, and a header with no cells makes every row count as blank.
        for (int j = 0; j < headerRow.getLastCellNum(); j++) {
            Cell cell =row.getCell(j);
            if(cell!=null){
                String val =ImportUtils.getCellDataValue(cell);
                if(StringUtils.isNotBlank(val)){
                    isNullDataRow = false;
                    break;
                }
            }
        }
        return isNullDataRow;
    }

}
