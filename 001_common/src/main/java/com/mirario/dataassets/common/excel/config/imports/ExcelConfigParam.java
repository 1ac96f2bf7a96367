/*
 * Parses the top-level definition of an Excel file. Plain attributes (id, type, data-list, name,
 * template, key) are copied as text, and three attributes that control layout get numeric or
 * boolean defaults. Each sheet child becomes a SheetConfigParam in document order, and an optional
 * sheets child becomes one SheetsConfigParam. show() rebuilds a nested map by calling show() on
 * each part it holds. getSheetParam picks the sheet config whose index matches a requested number
 * and otherwise falls back to the entry at defaultSheetConfigIndex.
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
 * Excel文件定义
 */
public class ExcelConfigParam extends BaseConfigParam{

    /**
     * ExcelID
     */
    private String id;

    /**
     * 数据类型
     */
    private String dataType;

    /**
     * 数据列表关键字，如果数据为集合，则必须定义list关键字来获取数据
     */
    private String dataListKey;

    /**
     * Sheet列表信息
     */
    private List<SheetConfigParam> sheets;

    /**
     * 开始Sheet索引
     */
    private Integer startSheetIndex;

    /**
     * 配置名称
     */
    private String name;

    /**
     * 默认使用模板Sheet
     */
    private Integer defaultSheetConfigIndex;

    /**
     * 数据模板
     */
    private String template;

    /**
     * 动态Sheet定义全局信息
     */
    private SheetsConfigParam dynamicSheets;

    /**
     * sheets模板关键字
     */
    private String key;

    /**
     * 是否动态创建sheet
     */
    private Boolean dynamicCreateSheet;

    @Override
    public void parse(Element element) throws Exception {
        id = element.attributeValue("id");
        dataType = element.attributeValue("type");
        dataListKey = element.attributeValue("data-list");
        name = element.attributeValue("name");
        template = element.attributeValue("template");
        key = element.attributeValue("key");
        // elements("sheet") collects every direct sheet child, while element("sheets") takes only
        // the first sheets child. The two names are matched exactly, so each is handled on its own
        // and both may be present.
        List<Element> elements = element.elements("sheet");
        Element dynamicSheetElement = element.element("sheets");
        String startSheetIndexValue = element.attributeValue("start-sheet-index");
        // Missing or blank start-sheet-index gives 0; non-numeric text throws
        // NumberFormatException.
        if(!StringUtils.isBlank(startSheetIndexValue))
            startSheetIndex = Integer.parseInt(startSheetIndexValue);
        else
            startSheetIndex = 0;
        // default-template-index is a position in the sheets list used by getSheetParam. It
        // defaults to 0 and is not checked against the number of sheets here.
        String defaultSheetConfigIndexValue = element.attributeValue("default-template-index");
        if(!StringUtils.isBlank(defaultSheetConfigIndexValue))
            defaultSheetConfigIndex = Integer.parseInt(defaultSheetConfigIndexValue);
        else
            defaultSheetConfigIndex = 0;
        String dynamicCreateSheetValue = element.attributeValue("dynamic-create-sheet");
        // Blank gives false. Otherwise parseBoolean applies, so only "true" in any case gives
        // true, and "yes" gives false.
        if(!StringUtils.isBlank(dynamicCreateSheetValue))
            dynamicCreateSheet = Boolean.parseBoolean(dynamicCreateSheetValue);
        else
            dynamicCreateSheet = false;
        // Without sheet children, sheets stays null rather than empty, so getSheets can return
        // null.
        if(!CollectionUtils.isEmpty(elements)){
            sheets = new ArrayList<SheetConfigParam>();
            for(Element e : elements){
                SheetConfigParam param = new SheetConfigParam();
                param.parse(e);
                sheets.add(param);
            }
        }

        // dynamicSheets stays null when there is no sheets child.
        if(dynamicSheetElement != null){
            dynamicSheets = new SheetsConfigParam();
            dynamicSheets.parse(dynamicSheetElement);
        }

    }

    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("type", dataType);
        map.put("data-list", dataListKey);
        map.put("start-sheet-index", startSheetIndex);
        map.put("name", name);
        map.put("default-template-index", defaultSheetConfigIndex);
        map.put("template", template);
        map.put("key", key);
        map.put("dynamic-create-sheet", dynamicCreateSheet);
        // The "sheet" and "sheets" keys are added only when the matching parts were parsed, so
        // callers reading the map must allow for them being absent.
        if(!CollectionUtils.isEmpty(sheets)){
            List<Map<String, Object>> wb = new ArrayList<Map<String, Object>>();
            for(SheetConfigParam param : sheets){
                wb.add(param.show());
            }
            map.put("sheet", wb);
        }
        if(dynamicSheets != null){
            map.put("sheets", dynamicSheets.show());
        }
        return map;
    }

    /**
     * Returns null when there are no sheet configs. Otherwise it scans in list order and returns
     * the first entry whose getIndex equals index, or sheets.get(defaultSheetConfigIndex) if none
     * matches. Example: entries with indexes 0 and 2 and a default of 0; a request for 2 returns
     * the second entry, and a request for 5 returns the first.
     */
    public SheetConfigParam getSheetParam(int index){
        if(CollectionUtils.isEmpty(sheets))
            return null;
        // The fallback is fetched before the scan, so defaultSheetConfigIndex must be a valid
        // position (0 to size-1) even when a match exists; otherwise get throws
        // IndexOutOfBoundsException.
        SheetConfigParam sheetParam = sheets.get(defaultSheetConfigIndex);
        for(int i = 0; i < sheets.size(); i++){
            SheetConfigParam param = sheets.get(i);
            if(index == param.getIndex()){
                sheetParam = param;
                break;
            }
        }
        return sheetParam;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public List<SheetConfigParam> getSheets() {
        return sheets;
    }

    public void setSheets(List<SheetConfigParam> sheets) {
        this.sheets = sheets;
    }

    public String getDataListKey() {
        return dataListKey;
    }

    public void setDataListKey(String dataListKey) {
        this.dataListKey = dataListKey;
    }

    public Integer getStartSheetIndex() {
        return startSheetIndex;
    }

    public void setStartSheetIndex(Integer startIndex) {
        this.startSheetIndex = startIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDefaultSheetConfigIndex() {
        return defaultSheetConfigIndex;
    }

    public void setDefaultSheetConfigIndex(Integer defaultIndex) {
        this.defaultSheetConfigIndex = defaultIndex;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public SheetsConfigParam getDynamicSheets() {
        return dynamicSheets;
    }

    public void setDynamicSheets(SheetsConfigParam dynamicSheets) {
        this.dynamicSheets = dynamicSheets;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Boolean getDynamicCreateSheet() {
        return dynamicCreateSheet;
    }

    public void setDynamicCreateSheet(Boolean dynamicCreateSheet) {
        this.dynamicCreateSheet = dynamicCreateSheet;
    }
}
