/*
 * Holds four import type codes as two-character strings, to be compared against input text with
 * equals.
 */
package com.mirario.dataassets.common.excel.constant;

public class ExcelImportConstant {
	
	public static final String BATCH_IMPORT_TYPE="01";
	
	public static final String CREATE_IMPORT_TYPE="04";
	
	public static final String UPDATE_IMPORT_TYPE="02";
	
	public static final String OVERRIDE_IMPORT_TYPE="03";

}
