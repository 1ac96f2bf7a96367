/*
 * Reads every check child of an import-checks XML element into a list of CheckConfigParam, each
 * found either by its id (treated as a template level) or by its type (a class name).
 * getCheckErrorMessageByLevel walks three levels to reach an error message: first the check whose
 * id equals the level, then that check's attribute with the matching name, then the per-attribute
 * config chosen by a check-type keyword. getCheckConfigParam instead finds a check by its type.
 * parse must run before the lookups, and each lookup returns an empty string or null when a step
 * finds nothing.
 */
package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 导入校验项参数配置信息
 *
 */
public class ImportChecksConfigParam extends BaseConfigParam{

	/**
	 * 校验项
	 */
	private List<CheckConfigParam> checks;

	/**
	 * 解析节点
	 */
	@Override
	public void parse(Element element) throws Exception {
		// With no check children the list stays null, which is why every lookup guards it with
		// isEmpty.
		List<Element> list = element.elements("check");
		if(CollectionUtils.isEmpty(list)) {
			return;
		}
		this.checks = new ArrayList<CheckConfigParam>();
		for(Element e : list) {
			CheckConfigParam param = new CheckConfigParam();
			param.parse(e);
			this.checks.add(param);
		}
	}

	/**
	 * 获取展示对象
	 */
	@Override
	public Map<String, Object> show() {
		Map<String,Object> map = new HashMap<String,Object>();
		// An empty map with no check key is shown when nothing was parsed.
		if(CollectionUtils.isEmpty(checks)) {
			return map;
		}
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		for(CheckConfigParam param : checks) {
			list.add(param.show());
		}
		map.put("check", list);
		return map;
	}

	/**
	 * 根据模板类别、字段属性名称、校验类别获取错误信息
	 * @param level
	 * @param attrName
	 * @param checkType
	 * @return
	 */
	public String getCheckErrorMessageByLevel(String level,String attrName,String checkType) {
		if(CollectionUtils.isEmpty(this.checks)) {
			return "";
		}
		// Blank inputs end the lookup early; the blank test on checkType also keeps a null out of
		// the string switch below, where it would throw.
		if(StringUtils.isBlank(level)) {
			return "";
		}
		if(StringUtils.isBlank(attrName)) {
			return "";
		}
		if(StringUtils.isBlank(checkType)) {
			return "";
		}
		//根据模板类别获取对应模板类别的校验项参数
		CheckConfigParam checkParam = getCheckParamByLevel(level);
		if(checkParam == null) {
			return "";
		}
		//根据字段属性获取对应字段属性的校验项参数
		AttrConfigParam attrParam = getCheckAttrParamByName(attrName,checkParam);
		if(attrParam == null) {
			return "";
		}
		//根据校验类别获取对应校验项错误信息
		
		BaseConfigParam configParam = getCheckConfigParamByType(checkType,attrParam);
		if(configParam == null) {
			return "";
		}
		return configParam.getErrorMessage();
	}
	
	/**
	 * 根据校验类别名称获取对应的校验内容
	 * @param className
	 * @return
	 */
	public CheckConfigParam getCheckConfigParam(String className) {
		if(CollectionUtils.isEmpty(checks)) {
			return null;
		}
		if(StringUtils.isBlank(className)) {
			return null;
		}
		// Strips the prefix that Class.toString adds, so String.valueOf(Foo.class) for a class
		// com.x.Foo gives com.x.Foo and matches a check whose type is com.x.Foo.
		className = className.replace("class ", "");
		CheckConfigParam checkConfigParam = null;
		for(CheckConfigParam checkParam : checks) {
			if(className.equals(checkParam.getType())) {
				checkConfigParam = checkParam;
				break;
			}
		}
		return checkConfigParam;
	}

	public List<CheckConfigParam> getChecks() {
		return checks;
	}

	public void setChecks(List<CheckConfigParam> checks) {
		this.checks = checks;
	}
	
	/**
	 * 根据模板类别重新获取对应校验项参数
	 * @param level
	 * @return
	 */
	private CheckConfigParam getCheckParamByLevel(String level) {
		CheckConfigParam checkParam = null;
		for(CheckConfigParam param : checks) {
			// Null entries are skipped, and the first check whose id equals level wins.
			if(param == null) {
				continue;
			}
			if(level.equals(param.getId())) {
				checkParam = param;
				break;
			}
		}
		return checkParam;
	}
	
	/**
	 * 根据字段属性名称重新获取对应字段属性的校验项参数
	 * @param attrName
	 * @param checkParam
	 * @return
	 */
	private AttrConfigParam getCheckAttrParamByName(String attrName,CheckConfigParam checkParam) {
		List<AttrConfigParam> attrsList = checkParam.getAttrs();
		
		if(CollectionUtils.isEmpty(attrsList)) {
			return null;
		}
		AttrConfigParam attrParam = null;
		// The first attribute with an equal name wins; a duplicate name later in the list is never
		// reached.
		for(AttrConfigParam param : attrsList) {
			if(attrName.equals(param.getName())) {
				attrParam = param;
				break;
			}
		}
		return attrParam;
	}
	
	/**
	 * 根据校验类别名称获取对应的校验内容
	 * @param checkType
	 * @param attrParam
	 * @return
	 */
	private BaseConfigParam getCheckConfigParamByType(String checkType,AttrConfigParam attrParam) {
		BaseConfigParam configParam = null;
		// Maps each check-type keyword to the matching getter on the attribute; an unknown keyword
		// yields null, which the caller turns into an empty message.
		switch(checkType) {
			case "notnull-check":
				configParam = attrParam.getNotnullCheckParam();
			break;
			case "length-check":
				configParam = attrParam.getLengthCheckParam();
			break;	
			case "number-check":
				configParam = attrParam.getNumberCheckParam();
				break;
			case "unique-check":
				configParam = attrParam.getUniqueCheckParam();
				break;
			case "sql-unique-check":
				configParam = attrParam.getSqlUniqueCheckParam();
				break;
			case "exist-check":
				configParam = attrParam.getExistCheckParam();
				break;	
			case "notexist-check":
				configParam = attrParam.getNotExistCheckParam();
				break;	
			case "spell-check":
				configParam = attrParam.getSpellCheckConfigParam();
				break;	
			case "keyword-check":
				configParam = attrParam.getKeywordCheckConfigParam();
				break;
			case "values-check":
				configParam = attrParam.getValuesCheckConfigParam();
				break;
			case "allow-length-check":
				configParam = attrParam.getAllowLengthCheckConfigParam();
				break;
			case "allow-type-check":
				configParam = attrParam.getAllowTypeCheckConfigParam();
				break;
			default:
				break;
		}
		return configParam;
	}
	
}
