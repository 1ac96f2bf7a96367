/*
 * Reads a rectangular merge range from four integer attributes: start-row, end-row, start-col and
 * end-col. Each defaults to 0 when missing or blank, and show() echoes them under the same names.
 * MergeRegionsConfigParam creates one of these for each region child.
 */
package com.mirario.dataassets.common.excel.config.imports;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 合并行列
 */
public class RegionConfigParam extends BaseConfigParam{

    /**
     * 开始行
     */
    private Integer startRow;

    /**
     * 结束行
     */
    private Integer endRow;

    /**
     * 开始列
     */
    private Integer startCol;

    /**
     * 结束列
     */
    private Integer endCol;

    /**
     * Values are stored as parsed, without comparing start to end or rejecting negatives. For
     * example, start-row="1" end-row="2" with no column attributes gives rows 1 to 2 and columns 0
     * to 0.
     */
    @Override
    public void parse(Element element) throws Exception{
        // All four attributes follow the same rule: blank gives 0, integer text is parsed, and
        // other text throws NumberFormatException. That throw stops parse, leaving the later
        // fields at their earlier values.
        String startRowValue = element.attributeValue("start-row");
        if(!StringUtils.isBlank(startRowValue))
            startRow = Integer.parseInt(startRowValue);
        else
            startRow = 0;
        String endRowValue = element.attributeValue("end-row");
        if(!StringUtils.isBlank(endRowValue))
            endRow = Integer.parseInt(endRowValue);
        else
            endRow = 0;
        String startColValue = element.attributeValue("start-col");
        if(!StringUtils.isBlank(startColValue))
            startCol = Integer.parseInt(startColValue);
        else
            startCol = 0;
        String endColValue = element.attributeValue("end-col");
        if(!StringUtils.isBlank(endColValue))
            endCol = Integer.parseInt(endColValue);
        else
            endCol = 0;
    }

    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start-row", startRow);
        map.put("end-row", endRow);
        map.put("start-col", startCol);
        map.put("end-col", endCol);
        return map;
    }

    public Integer getStartRow() {
        return startRow;
    }

    public void setStartRow(Integer startRow) {
        this.startRow = startRow;
    }

    public Integer getEndRow() {
        return endRow;
    }

    public void setEndRow(Integer endRow) {
        this.endRow = endRow;
    }

    public Integer getStartCol() {
        return startCol;
    }

    public void setStartCol(Integer startCol) {
        this.startCol = startCol;
    }

    public Integer getEndCol() {
        return endCol;
    }

    public void setEndCol(Integer endCol) {
        this.endCol = endCol;
    }
}
