/*
 * Holds a list of allowed values and a nested message for an enumerated-value rule parsed from an
 * XML element, and checks one cell value against that list during import. check uses the shared
 * "isSuccess"/"result" map protocol: it loads both entries first. When a non-blank value matches
 * none of the allowed values, it folds in the fail flag, appends the nested message text and calls
 * checkResult.increase with VALUES_CHECK_TYPE. It then writes both entries back.
 */
package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.excel.config.BaseConfigParam;
import com.mirario.dataassets.common.excel.constant.ImportCheckConstant;
import com.mirario.dataassets.common.excel.dto.ImportCheckResultDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 值校验配置对象 <values>
 * <value>XXX</value>
 * <value>YYY</value>
 * <message>当前单位的主管单位只能是 人事处或者信息中心</message>
 * </values>
 *
 */
public class ValuesCheckConfigParam extends BaseConfigParam {

	// 值列表
	private List<String> values;
	
	private MessageCheckConfigParam message;
	
	/**
	 * 解析
	 */
	@Override
	public void parse(Element element) throws Exception {

		// Reset first on every path, so a repeated parse does not add to earlier values and check
		// can always iterate the list.
		this.values = new ArrayList<>();
		
		if (null == element) {
			this.message = new MessageCheckConfigParam();
			return;
		}
		
		// 消息
		Element messageElement = element.element("message");
		this.message = new MessageCheckConfigParam();
		if (null != messageElement) {
			message.parse(messageElement);
		}
		
		// 数据值标签列表
		List<Element> valueElementList = element.elements("value");
		
		// With no <value> children the list stays empty, and check then rejects every non-blank
		// value.
		if (CollectionUtils.isEmpty(valueElementList)) {
			return;
		}
		
		// 解析数据值标签列表
		for (Element valueElement : valueElementList) {
			// 获取值
			this.values.add(valueElement.getTextTrim());
		}
		
	}

	/**
	 * 展示
	 * message : 校验失败时的消息
	 * value : 值列表
	 */
	@Override
	public Map<String, Object> show() {
		Map<String, Object> map = new HashMap<>();
		map.put("message", this.message.show());
		map.put("value", this.values);
		return map;
	}

	@Override
	public String getErrorMessage() {
		return this.getMessage().getMessage();
	}

	public boolean isConfiged() {
		return this.message.isConfiged();
	}

	/**
	 * 检查
	 */
	public void check(Object value, ImportCheckResultDto checkResult, Map<String, Object> map) {
		
		// value must be a String or null; blank values skip the rule entirely.
		String data = (String) value;
		// 结果消息
		String dataMessage = "";
		// 成功/失败标识
		Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
		if (map.containsKey("isSuccess")) {
			isSuccess = (Boolean) map.get("isSuccess");
		}
		if (map.containsKey("result")) {
			dataMessage = (String) map.get("result");
		}
		
		// 不为空时校验
		if (!StringUtils.isBlank(data)) {
			// 离散值校验标识, 默认false
			boolean isContain = SystemConstant.FALSE_CONST;
			// 遍历离散值
			for (String v : this.values) {
				// 离散值相等
				if (data.equalsIgnoreCase(v)) {
					// The comparison ignores case, so with values XXX and YYY the cell "xxx"
					// passes while "ZZZ" fails. Allowed values are trimmed when parsed, but the
					// cell value is not.
					isContain = SystemConstant.TRUE_CONST;
					break;
				}
			}
            // 一个离散值都匹配不上, 则校验失败
			if (!isContain) {
                isSuccess &= SystemConstant.FAIL_FLAG;
				// 拼装返回消息
				dataMessage += this.message.getMessage();
				
				// 校验结果信息用于统计反馈
				checkResult.increase(ImportCheckConstant.VALUES_CHECK_TYPE);
			}
		}
		// Both entries are written back even when this rule passed, so a later check reads the
		// current state.
		map.put("isSuccess", isSuccess);
		map.put("result", dataMessage);
	}
	
	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public MessageCheckConfigParam getMessage() {
		return message;
	}

	public void setMessage(MessageCheckConfigParam message) {
		this.message = message;
	}
}
