package com.mirario.dataassets.common.excel;

import com.mirario.dataassets.common.dto.PageDto;
import com.mirario.dataassets.common.excel.config.check.CheckConfigParam;
import com.mirario.dataassets.common.excel.config.check.ImportChecksConfigParam;
import com.mirario.dataassets.common.excel.config.imports.ExcelConfigParam;
import com.mirario.dataassets.common.excel.dto.ImportCheckResultDto;
import com.mirario.dataassets.common.excel.repo.BaseImportAbstractRepository;
import com.mirario.dataassets.common.excel.repo.BaseImportDataWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/** A service's item import: its configs, its rows to check and one writer that records its calls. */
@Repository
public class ItemImportRepository extends BaseImportAbstractRepository {

    final List<String> writerCalls = new ArrayList<>();
    String checkConfigFile = "/no-check.xml";
    List<ImportItem> rows = new ArrayList<>();
    Object downloadData;
    Object exportData;
    Object savedData;
    Date executedAt;
    String errorMessage;

    private final BaseImportDataWriter writer = new BaseImportDataWriter() {
        @Override
        public void createImport(Map<String, Object> paramMap) {
            writerCalls.add("createImport");
        }

        @Override
        public void overrideImport(Map<String, Object> paramMap) {
            writerCalls.add("overrideImport");
        }

        @Override
        public void updateImport(Map<String, Object> paramMap) {
            writerCalls.add("updateImport");
        }

        @Override
        public void batchImport(Map<String, Object> paramMap) {
            writerCalls.add("batchImport");
        }

        @Override
        public void doDelete() {
            writerCalls.add("doDelete");
        }
    };

    @Override
    public String getDirectory() {
        return "imports";
    }

    @Override
    public String getImportFileType() {
        return "物品";
    }

    @Override
    public String getImportConfigFile() {
        return "/item-import.xml";
    }

    @Override
    public String getImportCheckConfigFile() {
        return checkConfigFile;
    }

    @Override
    public String getExportConfigFile() {
        return "/item-errors.xml";
    }

    @Override
    public List<BaseImportDataWriter> getWriterList() {
        return Collections.singletonList(writer);
    }

    @Override
    public Object getDownloadData(String parentId, String level) {
        return downloadData;
    }

    @Override
    public void saveImportedData(Object object, ExcelConfigParam excelConfigParam) {
        savedData = object;
    }

    @Override
    public void checkImportedData(String importType, ImportChecksConfigParam checksConfigParam,
                                  Map<String, Object> checkResultMap) throws Exception {
        CheckConfigParam check = checksConfigParam.getCheckConfigParam(ImportItem.class.toString());
        Map<String, ImportCheckResultDto> results = new HashMap<>();
        for (ImportItem row : rows) {
            check.check(importType, row, results, checkResultMap);
        }
        doExistCheck(results, checkResultMap);
    }

    @Override
    public void executeSql(Date nowDate) {
        executedAt = nowDate;
    }

    @Override
    public void writeLog(Map<String, Object> map) {
        map.put("logId", "log-1");
    }

    @Override
    public Object getExportData() {
        return exportData;
    }

    @Override
    public PageDto<Map> getErrorDataPage(String logId, String errorMessage, Integer pageSize, Integer pageIndex) {
        this.errorMessage = errorMessage;
        return new PageDto<>();
    }
}
