/*
 * Checks that, for a non-blank cell, a related property of the same row object holds one of a
 * comma-separated list of allowed values. parse reads relate, an optional value attribute and a
 * types text from XML, and show returns them as a flat map. check reads the shared result map,
 * runs the membership test through isContainValue, and writes isSuccess and result back for the
 * next check on the field.
 */
package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.excel.config.BaseConfigParam;
import com.mirario.dataassets.common.excel.constant.ImportCheckConstant;
import com.mirario.dataassets.common.excel.dto.ImportCheckResultDto;
import com.mirario.dataassets.common.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 字段不能存在的规则配置类
 *
 */
public class AllowTypeCheckConfigParam extends BaseConfigParam {

	@Override
	public void parse(Element element) throws Exception {

		// A null element gives empty strings and an unconfigured message, so AttrConfigParam skips
		// this rule.
		if (element == null) {
			this.judgeValue = "";
			this.types = "";
			this.relate = "";
			message = new MessageCheckConfigParam();
		} else {
			// relate
			relate = element.attributeValue("relate");
			// value
			if (element.attribute("value") != null) {
				// Without a value attribute judgeValue stays null, which StringUtils.isBlank
				// treats as blank, so the membership test then applies to every non-blank cell.
				judgeValue = element.attributeValue("value");
			}
			// types
			Element typeselement = element.element("types");
			if (typeselement != null) {
				// getTextTrim trims only the ends of the whole text; spaces around each comma
				// remain part of the entries.
				types = typeselement.getTextTrim();
			}
			// message
			Element messageelement = element.element("message");

			message = new MessageCheckConfigParam();
			if (messageelement != null) {
				message.parse(messageelement);
			}
		}
	}

	@Override
	public Map<String, Object> show() {

		Map<String, Object> map = new HashMap<>();
		// message
		map.put("message", message.show());

		// value
		map.put("value", judgeValue);

		// relate
		map.put("relate", relate);

		map.put("types", types);

		return map;
	}

	/**
	 * 获取错误信息
	 * 
	 * @return errorMessage
	 */
	@Override
	public String getErrorMessage() {
		return this.getMessage().getMessage();
	}

	/**
	 * 校验属性是否配置
	 * 
	 * @return isConfiged
	 */
	public boolean isConfiged() {
		// Configured status depends only on the message, so a rule with types but no message is
		// never run by AttrConfigParam.
		return message.isConfiged();
	}

	/**
	 * Runs only for non-blank data. If judgeValue is blank, the relate field must always be in
	 * types. Otherwise it must be in types only when data equals judgeValue exactly, case
	 * included. Each failure counts an ALLOW_TYPE_CHECK_TYPE error and appends the message.
	 */
	public void check(Object field, ImportCheckResultDto checkResult, Object o, Map<String, Object> map) {
		// field must be a String or null because of this direct cast.
		String data = (String) field;

		String dataMessage = "";
		Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
		if (map.containsKey("isSuccess")) {
			isSuccess = (Boolean) map.get("isSuccess");
		}
		if (map.containsKey("result")) {
			dataMessage = (String) map.get("result");
		}
		// 存在数据时才校验
		if (!StringUtils.isBlank(data)) {
			// 当judgeValue不存在时，关联字段值不在types中则提示错误
			if (StringUtils.isBlank(judgeValue)) {
				// 判断关联字段值是否在types中
				boolean isContain = isContainValue(o);
				// 如果不包含，记录错误信息
				if (!isContain) {
					// The AND keeps an earlier failure in map as a failure.
					isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
					dataMessage += message.getMessage();
					// 记录通过检查的错误数量，后续用户效验是否导入数据
					checkResult.increase(ImportCheckConstant.ALLOW_TYPE_CHECK_TYPE);
				}
			} else {
				// 当数据与judgeValue相等时，判断关联字段值是否存在于types中
				if (judgeValue.equals(data)) {
					// 判断关联字段值是否在types中
					boolean isContain = isContainValue(o);
					// 如果不包含，记录错误信息
					if (!isContain) {
						isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
						dataMessage += message.getMessage();
						// 记录通过检查的错误数量，后续用户效验是否导入数据
						checkResult.increase(ImportCheckConstant.ALLOW_TYPE_CHECK_TYPE);
					}
				}
			}
		}

		// Unlike the allow-length check, map is always written, even when data is blank and
		// nothing was tested.
		map.put("isSuccess", isSuccess);
		map.put("result", dataMessage);
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public MessageCheckConfigParam getMessage() {
		return message;
	}

	public void setMessage(MessageCheckConfigParam message) {
		this.message = message;
	}

	/**
	 * 判断关联属性是否在允许列表之中
	 */
	private boolean isContainValue(Object o) {
		// The relate property is cast to String; a null value never equals any entry, so it counts
		// as not contained.
		String relateField = (String) ReflectUtils.getFieldValue(o, relate);
		// Example: types A,B with relate b is contained, but types A, B with relate B is not,
		// since the second entry keeps its leading space.
		String[] typearr = types.split(",");
		boolean isContain = SystemConstant.FALSE_CONST;
		for (String type : typearr) {
			if (type.equalsIgnoreCase(relateField)) {
				isContain = SystemConstant.TRUE_CONST;
				break;
			}
		}
		return isContain;
	}

	private MessageCheckConfigParam message;
	/**
	 * Cell value that switches the test on; null or blank means the test applies to every
	 * non-blank cell.
	 */
	private String judgeValue;
	private String relate;
	/**
	 * Comma-separated allowed values for the relate property, compared case-insensitively.
	 */
	private String types;

}
