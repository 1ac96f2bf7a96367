/*
 * Writes export files in three ways: a Word document from a FreeMarker template, a spreadsheet
 * filled from a jXLS template, or a POI workbook built from an ExcelConfigParam description.
 * exportData chooses between the first two by type and names the output after the current time.
 * doExport first checks the data object against the configured data type, then builds the POI
 * workbook, with or without a template. getDataValue is the shared lookup by name in a Map or bean
 * that CellUtils relies on.
 */
package com.mirario.dataassets.common.excel.utils;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.excel.config.HtmlTemplateLoader;
import com.mirario.dataassets.common.excel.config.imports.ExcelConfigParam;
import com.mirario.dataassets.common.excel.constant.ExcelConfigConstant;
import com.mirario.dataassets.common.excel.constant.ExcelExportConstant;
import com.mirario.dataassets.common.exceptions.ValidateException;
import com.mirario.dataassets.common.utils.FileUtils;
import com.mirario.dataassets.common.utils.ReflectUtils;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Map;

import net.sf.jxls.transformer.XLSTransformer;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 导出数据相关工具集
 * 
 *
 */
public class ExportUtils {
	
    /**
     * 根据模板和标示生成数据
     * @param type
     * @param dataMap
     * @param templateFile
     * @param directory
     * @param clazz
     * @return
     * @throws Exception
     */
    public static String exportData(String type, Map<String, Object> dataMap, String templateFile,
                                    String directory, Class<?> clazz) throws Exception {
	    
    	// The file name is the current time in milliseconds plus a suffix chosen by type. Only the
    	// name is returned, and FileUtils places the file under the given directory.
    	long time = new Date().getTime();
        String fileName = Long.toString(time);
       
        if (ExcelExportConstant.WORD_EXPORT_FILE.equalsIgnoreCase(type)) {
            fileName = fileName + ExcelExportConstant.DOC_FILE_SUFFIX;
        }
        if (ExcelExportConstant.EXCEL_EXPORT_FILE.equalsIgnoreCase(type)) {
            fileName = fileName + ExcelExportConstant.XLS_FILE_SUFFIX;
        }
        // Type matching ignores case. Any type other than the Word or Excel constants throws
        // ValidateException before a file is written.
        if (ExcelExportConstant.WORD_EXPORT_FILE.equalsIgnoreCase(type)) {
            // 导出WORD
            exportToWord(templateFile, fileName, dataMap, directory, clazz);
        } else if (ExcelExportConstant.EXCEL_EXPORT_FILE.equalsIgnoreCase(type)) {
            // 导出EXCEL
            exportToExcel(templateFile, fileName, dataMap, directory, clazz);
        } else {
            throw new ValidateException("导出文件类型错误！");
        }

        return fileName;
    }
    
    
    /**
     * 使用freemarker导出文档
     */
    public static void exportToWord(String templateFile, String destFilePath,
                                    Map<String, Object> dataMap, String directory, Class<?> clazz)
            throws Exception {

        Configuration configuration = new Configuration();
        configuration.setClassForTemplateLoading(ExportUtils.class, SystemConstant.EXPORT_TEMPLATE_FILE_PATH);
        configuration.setDefaultEncoding(SystemConstant.SYSTEM_CHARSET);
        // Classic-compatible mode makes FreeMarker render null or missing values as empty text
        // instead of failing.
        configuration.setClassicCompatible(true);
        // The default class-path loader is kept and wrapped, so templates are still found under
        // the export template path.
        configuration.setTemplateLoader(new HtmlTemplateLoader(configuration.getTemplateLoader()));
        Template template = configuration.getTemplate(templateFile);// 获取模板路径
        File file = FileUtils.getLocalFile(clazz, directory, destFilePath);

        // The writer is closed in finally, so the file is released even when template processing
        // throws.
        Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
        try {
            template.process(dataMap, out);
        } catch (Exception ex) {
            throw ex;
        } finally {
            out.close();
        }
    }

    /**
     * 使用JXLS以及POI导出文档
     */
    public static void exportToExcel(String templateFile, String destFilePath,
                                     Map<String, Object> dataMap, String directory, Class<?> clazz)
            throws Exception {

        XLSTransformer transformer = new XLSTransformer();
        InputStream fis = null;
        OutputStream fos = null;

        try {
            fis = FileUtils.getLocalFileStream(SystemConstant.EXPORT_TEMPLATE_FILE_PATH + templateFile);
            // jXLS fills the template with the dataMap values and returns the resulting workbook.
            Workbook workbook = transformer.transformXLS(fis, dataMap);

            // When dataMap holds a value under MERGE_CELLS_INDEX_KEY, the same indexes are merged
            // on every sheet, and that value must be an Integer array for the cast to work.
            if (dataMap.containsKey(ExcelExportConstant.MERGE_CELLS_INDEX_KEY)) {
                Integer[] mergeCellsIndex = (Integer[]) dataMap.get(ExcelExportConstant.MERGE_CELLS_INDEX_KEY);
                for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                    Sheet sheet = workbook.getSheetAt(i);
                    SheetUtils.mergeCells(sheet, mergeCellsIndex);
                }
            }

            File outFile = FileUtils.getLocalFile(clazz, directory, destFilePath);
            fos = new FileOutputStream(outFile);
            workbook.write(fos);
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * 导出数据
     * 小数据量的数据导出
     *
     * @param file
     * @param param
     * @param object
     * @throws Exception
     */
    public static void doExport(File file, ExcelConfigParam param, Object object) throws Exception {
        doExport(file, param, object, false);
    }
    
    /**
     * 导出数据
     *
     * @param file
     * @param param
     * @param object
     * @throws Exception
     */
    public static void doExport(File file, ExcelConfigParam param, Object object, boolean isLarge) throws Exception {
        try {
            // dataType must name a loadable class and the object must be an instance of it.
            // Otherwise the export stops before the output file is opened.
            Class<?> clazz = Class.forName(param.getDataType());
            if (!clazz.isInstance(object)) {
                throw new Exception("类转换冲突！");
            }

            createWorkbook(file, param, object, isLarge);
        } catch (Exception ex) {
            // The stack trace is printed, and the same exception is rethrown unchanged to the
            // caller.
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * 按照给定的属性名，取得对象中的属性值
     *
     * @param object
     * @param name
     * @return
     */
    public static Object getDataValue(Object object, String name) throws Exception {
        // "${title}" is looked up as "title", in a Map or a bean alike. Missing or null values return ""
        // rather than null, so callers may call toString, but casts to Integer or List fail on
        // missing keys.
        String key = name.replace("${", "").replace("}", "");
        if (object instanceof Map) { // 入参是Map对象，那直接从map对象中取值
            Map<String, Object> map = (Map<String, Object>) object;
            Object obj = map.get(key);
            if (obj == null) {
                return "";
            }
            return obj;
        } else { // 入参非Map对象，那从对象的属性中取值

            Object value = ReflectUtils.getFieldValue(object, key);
            if (value == null) {
                return "";
            }
            return value;
        }
    }

    /**
     * 创建工作簿
     *
     * @param file
     * @param param
     * @param object
     * @throws Exception
     * @param isLarge 是否是超大数据
     */
    private static void createWorkbook(File file, ExcelConfigParam param, Object object, boolean isLarge)
            throws Exception {
        // The output file is opened, and so created or truncated, before any workbook is built. It
        // is closed in finally on every path.
        OutputStream out = new FileOutputStream(file);
        Workbook wb = null;
        InputStream in = null;

        try {
            String template = param.getTemplate();
            if (StringUtils.isBlank(template)) {
                // Without a template, the format follows the file extension. An xlsx name gives
                // XSSF, or SXSSF keeping DATA_MAX_ROW_NUMBER rows in memory when isLarge is set.
                // Any other name gives the older HSSF format.
                if (file.getName().endsWith(ExcelConfigConstant.XLSX_FILE_EXTNAME)) {
                    
                    if (isLarge) {
                    	wb = new SXSSFWorkbook(SystemConstant.DATA_MAX_ROW_NUMBER);
					} else {
						wb = new XSSFWorkbook();
					}
                    
                    
                } else {
                    wb = new HSSFWorkbook();
                }
                
                // The sheet data is read by dataListKey and passed whole to SheetUtils, which
                // creates the sheets either dynamically or from the configured list.
                Object sheets = ExportUtils.getDataValue(object, param.getDataListKey());
                
                if (param.getDynamicCreateSheet()) { // 动态创建表
                	SheetUtils.createDynamicSheets(wb, param, sheets);
				} else { // 按配置创建表
	                SheetUtils.createSheets(wb, param, sheets);
				}
            } else {
                in = FileUtils.getLocalFileStream(template);
                // With a template, the same extension rule picks the reader. The template workbook
                // is then filled from the whole data object, not just from the sheet list.
                if (file.getName().endsWith(ExcelConfigConstant.XLSX_FILE_EXTNAME)) {
                    wb = new XSSFWorkbook(in);
                } else {
                    wb = new HSSFWorkbook(in);
                }
                SheetUtils.createSheetsFromTemplate(wb, param, object);
            }
            // The workbook is written out only after every sheet has been filled.
            wb.write(out);
        } catch (Exception ex) {
            throw ex;
        } finally {
            out.close();
            if (in != null) {
                in.close();
            }
            // 超大数据写出后删除其临时文件
            if (wb instanceof SXSSFWorkbook) {
                ((SXSSFWorkbook) wb).dispose();
            }
        }
    }

}
