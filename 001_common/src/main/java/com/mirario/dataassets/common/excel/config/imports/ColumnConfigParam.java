package com.mirario.dataassets.common.excel.config.imports;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;
import com.mirario.dataassets.common.excel.constant.ExcelConfigConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 单元列配置定义
 */
public class ColumnConfigParam extends BaseConfigParam {

    /**
     * 列序号（动态列中为序号所在的属性名）
     */
    private String index;

    /**
     * 属性名称
     */
    private String name;

    /**
     * 关键字（动态列中为关键字所在的属性名）
     */
    private String key;

    /**
     * 值（动态列中为值所在的属性名）
     */
    private String value;

    /**
     * 样式id
     */
    private String styleId;

    /**
     * 样式id所在的属性名
     */
    private String styleKey;

    /**
     * 是否为最后一列
     */
    private Boolean isLast;

    @Override
    public void parse(Element element) throws Exception {
        index = element.attributeValue(ExcelConfigConstant.INDEX_ATTR);
        name = element.attributeValue(ExcelConfigConstant.NAME_ATTR);
        key = element.attributeValue(ExcelConfigConstant.KEY_ATTR);
        value = element.attributeValue(ExcelConfigConstant.VALUE_TAG);
        styleId = element.attributeValue(ExcelConfigConstant.STYLE_ID_ATTR);
        styleKey = element.attributeValue(ExcelConfigConstant.STYLE_KEY_TAG);
        String isLastValue = element.attributeValue(ExcelConfigConstant.IS_LAST_ATTR);
        if(!StringUtils.isBlank(isLastValue))
            isLast = Boolean.valueOf(isLastValue);
    }

    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(ExcelConfigConstant.INDEX_ATTR, index);
        map.put(ExcelConfigConstant.NAME_ATTR, name);
        map.put(ExcelConfigConstant.KEY_ATTR, key);
        map.put(ExcelConfigConstant.VALUE_TAG, value);
        map.put(ExcelConfigConstant.STYLE_ID_ATTR, styleId);
        map.put(ExcelConfigConstant.STYLE_KEY_TAG, styleKey);
        map.put(ExcelConfigConstant.IS_LAST_ATTR, isLast);
        return map;
    }

    /**
     * 在动态列对应关系中查找列序号为i的一项，找不到时返回null
     */
    public Map<String, Object> getColumnMap(int i, List<Map<String, Object>> columnMapList) {
        for (Map<String, Object> columnMap : columnMapList) {
            if (Integer.valueOf(i).equals(columnMap.get(index))) {
                return columnMap;
            }
        }
        return null;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getStyleKey() {
        return styleKey;
    }

    public Boolean getIsLast() {
        return isLast;
    }
}
