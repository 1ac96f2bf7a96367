/*
 * Holds the data-key attribute of a row element, null when absent with no default applied, and
 * show() returns it in a one-entry map under that same key.
 */
package com.mirario.dataassets.common.excel.config.imports;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * 数据单元行
 */
public class DataRowConfigParam extends BaseConfigParam{

    /**
     * 数据行对应的属性
     */
    private String dataKey;

    @Override
    public void parse(Element element) throws Exception{
        dataKey = element.attributeValue("data-key");
    }

    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("data-key", dataKey);
        return map;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }
}
