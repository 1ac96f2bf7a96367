/*
 * Moves values between POI rows and data objects, driven by row and column configuration, both
 * when reading an imported sheet and when writing an export. The read methods take each configured
 * column's cell text and store it by name on a sheet or row object through ImportUtils. The create
 * methods look values up through ExportUtils.getDataValue, write them into cells (creating any
 * cell that is absent) and apply styles from the id-to-style map. Static columns have fixed
 * indexes in the configuration, while dynamic columns sit at a start index plus an offset carried
 * by each data element. When reading, the header row's dynamic columns must be read before the
 * data rows, because the per-row reader finds that list on the sheet object.
 */
package com.mirario.dataassets.common.excel.utils;

import com.mirario.dataassets.common.excel.config.imports.ColumnConfigParam;
import com.mirario.dataassets.common.excel.config.imports.ColumnsConfigParam;
import com.mirario.dataassets.common.excel.config.imports.RowConfigParam;
import com.mirario.dataassets.common.excel.config.imports.RowsConfigParam;
import com.mirario.dataassets.common.excel.constant.ExcelConfigConstant;
import com.mirario.dataassets.common.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 *
 * 单元个操作相关的一些工具集
 * 
 *
 */
public class CellUtils {

    /**
     * 从表中读取一个静态列的值，并保存到对象中
     *
     * @param row                  表格行对象
     */
    public static void readDataFromStaticColumnInStaticRow(Row row, RowConfigParam rowParam,
            Object sheetObject) throws Exception {
        // Each static column's index is a numeric string parsed here, and a non-numeric index
        // throws NumberFormatException.
        List<ColumnConfigParam> staticColumns = rowParam.getStaticColumns();
        if (CollectionUtils.isEmpty(staticColumns)) {
            return;
        }

        for (ColumnConfigParam columnParam : staticColumns) {
            String indexValue = columnParam.getIndex();
            String name = columnParam.getName();
            Integer index = Integer.parseInt(indexValue);
            // The raw row cell is used, so a cell inside a merged region that is not the region's
            // top-left corner is read as it is. The dynamic-row variant resolves merges instead.
            Cell cell = row.getCell(index);
            String cellValue = ImportUtils.getCellDataValue(cell);
            ImportUtils.setDataValue(sheetObject, name, cellValue);
        }
    }

    /**
     * 读取表格行对象中的动态列，并保存到对象中
     *
     * @param row
     * @param dynamicColumns
     * @param sheetObject
     */
    public static void readDataFromDynamicColumnInStaticRow(Row row,
            ColumnsConfigParam dynamicColumns, Object sheetObject) throws Exception {

        if (dynamicColumns == null) {
            return;
        }

        // The column definition supplies map key names, not values: its index attribute names the
        // key for the column position, and its key attribute names the key for the cell text.
        ColumnConfigParam columnParam = dynamicColumns.getColumn();
        List<Map<String, Object>> columnMapList = new ArrayList<>();
        
        String name = dynamicColumns.getName();

        // getLastCellNum is one past the last cell index. With startIndex 2 and cells up to index
        // 4, this yields three maps, for columns 2, 3 and 4. A row with no cells returns -1 and
        // yields an empty list.
        for (int i = dynamicColumns.getStartIndex(); i < row.getLastCellNum(); i++) {
            Cell cell = row.getCell(i);
            String cellValue = ImportUtils.getCellDataValue(cell);
            
            String indexKey = columnParam.getIndex();
            String keyKey = columnParam.getKey();
            Map<String, Object> map = new HashMap<>();
            map.put(indexKey, new Integer(i));
            map.put(keyKey, cellValue);
            columnMapList.add(map);
        }

        // The whole list is stored under the columns name. The dynamic-row reader finds it later
        // through its columnsMap setting, so the two settings must name the same property.
        ImportUtils.setDataValue(sheetObject, name, columnMapList);
    }

    /**
     * 读取表对象中的静态列信息，并保存到对象中
     *
     * @param sheet
     * @param row
     * @param rowObject
     * @param staticColumns
     * @throws Exception
     */
    public static void readDataFromStaticColumnInDynamicRow(Sheet sheet, Row row,
            List<ColumnConfigParam> staticColumns, Object rowObject) throws Exception {
        // Works like the static-row reader, but goes through getValueCell, so a cell covered by a
        // merged region takes the value of that region's top-left cell.
        if (CollectionUtils.isEmpty(staticColumns)) {
            return;
        }

        for (ColumnConfigParam columnParam : staticColumns) {
            String indexValue = columnParam.getIndex();
            String name = columnParam.getName();
            Integer index = Integer.parseInt(indexValue);
            Cell cell = getValueCell(sheet, row, index);
            String cellValue = ImportUtils.getCellDataValue(cell);
            ImportUtils.setDataValue(rowObject, name, cellValue);
        }
    }

    /**
     *
     * @param sheet
     * @param row
     * @param headerRow
     * @param dynamicColumns
     * @param rowObject
     * @param sheetObject
     * @throws Exception
     */
    public static void readDataFromDynamicColumnInDynamicRow(Sheet sheet, Row row, Row headerRow,
            ColumnsConfigParam dynamicColumns, Object rowObject, Object sheetObject)
            throws Exception {
        if (dynamicColumns == null) {
            return;
        }

        // Fetches the header list that readDataFromDynamicColumnInStaticRow stored on the sheet
        // object. If that list is empty, nothing is stored for this row.
        String columnMapKey = dynamicColumns.getColumnsMap();
        List<Map<String, Object>> columnMapList = (List<Map<String, Object>>) ExportUtils
                .getDataValue(sheetObject, columnMapKey);
        if (CollectionUtils.isEmpty(columnMapList)) {
            return;
        }

        ColumnConfigParam columnParam = dynamicColumns.getColumn();
        String keyKey = columnParam.getKey();

        // The column range runs to the header row's last cell. Columns with no header mapping
        // are skipped.
        for (int i = dynamicColumns.getStartIndex(); i < headerRow.getLastCellNum(); i++) {
            Map<String, Object> columnMap = columnParam.getColumnMap(i, columnMapList);
            if (MapUtils.isEmpty(columnMap)) {
                continue;
            }
            // The header map's key entry names the row-object property that receives this column's
            // text, so header cell text becomes the property name.
            String key = (String) columnMap.get(keyKey);
            // Cells are read from the data row at the header's positions, so header columns beyond
            // the data row's last cell are still visited.
            Cell cell = row.getCell(i);
            String cellValue = ImportUtils.getCellDataValue(cell);
            ImportUtils.setDataValue(rowObject, key, cellValue);
        }
    }

    /**
     * 根据单元格配置属性和单元格值设置数据
     *
     * @param row
     * @param columnConfigParamList
     * @param clazz
     */
    public static void merge(Row row, List<ColumnConfigParam> columnConfigParamList, Class<?> clazz,
            Object sheetData) {
        if (CollectionUtils.isEmpty(columnConfigParamList)) {
            return;
        }

        if (sheetData == null) {
            return;
        }

        for (ColumnConfigParam columnParam : columnConfigParamList) {
            // Writes sheetData's field values back into a template row. Each column's index picks
            // the cell, and its name picks the field, which is read by reflection.
            Cell cell = row.getCell(Integer.parseInt(columnParam.getIndex()));
            String columnName = columnParam.getName();
            Object data = ReflectUtils.getFieldValue(sheetData, columnName);
            String cellValue = "";
            // Null or empty-string data leaves the cell untouched, keeping any template value.
            // For other data a cell the template lacks is created.
            if (!(data == null || "".equals(data))) {
                if (cell == null) cell = row.createCell(Integer.parseInt(columnParam.getIndex()));
                // Values that are not strings are written through toString, so a number is stored
                // as text in the cell.
                cellValue = data.toString();
                cell.setCellValue(cellValue);
            }
        }
    }

    /**
     * 创建导出静态列数据
     * 通常在读取模板的时候创建
     * 静态表格式大致如下：
     * <rows>
     *      <row index="" size="" static="true">
     *          <columns index="" indexCell="" startIndex="" dataListKey="">
     *              <column name="" index="" indexField="" indexCell="" styleId="" valueFiled="" />
     *          </columns>
     *          <staticColumns>
     *              <column name="" value="" index="" indexCell="" styleId="" />
     *          </staticColumns>
     *      </row>
     * </rows>
     *
     * @param row
     * @param rowParam
     * @param object
     * @throws Exception
     */
    public static void createStaticColumnInStaticRow(Row row, RowConfigParam rowParam, Object object,
            Map<String, CellStyle> map) throws Exception {

        List<ColumnConfigParam> columns = rowParam.getStaticColumns();
        if (CollectionUtils.isEmpty(columns)) {
            return;
        }

        for (ColumnConfigParam column : columns) {
            String indexValue = column.getIndex();
            String value = column.getValue();
            String key = column.getKey();

            // A literal value in the configuration wins. Only a blank value falls back to looking
            // the key up on the data object.
            if (StringUtils.isBlank(value)) {
                value = (String) ExportUtils.getDataValue(object, key);
            }
            // A numeric index is used directly. A blank index with isLast true takes the position
            // stored under LAST_CELL_INDEX_KEY in the data object. Any other blank index leaves
            // column 0.
            Integer index = 0;
            if (StringUtils.isBlank(indexValue)) {
            	if (column.getIsLast() != null) {
				    if (column.getIsLast()) {
				    	index = (Integer) ExportUtils.getDataValue(object, ExcelConfigConstant.LAST_CELL_INDEX_KEY);
				    }
				}
			} else {
				index = Integer.parseInt(indexValue);
			}
            
            // An existing template cell is reused, so it keeps its formatting unless the column
            // has a styleId.
            Cell cell = row.getCell(index);
            if (cell == null) {
                cell = row.createCell(index);
            }

            cell.setCellValue(value);

            setColumnCellStyle(map, column, cell);
        }
    }

    /**
     * 表格行中动态列数据创建
     * 主要用在牟自己定义一个List-Object的形式
     * 这种保存到表格中以及表格中的数据都会自动转换成这样的形式
     *<rows>
     *   <row index="5" size="1" static="true">
     *       <columns index="1" indexCell="" startIndex="2" dataListKey="cms_sheet_1.subjectList">
     *          <column name="科目" index="subjectIndex" indexField="subjectIndex" dataField="subjectName" styleId="left" dataKey="semesterList.subjectName" />
     *      </columns>
     *   </row>
     * </rows>
     *
     * @param sheetRow                  当前数据所在表格行
     * @param rowParam                  配置参数
     * @param object                    当前表格的数据集合
     * @param map                       表格单元格样式配置
     *
     * @throws Exception
     */
    public static void createDynamicColumnInStaticRow(Row sheetRow, RowConfigParam rowParam,
            Object object, Map<String, CellStyle> map) throws Exception {

        ColumnsConfigParam columnsParam = rowParam.getColumns();
        if (columnsParam == null) {
            return;
        }

        Integer startIndex = columnsParam.getStartIndex();
        
        // 动态数据来源
        List<Object> columns = (List<Object>) ExportUtils.getDataValue(object,
                columnsParam.getDataListKey());
        // Nothing is written when the data list is empty.
        if (CollectionUtils.isEmpty(columns)) {
            return;
        }

        ColumnConfigParam columnParam = columnsParam.getColumn();
        for (Object column : columns) { // 动态列生成

            // For each element, the column definition names which of the element's fields holds
            // the text and which holds the position.
            String valueKey = columnParam.getValue();
            String indexKey = columnParam.getIndex();
            String styleKey = columnParam.getStyleKey();

            Integer index = (Integer) ExportUtils.getDataValue(column, indexKey);
            String value = ExportUtils.getDataValue(column, valueKey).toString();

            // The element's index is an offset from startIndex: with startIndex 2 and an element
            // index of 1, the value goes into column 3.
            Cell cell = sheetRow.getCell(startIndex + index);
            if (cell == null) {
                cell = sheetRow.createCell(startIndex + index);
            }

            cell.setCellValue(value);

            // Without a styleKey, every cell uses the column's fixed styleId. With one, the style
            // id is read from the element's field of that name, so each element can carry its own
            // style.
            if (StringUtils.isBlank(styleKey)) {
                setColumnCellStyle(map, columnParam, cell);
            } else {
                setColumnCellStyle(column, map, styleKey, cell);
            }
        }
    }

    /**
     * 从动态行开始单元格创建静态列
     * @param row
     * @param object
     * @param rowsParam
     * @param map
     * @throws Exception
     */
    public static void createStaticColumnInDynamicRow(Row row, Object object,
            RowsConfigParam rowsParam, Map<String, CellStyle> map) throws Exception {

        // Unlike the static-row writer, there is no literal value here: each cell's text always
        // comes from the row object, under the column key.
        List<ColumnConfigParam> columns = rowsParam.getStaticColumns();
        if (CollectionUtils.isEmpty(columns)) {
            return;
        }

        for (ColumnConfigParam column : columns) { // 静态列生成
            
            String indexValue = column.getIndex();
            // Uses the same index rule as createStaticColumnInStaticRow: the numeric index if
            // given, otherwise the last-cell index when isLast is true, otherwise 0.
            Integer index = 0;
            if (StringUtils.isBlank(indexValue)) {
            	if (column.getIsLast() != null) {
				    if (column.getIsLast()) {
				    	index = (Integer) ExportUtils.getDataValue(object, ExcelConfigConstant.LAST_CELL_INDEX_KEY);
				    }
				}
			} else {
				index = Integer.parseInt(indexValue);
			}
            String valueKey = column.getKey();
            Cell cell = row.getCell(index);
            if (cell == null) {
                cell = row.createCell(index);
            }

            String value = (String) ExportUtils.getDataValue(object, valueKey);
            cell.setCellValue(value);
            setColumnCellStyle(map, column, cell);
        }
    }

    /**
     * 创建动态列从动态行
     * @param sheetRow
     * @param rowData
     * @param columnsParam
     * @param columns
     * @param map
     * @throws Exception
     */
    public static void createDynamicColumnInDynamicRow(Row sheetRow, Object rowData,
            ColumnsConfigParam columnsParam, List<Object> columns, Map<String, CellStyle> map) throws Exception {
        if (columnsParam == null) {
            return;
        }
        
        // Here the columns list describes headers, not values. Each element gives an offset and a
        // key, and the key names the rowData field that holds the cell text.
        Integer startIndex = columnsParam.getStartIndex(); // 动态列开始生成的起始位置
        ColumnConfigParam columnParam = columnsParam.getColumn();
        
        for (Object column : columns) { // 动态列生成
            
            String keyKey = columnParam.getKey();
            String indexKey = columnParam.getIndex();
            String styleKey = columnParam.getStyleKey();
            
            Integer index = (Integer)ExportUtils.getDataValue(column, indexKey);
            // Both key and value go through toString. getDataValue returns an empty string for
            // missing entries, so a missing field produces an empty cell.
            String key =  ExportUtils.getDataValue(column, keyKey).toString();
            Cell cell = sheetRow.getCell(startIndex+index);
            if (cell == null) {
            	cell = sheetRow.createCell(startIndex+index);
			}
            String value =  ExportUtils.getDataValue(rowData, key).toString();
            cell.setCellValue(value);

            if (StringUtils.isBlank(styleKey)) {
				setColumnCellStyle(map, columnParam, cell);
			} else {
				// The name of the per-row style field is built from the column key and the style
				// key. For example, key math and styleKey style read the style id from rowData
				// field math_style.
				styleKey = key +"_"+ styleKey;
				setColumnCellStyle(rowData, map, styleKey, cell);
			}
        }
    }

    /**
     * 获取合并单元格第一个单元格对象
     *
     * @param sheet
     * @param row
     * @param index
     * @return
     */
    private static Cell getValueCell(Sheet sheet, Row row, Integer index) {
        Cell cell = row.getCell(index);

        // Scans the merged regions in order and stops at the first one that covers this row and
        // column, returning that region's top-left cell. If none covers it, the row's own cell is
        // returned, which may be null. The scan runs once for every cell read.
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            CellRangeAddress cellRegion = sheet.getMergedRegion(i);
            if (cellRegion != null && cellRegion.isInRange(row.getRowNum(), index)) {
                Row firstRow = sheet.getRow(cellRegion.getFirstRow());
                cell = firstRow.getCell(cellRegion.getFirstColumn());
                break;
            }
        }

        return cell;
    }

    /**
     * 设置单元格样式
     * @param map
     * @param column
     * @param cell
     * @throws Exception
     */
    private static void setColumnCellStyle(Map<String, CellStyle> map, ColumnConfigParam column, Cell cell)
            throws Exception {
        String styleId = column.getStyleId();
        // A blank styleId leaves the cell's current style in place.
        if (!StringUtils.isBlank(styleId)) {
            CellStyle style = map.get(styleId);
            cell.setCellStyle(style);
        }
    }

    /**
     * 动态的单元格样式
     * @param rowData
     * @param map
     * @param styleKey
     * @throws Exception
     */
    private static void setColumnCellStyle(Object rowData, Map<String, CellStyle> map,
            String styleKey, Cell cell) throws Exception {
        // Here the style id comes from a field of the data object rather than from the
        // configuration.
        String styleId = ExportUtils.getDataValue(rowData, styleKey).toString();
        if (!StringUtils.isBlank(styleId)) {
            CellStyle style = map.get(styleId);
            cell.setCellStyle(style);
        }
    }

}
