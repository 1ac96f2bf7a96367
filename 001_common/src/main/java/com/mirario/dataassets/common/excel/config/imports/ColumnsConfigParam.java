/*
 * Reads a columns element: start index, data list key, name and column map come from its
 * attributes, and one nested column template is parsed by ColumnConfigParam. show() echoes them
 * under the attribute names. RowConfigParam creates this object when a row has a columns child.
 */
package com.mirario.dataassets.common.excel.config.imports;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 动态列配置
 */
public class ColumnsConfigParam extends BaseConfigParam {

    /**
     * Parsed from start-index; 0 when that attribute is missing or blank.
     */
    private Integer startIndex;

    /**
     * 数据列表关键字
     */
    private String dataListKey;

    /**
     * 属性配置
     */
    private ColumnConfigParam column;

    /**
     * 列名称
     */
    private String name;

    /**
     * 列与数据对应关系
     */
    private String columnsMap;

    @Override
    public void parse(Element element) throws Exception {
        // StringUtils.isBlank treats a missing attribute (null), "" and whitespace alike, and all
        // map to 0. For example "2" gives 2, while "abc" throws NumberFormatException.
        String startIndexValue = element.attributeValue("start-index");
        if(!StringUtils.isBlank(startIndexValue))
            startIndex = Integer.parseInt(startIndexValue);
        else
            startIndex = 0;
        dataListKey = element.attributeValue("data-list");
        name = element.attributeValue("name");
        // Kept as the raw attribute text and not split here; null when absent.
        columnsMap = element.attributeValue("column-map");
        // Only the first column child is read and any further ones are ignored. With none, column
        // stays null.
        Element e = element.element("column");
        if(e != null){
            column = new ColumnConfigParam();
            column.parse(e);
        }
    }

    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start-index", startIndex);
        map.put("data-list", dataListKey);
        map.put("name", name);
        map.put("column-map", columnsMap);
        map.put("column", column.show());
        return map;
    }

    public String getDataListKey() {
        return dataListKey;
    }

    public void setDataListKey(String listKey) {
        this.dataListKey = listKey;
    }

    public ColumnConfigParam getColumn() {
        return column;
    }

    public void setColumn(ColumnConfigParam column) {
        this.column = column;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumnsMap() {
        return columnsMap;
    }

    public void setColumnsMap(String columnsMap) {
        this.columnsMap = columnsMap;
    }
}
