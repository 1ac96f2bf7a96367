package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 校验失败时的消息配置 <message>消息内容</message>
 *
 */
public class MessageCheckConfigParam extends BaseConfigParam {

	// 消息内容
	private String message = "";

	/**
	 * 解析
	 */
	@Override
	public void parse(Element element) throws Exception {
		this.message = element.getTextTrim();
	}

	/**
	 * 展示
	 * message : 消息内容
	 */
	@Override
	public Map<String, Object> show() {
		Map<String, Object> map = new HashMap<>();
		map.put("message", this.message);
		return map;
	}

	public boolean isConfiged() {
		return !StringUtils.isBlank(this.message);
	}

	public String getMessage() {
		return message;
	}
}
