/*
 * Reads a dynamic-region element; MergeRegionsConfigParam creates one for each such child.
 * start-index becomes an integer defaulting to 0, and merge-columns is kept as raw text. show()
 * returns both under their attribute names.
 */
package com.mirario.dataassets.common.excel.config.imports;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 动态行合并配置
 */
public class DynamicRegionConfigParam extends BaseConfigParam {

    /**
     * 开始行
     */
    private Integer startIndex;

    /**
     * 需要合并的列
     */
    private String mergeColumn;

    @Override
    public void parse(Element element) throws Exception{
        // Blank or missing gives 0. For example "3" gives 3, and "x" throws NumberFormatException.
        String indexValue = element.attributeValue("start-index");
        if(!StringUtils.isBlank(indexValue))
            startIndex = Integer.parseInt(indexValue);
        else
            startIndex = 0;
        // The attribute name is plural while the field is mergeColumn; the value is stored
        // unsplit, and null if absent.
        mergeColumn = element.attributeValue("merge-columns");
    }

    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start-index", startIndex);
        map.put("merge-columns", mergeColumn);
        return map;
    }



    public Integer getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    public String getMergeColumn() {
        return mergeColumn;
    }

    public void setMergeColumn(String mergeColumn) {
        this.mergeColumn = mergeColumn;
    }
}
