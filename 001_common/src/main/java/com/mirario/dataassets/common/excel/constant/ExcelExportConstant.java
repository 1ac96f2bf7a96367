/*
 * Defines string identifiers for word and excel exports, their dotted file suffixes, and a
 * placeholder key for merged cells.
 */
package com.mirario.dataassets.common.excel.constant;

public class ExcelExportConstant {
	
	public static final String WORD_EXPORT_FILE="word";

	public static final String EXCEL_EXPORT_FILE="excel";

	public static final String DOC_FILE_SUFFIX=".doc";
	
	public static final String XLS_FILE_SUFFIX=".xls";
	
	/**
	 * 合并单元格占位符
	 */
	public static final String MERGE_CELLS_INDEX_KEY="merge_cells_index";

}
