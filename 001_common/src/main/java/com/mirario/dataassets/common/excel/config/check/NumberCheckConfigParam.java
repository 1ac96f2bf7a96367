/*
 * Holds a regular-expression format and a failure message for a number rule read from an XML
 * element, and checks one cell value against that format during import. check follows the shared
 * map protocol: it loads "isSuccess" and "result", and on a mismatch folds in the fail flag,
 * appends the message and calls checkResult.increase with NUMBER_CHECK_TYPE before writing both
 * entries back.
 */
package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.excel.config.BaseConfigParam;
import com.mirario.dataassets.common.excel.constant.ImportCheckConstant;
import com.mirario.dataassets.common.excel.dto.ImportCheckResultDto;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 数字配置对象 <number format="^[0-9]+$">
 *   <message>请输入正确的手机号码格式</message>
 * </number>
 *
 */
public class NumberCheckConfigParam extends BaseConfigParam {
	
	// 格式
	private String format;
	// 消息
	private String message;
	
	/**
	 * 解析
	 */
	@Override
	public void parse(Element element) throws Exception {
		if (null != element) {
			// 获取格式
			this.format = element.attributeValue("format");
			// 获取消息，有<message>子节点时取其文本
			this.message = element.element("message") != null ? element.elementTextTrim("message")
					: element.getTextTrim();
		} else {
			this.format = "";
			this.message = "";
		}
	}

	/**
	 * 展示
	 * format : 数字格式
     * message : 校验失败时的消息
	 */
	@Override
	public Map<String, Object> show() {
		Map<String, Object> map = new HashMap<>();
		map.put("format", this.format);
		map.put("message", this.message);
		return map;
	}

	@Override
	public String getErrorMessage() {
		return this.getMessage();
	}

	public boolean isConfiged() {
		return !StringUtils.isBlank(this.message);
	}

	/**
	 * 检查
	 */
	public void check(Object value, ImportCheckResultDto checkResult, Map<String, Object> map) throws Exception {
		
		// value must be a String or null, since any other type fails this cast.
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
		// 不为空且不满足，则返回失败
		if (!StringUtils.isBlank(data) && !data.matches(this.format)) {
			// Reached only for a non-blank value that String.matches rejects as a whole: with
			// format "^[0-9]+$", "12a" lands here while "123" and an empty cell do not.
			isSuccess &= SystemConstant.FAIL_FLAG;
			// 拼装返回消息
			dataMessage += this.message;
			
			// 校验结果信息用于统计反馈
			checkResult.increase(ImportCheckConstant.NUMBER_CHECK_TYPE);
		}
		map.put("isSuccess", isSuccess);
		map.put("result", dataMessage);
	}
	
	/**
	 * Null when the parsed element had no format attribute, because dom4j attributeValue returns
	 * null for a missing attribute.
	 */
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
