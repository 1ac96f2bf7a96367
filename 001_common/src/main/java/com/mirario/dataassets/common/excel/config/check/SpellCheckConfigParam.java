/*
 * Holds a regular-expression format and a nested MessageCheckConfigParam for a rule on assembled
 * field values, and checks one cell value against that format during import. Unlike the
 * plain-string checks, the message text, configured state and error text all come from the nested
 * object. check uses the shared "isSuccess"/"result" map protocol and calls checkResult.increase
 * with SPELL_CHECK_TYPE when a value fails.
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
 * 拼装配置对象 <spell format="^(.+:.+)+$">
 *   <message>拼装字段参数有误</message>
 * </spell>
 *
 */
public class SpellCheckConfigParam extends BaseConfigParam {
	
	// 格式
	private String format;

	private MessageCheckConfigParam message;
	
	/**
	 * 解析
	 */
	@Override
	public void parse(Element element) throws Exception {
		if (null == element) {
			this.format = "";
			// Both branches of parse set a fresh message object, so show, isConfiged and check can
			// dereference message after any parse.
			this.message = new MessageCheckConfigParam();
			return;
		}
		
		// 获取格式
		this.format = element.attributeValue("format");
		
		// 消息
		Element messageElement = element.element("message");
		// The message object is created even when there is no <message> child, in which case it is
		// left unparsed.
		this.message = new MessageCheckConfigParam();
		if (null != messageElement) {
			message.parse(messageElement);
		}
		
	}

	/**
	 * 展示
	 * format : 拼装格式
     * message : 校验失败时的消息
	 */
	@Override
	public Map<String, Object> show() {
		Map<String, Object> map = new HashMap<>();
		map.put("message", this.message.show());
		map.put("format", this.format);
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
            // Only a non-blank value that does not fully match gets here: with format
            // "^(.+:.+)+$", "a:b" passes while "ab" fails.
            isSuccess &= SystemConstant.FAIL_FLAG;
			// 拼装返回消息
			dataMessage += this.message.getMessage();
			
			// 校验结果信息用于统计反馈
			checkResult.increase(ImportCheckConstant.SPELL_CHECK_TYPE);
		}
		map.put("isSuccess", isSuccess);
		map.put("result", dataMessage);
	}
	
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public MessageCheckConfigParam getMessage() {
		return message;
	}

	public void setMessage(MessageCheckConfigParam message) {
		this.message = message;
	}
}
