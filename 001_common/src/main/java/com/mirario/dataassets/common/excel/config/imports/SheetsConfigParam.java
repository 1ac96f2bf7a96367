/*
 * Reads an element that carries a key, a template sheet index and a start sheet index, and hands
 * its first `<sheet>` child to `SheetConfigParam`, which parses the rest of that sheet's tree.
 * `show` writes the same values back into a map under their XML attribute names, nesting the
 * sheet's own map under "sheet".
 */
package com.mirario.dataassets.common.excel.config.imports;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * configuration sheets
 */
public class SheetsConfigParam extends BaseConfigParam {
    /** 模板表索引 ***/
    private Integer templateIndex;
    /** 起始Sheet表索引 ***/
    private Integer startIndex;
    /** 数据集抽取语句 **/
    private String key;
    /** sheet **/
    private SheetConfigParam sheetParam;

    @Override
    public void parse(Element element) throws Exception {
        key = element.attributeValue("key");
        String templateIndexValue = element.attributeValue("template-index");
        // The field `startIndex` is filled from the start-sheet-index attribute, and `show` writes
        // it back under that same name.
        String startIndexValue = element.attributeValue("start-sheet-index");
        // Unlike the sheet and row classes, blank indexes are not defaulted: `templateIndex` and
        // `startIndex` stay null, and `show` then stores null under those keys.
        if (!StringUtils.isBlank(templateIndexValue)) {
            templateIndex = Integer.parseInt(templateIndexValue);
        }
        if (!StringUtils.isBlank(startIndexValue)) {
            startIndex = Integer.parseInt(startIndexValue);
        }

        var sheetElement = element.element("sheet");
        // Without a `<sheet>` child, parsing stops here and `sheetParam` stays null, which `show`
        // checks before delegating.
        if (sheetElement == null) {
            return;
        }
        sheetParam = new SheetConfigParam();
        sheetParam.parse(sheetElement);
    }

    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("template-index", templateIndex);
        map.put("start-sheet-index", startIndex);
        if (sheetParam != null) {
            map.put("sheet", sheetParam.show());
        }
        return map;
    }

    public Integer getTemplateIndex() {
        return templateIndex;
    }

    public void setTemplateIndex(Integer templateIndex) {
        this.templateIndex = templateIndex;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public SheetConfigParam getSheetParam() {
        return sheetParam;
    }

    public void setSheetParam(SheetConfigParam sheetParam) {
        this.sheetParam = sheetParam;
    }
}
