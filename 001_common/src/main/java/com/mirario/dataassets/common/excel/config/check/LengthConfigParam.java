/*
 * Holds the allow, value and allow-null attributes of an XML length element, as read by parse and
 * echoed back by show; it does no checking itself.
 */
package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * LengthCheck长度校验参数配置类
 *
 */
public class LengthConfigParam extends BaseConfigParam {

	/**
	 * allow属性值
	 */
	private String allow;

	/**
	 * 长度校验值
	 */
	private String value;
	
	/**
	 * 是否允许为空
	 */
	private Boolean allowNull;

	/**
	 * 解析节点
	 */
	@Override
	public void parse(Element element) throws Exception {
		// Without an element, allow and value become empty strings.
		if(element == null) {
			this.allow = "";
			this.value = "";
			return;
		}
		this.allow = element.attributeValue("allow");
		this.value = element.attributeValue("value");
		String allowNullStr = element.attributeValue("allow-null");
		// A missing or blank allow-null falls back to SystemConstant.FALSE_CONST. Otherwise
		// Boolean.parseBoolean applies, so any text other than true, ignoring case, gives false.
		if(StringUtils.isBlank(allowNullStr)) {
			this.allowNull = SystemConstant.FALSE_CONST;
		}
		else {
			this.allowNull = Boolean.parseBoolean(allowNullStr);
		}
	}

	/**
	 * 展示内容
	 */
	@Override
	public Map<String, Object> show() {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("allow", allow);
		map.put("value", value);
		map.put("allow-null", allowNull);
		return map;
	}

	public String getAllow() {
		return allow;
	}

	public void setAllow(String allow) {
		this.allow = allow;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Boolean getAllowNull() {
		return allowNull;
	}

	public void setAllowNull(Boolean allowNull) {
		this.allowNull = allowNull;
	}

}
