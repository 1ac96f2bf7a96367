package com.mirario.dataassets.common.excel.repo;

import java.util.Map;

/**
 * 导入数据识别器
 * 
 *
 */
public interface BaseImportDataWriter {

    /**
     * 单独导入
     */
    public void createImport(Map<String, Object> paramMap) throws Exception;
    
    /**
     * 覆盖导入
     */
    public void overrideImport(Map<String, Object> paramMap) throws Exception;
    
    /**
     * 更新导入
     */
    public void updateImport(Map<String, Object> paramMap) throws Exception;
    
    /**
     * 批量导入
     */
    public void batchImport(Map<String, Object> paramMap) throws Exception;
    
    /**
     * 清空表数据
     */
    public void doDelete() throws Exception;
    
}
