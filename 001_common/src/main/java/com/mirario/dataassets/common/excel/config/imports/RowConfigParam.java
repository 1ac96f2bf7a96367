/*
 * Reads one row definition: an index attribute defaulting to 0, an optional columns child parsed
 * as a ColumnsConfigParam, and zero or more column children parsed as ColumnConfigParam in
 * document order. show() returns the index, adds "columns" when that part exists, and adds
 * "staticColumns" when the list is not empty.
 */
package com.mirario.dataassets.common.excel.config.imports;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 单元行配置定义
 */
public class RowConfigParam extends BaseConfigParam {

    /**
     * 行序号
     */
    private Integer index;

    /**
     * 静态单元列表
     */
    private List<ColumnConfigParam> staticColumns;

    /**
     * 动态列配置
     */
    private ColumnsConfigParam columns;

    @Override
    public void parse(Element element) throws Exception {
        // Blank or missing gives 0; non-integer text throws NumberFormatException before any
        // columns are read.
        String indexValue = element.attributeValue("index");
        if(!StringUtils.isBlank(indexValue))
            index = Integer.parseInt(indexValue);
        else
            index = 0;
        // Only the first columns child is read; without one, columns stays null.
        Element columnsElement = element.element("columns");
        if(columnsElement != null){
            columns = new ColumnsConfigParam();
            columns.parse(columnsElement);
        }
        // elements("column") returns direct children only, so a column nested inside the columns
        // child is not counted as a static column.
        List<Element> staticColumnsList = element.elements("column");
        // The early return comes after the columns child is parsed, so a row with only dynamic
        // columns still keeps them; staticColumns then stays null.
        if(CollectionUtils.isEmpty(staticColumnsList))
            return;
        staticColumns = new ArrayList<ColumnConfigParam>();
        for(Element e : staticColumnsList){
            ColumnConfigParam param = new ColumnConfigParam();
            param.parse(e);
            staticColumns.add(param);
        }

    }

    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("index", index);
        if(columns != null){
            map.put("columns", columns.show());
        }
        if(CollectionUtils.isEmpty(staticColumns))
            return map;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(ColumnConfigParam param : staticColumns) {
            list.add(param.show());
        }
        // This key is "staticColumns", not the element name "column" that parse reads, unlike the
        // other keys in this map.
        map.put("staticColumns", list);
        return map;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public List<ColumnConfigParam> getStaticColumns() {
        return staticColumns;
    }

    public void setStaticColumns(List<ColumnConfigParam> staticColumns) {
        this.staticColumns = staticColumns;
    }

    public ColumnsConfigParam getColumns() {
        return columns;
    }

    public void setColumns(ColumnsConfigParam columns) {
        this.columns = columns;
    }
}
