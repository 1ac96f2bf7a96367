/*
 * Checks that an imported text value's byte length lies between a minimum and a maximum read from
 * an XML element, and holds the message used when it does not. check reads and updates a running
 * isSuccess flag and result text in a map shared with other checks on the same value, so the
 * outcomes of several checks add up.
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
 * 导入字段长度验证
 *
 */
public class LengthCheckConfigParam extends BaseConfigParam {

	/**
	 * 允许最小长度
	 */
	private Integer minLength;

	/**
	 * 允许最大长度
	 */
	private Integer maxLength;

	/**
	 * 提示信息
	 */
	private String message;

	@Override
	public void parse(Element element) throws Exception {
		// A missing element or attribute defaults the range to zero through
		// ImportCheckConstant.MAX_BYTE_LENGTH; a non-numeric attribute makes parseInt throw.
		if(element == null) {
			this.minLength = 0;
			this.maxLength = ImportCheckConstant.MAX_BYTE_LENGTH;
			this.message = "";
			return;
		}
		String minLengthStr = element.attributeValue("min-length");
		if(!StringUtils.isBlank(minLengthStr)) {
			this.minLength = Integer.parseInt(minLengthStr);
		}
		else {
			this.minLength = 0;
		}
		String maxLengthStr = element.attributeValue("max-length");
		if(!StringUtils.isBlank(maxLengthStr)) {
			this.maxLength = Integer.parseInt(maxLengthStr);
		}
		else {
			this.maxLength = ImportCheckConstant.MAX_BYTE_LENGTH;
		}
		// The element's trimmed text becomes the failure message.
		this.message = element.getTextTrim();
	}

	@Override
	public Map<String, Object> show() {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("min-length", minLength);
		map.put("max-length", maxLength);
		map.put("message", message);
		return map;
	}

	@Override
	public String getErrorMessage() {
		return getMessage();
	}
	
	/**
	 * 是否配置长度校验信息
	 * @return
	 */
	public boolean isConfiged() {
		// A blank message means the check counts as not configured, whatever the bounds are.
		return !StringUtils.isBlank(message);
	}

	/**
	 * 长度校验
	 * @param value
	 * @param checkResult
	 * @param map
	 * @throws Exception
	 */
	public void check(Object value, ImportCheckResultDto checkResult, Map<String,Object> map) throws Exception {
		String data = (String)value;
		String dataMessage = "";
		
		Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
		if(map.containsKey("isSuccess")) {
			isSuccess = (Boolean)map.get("isSuccess");
		}
		if(map.containsKey("result")) {
			dataMessage = (String)map.get("result");
		}
		// Blank or null values skip the range test and leave the map's flag and text as they were.
		if(!StringUtils.isBlank(data)) {
			// Length is counted in bytes of the platform default charset, so a multi-byte
			// character counts more than once; e.g. with min 1 and max 4, a five-letter ASCII
			// value fails.
			byte[] buf = data.getBytes();
			if(buf.length < minLength || buf.length > maxLength) {
				isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
				// The message is appended with no separator onto whatever earlier checks left in
				// result.
				dataMessage += this.message;
				checkResult.increase(ImportCheckConstant.LENGTH_CHECK_TYPE);
			}
		}
		map.put("isSuccess", isSuccess);
		map.put("result",dataMessage);
	}

	public Integer getMinLength() {
		return minLength;
	}

	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
