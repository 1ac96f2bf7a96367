/*
 * Runs a spreadsheet import workflow driven by XML configuration files, where a subclass supplies
 * the file names, data writers and persistence hooks. The shared steps are template download,
 * upload and staging, rule checking, committing, exporting rows that failed, and clearing pending
 * data. Each step builds a config path from a SystemConstant prefix plus the subclass's file name,
 * parses it with XmlParserUtils, and wraps unexpected failures in SystemException. doUpload clears
 * pending writer data and hands the parsed file to saveImportedData; doImport reruns doCheck,
 * stops on failure, drives each writer for the chosen import mode, then calls executeSql and
 * writeLog. The check helpers share two mutable maps: checkResultMap carries the rule lists,
 * parameter values, the running isSuccess flag and the concatenated result message, while
 * checkResultDtoMap holds per-rule failure counters keyed by rule name.
 */
package com.mirario.dataassets.common.excel.repo;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.dto.PageDto;
import com.mirario.dataassets.common.excel.config.check.ImportChecksConfigParam;
import com.mirario.dataassets.common.excel.config.imports.ExcelConfigParam;
import com.mirario.dataassets.common.excel.constant.ExcelConfigConstant;
import com.mirario.dataassets.common.excel.constant.ExcelImportConstant;
import com.mirario.dataassets.common.excel.constant.ImportCheckConstant;
import com.mirario.dataassets.common.excel.dto.ImportCheckResultDto;
import com.mirario.dataassets.common.excel.utils.ExportUtils;
import com.mirario.dataassets.common.excel.utils.ImportUtils;
import com.mirario.dataassets.common.excel.utils.XmlParserUtils;
import com.mirario.dataassets.common.exceptions.SystemException;
import com.mirario.dataassets.common.exceptions.ValidateException;
import com.mirario.dataassets.common.repository.GeneralAbstractRepository;
import com.mirario.dataassets.common.utils.FileUtils;
import com.mirario.dataassets.common.utils.ReflectUtils;
import com.mirario.dataassets.common.utils.UploadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dom4j.Element;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 数据导入通用抽象类
 */
public abstract class BaseImportAbstractRepository extends GeneralAbstractRepository {

    /**
     * Filled by doImport from the "sqlDataList" entry that writers put in their shared map, just
     * before executeSql runs; it stays null if no writer supplies one.
     */
    private List sqlDataList;

    /**
     * Only the accessors below touch this value; no workflow method in this class reads or writes
     * it.
     */
    private String importFileName;

    /***************************import****************************/

    /**
     * 获取目录名
     *
     * @return 目录名
     */
    public abstract String getDirectory();

    /**
     * 获取导入文件类型
     *
     * @return 导入文件类型
     */
    public abstract String getImportFileType();

    /**
     * 获取导入配置文件
     *
     * @return 导入配置文件
     */
    public abstract String getImportConfigFile();

    /**
     * 获取检验配置文件
     *
     * @return 检验配置文件
     */
    public abstract String getImportCheckConfigFile();

    /**
     * 获取导出配置文件
     *
     * @return 导出配置文件
     */
    public abstract String getExportConfigFile();

    /**
     * 获取导入数据写入器列表
     *
     * @return 导入数据写入器列表
     */
    public abstract List<BaseImportDataWriter> getWriterList() throws Exception;

    /**
     * 保存导入的数据
     *
     * @param excelConfigParam 当前导入模板各项对应的sheet、起始行、结束行参数
     */
    public abstract void saveImportedData(Object object, ExcelConfigParam excelConfigParam) throws Exception;

    /**
     * 对导入的数据进行检验
     *
     * @param checksConfigParam 检验配置参数
     */
    public abstract void checkImportedData(String importType, ImportChecksConfigParam checksConfigParam,
                                           Map<String, Object> checkResultMap) throws Exception;

    /*********************************导入模板下载*****************************************/

    /**
     * 获取导入模板文件流
     *
     * @param parentId 父级id
     * @param level 检验级别
     * @return 导入模板文件流
     * @throws Exception 通用异常
     */
    public InputStream getDownloadFile(String parentId, String level) throws Exception {
        // The streams are declared outside the try so the finally block can close whichever of
        // them were opened, even when parsing or workbook creation fails partway through.
        InputStream xmlFileStream = null;
        InputStream is = null;
        OutputStream out = null;
        try {
            // 导入配置文件所在的文件路径
            String configFileName = SystemConstant.EXCEL_CONFIG_FILE_PATH + getImportConfigFile();
            // 根据导入配置文件解析参数(导入模板地址、模板各项对应的sheet、起始行、结束行)
            xmlFileStream = FileUtils.getLocalFileStream(configFileName);
            // Parses the import config, which gives both the template location and the sheet and
            // row layout that ImportUtils.merge uses to place data.
            Element xml = XmlParserUtils.parse(xmlFileStream);
            ExcelConfigParam param = XmlParserUtils.getExcelConfigParam(xml);
            // 导入模板地址
            String filePath = param.getTemplate();
            // 将导入模板的输入流，转换成工作簿
            is = FileUtils.getLocalFileStream(filePath);
            Workbook wb = null;
            // The workbook type is picked from the template path alone: a path ending in the XLSX
            // extension constant gets XSSFWorkbook, and any other path is read as legacy HSSF.
            if (filePath.endsWith(ExcelConfigConstant.XLSX_FILE_EXTNAME)) {
                wb = new XSSFWorkbook(is);
            } else {
                wb = new HSSFWorkbook(is);
            }
            // 导入模板名称
            File localFile = UploadUtils.createLocalFile(filePath.substring(filePath.lastIndexOf("/") + 1), getDirectory(),
                    getClass());
            // The local copy is named after the last path segment of the template. For
            // "tpl/orders.xlsx" that is "orders.xlsx"; a path with no slash gives lastIndexOf -1,
            // so the whole path is used.
            out = new FileOutputStream(localFile);
            // 需要写入模板的数据
            Object data = getDownloadData(parentId, level);
            // 将数据写入至工作簿
            ImportUtils.merge(wb, param, data);
            // The merged workbook is written to the local file and the stream is closed before the
            // file is reopened for reading, so the returned stream sees the complete content.
            wb.write(out);
            out.close();

            // The caller owns this stream and must close it; the local file it reads is not
            // deleted by this method.
            return new FileInputStream(localFile);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including a missing config or template, reaches the caller as a
            // SystemException whose text carries the original message.
            throw new SystemException("下载数据导入模板异常,异常原因：" + e.getMessage());
        } finally {
            if (xmlFileStream != null) {
                try {
                    xmlFileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取需要写入导入模板的数据
     *
     * @param parentId 父级id
     * @param level 检验级别
     * @return 需要写入导入模板的数据
     */
    public Object getDownloadData(String parentId, String level) {
        // The base returns null, so ImportUtils.merge receives null unless a subclass overrides
        // this to supply prefilled data for the given parent id and level.
        return null;
    }

    /***********************************excel导入*****************************************/

    /**
     * 上传导入文件
     *
     * @param file excel文件
     * @param directory 保存目录
     */
    @Transactional(rollbackFor = Exception.class)
    public void doUpload(MultipartFile file, String directory) {
        InputStream xmlFileStream = null;
        File localFile = null;
        // doDelete runs first, before the file is validated, so the writers' pending data from an
        // earlier unfinished import is cleared even when this upload is then rejected.
        try {
            // 删除之前未完成的导入数据
            doDelete();
            // A null file, a null byte array or a zero-length upload is rejected with a
            // ValidateException naming the import file type. getBytes is called twice on a
            // non-null file.
            if (file == null || (file.getBytes() == null || file.getBytes().length <= 0)) {
                throw new ValidateException("上传" + getImportFileType() + "的不能为空！");
            }
            // The upload is copied to a local file because ImportUtils.doImport reads from a File,
            // not from the multipart stream.
            localFile = UploadUtils.createLocalFile(file, directory, getClass());
            // 导入配置文件所在的文件路径
            String configFileName = SystemConstant.EXCEL_CONFIG_FILE_PATH + getImportConfigFile();
            // 根据导入配置文件解析参数
            xmlFileStream = FileUtils.getLocalFileStream(configFileName);
            Element xml = XmlParserUtils.parse(xmlFileStream);
            // The same import config that drives template download also tells doImport which
            // sheets and rows to read, so the template and the parser stay in step.
            ExcelConfigParam param = XmlParserUtils.getExcelConfigParam(xml);

            // 将导入文件对应的数据对象
            Object object = ImportUtils.doImport(localFile, param);
            // 将导入文件的数据对象转换为数据库中的数据对象，并保存至各自表格中
            saveImportedData(object, param);
        } catch (ValidateException ex) {
            // Validation failures are rethrown unchanged so the caller sees the plain message;
            // every other exception is wrapped below with the import type prefixed.
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            throw new SystemException(getImportFileType() + "上传异常,异常原因：" + e.getMessage());
        } finally {
            if (xmlFileStream != null) {
                try {
                    xmlFileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (localFile != null) {
                // The temporary copy is removed on success and on failure alike; the boolean
                // result of delete is ignored.
                localFile.delete();
            }
        }
    }

    /**
     * 对导入的数据进行检验
     *
     * @param importType 导入方式:01 批量追加,02 批量更新,03 批量覆盖,04 流程追加
     * @return 是否导入成功以及错误提示信息
     */
    @Transactional(rollbackFor = Exception.class)
    public Map<String, Object> doCheck(String importType) {
        InputStream xmlFileStream = null;
        // This map is the result contract: callers read a Boolean under "isSuccess" and a String
        // under "result", and checkImportedData writes its check state into the same map.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // 检验配置文件所在的文件路径
            String checkConfigFileName = SystemConstant.CHECK_CONFIG_FILE_PATH + getImportCheckConfigFile();
            // 根据导入检验配置文件解析各项检验规则
            xmlFileStream = FileUtils.getLocalFileStream(checkConfigFileName);
            Element xml = XmlParserUtils.parse(xmlFileStream);
            // Loads the rule set from the check config, which lives under a different path prefix
            // than the import config.
            ImportChecksConfigParam checksConfigParam = XmlParserUtils.getImportChecksParam(xml);
            // 检验规则设置为空时，不会对其进行检验
            if (CollectionUtils.isEmpty(checksConfigParam.getChecks())) {
                // With no rules configured the import counts as passing with an empty message, and
                // checkImportedData is never called.
                map.put("isSuccess", SystemConstant.SUCCESS_FLAG);
                map.put("result", "");
                return map;
            }
            // The subclass must leave a Boolean under "isSuccess"; doImport unboxes it directly,
            // so a missing value would end in an exception instead of a clean pass or fail.
            checkImportedData(importType, checksConfigParam, map);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            throw new SystemException("对导入后" + getImportFileType() + "的数据进行检验并返回检验结果异常,异常原因：" + e.getMessage());
        } finally {
            if (xmlFileStream != null) {
                try {
                    xmlFileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将导入的数据提交至表里
     *
     * @param importType 导入方式:01 批量追加,02 批量更新,03 批量覆盖,04 流程追加
     * @return 导入日志的id
     */
    @Transactional(rollbackFor = Exception.class)
    public Object doImport(String importType) {
        try {
            // 对导入的数据进行检验
            Map<String, Object> checkMap = doCheck(importType);
            // doImport always repeats the full check, so it does not depend on an earlier doCheck
            // call having succeeded.
            Boolean isSuccess = (Boolean) checkMap.get("isSuccess");
            if (!isSuccess) {
                // This exception is thrown inside the try, so the catch below wraps it again and
                // the caller sees it nested under the "insert into database" message prefix.
                throw new SystemException("导入数据不符合检验要求，请进行修改再导入！");
            }
            // The writer list is fetched fresh here and again in doDelete, so its contents are
            // whatever the subclass returns at each call.
            List<BaseImportDataWriter> writerList = getWriterList();
            if (CollectionUtils.isEmpty(writerList)) {
                // With no writers the method returns "" at once, and neither executeSql nor
                // writeLog runs.
                return "";
            }
            // One map is shared by every writer in list order, so a writer can read what an
            // earlier one put; after the loop it is read for "sqlDataList" and "logId".
            Map<String, Object> map = new HashMap<String, Object>();
            // The timestamp is captured once before any writer runs, so executeSql receives a
            // single time for the whole import however long the writers take.
            Date nowDate = new Date();
            for (BaseImportDataWriter writer : writerList) {
                // importType picks one writer method for all writers, for example
                // BATCH_IMPORT_TYPE calls batchImport on each. A null importType throws on the
                // String switch and is wrapped like any other failure.
                switch (importType) {
                    case ExcelImportConstant.BATCH_IMPORT_TYPE:
                        writer.batchImport(map);
                        break;
                    case ExcelImportConstant.UPDATE_IMPORT_TYPE:
                        writer.updateImport(map);
                        break;
                    case ExcelImportConstant.OVERRIDE_IMPORT_TYPE:
                        writer.overrideImport(map);
                        break;
                    case ExcelImportConstant.CREATE_IMPORT_TYPE:
                        writer.createImport(map);
                        break;
                    // An unrecognised import type calls no writer method, yet the cleanup loop,
                    // executeSql and writeLog below still run.
                    default:
                }
            }
            // 导入完成后执行各写入器的删除操作
            for (BaseImportDataWriter writer : writerList) {
                // Staged data is cleared only after every writer has finished its import call, so
                // a writer never loses rows another writer still needs.
                writer.doDelete();
            }
            // Must happen before executeSql so that a subclass reading getSqlDataList sees the
            // rows the writers gathered for this import.
            setSqlDataList((List) map.get("sqlDataList"));
            // Runs before writeLog, so the log is written only when the SQL step has not thrown.
            executeSql(nowDate);
            writeLog(map);
            // Without a "logId" entry the caller gets an empty string instead of null.
            if (!map.containsKey("logId")) {
                return "";
            }
            return map.get("logId");
        } catch (Exception e) {
            e.printStackTrace();
            throw new SystemException(getImportFileType() + "导入数据的插入数据库异常,异常原因：" + e.getMessage());
        }
    }

    /**
     * 执行SQL语句
     */
    public abstract void executeSql(Date nowDate) throws Exception;

    /**
     * 写入导入日志
     */
    public abstract void writeLog(Map<String, Object> map) throws Exception;

    /***********************************excel导出*****************************************/

    /**
     * 对导入错误数据，生成excel
     *
     * @return 当前导出文件名称
     */
    @Transactional(propagation = Propagation.SUPPORTS)
    public String doExport() {
        InputStream xmlFileStream = null;
        try {
            // 导出配置文件所在的文件路径
            String exportConfigFileName = SystemConstant.EXCEL_EXPORT_CONFIG_FILE_PATH + getExportConfigFile();
            xmlFileStream = FileUtils.getLocalFileStream(exportConfigFileName);
            // 导出文件名
            String localFileName = new Date().getTime() + ExcelConfigConstant.XLS_FILE_EXTNAME;
            // Unlike the upload path, this file is not deleted here: only its name is returned,
            // and the caller resolves it again in the subclass's directory.
            File localFile = FileUtils.getLocalFile(getClass(), getDirectory(), localFileName);
            Element xml = XmlParserUtils.parse(xmlFileStream);
            // 根据导出配置文件生成参数
            ExcelConfigParam exportParam = XmlParserUtils.getExcelConfigParam(xml);
            // getExportData is called only after the export config has been parsed, so a broken
            // config fails before any data query runs.
            Object data = getExportData();
            // 将导入错误的数据，生成excel
            ExportUtils.doExport(localFile, exportParam, data);
            // Only the bare file name is returned, not its path, so retrieving it later depends on
            // the same directory and class used to create it.
            return localFile.getName();
        } catch (Exception e) {
            e.printStackTrace();
            throw new SystemException(getImportFileType() + "错误数据的导出异常,异常原因：" + e.getMessage());
        } finally {
            if (xmlFileStream != null) {
                try {
                    xmlFileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 导出导入错误的数据
     *
     * @return 导出导入错误的数据
     */
    public abstract Object getExportData() throws Exception;

    /***********************************删除当前导入任务*****************************************/

    /**
     * 删除导入的任务
     */
    @Transactional(rollbackFor = Exception.class)
    public void doDelete() {
        try {
            List<BaseImportDataWriter> writerList = getWriterList();
            // A subclass with no writers makes this a no-op, which also makes the call at the
            // start of doUpload harmless.
            if (CollectionUtils.isEmpty(writerList)) {
                return;
            }
            for (BaseImportDataWriter writer : writerList) {
                // Writers are cleared in list order, and the first one that throws stops the rest
                // and turns into a SystemException.
                writer.doDelete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SystemException(getImportFileType() + "错误数据的导出异常,异常原因：" + e.getMessage());
        }
    }

    /*****************************SQL数据判断*******************************************/

    /**
     * 查询存在性检验对应的数据
     *
     * @param paramMap 导入固定的参数
     * @param sqlCheckMap config文件中检验规则
     * @return 当前config文件中的SQL检验规则对应的SQL语句的查询结果
     */
    @Transactional(rollbackFor = Exception.class)
    public Map<String, List<Map>> getSqlExistCheckDataMap(Map<String, Object> paramMap, Map<String, Object> sqlCheckMap) {
        Map<String, List<Map>> map = new HashMap<String, List<Map>>();
        // Returns an empty map when the rule set has no "checkExistList" key or an empty list,
        // which makes doExistCheck with the prefetched map return at once.
        if (!sqlCheckMap.containsKey("checkExistList")) {
            return map;
        }
        List<Map<String, Object>> checkExistMapList = (List<Map<String, Object>>) sqlCheckMap.get("checkExistList");
        if (CollectionUtils.isEmpty(checkExistMapList)) {
            return map;
        }
        for (Map<String, Object> checkExistMap : checkExistMapList) {
            String sql = (String) checkExistMap.get("sql");
            // SQL检验的唯一标识
            String name = (String) checkExistMap.get("name");
            // Each rule's SQL runs as given, with no bind arguments; its rows must expose a "KEY"
            // column, since doExistCheck compares the composed key with dataMap.get("KEY").
            List<Map> list = super.getListBySql(Map.class, sql);
            // Results are keyed by rule name, so two rules sharing a name leave only the later
            // rule's rows.
            map.put(name, list);
        }
        return map;
    }

    /**
     * 查询不存在性检验对应的数据
     *
     * @param paramMap 导入固定的参数
     * @param sqlCheckMap config文件中检验规则
     * @return 当前config文件中的SQL检验规则对应的SQL语句的查询结果
     */
    @Transactional(rollbackFor = Exception.class)
    public Map<String, List<Map>> getSqlNotExistCheckErrorDataMap(Map<String, Object> paramMap,
                                                                  Map<String, Object> sqlCheckMap) {
        Map<String, List<Map>> map = new HashMap<String, List<Map>>();
        // Same shape as the exist prefetch, but it reads "checkNotExistList"; here a matching row
        // later marks an error instead of a pass.
        if (!sqlCheckMap.containsKey("checkNotExistList")) {
            return map;
        }
        List<Map<String, Object>> checkNotExistMapList = (List<Map<String, Object>>) sqlCheckMap.get("checkNotExistList");
        if (CollectionUtils.isEmpty(checkNotExistMapList)) {
            return map;
        }
        for (Map<String, Object> checkNotExistMap : checkNotExistMapList) {
            String sql = (String) checkNotExistMap.get("sql");
            // SQL检验的唯一标识
            String name = (String) checkNotExistMap.get("name");
            // Rows are fetched once per rule, so the per-object doNotExistCheck can test many
            // imported rows without querying again.
            List<Map> list = super.getListBySql(Map.class, sql);
            map.put(name, list);
        }
        return map;
    }

    /**
     * 查询与敏感词汇是否一致,需要对查询的数据进行判断
     *
     * @param paramMap 导入固定的参数
     * @param sqlCheckMap config文件中检验规则
     * @return 当前config文件中的SQL检验规则对应的SQL语句的查询结果
     */
    @Transactional(rollbackFor = Exception.class)
    public Map<String, List<Map>> getSqlKeywordCheckDataMap(Map<String, Object> paramMap,
            Map<String, Object> sqlCheckMap) {
        Map<String, List<Map>> map = new HashMap<String, List<Map>>();
        // Reads "checkKeywordList"; each rule's rows are later compared case-insensitively with
        // the imported value, not with a composed key.
        if (!sqlCheckMap.containsKey("checkKeywordList")) {
            return map;
        }
        List<Map<String, Object>> checkKeywordMapList = (List<Map<String, Object>>) sqlCheckMap.get("checkKeywordList");
        if (CollectionUtils.isEmpty(checkKeywordMapList)) {
            return map;
        }
        for (Map<String, Object> checkKeywordMap : checkKeywordMapList) {
            String sql = (String) checkKeywordMap.get("sql");
            // SQL检验的唯一标识
            String name = (String) checkKeywordMap.get("name");
            // The rows' "KEY" column must hold the sensitive words as Strings, because
            // doKeywordCheck casts each one to String before comparing.
            List<Map> list = super.getListBySql(Map.class, sql);
            map.put(name, list);
        }
        return map;
    }

    /**
     * 查询数据内容重复，需要对查询的数据进行判断
     *
     * @param paramMap 导入固定的参数
     * @param sqlCheckMap config文件中检验规则
     * @return 当前config文件中的SQL检验规则对应的SQL语句的查询结果
     */
    @Transactional(rollbackFor = Exception.class)
    public Map<String, List<Map>> getSqlUniqueCheckErrorDataMap(Map<String, Object> paramMap,
            Map<String, Object> sqlCheckMap) {
        Map<String, List<Map>> map = new HashMap<String, List<Map>>();
        // Reads "checkSqlUniqueList", the rule list for duplicates against stored data, not
        // "checkUniqueList", which doUniqueCheck uses for duplicates inside the import itself.
        if (!sqlCheckMap.containsKey("checkSqlUniqueList")) {
            return map;
        }
        List<Map<String, Object>> checkUniqueMapList = (List<Map<String, Object>>) sqlCheckMap.get("checkSqlUniqueList");
        if (CollectionUtils.isEmpty(checkUniqueMapList)) {
            return map;
        }
        for (Map<String, Object> checkUniqueMap : checkUniqueMapList) {
            String sql = (String) checkUniqueMap.get("sql");
            // SQL检验的唯一标识
            String name = (String) checkUniqueMap.get("name");
            // Each rule's result list must be matched by name in doSqlUniqueCheck, where a found
            // key means the imported row already exists.
            List<Map> list = super.getListBySql(Map.class, sql);
            map.put(name, list);
        }
        return map;
    }

    /*****************************存在性检验规则*******************************************/

    /**
     * 存在性检验，对本次导入日志错误信息进行新增
     *
     * @param object 导入对象数据
     * @param sqlExistErrorDataMap 当前config文件中的存在性SQL检验规则对应的SQL语句的查询结果
     * @param checkResultDtoMap 当前导入错误统计的各项信息
     * @param checkResultMap 当前导入日志对应的各项信息
     */
    public void doExistCheck(Object object, Map<String, List<Map>> sqlExistErrorDataMap,
                             Map<String, ImportCheckResultDto> checkResultDtoMap, Map<String, Object> checkResultMap) {
        // 不需要进行检验的情况
        if (MapUtils.isEmpty(sqlExistErrorDataMap)) {
            // The rule definitions come from checkResultMap while their rows come from
            // sqlExistErrorDataMap; both must hold an entry for a rule before it is tested.
            return;
        }
        if (!checkResultMap.containsKey("checkExistList")) {
            return;
        }
        // Every rule entry is a map with "name", "comment", "value", "message" and optionally
        // "param"; the rows looked up below are the ones prefetched under the same name.
        List<Map<String, Object>> checkExistMapList = (List<Map<String, Object>>) checkResultMap.get("checkExistList");
        if (CollectionUtils.isEmpty(checkExistMapList)) {
            return;
        }
        for (Map<String, Object> checkExistMap : checkExistMapList) {
            // SQL校验标识
            String name = (String) checkExistMap.get("name");
            // 备注
            String comment = (String) checkExistMap.get("comment");
            // SQL对应的查询结果集
            List<Map> sqlUniqueErrorDataList = sqlExistErrorDataMap.get(name);
            // 需要检验的值
            Object value = checkExistMap.get("value");
            // A rule with a null or empty value is skipped completely, so it creates no counter
            // and leaves isSuccess and result untouched.
            if (value == null || "".equals(value)) {
                continue;
            }
            // 提示信息
            String dataMessage = (String) checkExistMap.get("message");
            String param = (String) checkExistMap.get("param");


            // The counter is reused by rule name when it already exists, so failures add up across
            // every object and every call that shares checkResultDtoMap.
            ImportCheckResultDto checkResult = new ImportCheckResultDto(comment);
            if (checkResultDtoMap.containsKey(name)) {
                checkResult = checkResultDtoMap.get(name);
            }

            // 当前导入文件是否全部符合校验规则
            Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
            // 当前导入文件提示信息
            String message = "";
            // The current flag and message are read first and written back after the rule, so one
            // failure stays recorded through all later rules and calls.
            if (checkResultMap.containsKey("isSuccess")) {
                isSuccess = (Boolean) checkResultMap.get("isSuccess");
            }
            if (checkResultMap.containsKey("result")) {
                message = (String) checkResultMap.get("result");
            }

            String key = "";
            // param lists field names whose values come before value in the key. Each name is read
            // from the object by reflection, falling back to checkResultMap when the field value
            // is null.
            if (!StringUtils.isBlank(param)) {
                String[] params = param.split(",");
                for (String p : params) {
                    Object val = ReflectUtils.getFieldValue(object, p);
                    if (val != null) {
                        key += val;
                    } else {
                        // A name absent in both places adds the text "null", since string
                        // concatenation turns a null reference into that word.
                        key += checkResultMap.get(p);
                    }
                }
            }
            // Example: param "orgCode,level", object orgCode "A01", level null in the object but
            // "L2" in checkResultMap, value "V9" gives key "A01L2V9".
            key += value;

            // key不在查询结果中则表示错误
            boolean isNotError = SystemConstant.FAIL_FLAG;
            // isNotError starts at FAIL_FLAG and switches to SUCCESS_FLAG only when some row's
            // "KEY" equals the key exactly, so the value must exist in the query result to pass.
            for (Map dataMap : sqlUniqueErrorDataList) {
                if (MapUtils.isEmpty(dataMap)) {
                    continue;
                }
                // Comparison uses String.equals, so a KEY column returned as a number or another
                // non-String type never matches and the rule fails.
                if (key.equals(dataMap.get("KEY"))) {
                    isNotError = SystemConstant.SUCCESS_FLAG;
                    break;
                }
            }
            // 当前表格一共现存在检验失败的项目
            if (!isNotError) {
                // isSuccess is ANDed with FAIL_FLAG, so it can only move to failure and never
                // back; dataMessage is appended with no separator, so messages run together.
                isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
                // 拼接提示信息
                message += dataMessage;
                checkResult.increase(ImportCheckConstant.EXIST_CHECK_TYPE);
            }
            // 设置当前导入日志对应的检验结果集合
            checkResultDtoMap.put(name, checkResult);
            // 设置当前导入日志对应的检验结果
            checkResultMap.put("isSuccess", isSuccess);
            // 设置当前导入日志对应的提示信息
            checkResultMap.put("result", message);
        }
    }

    /**
     * 存在性检验, 对本次导入日志错误信息进行新增
     *
     * @param checkResultDtoMap 当前导入错误统计的各项信息
     * @param checkResultMap 当前导入日志对应的各项信息
     */
    @Transactional(rollbackFor = Exception.class)
    public void doExistCheck(Map<String, ImportCheckResultDto> checkResultDtoMap, Map<String, Object> checkResultMap) {
        // The map-only variant runs one counting query per rule for a single value instead of
        // matching prefetched rows, and reads its rules from "checkExistList".
        if (!checkResultMap.containsKey("checkExistList")) {
            return;
        }
        List<Map<String, Object>> checkExistMapList = (List<Map<String, Object>>) checkResultMap.get("checkExistList");
        if (CollectionUtils.isEmpty(checkExistMapList)) {
            return;
        }
        for (Map<String, Object> checkExistMap : checkExistMapList) {
            String sql = (String) checkExistMap.get("sql");
            // SQL校验标识
            String name = (String) checkExistMap.get("name");
            // 备注
            String comment = (String) checkExistMap.get("comment");
            // 需要检验的值
            Object value = checkExistMap.get("value");
            if (value == null || "".equals(value)) {
                continue;
            }
            // 提示信息
            String dataMessage = (String) checkExistMap.get("message");

            // Counters are shared with the prefetched variant through checkResultDtoMap, so rules
            // with the same name add to one total.
            ImportCheckResultDto checkResult = new ImportCheckResultDto(comment);
            if (checkResultDtoMap.containsKey(name)) {
                checkResult = checkResultDtoMap.get(name);
            }

            // 当前导入文件是否全部符合校验规则
            Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
            // 当前导入文件提示信息
            String message = "";
            if (checkResultMap.containsKey("isSuccess")) {
                isSuccess = (Boolean) checkResultMap.get("isSuccess");
            }
            if (checkResultMap.containsKey("result")) {
                message = (String) checkResultMap.get("result");
            }

            // 替换SQL中的${...}占位符
            String replaceStr = (String) checkExistMap.get("replace-str");
            // replace-str names checkResultMap keys whose values are spliced into the SQL. With
            // "logId" mapped to "L1", "${logId}" becomes "L1"; blank values are skipped and their
            // placeholders stay.
            if (StringUtils.isNotBlank(replaceStr)) {
                String[] replaceStrList = replaceStr.split(",");
                for (int i = 0; replaceStrList != null && i < replaceStrList.length; i++) {
                    String replaceValue = (String) checkResultMap.get(replaceStrList[i]);
                    // 取不到值则跳过
                    if (StringUtils.isBlank(replaceValue)) {
                        continue;
                    }
                    // replaceAll treats the replacement as a regex replacement string, so a "$" or
                    // backslash in the inserted value is read as a group reference or escape, not
                    // as a literal character.
                    sql = sql.replaceAll("\\$\\{" + replaceStrList[i] + "\\}", replaceValue);
                }
            }
            // Any remaining "${" means a placeholder had no value, so the rule is skipped and
            // neither the counter nor the flag changes.
            if (sql.contains("${")) {
                // 有未被替换的参数，跳过本次检验
                continue;
            }

            // SQL对应的查询结果
            BigDecimal count = new BigDecimal(0);

            String param = (String) checkExistMap.get("param");
            // With no param the value is the only bind argument, so the SQL must have exactly one
            // placeholder.
            if (StringUtils.isBlank(param)) {
                // sql只处理value
                count = (BigDecimal) super.getSqlEntity(sql, value);
            } else {
                String[] params = param.split(",");

                // 构造sql参数，最后一个为value
                List<Object> list = new ArrayList<Object>();
                for (String p : params) {
                    // Unlike the prefetched variant, these bind values come only from
                    // checkResultMap, never from an imported object; a missing key binds null.
                    list.add(checkResultMap.get(p));
                }
                // value always binds last. With param "logId,level" the arguments are
                // [checkResultMap logId, checkResultMap level, value], in the same order as the
                // placeholders.
                list.add(value);

                // The query result is cast to BigDecimal, so the SQL must return a single numeric
                // value the data layer maps to BigDecimal, such as a count.
                count = (BigDecimal) super.getSqlEntity(sql, list.toArray());
            }
            // sql查询结果为0则错误
            if (!StringUtils.isBlank((String) value) && count.intValue() == 0) {
                // 当前表格一共现存在检验失败的项目
                isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
                // 拼接提示信息
                message += dataMessage;
                // Counted only when value is a non-blank String and the count is 0: a count of 0
                // fails the rule, a count of 3 passes. value must be a String or the cast throws.
                checkResult.increase(ImportCheckConstant.EXIST_CHECK_TYPE);
            }

            // 设置当前导入日志对应的检验结果集合
            checkResultDtoMap.put(name, checkResult);
            // 设置当前导入日志对应的检验结果
            checkResultMap.put("isSuccess", isSuccess);
            // 设置当前导入日志对应的提示信息
            checkResultMap.put("result", message);
        }
    }

    /*****************************不存在检验规则*******************************************/

    /**
     * 不存在性检验, 对本次导入日志错误信息进行新增
     *
     * @param object 导入对象数据
     * @param sqlNotExistErrorDataMap 当前config文件中的不存在性SQL检验规则对应的SQL语句的查询结果
     * @param checkResultDtoMap 当前导入错误统计的各项信息
     * @param checkResultMap 当前导入日志对应的各项信息
     */

    public void doNotExistCheck(Object object, Map<String, List<Map>> sqlNotExistErrorDataMap,
            Map<String, ImportCheckResultDto> checkResultDtoMap, Map<String, Object> checkResultMap) {
        // 不需要进行检验的情况
        if (MapUtils.isEmpty(sqlNotExistErrorDataMap)) {
            return;
        }
        // The inverse of the prefetched exist check: the rules come from "checkNotExistList", and
        // finding the key among the prefetched rows is the failure.
        if (!checkResultMap.containsKey("checkNotExistList")) {
            return;
        }
        List<Map<String, Object>> checkNotExistMapList = (List<Map<String, Object>>) checkResultMap.get("checkNotExistList");
        if (CollectionUtils.isEmpty(checkNotExistMapList)) {
            return;
        }
        for (Map<String, Object> checkNotExistMap : checkNotExistMapList) {
            // SQL校验标识
            String name = (String) checkNotExistMap.get("name");
            // 备注
            String comment = (String) checkNotExistMap.get("comment");
            // SQL对应的查询结果集
            List<Map> sqlUniqueErrorDataList = sqlNotExistErrorDataMap.get(name);
            Object value = checkNotExistMap.get("value");
            // Empty or null values are skipped, so a blank cell never triggers a not-exist failure
            // however the rows look.
            if (value == null || "".equals(value)) {
                continue;
            }
            // 提示信息
            String dataMessage = (String) checkNotExistMap.get("message");
            String param = (String) checkNotExistMap.get("param");

            ImportCheckResultDto checkResult = new ImportCheckResultDto(comment);
            if (checkResultDtoMap.containsKey(name)) {
                checkResult = checkResultDtoMap.get(name);
            }

            // 当前导入文件是否全部符合校验规则
            Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
            // 当前导入文件提示信息
            String message = "";
            if (checkResultMap.containsKey("isSuccess")) {
                isSuccess = (Boolean) checkResultMap.get("isSuccess");
            }
            if (checkResultMap.containsKey("result")) {
                message = (String) checkResultMap.get("result");
            }

            // The key is built exactly as in doExistCheck: reflected field values, or
            // checkResultMap values when a field is null, then value appended last.
            String key = "";
            if (!StringUtils.isBlank(param)) {
                String[] params = param.split(",");
                for (String p : params) {
                    // 通过反射获取字段值
                    Object val = ReflectUtils.getFieldValue(object, p);
                    if (val != null) {
                        key += val;
                    } else {
                        key += checkResultMap.get(p);
                    }
                }
            }
            key += value;

            // key在查询结果中则表示错误
            boolean isNotError = SystemConstant.SUCCESS_FLAG;
            // isNotError starts at SUCCESS_FLAG and turns to FAIL_FLAG on the first row whose
            // "KEY" equals the key; an empty row map is ignored.
            for (Map dataMap : sqlUniqueErrorDataList) {
                if (MapUtils.isEmpty(dataMap)) {
                    continue;
                }
                // Example: key "A01V9" with rows KEY "A01V8" and "A01V9" matches the second row,
                // so the rule fails for this object.
                if (key.equals(dataMap.get("KEY"))) {
                    isNotError = SystemConstant.FAIL_FLAG;
                    break;
                }
            }

            // 当前表格一共现存在检验失败的项目
            if (!isNotError) {
                // The failure is counted under NOT_EXIST_CHECK_TYPE, so it is tallied apart from
                // exist failures even when rules share a counter.
                isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
                // 拼接提示信息
                message += dataMessage;
                checkResult.increase(ImportCheckConstant.NOT_EXIST_CHECK_TYPE);
            }
            // 设置当前导入日志对应的检验结果集合
            checkResultDtoMap.put(name, checkResult);
            // 设置当前导入日志对应的检验结果
            checkResultMap.put("isSuccess", isSuccess);
            // 设置当前导入日志对应的提示信息
            checkResultMap.put("result", message);
        }
    }

    /**
     * 不存在性检验, 对本次导入日志错误信息进行新增
     *
     * @param checkResultDtoMap 当前导入错误统计的各项信息
     * @param checkResultMap 当前导入日志对应的各项信息
     */
    @Transactional(rollbackFor = Exception.class)
    public void doNotExistCheck(Map<String, ImportCheckResultDto> checkResultDtoMap, Map<String, Object> checkResultMap) {
        // Same flow as the map-only exist check with the test reversed: a nonzero count from the
        // rule's SQL marks the value as already present.
        if (!checkResultMap.containsKey("checkNotExistList")) {
            return;
        }
        List<Map<String, Object>> checkNotExistMapList = (List<Map<String, Object>>) checkResultMap.get("checkNotExistList");
        if (CollectionUtils.isEmpty(checkNotExistMapList)) {
            return;
        }
        for (Map<String, Object> checkNotExistMap : checkNotExistMapList) {
            String sql = (String) checkNotExistMap.get("sql");
            String name = (String) checkNotExistMap.get("name");
            // 备注
            String comment = (String) checkNotExistMap.get("comment");

            Object value = checkNotExistMap.get("value");
            // The value test happens before any SQL is prepared, so skipped rules never query the
            // database.
            if (value == null || "".equals(value)) {
                continue;
            }

            // 提示信息
            String dataMessage = (String) checkNotExistMap.get("message");

            ImportCheckResultDto checkResult = new ImportCheckResultDto(comment);
            if (checkResultDtoMap.containsKey(name)) {
                checkResult = checkResultDtoMap.get(name);
            }

            // 当前导入文件是否全部符合校验规则
            Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
            // 当前导入文件提示信息
            String message = "";
            if (checkResultMap.containsKey("isSuccess")) {
                isSuccess = (Boolean) checkResultMap.get("isSuccess");
            }
            if (checkResultMap.containsKey("result")) {
                message = (String) checkResultMap.get("result");
            }

            // 替换SQL中的${...}占位符
            String replaceStr = (String) checkNotExistMap.get("replace-str");
            if (StringUtils.isNotBlank(replaceStr)) {
                String[] replaceStrList = replaceStr.split(",");
                for (int i = 0; replaceStrList != null && i < replaceStrList.length; i++) {
                    String replaceValue = (String) checkResultMap.get(replaceStrList[i]);
                    // 取不到值则跳过
                    if (StringUtils.isBlank(replaceValue)) {
                        continue;
                    }
                    sql = sql.replaceAll("\\$\\{" + replaceStrList[i] + "\\}", replaceValue);
                }
            }
            // A rule left with an unreplaced placeholder is silently not evaluated, so its
            // failures cannot appear until every replace-str key has a non-blank value.
            if (sql.contains("${")) {
                // 有未被替换的参数，跳过本次检验
                continue;
            }

            BigDecimal count = new BigDecimal(0);

            String param = (String) checkNotExistMap.get("param");
            if (StringUtils.isBlank(param)) {
                // sql只处理value
                count = (BigDecimal) super.getSqlEntity(sql, value);
            } else {
                String[] params = param.split(",");

                // 构造sql参数，最后一个为value
                List<Object> list = new ArrayList<Object>();
                for (String p : params) {
                    list.add(checkResultMap.get(p));
                }
                list.add(value);

                // The bind arguments are built exactly as in doExistCheck: the param values from
                // checkResultMap, then value last.
                count = (BigDecimal) super.getSqlEntity(sql, list.toArray());
            }
            // sql查询结果不为0则错误
            if (!StringUtils.isBlank((String) value) && count.intValue() != 0) {
                // 当前表格一共现存在检验失败的项目
                isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
                // 拼接提示信息
                message += dataMessage;
                // Example: a count of 1 or more for a non-blank value fails the rule; a count of 0
                // passes.
                checkResult.increase(ImportCheckConstant.NOT_EXIST_CHECK_TYPE);
            }

            // 设置当前导入日志对应的检验结果集合
            checkResultDtoMap.put(name, checkResult);
            // 设置当前导入日志对应的检验结果
            checkResultMap.put("isSuccess", isSuccess);
            // 设置当前导入日志对应的提示信息
            checkResultMap.put("result", message);
        }
    }

    /*****************************敏感词汇检验规则*******************************************/
    /**
     * 查询与敏感词汇是否一致, 对本次导入日志错误信息进行新增
     *
     * @param object 导入对象数据
     * @param sqlKeywordErrorDataMap 当前config文件中的敏感词汇一致的SQL检验规则对应的SQL语句的查询结果
     * @param checkResultDtoMap 当前导入错误统计的各项信息
     * @param checkResultMap 当前导入日志对应的各项信息
     */
    public void doKeywordCheck(Object object, Map<String, List<Map>> sqlKeywordErrorDataMap,
            Map<String, ImportCheckResultDto> checkResultDtoMap, Map<String, Object> checkResultMap) {
        // 不需要进行检验的情况
        if (MapUtils.isEmpty(sqlKeywordErrorDataMap)) {
            return;
        }
        // Keyword rules ignore param and compare only the raw value, so no composed key is built
        // here.
        if (!checkResultMap.containsKey("checkKeywordList")) {
            return;
        }
        List<Map<String, Object>> checkKeywordMapList = (List<Map<String, Object>>) checkResultMap.get("checkKeywordList");
        if (CollectionUtils.isEmpty(checkKeywordMapList)) {
            return;
        }
        for (Map<String, Object> checkKeywordMap : checkKeywordMapList) {
            // SQL校验标识
            String name = (String) checkKeywordMap.get("name");
            // 备注
            String comment = (String) checkKeywordMap.get("comment");
            // SQL对应的查询结果集
            List<Map> sqlUniqueErrorDataList = sqlKeywordErrorDataMap.get(name);
            // 需要检验的值
            Object value = checkKeywordMap.get("value");
            if (value == null || "".equals(value)) {
                continue;
            }
            // 提示信息
            String dataMessage = (String) checkKeywordMap.get("message");

            ImportCheckResultDto checkResult = new ImportCheckResultDto(comment);
            if (checkResultDtoMap.containsKey(name)) {
                checkResult = checkResultDtoMap.get(name);
            }

            // 当前导入文件是否全部符合校验规则
            Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
            // 当前导入文件提示信息
            String message = "";
            if (checkResultMap.containsKey("isSuccess")) {
                isSuccess = (Boolean) checkResultMap.get("isSuccess");
            }
            if (checkResultMap.containsKey("result")) {
                message = (String) checkResultMap.get("result");
            }

            // value must be a String, since it is cast directly; values that are not Strings would
            // throw here.
            String key = (String) value;

            // value与查询结果中的敏感词一致(忽略大小写)则表示错误
            boolean isNotError = SystemConstant.SUCCESS_FLAG;
            for (Map dataMap : sqlUniqueErrorDataList) {
                if (MapUtils.isEmpty(dataMap)) {
                    continue;
                }
                // equalsIgnoreCase makes "Foo" match a KEY of "FOO"; a null KEY in a non-empty row
                // simply does not match.
                if (key.equalsIgnoreCase((String) dataMap.get("KEY"))) {
                    isNotError = SystemConstant.FAIL_FLAG;
                    break;
                }
            }

            // 当前表格一共现存在检验失败的项目
            if (!isNotError) {
                // Counted under KEYWORD_CHECK_TYPE, so the error view can list keyword failures
                // apart from other rule types.
                isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
                // 拼接提示信息
                message += dataMessage;
                checkResult.increase(ImportCheckConstant.KEYWORD_CHECK_TYPE);
            }
            // 设置当前导入日志对应的检验结果集合
            checkResultDtoMap.put(name, checkResult);
            // 设置当前导入日志对应的检验结果
            checkResultMap.put("isSuccess", isSuccess);
            // 设置当前导入日志对应的提示信息
            checkResultMap.put("result", message);
        }
    }

    /**
     * 查询与敏感词汇是否一致, 对本次导入日志错误信息进行新增
     *
     * @param checkResultDtoMap 当前导入错误统计的各项信息
     * @param checkResultMap 当前导入日志对应的各项信息
     */
    @Transactional(rollbackFor = Exception.class)
    public void doKeywordCheck(Map<String, ImportCheckResultDto> checkResultDtoMap, Map<String, Object> checkResultMap) {
        if (!checkResultMap.containsKey("checkKeywordList")) {
            return;
        }
        List<Map<String, Object>> checkKeywordMapList = (List<Map<String, Object>>) checkResultMap.get("checkKeywordList");
        if (CollectionUtils.isEmpty(checkKeywordMapList)) {
            return;
        }
        for (Map<String, Object> checkKeywordMap : checkKeywordMapList) {
            // This variant performs no replace-str substitution and ignores param, so its SQL must
            // take the value as its only bind argument.
            String sql = (String) checkKeywordMap.get("sql");
            String name = (String) checkKeywordMap.get("name");
            // 备注
            String comment = (String) checkKeywordMap.get("comment");

            Object value = checkKeywordMap.get("value");
            if (value == null || "".equals(value)) {
                continue;
            }

            // 提示信息
            String dataMessage = (String) checkKeywordMap.get("message");

            ImportCheckResultDto checkResult = new ImportCheckResultDto(comment);
            if (checkResultDtoMap.containsKey(name)) {
                checkResult = checkResultDtoMap.get(name);
            }

            // 当前导入文件是否全部符合校验规则
            Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
            // 当前导入文件提示信息
            String message = "";
            if (checkResultMap.containsKey("isSuccess")) {
                isSuccess = (Boolean) checkResultMap.get("isSuccess");
            }
            if (checkResultMap.containsKey("result")) {
                message = (String) checkResultMap.get("result");
            }

            // sql只处理value
            BigDecimal count = (BigDecimal) super.getSqlEntity(sql, value);

            // sql查询结果不为0则错误
            if (!StringUtils.isBlank((String) value) && count.intValue() != 0) {
                // 当前表格一共现存在检验失败的项目
                isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
                // 拼接提示信息
                message += dataMessage;
                // Reached when the value is non-blank and the keyword query returns a nonzero
                // count: a count of 2 fails, 0 passes. The query result must be a BigDecimal.
                checkResult.increase(ImportCheckConstant.KEYWORD_CHECK_TYPE);
            }

            // 设置当前导入日志对应的检验结果集合
            checkResultDtoMap.put(name, checkResult);
            // 设置当前导入日志对应的检验结果
            checkResultMap.put("isSuccess", isSuccess);
            // 设置当前导入日志对应的提示信息
            checkResultMap.put("result", message);
        }
    }

    /****************************************唯一性检验规则************************************************/

    /**
     * 本次导入日志的数据唯一性检验,对本次导入日志错误信息进行新增
     *
     * @param objList 经过取值范围之内的导入对象数据
     * @param obj objList集合中的导入对象数据的某一个
     * @param checkResultDtoMap 当前导入错误统计的各项信息
     * @param checkResultMap 当前导入日志对应的各项信息
     * @throws Exception 通用异常
     */
    @Transactional(rollbackFor = Exception.class)
    public void doUniqueCheck(List objList, Object obj, Map<String, ImportCheckResultDto> checkResultDtoMap,
                              Map<String, Object> checkResultMap) throws Exception {
        // Checks duplicates inside the import itself, comparing obj against every other object in
        // objList, and needs no database query.
        if (!checkResultMap.containsKey("checkUniqueList")) {
            return;
        }
        List<Map<String, Object>> checkUniqueMapList = (List<Map<String, Object>>) checkResultMap.get("checkUniqueList");
        if (CollectionUtils.isEmpty(checkUniqueMapList)) {
            return;
        }
        for (Map<String, Object> checkUniqueMap : checkUniqueMapList) {
            // SQL校验标识
            String name = (String) checkUniqueMap.get("name");
            // 备注
            String comment = (String) checkUniqueMap.get("comment");
            // 唯一性对应的字段值
            Object value = checkUniqueMap.get("value");
            // A rule without a value is skipped, so blank cells are never reported as duplicates
            // of each other.
            if (value == null || "".equals(value)) {
                continue;
            }

            // 提示信息
            String dataMessage = (String) checkUniqueMap.get("message");
            ImportCheckResultDto checkResult = new ImportCheckResultDto(comment);
            if (checkResultDtoMap.containsKey(name)) {
                checkResult = checkResultDtoMap.get(name);
            }

            // The flag and message follow the same read, update and write-back pattern as the
            // other checks, so this rule only adds to earlier failures.
            Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
            String message = "";
            if (checkResultMap.containsKey("isSuccess")) {
                isSuccess = (Boolean) checkResultMap.get("isSuccess");
            }
            if (checkResultMap.containsKey("result")) {
                message = (String) checkResultMap.get("result");
            }

            // The scan is linear per call; calling it once for each object in a list of n makes n
            // times n field comparisons.
            for (Object otherObj : objList) {
                // Both objects must have a non-null "id" field, since id.equals is called on obj's
                // id to skip comparing the object with itself.
                Object id = ReflectUtils.getFieldValue(obj, "id");
                Object otherId = ReflectUtils.getFieldValue(otherObj, "id");
                if (id.equals(otherId)) {
                    continue;
                }
                // The rule name doubles as the field name read from the other object, so a rule
                // named "code" compares value with each otherObj's code field.
                Object otherValue = ReflectUtils.getFieldValue(otherObj, name);
                // value的值等于本次导入对象的某一个值,则表示唯一性出现错误
                if (!StringUtils.isBlank((String) value) && value.equals(otherValue)) {
                    isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
                    // 拼接错误信息
                    message += dataMessage;
                    checkResult.increase(ImportCheckConstant.UNIQUE_CHECK_TYPE);
                    // The scan stops at the first duplicate, so a rule adds at most one failure
                    // per call however many copies exist. Three identical rows checked in turn add
                    // 3.
                    break;
                }
            }
            // 设置当前导入日志对应的检验结果集合
            checkResultDtoMap.put(name, checkResult);
            // 设置当前导入日志对应的检验结果
            checkResultMap.put("isSuccess", isSuccess);
            // 设置当前导入日志对应的提示信息
            checkResultMap.put("result", message);
        }
    }

    /**
     * 本次导入日志导入表格数据唯一性检验
     *
     * @param object 导入对象数据
     * @param checkResultDtoMap 当前导入错误统计的各项信息
     * @param checkResultMap 当前导入日志对应的各项信息
     */
    public void doSqlUniqueCheck(Object object, Map<String, List<Map>> sqlUniqueErrorDataMap,
            Map<String, ImportCheckResultDto> checkResultDtoMap, Map<String, Object> checkResultMap) {
        // 不需要进行检验的情况
        if (MapUtils.isEmpty(sqlUniqueErrorDataMap)) {
            return;
        }
        // Compares the composed key with the prefetched rows from getSqlUniqueCheckErrorDataMap; a
        // match means the same data is already stored.
        if (!checkResultMap.containsKey("checkSqlUniqueList")) {
            return;
        }
        List<Map<String, Object>> checkUniqueMapList = (List<Map<String, Object>>) checkResultMap.get("checkSqlUniqueList");
        if (CollectionUtils.isEmpty(checkUniqueMapList)) {
            return;
        }
        for (Map<String, Object> checkUniqueMap : checkUniqueMapList) {
            // SQL唯一性的SQL检验的标识
            String name = (String) checkUniqueMap.get("name");
            String comment = (String) checkUniqueMap.get("comment");
            // SQL对应的查询结果集
            List<Map> sqlUniqueErrorDataList = sqlUniqueErrorDataMap.get(name);
            Object value = checkUniqueMap.get("value");
            // Blank or null values are skipped before any key building, leaving the counters for
            // this rule untouched.
            if (value == null || "".equals(value)) {
                continue;
            }
            // 提示信息
            String dataMessage = (String) checkUniqueMap.get("message");
            // 本次导入对象中对应的字段
            String param = (String) checkUniqueMap.get("param");

            ImportCheckResultDto checkResult = new ImportCheckResultDto(comment);
            if (checkResultDtoMap.containsKey(name)) {
                checkResult = checkResultDtoMap.get(name);
            }

            // 当前导入文件是否全部符合校验规则
            Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
            // 当前导入文件提示信息
            String message = "";
            if (checkResultMap.containsKey("isSuccess")) {
                isSuccess = (Boolean) checkResultMap.get("isSuccess");
            }
            if (checkResultMap.containsKey("result")) {
                message = (String) checkResultMap.get("result");
            }

            // 拼接本次导入对象中对应字段的值
            String key = "";
            // param names fields of the imported object whose values are concatenated before
            // value; a null field falls back to checkResultMap, and a missing entry there adds
            // "null".
            if (!StringUtils.isBlank(param)) {
                String[] params = param.split(",");
                for (String p : params) {
                    // 通过反射的形式，获取本次导入对象中对应字段的值
                    Object val = ReflectUtils.getFieldValue(object, p);
                    if (val != null) {
                        key += val;
                    } else {
                        key += checkResultMap.get(p);
                    }
                }
            }
            key += value;

            // key在查询结果中则表示错误
            boolean isNotError = SystemConstant.SUCCESS_FLAG;
            // isNotError starts at SUCCESS_FLAG and becomes FAIL_FLAG when any row's "KEY" equals
            // the key, so the first duplicate found decides the rule.
            for (Map dataMap : sqlUniqueErrorDataList) {
                if (MapUtils.isEmpty(dataMap)) {
                    continue;
                }
                // Matching uses exact, case-sensitive String.equals, unlike the keyword check, so
                // "abc" and "ABC" are different keys here.
                if (key.equals(dataMap.get("KEY"))) {
                    isNotError = SystemConstant.FAIL_FLAG;
                    break;
                }
            }

            // 当前表格一共现存在检验失败的项目
            if (!isNotError) {
                isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
                // 拼接提示信息
                message += dataMessage;
                checkResult.increase(ImportCheckConstant.UNIQUE_CHECK_TYPE);
            }
            // 设置当前导入日志对应的检验结果集合
            checkResultDtoMap.put(name, checkResult);
            // 设置当前导入日志对应的检验结果
            checkResultMap.put("isSuccess", isSuccess);
            // 设置当前导入日志对应的提示信息
            checkResultMap.put("result", message);
        }
    }

    /**
     * 本次导入日志导入表格数据唯一性检验
     *
     * @param checkResultDtoMap 当前导入错误统计的各项信息
     * @param checkResultMap 当前导入日志对应的各项信息
     */
    @Transactional(rollbackFor = Exception.class)
    public void doSqlUniqueCheck(Map<String, ImportCheckResultDto> checkResultDtoMap, Map<String, Object> checkResultMap) {
        // Counts matching records with the rule's SQL and fails when the count exceeds the rule's
        // "max-num", allowing that many existing matches.
        if (!checkResultMap.containsKey("checkSqlUniqueList")) {
            return;
        }
        List<Map<String, Object>> checkUniqueMapList = (List<Map<String, Object>>) checkResultMap.get("checkSqlUniqueList");
        if (CollectionUtils.isEmpty(checkUniqueMapList)) {
            return;
        }
        for (Map<String, Object> checkUniqueMap : checkUniqueMapList) {
            String sql = (String) checkUniqueMap.get("sql");
            String name = (String) checkUniqueMap.get("name");
            // 备注
            String comment = (String) checkUniqueMap.get("comment");

            Object value = checkUniqueMap.get("value");
            // The value test comes first, so a rule without a value never needs its "max-num" or
            // SQL.
            if (value == null || "".equals(value)) {
                continue;
            }

            // 提示信息
            String dataMessage = (String) checkUniqueMap.get("message");
            // 能查出来的最大数
            Integer maxNum = (Integer) checkUniqueMap.get("max-num");
            // 本次导入对象中对应的字段
            String param = (String) checkUniqueMap.get("param");

            ImportCheckResultDto checkResult = new ImportCheckResultDto(comment);
            if (checkResultDtoMap.containsKey(name)) {
                checkResult = checkResultDtoMap.get(name);
            }

            // 当前导入文件是否全部符合校验规则
            Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
            // 当前导入文件提示信息
            String message = "";
            if (checkResultMap.containsKey("isSuccess")) {
                isSuccess = (Boolean) checkResultMap.get("isSuccess");
            }
            if (checkResultMap.containsKey("result")) {
                message = (String) checkResultMap.get("result");
            }

            // 替换SQL中的${...}占位符
            String replaceStr = (String) checkUniqueMap.get("replace-str");
            if (StringUtils.isNotBlank(replaceStr)) {
                String[] replaceStrList = replaceStr.split(",");
                for (int i = 0; replaceStrList != null && i < replaceStrList.length; i++) {
                    String replaceValue = (String) checkResultMap.get(replaceStrList[i]);
                    // 取不到值则跳过
                    if (StringUtils.isBlank(replaceValue)) {
                        continue;
                    }
                    sql = sql.replaceAll("\\$\\{" + replaceStrList[i] + "\\}", replaceValue);
                }
            }
            if (sql.contains("${")) {
                // 有未被替换的参数，跳过本次检验
                continue;
            }

            // The count starts at zero but is always replaced by the query result below, since
            // both branches run getSqlEntity.
            BigDecimal count = new BigDecimal(0);
            if (StringUtils.isBlank(param)) {
                // sql只处理value
                count = (BigDecimal) super.getSqlEntity(sql, value);
            } else {
                String[] params = param.split(",");

                // 构造sql参数，最后一个为value
                List<Object> list = new ArrayList<Object>();
                for (String p : params) {
                    list.add(checkResultMap.get(p));
                }
                list.add(value);

                // The arguments are the checkResultMap values for each param name in order, with
                // value last, for example [logId value, level value, value].
                count = (BigDecimal) super.getSqlEntity(sql, list.toArray());
            }
            // sql查询结果大于最大数则错误
            if (!StringUtils.isBlank((String) value) && count.intValue() > maxNum.intValue()) {
                // 当前表格一共现存在检验失败的项目
                isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
                // 拼接提示信息
                message += dataMessage;
                // Counted when the value is non-blank and the count exceeds max-num. With max-num
                // 1, a count of 1 passes and 2 fails. max-num must be a non-null Integer, since it
                // is unboxed.
                checkResult.increase(ImportCheckConstant.UNIQUE_CHECK_TYPE);
            }

            // 设置当前导入日志对应的检验结果集合
            checkResultDtoMap.put(name, checkResult);
            // 设置当前导入日志对应的检验结果
            checkResultMap.put("isSuccess", isSuccess);
            // 设置当前导入日志对应的提示信息
            checkResultMap.put("result", message);
        }
    }

    /***********************************导入错误信息查看*****************************************/

    /**
     * 查询当前导入日志对应的错误信息
     *
     * @param level 检验级别
     * @param attrName 校验属性名
     * @param checkType 检验类型
     * @param pageSize 当前页显示条数
     * @param pageIndex 当前页
     * @return 当前导入日志对应的错误信息的分页信息
     */
    @Transactional(propagation = Propagation.SUPPORTS)
    public PageDto<Map> showErrData(String level, String attrName, String checkType, Integer pageSize,
            Integer pageIndex) {
        // The stream is declared outside the try so the finally block can close it whether or not
        // parsing and the page query succeed.
        InputStream xmlFileStream = null;
        try {
            // 检验配置文件所在的文件路径
            String checkConfigFileName = SystemConstant.CHECK_CONFIG_FILE_PATH + getImportCheckConfigFile();
            xmlFileStream = FileUtils.getLocalFileStream(checkConfigFileName);
            Element xml = XmlParserUtils.parse(xmlFileStream);
            // The check config is parsed again on every call, so edits to the file are seen
            // without restarting.
            ImportChecksConfigParam checksConfigParam = XmlParserUtils.getImportChecksParam(xml);
            // The error text is looked up by level, attribute name and check type, and then serves
            // as the filter for the error page query.
            String errorMessage = checksConfigParam.getCheckErrorMessageByLevel(level, attrName, checkType);
            // level is passed as the first argument, which getErrorDataPage receives under the
            // name logId, together with the looked-up message and the paging values.
            return getErrorDataPage(level, errorMessage, pageSize, pageIndex);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SystemException("对导入后" + getImportFileType() + "的数据进行检验并返回检验结果异常,异常原因：" + e.getMessage());
        } finally {
            if (xmlFileStream != null) {
                try {
                    xmlFileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 当前导入日志的错误信息的分页信息
     *
     * @param logId 当前导入日志id
     * @param errorMessage 错误信息
     * @param pageSize 当前页显示条数
     * @param pageIndex 当前页
     * @return 当前导入日志的错误信息的分页信息
     */
    public abstract PageDto<Map> getErrorDataPage(String logId, String errorMessage, Integer pageSize,
            Integer pageIndex);

    /**
     * Returns the list doImport stored from the writers' shared map, or null before any import or
     * when no writer supplied it.
     */
    public List getSqlDataList() {
        return sqlDataList;
    }

    public void setSqlDataList(List sqlDataList) {
        this.sqlDataList = sqlDataList;
    }

    /**
     * Returns whatever was last set through setImportFileName; nothing in this class assigns it.
     */
    public String getImportFileName() {
        return importFileName;
    }

    public void setImportFileName(String importFileName) {
        this.importFileName = importFileName;
    }

}
