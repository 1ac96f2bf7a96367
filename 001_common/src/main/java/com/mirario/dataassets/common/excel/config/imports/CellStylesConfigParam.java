/*
 * Turns every style child of the element into a CellStyleConfigParam, parsing each on its own and
 * keeping them in document order. show() reports the list as maps under a single "style" key.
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
 * 一组单元格样式
 */
public class CellStylesConfigParam extends BaseConfigParam {

    /**
     * 单元格样式配置列表
     */
    private List<CellStyleConfigParam> cellStyles;

    @Override
    public void parse(Element element) throws Exception{
        // When there are no style children, parse returns before creating a list, so cellStyles
        // stays null (or keeps an earlier value) rather than becoming empty.
        List<Element> list = element.elements("style");
        if(CollectionUtils.isEmpty(list))
            return;
        // A fresh list is made on each call, so parsing again replaces the styles instead of
        // appending to them.
        cellStyles = new ArrayList<CellStyleConfigParam>();
        for(Element e : list){
            CellStyleConfigParam style = new CellStyleConfigParam();
            style.parse(e);
            cellStyles.add(style);
        }

    }

    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<String, Object>();
        // A null or empty list gives an empty map with no "style" key.
        if(CollectionUtils.isEmpty(cellStyles))
            return map;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(CellStyleConfigParam style : cellStyles){
            list.add(style.show());
        }
        map.put("style", list);
        return map;
    }

    public List<CellStyleConfigParam> getCellStyles() {
        return cellStyles;
    }

    public void setCellStyles(List<CellStyleConfigParam> cellStyles) {
        this.cellStyles = cellStyles;
    }
}
