/*
 * Holds one SQL statement and the import type it belongs to, both read from an XML element. parse
 * needs a non-null element and leaves importType null when the import-type attribute is absent.
 * SqlUniqueCheckConfigParam selects an instance by comparing this import type.
 */
package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * sql配置对象 
 * <sql import-type="coverage">
 * 	select * from table_a
 * </sql>
 *
 */
public class SqlCheckConfigParam extends BaseConfigParam {
	
	// 导入类型
	private String importType;
	// sql语句
	private String sql;
	
	/**
	 * 解析
	 */
	@Override
	public void parse(Element element) throws Exception {
		
		// 获取导入类型
		this.importType = element.attributeValue("import-type");
		
		// 获取sql语句, 去除前后空格并规整空白字符
		this.sql = element.getTextTrim();
		
	}

	/**
	 * 展示
	 * import-type : 导入类型
	 * sql : sql语句
	 */
	@Override
	public Map<String, Object> show() {
		Map<String, Object> map = new HashMap<>();
		map.put("import-type", this.importType);
		map.put("sql", this.sql);
		return map;
	}
	
	public String getImportType() {
		return importType;
	}

	public void setImportType(String importType) {
		this.importType = importType;
	}

	/**
	 * getTextTrim removes leading and trailing whitespace and collapses internal whitespace to
	 * single spaces, so a multi-line statement is stored as one line.
	 */
	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
	
}
