/*
 * Holds the settings for a repeated block of rows. `parse` reads attributes and nested
 * `<columns>`/`<column>` children from a dom4j element, and `show` turns the same state back into
 * a map. Nested column nodes are parsed by their own classes, so the whole subtree is built in one
 * `parse` call. `show` uses the XML attribute names as keys, except for the column list, which
 * goes under `staticColumns`.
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

public class RowsConfigParam extends BaseConfigParam {
	/** 起始行 */
	private Integer startIndex;
	/** 数据集合 */
	private String dataListKey;
	/** 子列信息 */
	private ColumnsConfigParam columns;
	/** 列信息 */
	private List<ColumnConfigParam> staticColumns;
	/** 对象类型 */
	private String type;
	/** 字段名称 */
	private String name;

	@Override
	public void parse(Element element) throws Exception {
		// A blank or missing start-index becomes 0. Non-numeric text such as "x" makes `parseInt`
		// throw `NumberFormatException` before any later field is set.
		String startIndexValue = element.attributeValue("start-index");
		if (!StringUtils.isBlank(startIndexValue)) {
			startIndex = Integer.parseInt(startIndexValue);
		} else {
			startIndex = 0;
		}
		dataListKey = element.attributeValue("data-list");
		type = element.attributeValue("type");
		name = element.attributeValue("name");

		// Only the first `<columns>` child is read, because dom4j `element(name)` returns the
		// first match, so any later `<columns>` siblings are ignored.
		Element e = element.element("columns");
		if(e!=null){
			columns = new ColumnsConfigParam();
            columns.parse(e);
		}
		List<Element> columnElements = element.elements("column");
		// With no `<column>` children, `staticColumns` stays null rather than empty, so callers of
		// `getStaticColumns` must handle null.
		if (CollectionUtils.isEmpty(columnElements)) {
			return;
		}
		staticColumns = new ArrayList<>();
		for (Element column : columnElements) {
			ColumnConfigParam columnParam = new ColumnConfigParam();
			columnParam.parse(column);
			staticColumns.add(columnParam);
		}
	}

	@Override
	public Map<String, Object> show() {
		Map<String, Object> map = new HashMap<>();
		map.put("start-index", startIndex);
		map.put("data-list", dataListKey);
		map.put("type", type);
		map.put("name", name);
		if(columns != null){
			map.put("columns", columns.show());
		}

		// Null attributes such as a missing name are still put in the map; only the column list is
		// left out when there are no columns.
		if (CollectionUtils.isEmpty(staticColumns)) {
			return map;
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (ColumnConfigParam param : staticColumns) {
			Map<String, Object> columnMap = param.show();
			list.add(columnMap);
		}
		map.put("staticColumns", list);
		return map;
	}

	public Integer getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}

	public String getDataListKey() {
		return dataListKey;
	}

	public void setDataListKey(String listKey) {
		this.dataListKey = listKey;
	}

	public ColumnsConfigParam getColumns() {
		return columns;
	}

	public void setColumns(ColumnsConfigParam columns) {
		this.columns = columns;
	}

	public List<ColumnConfigParam> getStaticColumns() {
		return staticColumns;
	}

	public void setStaticColumns(List<ColumnConfigParam> staticColumns) {
		this.staticColumns = staticColumns;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
