/*
 * Moves data between Apache POI workbooks and plain objects, following an Excel configuration that
 * has already been parsed. On import, readSheetData walks the sheets from a configured start
 * position. It builds one object per non-empty sheet by reflection and lets RowUtils fill it from
 * the static rows, then from the dynamic rows. On export, createSheets, createDynamicSheets and
 * createSheetsFromTemplate create or reuse sheets, build a fresh style map per sheet and write
 * rows through RowUtils; createSheets and the template path also add configured merged regions.
 * merge fills an existing template sheet from one entry of a data map, and the merge-range helpers
 * share one scheme that finds runs of equal values down a column.
 */
package com.mirario.dataassets.common.excel.utils;

import com.mirario.dataassets.common.excel.config.imports.DataRowConfigParam;
import com.mirario.dataassets.common.excel.config.imports.DynamicRegionConfigParam;
import com.mirario.dataassets.common.excel.config.imports.ExcelConfigParam;
import com.mirario.dataassets.common.excel.config.imports.ListRowConfigParam;
import com.mirario.dataassets.common.excel.config.imports.MergeRegionsConfigParam;
import com.mirario.dataassets.common.excel.config.imports.RegionConfigParam;
import com.mirario.dataassets.common.excel.config.imports.RowConfigParam;
import com.mirario.dataassets.common.excel.config.imports.RowsConfigParam;
import com.mirario.dataassets.common.excel.config.imports.SheetConfigParam;
import com.mirario.dataassets.common.excel.config.imports.SheetObjectConfigParam;
import com.mirario.dataassets.common.excel.config.imports.SheetsConfigParam;
import com.mirario.dataassets.common.exceptions.SystemException;
import com.mirario.dataassets.common.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Sheet处理相关的工具类
 *
 */
public class SheetUtils {
    /**
     * 按照Excel配置文件格式读取Excel中的数据
     *
     * @param param 根节点下的配置参数
     * @param wb    Excel文件对象
     * @return 存储所有Excel中数据的集合
     * @throws Exception
     */
    public static List<Object> readSheetData(ExcelConfigParam param, Workbook wb)
            throws Exception {
        Sheet sheet = null;
        List<Object> sheetList = new ArrayList<Object>();
        // Sheets before getStartSheetIndex are ignored, and each remaining sheet's configuration
        // is looked up by the sheet's position i.
        for (int i = param.getStartSheetIndex(); i < wb.getNumberOfSheets();
             i++) {
            sheet = wb.getSheetAt(i);
            SheetConfigParam sheetParam = param.getSheetParam(i);
            // A sheet with no physical rows adds nothing, so positions in the returned list can
            // differ from sheet indexes: with sheets 0 and 2 filled and sheet 1 empty, the list
            // holds two objects.
            if (sheet.getPhysicalNumberOfRows() == 0) {
                continue;
            }
            // The row count must exceed the configured minimum: with a minimum of 3, a sheet with
            // exactly 3 physical rows fails the whole import with SystemException, and objects
            // built for earlier sheets are never returned.
            if (sheet.getPhysicalNumberOfRows() <= sheetParam.getMinRowsNumber()
                    .intValue()) {
                throw new SystemException("导入数据文件不符合要求，请检查！");
            }
            // The configured type is loaded by name and created with its no-argument constructor;
            // the two RowUtils calls below fill this one instance in place, static rows first.
            Class<?> clazz = Class.forName(sheetParam.getType());
            Object obj = clazz.newInstance();
            // 从固定行获取该Sheet中的数据
            RowUtils.readDataFromStaticRow(sheet, sheetParam, obj);
            // 从动态行中获取该Sheet中各行的数据
            RowUtils.readDataFromDynamicRow(sheet, sheetParam, obj);
            sheetList.add(obj);
        }
        return sheetList;
    }

    /**
     * 调用该方法实现模板和数据的合并，完成后，当前sheet中含有实际数据
     *
     * @param sheet      当前待处理的Sheet
     * @param sheetParam 当前Sheet在配置文件中对应的配置信息
     * @param excelData  数据Map
     * @throws Exception
     */
    public static void merge(Sheet sheet, SheetConfigParam sheetParam,
                             Map<String, Object> excelData) throws Exception {
        // Each guard returns without touching the sheet, so a null config, an empty data map, a
        // blank key or a key absent from the map all leave the template unchanged.
        if (sheetParam == null) {
            return;
        }
        if (MapUtils.isEmpty(excelData)) {
            return;
        }
        String dataKey = sheetParam.getKey();
        if (StringUtils.isBlank(dataKey)) {
            return;
        }
        if (!excelData.containsKey(dataKey)) {
            return;
        }
        // The entry under the sheet's key is the whole sheet's data object; static rows read from
        // it directly, together with the configured type name.
        Object sheetData = excelData.get(dataKey);
        String dataType = sheetParam.getType();
        // 按照参数列表顺序，依次处理静态行数据
        List<RowConfigParam> rowConfigParamList = sheetParam.getStaticRows();
        RowUtils.mergeStaticRows(sheet, rowConfigParamList, dataType,
                sheetData);
        // 最后处理动态行数据
        RowsConfigParam rowsConfigParam = sheetParam.getRows();
        // Dynamic-row data is the field of sheetData named by the rows config; when there is no
        // rows config, mergeDynamicRows still runs but receives null for both config and data.
        Object rowsData = rowsConfigParam == null ? null : ReflectUtils.getFieldValue(sheetData,
                rowsConfigParam.getName());
        RowUtils.mergeDynamicRows(sheet, rowsConfigParam, rowsData);
    }

    /**
     * 创建空模板对应的Excel文件中的所有Sheet
     * @param wb 当前处理的Excel文件
     * @param param 当前文件对应的配置信息
     * @param object 数据对象
     * @throws Exception
     */
    public static void createSheets(Workbook wb, ExcelConfigParam param,
                                    Object object)
            throws Exception {
        List<SheetConfigParam> sheetParamList = param.getSheets();
        if (CollectionUtils.isEmpty(sheetParamList)) {
            return;
        }
        // Counter for name clashes, shared by all sheets created in this call.
        int index = 0;
        for (SheetConfigParam sheetParam : sheetParamList) {
            String name = sheetParam.getSheetName();
            // The configured sheet name is used as a lookup into the data object, so the visible
            // name comes from the data; the cast requires the looked-up value to be a String.
            String sheetName = (String) ExportUtils.getDataValue(object, name);
            Sheet sheet = null;
            if (StringUtils.isBlank(sheetName)){
                sheetName="Sheet";
            }
            // A clashing name gets the counter appended, and the counter advances only on a clash:
            // if two configs both resolve to a blank name, the first sheet becomes Sheet and the
            // second Sheet0.
            if (wb.getSheetIndex(sheetName)!=-1){
                sheetName = sheetName + index++;
            }
            sheet = wb.createSheet(sheetName);
            // Styles are rebuilt into a new map for each sheet, so lookups by key see only the
            // styles configured for this sheet.
            Map<String, CellStyle> map = new HashMap<String, CellStyle>();
            // Styles must exist before any rows are written; dynamic merged regions come last
            // because they compare the cell values that the row writers have just filled in.
            CellStyleUtils.createSheetCellStyles(wb, sheetParam, map);
            // 创建静态合并单元格
            createMergeRegions(sheet, sheetParam);
            // 创建固定行
            RowUtils.createStaticRow(sheet, sheetParam, object, map);
            // 创建动态行
            RowUtils.createDynamicRow(sheet, sheetParam, object, map);
            // 创建动态合并单元格
            createDynamicMergeRegions(sheet, sheetParam);
        }
    }

    /**
     * 根据数据对象，动态创建工作表
     * @param wb 当前处理的Excel文件
     * @param param 当前文件对应的配置信息
     * @param sheetMap 数据对象
     */
    @SuppressWarnings("unchecked")
    public static void createDynamicSheets(Workbook wb, ExcelConfigParam param,
                                           Object sheetMap) throws Exception{
        // 获取动态sheet页配置
        SheetsConfigParam sheetsParam = param.getDynamicSheets();
        if (sheetsParam == null) {
            return;
        }
        // 获取工作簿对象key
        String key = sheetsParam.getKey();
        // 获取动态sheet页单个模板配置
        SheetConfigParam sheetParam = sheetsParam.getSheetParam();
        // 获取sheetName
        String nameKey = sheetParam.getSheetName();
        // 获取动态sheet数据集
        List<Object> dataList = (List<Object>) ExportUtils.getDataValue(sheetMap, key);
        // The data list is read from the root object under the configured key; a missing or empty
        // list creates no sheets.
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        // 判断动态sheet是否存在key/value类型的配置
        if (sheetParam.getSheetObjectParam() == null) {
            // Only the key/value layout is handled here: a template without a sheet-object config
            // creates no sheets even when data is present.
            return;
        }
        SheetObjectConfigParam sheetObjectParam = sheetParam.getSheetObjectParam();
        for (int i = 0; i < dataList.size(); i++) {
            Object data = dataList.get(i);
            // 动态新建sheet
            String sheetName = (String) ExportUtils.getDataValue(data, nameKey);
            // A blank name falls back to Sheet followed by the item's position in the list, so the
            // third item becomes Sheet2.
            if (StringUtils.isBlank(sheetName)) {
                sheetName = "Sheet" + i;
            }
            Sheet sheet = wb.createSheet(sheetName);
            Map<String, CellStyle> styleMap = new HashMap<>();
            CellStyleUtils.createSheetCellStyles(wb, sheetParam, styleMap);
            // 根据key/value配置，输出key/value的值
            int rowIndex = createObjectAttributeRows(sheetObjectParam, (Map)data, sheet, styleMap);
            // 创建固定行和动态行
            ListRowConfigParam listRowParam = sheetObjectParam.getListRowParam();
            // Each item must be a Map for the key/value rows above. The row index they return
            // becomes the start for the static rows, and the index returned by the static rows in
            // turn feeds the dynamic rows, so the three blocks stack downward.
            rowIndex = RowUtils.createStaticRow(sheet, listRowParam, data, styleMap, rowIndex);
            rowIndex = RowUtils.createDynamicRow(sheet, listRowParam, data, styleMap, rowIndex);
        }
    }

    /**
     * 根据模板文件中的Sheet，将数据对象写入对应的Sheet
     * @param wb 当前处理的Excel文件
     * @param param 当前文件对应的配置信息
     * @param sheetMap 数据对象
     * @throws Exception
     */
    public static void createSheetsFromTemplate(Workbook wb,
                                                ExcelConfigParam param, Object sheetMap)
            throws Exception {
        // 根据配置文件的配置，将sheetMap中的数据写入模板中的静态sheet
        createStaticSheetFromTemplate(wb, param, sheetMap);
        // 根据配置文件的配置，克隆模板中的sheet，并将sheetMap中的动态sheet数据写入克隆的sheet
        createDynamicSheetFromTemplate(wb, param, sheetMap);
    }

    /**
     * 合并工作表指定列
     * @param sheet
     * @param mergeCellsIndex
     * @throws Exception
     */
    public static void mergeCells(Sheet sheet, Integer[] mergeCellsIndex)
            throws Exception {
        // A null or empty column list leaves the sheet unchanged.
        if (ArrayUtils.isEmpty(mergeCellsIndex)) {
            return;
        }
        Map<Integer, Object> mergeRegionMap = getMergeRegionMapByIndexs(sheet,
                mergeCellsIndex);
        if (MapUtils.isEmpty(mergeRegionMap)) {
            return;
        }
        List<Integer[]> list = null;
        CellRangeAddress mergeRegion = null;
        for (Integer columnIndex : mergeRegionMap.keySet()) {
            list = (List<Integer[]>) mergeRegionMap.get(columnIndex);
            for (Integer[] rowIndexs : list) {
                // Each recorded run becomes a one-column merged region, so the run [2,4] in column
                // 1 merges rows 2 to 4 of that column.
                mergeRegion = new CellRangeAddress(rowIndexs[0], rowIndexs[1],
                        columnIndex, columnIndex);
                sheet.addMergedRegion(mergeRegion);
            }
        }
    }

    /**
     * 根据配置文件的配置，将sheetMap中的数据写入模板中的静态sheet
     * @param wb
     * @param param
     * @param sheetMap
     * @throws Exception
     */
    private static void createStaticSheetFromTemplate(Workbook wb,
            ExcelConfigParam param, Object sheetMap) throws Exception {
        List<SheetConfigParam> sheetParamList = param.getSheets();
        if (CollectionUtils.isEmpty(sheetParamList)) {
            return;
        }
        for (SheetConfigParam sheetParam : sheetParamList) {
            // Here the sheets already exist in the template: each config names the position of its
            // sheet, and that sheet is filled in place with the same style, merge and row steps
            // that createSheets uses.
            Integer index = sheetParam.getIndex();
            Sheet sheet = wb.getSheetAt(index);
            Map<String, CellStyle> map = new HashMap<String, CellStyle>();
            CellStyleUtils.createSheetCellStyles(wb, sheetParam, map);
            // 创建静态合并单元格
            createMergeRegions(sheet, sheetParam);
            // 创建固定行
            RowUtils.createStaticRow(sheet, sheetParam, sheetMap, map);
            // 创建动态行
            RowUtils.createDynamicRow(sheet, sheetParam, sheetMap, map);
            // 创建动态合并单元格
            createDynamicMergeRegions(sheet, sheetParam);
        }
    }

    /**
     * 根据配置文件的配置，克隆模板中的sheet，并将sheetMap中的动态sheet数据写入克隆的sheet
     * @param wb
     * @param param
     * @param sheetMap
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private static void createDynamicSheetFromTemplate(Workbook wb,
                                                       ExcelConfigParam param, Object sheetMap) throws Exception {
        // 获取动态sheet页配置
        SheetsConfigParam sheetsParam = param.getDynamicSheets();
        if (sheetsParam == null) {
            return;
        }
        // 获取模板sheet的索引
        Integer templateIndex = sheetsParam.getTemplateIndex();
        // 获取动态sheet页的起始索引
        Integer startIndex = sheetsParam.getStartIndex();
        // 获取工作簿对象key
        String key = sheetsParam.getKey();
        // 获取动态sheet页单个模板配置
        SheetConfigParam sheetParam = sheetsParam.getSheetParam();
        // 获取sheetName
        String nameKey = sheetParam.getSheetName();
        // 获取动态sheet数据集
        List<Object> dataList = (List<Object>) ExportUtils
                .getDataValue(sheetMap, key);
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        // 克隆dataList.size()-1张sheet
        for (int i = 1; i < dataList.size(); i++) {
            // POI appends each clone after the last sheet, so n items give the template plus n-1
            // copies. Item i is later written to position startIndex + i, so startIndex must be
            // where the template sits with the clones right after it. For example, in a two-sheet
            // workbook with the template at position 1 and three items, clones land at 2 and 3,
            // and the items go to sheets 1, 2 and 3.
            wb.cloneSheet(templateIndex);
        }
        int index = 0;
        for (int i = 0; i < dataList.size(); i++) {
            Object data = dataList.get(i);
            // 获取待写入数据的sheet页
            Sheet sheet = wb.getSheetAt(startIndex + i);
            // 设置克隆sheet的sheetName
            String sheetName = (String) ExportUtils.getDataValue(data, nameKey);
            if (StringUtils.isBlank(sheetName)){
                sheetName = "Sheet";
            }
            // A clashing name gets a counter suffix that advances only on a clash, the same scheme
            // createSheets uses.
            if (wb.getSheetIndex(sheetName)!=-1){
                sheetName = sheetName + index++;
            }
            // Renaming goes by position because the clones were never kept as references here.
            wb.setSheetName(startIndex + i, sheetName);
            Map<String, CellStyle> map = new HashMap<String, CellStyle>();
            CellStyleUtils.createSheetCellStyles(wb, sheetParam, map);
            // 创建静态合并单元格
            createMergeRegions(sheet, sheetParam);
            // 创建固定行
            RowUtils.createStaticRow(sheet, sheetParam, data, map);
            // 创建动态行
            RowUtils.createDynamicRow(sheet, sheetParam, data, map);
            // 创建动态合并单元格
            createDynamicMergeRegions(sheet, sheetParam);
        }
    }

    /**
     * 创建静态合并单元格
     *
     * @param sheet
     * @param sheetParam
     * @throws Exception
     */
    private static void createMergeRegions(Sheet sheet,
                                           SheetConfigParam sheetParam) throws Exception {
        MergeRegionsConfigParam mergeRegions = sheetParam.getMergeRegions();
        if (mergeRegions == null) {
            return;
        }
        List<RegionConfigParam> regions = mergeRegions.getRegions();
        if (CollectionUtils.isEmpty(regions)) {
            return;
        }
        // Configured bounds are used as given, zero-based and inclusive at both ends, so rows 0 to
        // 1 with columns 0 to 3 merge an eight-cell block.
        for (RegionConfigParam region : regions) {
            Integer startRow = region.getStartRow();
            Integer endRow = region.getEndRow();
            Integer startCol = region.getStartCol();
            Integer endCol = region.getEndCol();
            CellRangeAddress mergeRegion = new CellRangeAddress(startRow,
                    endRow, startCol, endCol);
            sheet.addMergedRegion(mergeRegion);
        }
    }

    /**
     * 创建动态合并单元格
     *
     * @param sheet
     * @param sheetParam
     * @throws Exception
     */
    private static void createDynamicMergeRegions(Sheet sheet,
                                                  SheetConfigParam sheetParam) throws Exception {
        MergeRegionsConfigParam mergeRegions = sheetParam.getMergeRegions();
        if (mergeRegions == null) {
            return;
        }
        List<DynamicRegionConfigParam> dynamicRegions = mergeRegions
                .getDynamicRegions();
        if (CollectionUtils.isEmpty(dynamicRegions)) {
            return;
        }
        for (DynamicRegionConfigParam dynamicRegion : dynamicRegions) {
            // 获取配置的待合并列索引，多个列以逗号分隔
            String[] mergeColumns = dynamicRegion.getMergeColumn().split(",");
            // mergeColumn is split on commas and each entry is parsed as an integer, so "0,2"
            // merges runs in columns 0 and 2, while an entry with spaces or letters throws
            // NumberFormatException.
            Map<Integer, Object> mergeRegionMap = getMergeRegionMap(sheet,
                    dynamicRegion, mergeColumns);
            if (MapUtils.isEmpty(mergeRegionMap)) {
                continue;
            }
            List<Integer[]> list = null;
            CellRangeAddress mergeRegion = null;
            // Runs are recorded only when they span at least two rows, so every region added
            // covers two or more cells of a single column.
            for (Integer columnIndex : mergeRegionMap.keySet()) {
                list = (List<Integer[]>) mergeRegionMap.get(columnIndex);
                for (Integer[] rowIndexs : list) {
                    mergeRegion = new CellRangeAddress(rowIndexs[0],
                            rowIndexs[1], columnIndex, columnIndex);
                    sheet.addMergedRegion(mergeRegion);
                }
            }
        }
    }

    /**
     * 根据key/value配置，输出key属性和对应的value值
     * @param sheetObjectParam 属性上的key/value配置
     * @param sheetMap Excel中的key和对应的value值
     * @param sheet 需要操作的sheets
     * @param styleMap 格式样式
     */
    private static int createObjectAttributeRows(SheetObjectConfigParam sheetObjectParam, Object sheetMap,
                                                 Sheet sheet, Map<String, CellStyle> styleMap) throws Exception {
        // 获取Excel写起始行数
        int rowIndex = 0;
        // Attribute rows start at the configured start index; rowIndex stays 0 until a row holding
        // data is written.
        int startIndex = sheetObjectParam.getStartIndex();
        DataRowConfigParam dataRowParam = sheetObjectParam.getDataRowParam();
        String dataKey = dataRowParam.getDataKey();
        // 获取key/value类型配置中的key值和对应的value值
        List<Map<Integer, Object>> objectAttributeList = (List<Map<Integer, Object>>)ExportUtils.getDataValue(sheetMap, dataKey);
        // With no attribute data this returns 0, so the blocks that follow start at the top of the
        // sheet rather than at startIndex.
        if (CollectionUtils.isEmpty(objectAttributeList)) {
            return rowIndex;
        }
        for (int j = 0; j < objectAttributeList.size(); j++) {
            // 创建Excel文件的行
            Row row = sheet.createRow(startIndex + j);
            // The row is created before the emptiness check, so an empty map still takes up a
            // blank row but does not move rowIndex.
            Map<Integer, Object> objectAttributeMap = objectAttributeList.get(j);
            if (MapUtils.isEmpty(objectAttributeMap)) {
                continue;
            }
            // Map keys are zero-based column indexes; every value is written as text through
            // toString and null becomes an empty string, so numbers end up in text cells.
            Iterator<Integer> keyIt = objectAttributeMap.keySet().iterator();
            while (keyIt != null && keyIt.hasNext()) {
                Integer columnIndex = keyIt.next();
                Object value = objectAttributeMap.get(columnIndex);
                Cell cell = row.createCell(columnIndex);
                if (value != null) {
                    cell.setCellValue(value.toString());
                } else {
                    cell.setCellValue("");
                }
            }
            rowIndex = startIndex + j;
        }
        // Returns the row after the last row that received data: with startIndex 2 and three
        // non-empty maps, rows 2, 3 and 4 are written and 5 is returned.
        rowIndex++;
        return rowIndex;
    }

    /**
     * 获取动态合并单元格区间
     *
     * @param sheet
     * @param dynamicRegion
     * @param mergeColumns
     * @return 存储每一列待合并单元格起止位置的映射
     * @throws Exception
     */
    private static Map<Integer, Object> getMergeRegionMap(Sheet sheet,
                                                          DynamicRegionConfigParam dynamicRegion, String[] mergeColumns)
            throws Exception {
        // Builds a map from each column index to its list of [firstRow, lastRow] runs of equal,
        // non-blank values.
        Map<Integer, Object> mergeRegionMap = new HashMap<Integer, Object>();
        if (ArrayUtils.isEmpty(mergeColumns)) {
            return mergeRegionMap;
        }
        for (int i = 0; i < mergeColumns.length; i++) {
            // 获取每一待合并单元格列索引值
            Integer columnIndex = Integer.parseInt(mergeColumns[i]);
            List<Integer[]> rowList = new ArrayList<Integer[]>();
            // 比较相邻单元格值是否相同
            String value = "";
            // The {0,0} seed has equal ends, so it is never recorded; because value starts empty,
            // the first non-blank cell always opens a new run.
            Integer[] rowIndexs = { 0, 0 };
            // Scanning runs from the region's configured start row through the sheet's last row; a
            // missing row passes a null cell to ImportUtils.
            for (int j = dynamicRegion.getStartIndex(); j <= sheet
                    .getLastRowNum(); j++) {
                Row row = sheet.getRow(j);
                Cell cell = row == null ? null : row.getCell(columnIndex);
                String cellValue = ImportUtils.getCellDataValue(cell);
                // A changed value closes the current run, records it only if it spans more than
                // one row, and opens a new run at j. For rows 2 to 5 holding A, A, B, B: j=2 opens
                // {2,2}, j=3 extends it to {2,3}, j=4 records {2,3} and opens {4,4}, and j=5
                // extends it to {4,5}.
                if (!value.equals(cellValue)) {
                    value = cellValue;
                    if (!rowIndexs[0].equals(rowIndexs[1])) {
                        rowList.add(rowIndexs);
                    }
                    rowIndexs = new Integer[] { j, 0 };
                } else {
                    // Equal blank values restart the run at every row, so consecutive empty cells
                    // are never merged.
                    if (StringUtils.isBlank(cellValue)) {
                        if (!rowIndexs[0].equals(rowIndexs[1])) {
                            rowList.add(rowIndexs);
                        }
                        rowIndexs = new Integer[] { j, 0 };
                    }
                }
                // Every visited row moves the end of the current run to itself.
                rowIndexs[1] = j;
            }
            // The last run is recorded here because inside the loop a run is recorded only when a
            // later change closes it; in the A, A, B, B trace this adds {4,5}.
            if (!rowIndexs[0].equals(rowIndexs[1])) {
                rowList.add(rowIndexs);
            }
            mergeRegionMap.put(columnIndex, rowList);
        }
        return mergeRegionMap;
    }

    /**
     * 获取动态合并单元格区间
     *
     * @param sheet
     * @param mergeCellsIndex 每一列待合并单元格列索引值
     * @return 存储每一列待合并单元格起止位置的映射
     * @throws Exception
     */
    private static Map<Integer, Object> getMergeRegionMapByIndexs(Sheet sheet,
                                                                  Integer[] mergeCellsIndex) throws Exception {
        // Uses the same run detection as getMergeRegionMap, but scans every sheet row from 0 for
        // each given column index.
        Map<Integer, Object> mergeRegionMap = new HashMap<Integer, Object>();
        for (int j = 0; j < mergeCellsIndex.length; j++) {

            List<Integer[]> rowList = new ArrayList<Integer[]>();
            // 比较相邻单元格值是否相同
            String value = "";
            Integer[] rowIndexs = { 0, 0 };
            for (int i = 0; i <= sheet.getLastRowNum(); i++) {
                Row row = sheet.getRow(i);
                // Missing rows and cells are skipped rather than compared, so a gap does not end a
                // run: X at row 0, nothing at row 1 and X at row 2 yield the run [0,2].
                if (row == null) {
                    continue;
                }
                Cell cell = row.getCell(mergeCellsIndex[j]);
                if (cell == null) {
                    continue;
                }
                String cellValue = ImportUtils.getCellDataValue(cell);
                if (!value.equals(cellValue)) {
                    value = cellValue;
                    if (!rowIndexs[0].equals(rowIndexs[1])) {
                        rowList.add(rowIndexs);
                    }
                    rowIndexs = new Integer[] { i, 0 };
                } else {
                    if (StringUtils.isBlank(cellValue)) {
                        if (!rowIndexs[0].equals(rowIndexs[1])) {
                            rowList.add(rowIndexs);
                        }
                        rowIndexs = new Integer[] { i, 0 };
                    }
                }
                rowIndexs[1] = i;
            }
            if (!rowIndexs[0].equals(rowIndexs[1])) {
                rowList.add(rowIndexs);
            }
            // Runs are keyed by the column index itself, so a column listed twice is scanned twice
            // and the second result replaces the first.
            mergeRegionMap.put(mergeCellsIndex[j], rowList);
        }
        return mergeRegionMap;
    }
}
