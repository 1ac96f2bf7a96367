/*
 * Reads a list-row block. An optional rows child is parsed into a RowsConfigParam, and any number
 * of row children are parsed into RowConfigParam objects in document order. show() nests their
 * maps under "rows" and "row".
 */
package com.mirario.dataassets.common.excel.config.imports;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.dom4j.Element;

/**
 * 列表行配置
 */
public class ListRowConfigParam extends BaseConfigParam{

    /**
     * 动态行配置
     */
    private RowsConfigParam rowsParam;

    /**
     * 单元行列表
     */
    private List<RowConfigParam> rowParamList;

    @Override
    public void parse(Element element) throws Exception{
        // Only the first rows child is read; without one, rowsParam stays null.
        Element rowsConfigElement = element.element("rows");
        if(rowsConfigElement != null){
            rowsParam = new RowsConfigParam();
            rowsParam.parse(rowsConfigElement);
        }
        List<Element> rowParamElements = element.elements("row");
        // The list is created before the empty check, so after parse rowParamList is never null,
        // only possibly empty. The sibling classes here leave their lists null instead.
        rowParamList = new ArrayList<RowConfigParam>();
        if(CollectionUtils.isEmpty(rowParamElements)){
            return;
        }
        for(Element rowParamElement : rowParamElements){
            RowConfigParam rowParam = new RowConfigParam();
            rowParam.parse(rowParamElement);
            rowParamList.add(rowParam);
        }
    }

    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("rows", rowsParam.show());
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // With no row configs the map is returned without a "row" key.
        if(CollectionUtils.isEmpty(rowParamList))
            return map;
        for(RowConfigParam param : rowParamList){
            list.add(param.show());
        }
        map.put("row", list);
        return map;
    }

    public List<RowConfigParam> getRowParamList() {
        return rowParamList;
    }

    public void setRowParamList(List<RowConfigParam> rowParamList) {
        this.rowParamList = rowParamList;
    }

    public RowsConfigParam getRowsParam() {
        return rowsParam;
    }

    public void setRowsParam(RowsConfigParam rowsParam) {
        this.rowsParam = rowsParam;
    }
}
