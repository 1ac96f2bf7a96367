/*
 * Reads an uploaded Excel file into a new object of a configured class, and merges map data back
 * into an open workbook sheet by sheet. doImport builds the target with its no-argument
 * constructor, and readWorkbook then picks the .xlsx or .xls reader and requires the first sheet's
 * name to equal the configured key. It gathers sheet data through SheetUtils and stores the list
 * on the target with setDataValue. getCellDataValue turns a cell into the text that the row
 * readers work with.
 */
package com.mirario.dataassets.common.excel.utils;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.excel.config.imports.ExcelConfigParam;
import com.mirario.dataassets.common.excel.config.imports.SheetConfigParam;
import com.mirario.dataassets.common.excel.constant.ExcelConfigConstant;
import com.mirario.dataassets.common.exceptions.ValidateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ImportUtils {

    /**
     * Failures are printed and rethrown unchanged. These include a class that cannot be loaded and
     * the ValidateException thrown by readWorkbook for a template mismatch.
     */
    public static Object doImport(File file, ExcelConfigParam param) throws Exception {
        Object obj;
        try {
            Class<?> clazz =  Class.forName(param.getDataType());
            obj = clazz.newInstance();
            readWorkbook(file, param, obj);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        return obj;
    }

    /**
     * data must be a Map whose entry under the workbook config name is that workbook's sheet data;
     * data of any other type leaves the workbook untouched. Sheets before startSheetIndex and
     * sheets with no physical rows are skipped.
     */
    public static void merge(Workbook wb, ExcelConfigParam param, Object data) throws Exception {
        if (data == null) return;
        if (param == null) return;

        if (data instanceof Map) {
            Map<String, Object> sheetMap = (Map<String, Object>) data;
            Map<String, Object> excelData = (Map<String, Object>) sheetMap.get(param.getName());

            List<SheetConfigParam> sheetParamList = param.getSheets();
            if (CollectionUtils.isEmpty(sheetParamList)) return;

            Sheet sheet = null;
            for (int i = param.getStartSheetIndex(); i < wb.getNumberOfSheets(); i++) {
                sheet = wb.getSheetAt(i);
                SheetConfigParam sheetParam = param.getSheetParam(i);

                if (sheet.getPhysicalNumberOfRows() == 0) continue;

                SheetUtils.merge(sheet, sheetParam, excelData);
            }
        }
    }

    /**
     * Returns "" for a null cell, so callers can test the result with isBlank without a null
     * check.
     */
    public static String getCellDataValue(Cell cell) throws Exception {
        String value = "";
        if(cell != null){
            switch (cell.getCellType()) {
                default:
                    value = cell.getStringCellValue();
                    if(value!=null){
                        value = value.trim();
                        // trim only strips characters up to U+0020, so non-breaking spaces survive
                        // it. This removes every run of them, inside the text as well as at the
                        // ends.
                        value = value.replaceAll("\\u00A0+", "");
                    }
                    break;
                case Cell.CELL_TYPE_BOOLEAN:
					Boolean booleanValue = cell.getBooleanCellValue();
					value = Boolean.toString(booleanValue);
					break;
                // A formula whose cached result is text is read as text; any other cached result
                // falls through to the numeric branch below.
                case Cell.CELL_TYPE_FORMULA:
                    // 公式结果为文本时按文本读取
                    if (cell.getCachedFormulaResultType() == Cell.CELL_TYPE_STRING) {
                        value = cell.getStringCellValue().trim();
                        break;
                    }
                case Cell.CELL_TYPE_NUMERIC:
                    if (DateUtil.isCellDateFormatted(cell)) {
                        Date date = cell.getDateCellValue();
                        value= SystemConstant.DATE_TIME_FORMATTER.format(date);
                    } else {
						Double doubleValue = cell.getNumericCellValue();
                        // Whole numbers drop their ".0": 3.0 rounds to 3, and "3.0" parses back to
                        // 3.0, giving "3". 2.5 rounds to 3, fails the test and stays "2.5".
                        // Non-whole values of 10^7 or more keep Double.toString's exponent form,
                        // such as "1.23456785E7".
                        Long longValue = Math.round(cell.getNumericCellValue());
                        value = Double.toString(doubleValue);
                        if(Double.parseDouble(longValue+".0")==doubleValue)
                            value = Long.toString(longValue);
                    }
                    break;
            }
        }
        return value;
    }

    public static void setDataValue(Object obj, String name, Object value) throws Exception {
        if (obj instanceof Map<?, ?>) {
            // Map targets are filled through Map's put(name, value).
            Class<?> clazz = Class.forName("java.util.Map");
            Method method =	clazz.getMethod("put", Object.class,Object.class);
            method.invoke(obj, name, value);
        } else {
            // For example, name "rows" gives "setRows".
            String methodName = "set"+name.substring(0, 1).toUpperCase() +name.substring(1);
            // The setter is matched by name and by a parameter type that the value can be assigned
            // to, such as List for an ArrayList. name must be non-empty.
            MethodUtils.invokeMethod(obj, methodName, value);
        }
    }

    private static void readWorkbook(File file, ExcelConfigParam param, Object obj) throws Exception {
        Workbook wb =  null;
        InputStream in=new FileInputStream(file);
        try{
        	// The reader is chosen by file name alone: a name ending in XLSX_FILE_EXTNAME is
        	// parsed by XSSFWorkbook, and every other name by HSSFWorkbook.
        	if(file.getName().endsWith(ExcelConfigConstant.XLSX_FILE_EXTNAME)){
        		wb = new  XSSFWorkbook(in);
        	}
        	else{
        	 wb = new HSSFWorkbook(in);
        	}
        	// The first sheet's name serves as the template identifier; a workbook with no sheets
        	// skips this check.
        	if(wb.getNumberOfSheets()>=1){
        		Sheet sheet=wb.getSheetAt(0);
        		        		
        		String templateName = sheet.getSheetName();
        		if(StringUtils.isBlank(templateName)){
        			 throw new ValidateException("上传文件模板错误！");
        		}
        		if(!templateName.equals(param.getKey())){
        			 throw new ValidateException("上传文件模板错误！");
        		}
        	}
           
            List<Object> sheetList = SheetUtils.readSheetData(param, wb);

            // The list is stored under param.getName(), which becomes a key for a Map target and
            // otherwise selects the setter.
            setDataValue(obj, param.getName(), sheetList);
        } catch (Exception ex) {
            throw ex;
        } finally {
            in.close();
        }
    }
}
