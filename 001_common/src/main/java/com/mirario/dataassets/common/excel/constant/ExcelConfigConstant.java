/*
 * Collects the string names of the attributes and tags of an XML layout describing workbook
 * sheets, rows, columns, merged regions and cell styles, along with file extensions and default
 * font, border and alignment values. The constants carry no behaviour. Only the two nested enums
 * compute anything: they turn a horizontal or vertical alignment name into a short index taken
 * from declaration order, and turn an index back into that name.
 */
package com.mirario.dataassets.common.excel.constant;

/**
 * Every member is public and static, so it is read through the class name without an instance.
 * Some tag and attribute constants hold the same text, such as "key" and "index", so which one
 * applies depends only on whether the caller reads an element name or an attribute name.
 */
public class ExcelConfigConstant {
	
	/**
	 * Both extensions keep their leading dot, so a file name like report.xlsx matches with
	 * endsWith, while ".xlsx" and ".xls" never match each other's files.
	 */
	public static final String XLSX_FILE_EXTNAME=".xlsx";
	
	public static final String XLS_FILE_EXTNAME=".xls";
	
	/**
	 * id属性
	 */
	public static final String ID_ATTR="id";
	
	/**
	 * type属性
	 */
	public static final String TYPE_ATTR="type";
	
	/**
	 * data-list属性
	 */
	public static final String DATA_LIST_ATTR="data-list";
	
	/**
	 * name属性
	 */
	public static final String NAME_ATTR="name";
	
	/**
	 * start-index属性
	 */
	public static final String START_INDEX_ATTR="start-index";
	
	/**
	 * start-sheet-index属性
	 */
	public static final String START_SHEET_INDEX_ATTR="start-sheet-index";
	
	/**
	 * index属性
	 */
	public static final String INDEX_ATTR="index";
	
	/**
	 * start-row属性
	 */
	public static final String START_ROW_ATTR="start-row";
	
	/**
	 * end-row属性
	 */
	public static final String END_ROW_ATTR="end-row";
	
	/**
	 * start-col属性
	 */
	public static final String START_COL_ATTR="start-col";
	
	/**
	 * end-col属性
	 */
	public static final String END_COL_ATTR="end-col";
	
	/**
	 * default-template-index属性
	 */
	public static final String DEFAULT_TEMPLATE_INDEX_ATTR="default-template-index";
	
	/**
	 * style-id属性
	 */
	public static final String STYLE_ID_ATTR="style-id";

	/**
	 * template属性
	 */
	public static final String TEMPLATE_ATTR="template";
	
	/**
	 * template-index属性
	 */
	public static final String TEMPLATE_INDEX_ATTR="template-index";
	
	/**
	 * key属性
	 */
	public static final String KEY_ATTR="key";
	
	/**
	 * merge-row属性
	 */
	public static final String MERGE_ROW_ATTR="merge-row";
	
	/**
	 * merge-columns属性
	 */
	public static final String MERGE_COLUMNS_ATTR="merge-columns";
	
	/**
	 * column-map属性
	 */
	public static final String COLUMN_MAP_ATTR="column-map";
	
	/**
	 * header-index属性
	 */
	public static final String HEADER_INDEX_ATTR="header-index";
	
	/**
	 * is-last属性
	 */
	public static final String IS_LAST_ATTR="is-last";
	
	/**
	 * dynamic-create-sheet属性
	 */
	public static final String DYNAMIC_CREATE_SHEET_ATTR="dynamic-create-sheet";
	
	/**
	 * data-key属性
	 */
	public static final String DATA_KEY_ATTR="data-key";
	
	// ################ XML标签key开始 ###############
	
	/**
	 * sheets标签
	 */
	public static final String SHEETS_TAG="sheets";
	/**
	 * sheet标签
	 */
	public static final String SHEET_TAG="sheet";
	
	/**
	 * rows标签
	 */
	public static final String ROWS_TAG="rows";
	/**
	 * row标签
	 */
	public static final String ROW_TAG="row";
	/**
	 * columns标签
	 */
	public static final String COLUMNS_TAG="columns";
	/**
	 * column标签
	 */
	public static final String COLUMN_TAG="column";
	/**
	 * key标签
	 */
	public static final String KEY_TAG="key";
	/**
	 * value标签
	 */
	public static final String VALUE_TAG="value";
	/**
	 * index标签
	 */
	public static final String INDEX_TAG="index";
	/**
	 * merge-regions标签
	 */
	public static final String MERGE_REGIONS_TAG="merge-regions";
	/**
	 * region标签
	 */
	public static final String REGION_TAG="region";
	/**
	 * dynamic-region标签
	 */
	public static final String DYNAMIC_REGION_TAG="dynamic-region";
	
	/**
	 * cell-styles标签
	 */
	public static final String CELL_STYLES_TAG="cell-styles";
	/**
	 * style标签
	 */
	public static final String STYLE_TAG="style";
	
	/**
	 * font-color标签
	 */
	public static final String FONT_COLOR_TAG="font-color";
	/**
	 * font-size标签
	 */
	public static final String FONT_SIZE_TAG="font-size";
	/**
	 * font-famliy标签
	 */
	public static final String FONT_FAMILY_TAG="font-famliy";
	/**
	 * is-bold标签
	 */
	public static final String IS_BOLD_TAG="is-bold";
	/**
	 * is-italic标签
	 */
	public static final String IS_ITALIC_TAG="is-italic";
	/**
	 * border标签
	 */
	public static final String BORDER_TAG="border";
	/**
	 * align标签
	 */
	public static final String ALIGN_TAG="align";
	/**
	 * valign标签
	 */
	public static final String VALIGN_TAG="valign";
	
	/**
	 * sheet-object标签
	 */
	public static final String SHEET_OBJECT_TAG="sheet-object";
	
	/**
	 * data-row标签
	 */
	public static final String DATA_ROW_TAG="data-row";
	
	/**
	 * list-row标签
	 */
	public static final String LIST_ROW_TAG="list-row";
	
	/**
	 * style-key标签
	 */
	public static final String STYLE_KEY_TAG="style-key";
	
	// ################ XML标签key结束 ###############
	
	/**
	 * 静态列集合
	 */
	public static final String STATIC_COLUMNS="staticColumns";
	
	/**
	 * 静态行集合
	 */
	public static final String STATIC_ROWS="staticRows";
	
	/**
	 * 空格分隔符
	 */
	public static final String BLANK_SEPERATOR=" ";
	
	/**
	 * 字体默认单位高度
	 */
	public static final Short FONT_UNIT_HEIGHT=(short) 20;
	
	/**
	 * 默认字体颜色
	 */
	public static final String DEFAULT_FONT_COLOR="black";
	
	/**
	 * 默认字体大小
	 */
	public static final Short DEFAULT_FONT_SIZE=(short) 12;
	
	/**
	 * 默认字体类型
	 */
	public static final String DEFAULT_FONT_FAMILY="宋体";
	
	/**
	 * 默认字体是否加粗
	 */
	public static final Boolean DEFAULT_BOLD=false;
	
	/**
	 * 默认字体是否斜体
	 */
	public static final Boolean DEFAULT_ITALIC=false;
	
	/**
	 * 默认边框类型
	 */
	public static final Short DEFAULT_BORDER=(short) 0;
	
	/**
	 * 默认对齐方式
	 */
	public static final Short DEFAULT_ALIGN=(short) 1;
	
	/**
	 * 默认垂直对齐方式
	 */
	public static final Short DEFAULT_VALIGN=(short) 1;
	
	/**
	 * 最后列占位符
	 */
	public static final String LAST_CELL_INDEX_KEY="lastCellIndex";
	
	/**
	 * The constants are lower case, so names match case-sensitively, and each index is the
	 * ordinal: general 0, left 1, center 2, right 3. Reordering or inserting a constant shifts
	 * every index and changes what previously stored indices mean.
	 */
	public static enum ALIGNS_SET{
		
		general,
		left,
		center,
		right;
		
		/**
		 * valueOf throws IllegalArgumentException for an unknown or differently cased name such as
		 * "Center", and NullPointerException for null. getIndex("center") gives the ordinal 2,
		 * narrowed from int to short and then boxed to Short.
		 */
		public static Short getIndex(String value){
			ALIGNS_SET v=ALIGNS_SET.valueOf(value);
			return (short)v.ordinal();
		}
		
		/**
		 * Inverse of getIndex: getValue(2) gives "center", and the value of DEFAULT_ALIGN, 1,
		 * would read back as "left". An index outside 0 to 3 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static String getValue(int index){
			ALIGNS_SET v=ALIGNS_SET.values()[index];
			return v.toString();
		}
	}

	/**
	 * Uses the same scheme as ALIGNS_SET for vertical alignment, with top 0, middle 1, bottom 2,
	 * and the same ordinal and case rules.
	 */
	public static enum VALINGS_SET{
		
		top,
		middle,
		bottom;
		
		public static Short getIndex(String value){
			VALINGS_SET v=VALINGS_SET.valueOf(value);
			return (short)v.ordinal();
		}
		
		/**
		 * getValue(1) gives "middle", the name the value of DEFAULT_VALIGN maps to; an index
		 * outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		 */
		public static String getValue(int index){
			VALINGS_SET v=VALINGS_SET.values()[index];
			return v.toString();
		}
	}

}
