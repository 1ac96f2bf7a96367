/*
 * Holds the message for a not-null rule read from an XML element and applies that rule to one cell
 * value during import. check shares state with the other checks through the caller's map: it loads
 * the "isSuccess" and "result" entries, and when the value is blank it folds in the fail flag,
 * appends its message and calls checkResult.increase with NOTNULL_CHECK_TYPE, then writes both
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
 * 非空配置对象
 *
 */
public class NotnullCheckConfigParam extends BaseConfigParam {
	
	// 消息
	private String message;
	
	/**
	 * 解析
	 * <notnull>
     *   <message>请输入主管单位</message>
     * </notnull>
	 */
	@Override
	public void parse(Element element) throws Exception {
		// A null element gives an empty message, so isConfiged then returns false.
		if (null != element) {
			// 获取消息，有<message>子节点时取其文本
			this.message = element.element("message") != null ? element.elementTextTrim("message")
					: element.getTextTrim();
		} else {
			this.message = "";
		}
	}

	/**
	 * 展示
	 * message : 配置非空时的消息
	 */
	@Override
	public Map<String, Object> show() {
		Map<String, Object> map = new HashMap<>();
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
		// 不满足，则返回失败
		if (StringUtils.isBlank(data)) {
			// Combined with &= instead of assigned, so the result also depends on the flag an
			// earlier check left in the map.
			isSuccess &= SystemConstant.FAIL_FLAG;
			// 拼装返回消息
			dataMessage += this.message;
			
			// 校验结果信息用于统计反馈
			checkResult.increase(ImportCheckConstant.NOTNULL_CHECK_TYPE);
		}
		// Messages from successive checks are joined with no separator: a prior result "A"
		// followed by this message "B" becomes "AB".
		map.put("isSuccess", isSuccess);
		map.put("result", dataMessage);
		
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
