/*
 * Names the attributes and tags of an XML file that configures import checks, the parameter names
 * used to pass check settings and results, and a set of int codes, one per check kind.
 * ImportCheckResultDto.increase switches on codes 0 to 10 to pick which failure counter to raise.
 * MAX_BYTE_LENGTH works out to 1 * 1000000, that is 1000000.
 */
package com.mirario.dataassets.common.excel.constant;

/**
 * Several names here repeat values from ExcelConfigConstant, such as "id", "type", "name" and
 * "value", so a constant from either class yields the same text.
 */
public class ImportCheckConstant {
	
	/**
	 * id属性
	 */
	public static final String ID_ATTR="id";

	/**
	 * type属性
	 */
	public static final String TYPE_ATTR="type";
	
	/**
	 * name属性
	 */
	public static final String NAME_ATTR="name";
	
	/**
	 * comment属性
	 */
	public static final String COMMENT_ATTR="comment";
	
	/**
	 * min-length属性
	 */
	public static final String MIN_LENGTH_ATTR="min-length";
	
	/**
	 * max-length属性
	 */
	public static final String MAX_LENGTH_ATTR="max-length";
	
	/**
	 * format属性
	 */
	public static final String FORMAT_ATTR="format";
	
	/**
	 * import-type属性
	 */
	public static final String IMPORT_TYPE_ATTR="import-type";
	
	/**
	 * param属性
	 */
	public static final String PARAM_ATTR="param";
	
	/**
	 * relate属性
	 */
	public static final String RELATE_ATTR="relate";
	
	/**
	 * allow属性
	 */
	public static final String ALLOW_ATTR="allow";
	
	/**
	 * allow-null属性
	 */
	public static final String ALLOW_NULL_ATTR="allow-null";
	
	/**
	 * value属性
	 */
	public static final String VALUE_ATTR="value";

	/**
	 * max-num属性
	 */
	public static final String MAX_NUM_ATTR="max-num";
	
	/**
	 * replace-str属性
	 */
	public static final String REPLACE_STR_ATTR="replace-str";
	
	// ################ XML标签key开始 ###############
	
	/**
	 * check标签
	 */
	public static final String CHECK_TAG="check";
	
	/**
	 * attr标签
	 */
	public static final String ATTR_TAG="attr";
	
	/**
	 * notnull-check标签
	 */
	public static final String NOTNULL_CHECK_TAG="notnull-check";
	
	/**
	 * length-check标签
	 */
	public static final String LENGTH_CHECK_TAG="length-check";
	
	/**
	 * number-check标签
	 */
	public static final String NUMBER_CHECK_TAG="number-check";

	/**
	 * unique-check标签
	 */
	public static final String UNIQUE_CHECK_TAG="unique-check";
	
	/**
	 * sql-unique-check标签
	 */
	public static final String SQL_UNIQUE_CHECK_TAG="sql-unique-check";
	
	/**
	 * exist-check标签
	 */
	public static final String EXIST_CHECK_TAG="exist-check";
	
	/**
	 * notexist-check标签
	 */
	public static final String NOT_EXIST_CHECK_TAG="notexist-check";
	
	/**
	 * spell-check标签
	 */
	public static final String SPELL_CHECK_TAG="spell-check";
	
	/**
	 * keyword-check标签
	 */
	public static final String KEYWORD_CHECK_TAG="keyword-check";
	
	/**
	 * values-check标签
	 */
	public static final String VALUES_CHECK_TAG="values-check";
	
	/**
	 * allow-length-check标签
	 */
	public static final String ALLOW_LENGTH_CHECK_TAG="allow-length-check";
	
	/**
	 * allow-type-check标签
	 */
	public static final String ALLOW_TYPE_CHECK_TAG="allow-type-check";
	
	/**
	 * sql标签
	 */
	public static final String SQL_TAG="sql";
	
	/**
	 * value标签
	 */
	public static final String VALUE_TAG="value";

	/**
	 * length标签
	 */
	public static final String LENGTH_TAG="length";
	
	/**
	 * types标签
	 */
	public static final String TYPES_TAG="types";
	
	/**
	 * message标签
	 */
	public static final String MESSAGE_TAG="message";
	
	/**
	 * message标签内部的内容
	 */
	public static final String MESSAGE_TEXT="message";
	
	// ################ XML标签key结束 ###############
	
	public static final Integer MAX_BYTE_LENGTH=1*1000000;
	
	/**
	 * 空标识
	 */
	public static final String NULL_VALUE="null";
	
	/**
	 * 其他标识
	 */
	public static final String OTHER_VALUE="OTHER";
	
	// ####################参数名start########################
	
	public static final String CHECK_RESULT_ID="id";
	
	public static final String CHECK_RESULT_FLAG="isSuccess";
	
	public static final String CHECK_RESULT_MESSAGE="result";
	
	public static final String CHECK_SQL_UNIQUE_LIST_KEY="checkSqlUniqueList";
	
	public static final String CHECK_UNIQUE_LIST_KEY="checkUniqueList";
	
	public static final String CHECK_EXIST_LIST_KEY="checkExistList";
	
	public static final String CHECK_NOT_EXIST_LIST_KEY="checkNotExistList";
	
	public static final String CHECK_KEYWORD_LIST_KEY="checkKeywordList";
	
	/**
	 * ID_KEY, CHECK_RESULT_ID and ID_ATTR all hold "id", and MESSAGE_KEY equals MESSAGE_TAG and
	 * MESSAGE_TEXT. Used as keys in one map, these constants therefore address the same entry, not
	 * separate ones.
	 */
	public static final String ID_KEY="id";
	
	public static final String NAME_KEY="name";
	
	public static final String VALUE_KEY="value";
	
	public static final String COMMENT_KEY="comment";
	
	public static final String MESSAGE_KEY="message";
	
	public static final String SQL_KEY="sql";
	
	// ####################参数名end########################
	
	public static final int NOTNULL_CHECK_TYPE=0; 
	
	/**
	 * The check type codes run from 0 to 15 without gaps. Because they are compile-time constants,
	 * ImportCheckResultDto.increase can use them as case labels; a non-constant initializer or a
	 * value already taken would stop that switch from compiling.
	 */
	public static final int LENGTH_CHECK_TYPE=1;
	
	public static final int NUMBER_CHECK_TYPE=2;
	
	public static final int UNIQUE_CHECK_TYPE=3;
	
	public static final int EXIST_CHECK_TYPE=4;
	
	public static final int NOT_EXIST_CHECK_TYPE=5;
	
	public static final int SPELL_CHECK_TYPE=6;
	
	public static final int KEYWORD_CHECK_TYPE=7;
	
	public static final int ALLOW_TYPE_CHECK_TYPE=8;
	
	public static final int ALLOW_LENGTH_CHECK_TYPE=9;
	
	/**
	 * VALUES_CHECK_TYPE, 10, is the highest code with its own counter in ImportCheckResultDto.
	 */
	public static final int VALUES_CHECK_TYPE=10;
	
	/**
	 * Codes 11 to 15 have no case in ImportCheckResultDto.increase, so passing any of them there
	 * changes no counter.
	 */
	public static final int NOT_MATCHED_FORM_INPUT_CHECK_TYPE=11;
	
	public static final int NOT_MATCHED_FORM_VALIDATE_CHECK_TYPE=12;
	
	public static final int NOT_MATCHED_COLUMN_TYPE_CHECK_TYPE=13;
	
	public static final int PRIMARY_KEY_CHECK_TYPE=14;
	
	public static final int COLUMN_REFENCE_CHECK_TYPE=15;
}
