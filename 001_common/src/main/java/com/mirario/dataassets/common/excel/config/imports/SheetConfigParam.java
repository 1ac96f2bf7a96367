/*
 * Describes one worksheet of an import template. `parse` reads the index, header-index, key, type
 * and name attributes from a dom4j element. It then builds child config nodes for its `<rows>`,
 * `<row>`, `<merge-regions>`, `<cell-styles>` and `<sheet-object>` elements. While parsing, it
 * counts the row definitions the sheet declares into `minRowsNumber`. `show` walks the same
 * children and builds a nested map by calling each child's `show`; children absent from the XML
 * stay null and are left out of the map.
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

public class SheetConfigParam extends BaseConfigParam {
	/** 工作表索引 */
	private Integer index;
	/** 工作表名称 */
	private String sheetName;
	/** 静态行信息 */
	private List<RowConfigParam> staticRows;
	/** 行集信息 */
	private RowsConfigParam rows;
	/** 合并区域信息 */
	private MergeRegionsConfigParam mergeRegions;
	/** 对象类型 */
	private String type;
	/** cell-styles */
	private CellStylesConfigParam cellStyles;
	/** key */
	private String key;
	/** 头部索引 */
	private Integer headerIndex;
	/** sheet-object */
	private SheetObjectConfigParam sheetObjectParam;

	/** 最小的行集数量 */
	private Integer minRowsNumber = 0;

	@Override
	public void parse(Element element) throws Exception {
		// Both index and header-index default to 0 when blank, and non-numeric text throws
		// `NumberFormatException` from `parseInt`.
		String indexValue = element.attributeValue("index");
		if (!StringUtils.isBlank(indexValue)) {
			index = Integer.parseInt(indexValue);
		} else {
			index = 0;
		}
		String headIndexValue = element.attributeValue("header-index");
		if (!StringUtils.isBlank(headIndexValue)) {
			headerIndex = Integer.parseInt(headIndexValue);
		} else {
			headerIndex = 0;
		}
		key = element.attributeValue("key");
		type = element.attributeValue("type");
		sheetName = element.attributeValue("name");

		var rowsElement = element.element("rows");
		// Only the first `<rows>` child is used, and it adds one to `minRowsNumber`.
		if (rowsElement != null) {
			rows = new RowsConfigParam();
			rows.parse(rowsElement);
			minRowsNumber++;
		}
		List<Element> staticRowsList = element.elements("row");
		// Each `<row>` adds one more, so one `<rows>` plus two `<row>` elements gives
		// `minRowsNumber` = 3. The count starts from the field's initial 0 and is not reset here,
		// so a second `parse` on the same instance adds to the earlier total. With no `<row>`
		// children, `staticRows` stays null.
		if (!CollectionUtils.isEmpty(staticRowsList)) {
			staticRows = new ArrayList<>();
			for (var e : staticRowsList) {
				RowConfigParam param = new RowConfigParam();
				param.parse(e);
				staticRows.add(param);
				minRowsNumber++;
			}
		}
		var mergeRegionElement = element.element("merge-regions");
		if (mergeRegionElement != null) {
			mergeRegions = new MergeRegionsConfigParam();
			mergeRegions.parse(mergeRegionElement);
		}
		var cellStylesElement = element.element("cell-styles");
		if (cellStylesElement != null) {
			cellStyles = new CellStylesConfigParam();
			cellStyles.parse(cellStylesElement);
		}

		var sheetObjectElement = element.element("sheet-object");
		if(sheetObjectElement != null){
			sheetObjectParam = new SheetObjectConfigParam();
			sheetObjectParam.parse(sheetObjectElement);
		}
	}

	@Override
	public Map<String, Object> show() {
		Map<String, Object> map = new HashMap<>();
		map.put("index", index);
		map.put("name", sheetName);
		map.put("type", type);
		map.put("key", key);
		map.put("header-index", headerIndex);
		if(rows !=null){
			map.put("rows",rows.show());
		}
		if (mergeRegions != null) {
			map.put("merge-regions",mergeRegions.show());
		}
		if (cellStyles != null) {
			map.put("cell-styles",cellStyles.show());
		}
		if (sheetObjectParam != null) {
			map.put("sheet-object",sheetObjectParam.show());
		}
		// Static rows are added last, under the key `staticRows` rather than the XML tag name;
		// when there are none, the map is returned without that key.
		if (CollectionUtils.isEmpty(staticRows)) {
			return map;
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (RowConfigParam param : staticRows) {
			list.add(param.show());
		}
		map.put("staticRows",list);
		return map;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public List<RowConfigParam> getStaticRows() {
		return staticRows;
	}

	public void setStaticRows(List<RowConfigParam> staticRows) {
		this.staticRows = staticRows;
	}

	public RowsConfigParam getRows() {
		return rows;
	}

	public void setRows(RowsConfigParam rows) {
		this.rows = rows;
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public MergeRegionsConfigParam getMergeRegions() {
		return mergeRegions;
	}

	public void setMergeRegions(MergeRegionsConfigParam regions) {
		this.mergeRegions = regions;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public CellStylesConfigParam getCellStyles() {
		return cellStyles;
	}

	public void setCellStyles(CellStylesConfigParam cellStyles) {
		this.cellStyles = cellStyles;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Integer getHeaderIndex() {
		return headerIndex;
	}

	public void setHeaderIndex(Integer headerIndex) {
		this.headerIndex = headerIndex;
	}

	public SheetObjectConfigParam getSheetObjectParam() {
		return sheetObjectParam;
	}

	public void setSheetObjectParam(SheetObjectConfigParam sheetObjectParam) {
		this.sheetObjectParam = sheetObjectParam;
	}

    public Integer getMinRowsNumber() {
        return minRowsNumber;
    }

    public void setMinRowsNumber(Integer minRowsNumber) {
        this.minRowsNumber = minRowsNumber;
    }
}
