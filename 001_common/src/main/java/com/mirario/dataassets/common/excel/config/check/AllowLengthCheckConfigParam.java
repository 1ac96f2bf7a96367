/*
 * Checks a cell's text against a regular expression chosen by the value of another property on the
 * same row object. parse builds a message and a list of length entries from XML, and show turns
 * them back into nested maps. check is the runtime step: it reads the relate property by
 * reflection, picks the entry that matches its value, tests the text, and writes the combined
 * outcome into the shared map under isSuccess and result. Earlier values in that map are read
 * first, so several checks on one field add up into one verdict and one message string.
 */
package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.excel.config.BaseConfigParam;
import com.mirario.dataassets.common.excel.constant.ImportCheckConstant;
import com.mirario.dataassets.common.excel.dto.ImportCheckResultDto;
import com.mirario.dataassets.common.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 不同情况下字段长度约束配置类
 *
 */
public class AllowLengthCheckConfigParam extends BaseConfigParam {

	/**
	 * A null element yields an unconfigured instance with an empty relate and an empty entry list,
	 * so AttrConfigParam can pass an absent allow-length-check tag straight in.
	 */
	@Override
	public void parse(Element element) throws Exception {

		if (element == null) {
			this.relate = "";
			this.lengthConfigParamList = new ArrayList<>();
			message = new MessageCheckConfigParam();
		} else {
			// relate
			relate = element.attributeValue("relate");

			// message
			Element messageelement = element.element("message");

			// The message object is always created, even without a message tag, because isConfiged
			// and getErrorMessage call it unconditionally.
			message = new MessageCheckConfigParam();
			if (messageelement != null) {
				message.parse(messageelement);
			}

			// lengths
			List<Element> lengthlist = element.elements("length");
			// With no length tags the method returns before creating the list, leaving it null;
			// show and getLengthConfigParam go through CollectionUtils.isEmpty, which treats null
			// as empty.
			if (CollectionUtils.isEmpty(lengthlist)) {
				return;
			}
			lengthConfigParamList = new ArrayList<>();
			for (Element lengthelement : lengthlist) {
				LengthConfigParam lengthConfigParam = new LengthConfigParam();
				lengthConfigParam.parse(lengthelement);

				lengthConfigParamList.add(lengthConfigParam);
			}
		}
	}

	/**
	 * relate is put even when null, and the length key is always present, mapped to an empty list
	 * when there are no entries.
	 */
	@Override
	public Map<String, Object> show() {

		Map<String, Object> map = new HashMap<>();

		// message
		map.put("message", message.show());

		// lengths
		List<Map<String, Object>> list = new ArrayList<>();
		if (!CollectionUtils.isEmpty(lengthConfigParamList)) {
			for (LengthConfigParam lengthConfigParam : lengthConfigParamList) {
				list.add(lengthConfigParam.show());
			}
		}

		// relate
		map.put("relate", relate);
		// length
		map.put("length", list);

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
		// Configured status depends only on the message, not on the entries; a configured rule
		// with no matching entry still returns early in check.
		return message.isConfiged();
	}

	/**
	 * field must be a String or null, since it is cast directly. When no entry applies, the method
	 * returns without writing to map, so the earlier isSuccess and result stay as they were.
	 */
	public void check(Object field, ImportCheckResultDto checkResult, Object o, Map<String, Object> map) {
		String data = (String) field;

		String dataMessage = "";
		Boolean isSuccess = SystemConstant.SUCCESS_FLAG;
		if (map.containsKey("isSuccess")) {
			isSuccess = (Boolean) map.get("isSuccess");
		}
		if (map.containsKey("result")) {
			dataMessage = (String) map.get("result");
		}
		// 获取关联字段值，并获取相应长度约束正则表达式
		Object relateObject = ReflectUtils.getFieldValue(o, relate);
		LengthConfigParam lengthConfigParam = getLengthConfigParam(relateObject);
		// 不存在配置规则，跳过校验
		if (lengthConfigParam == null) {
			return;
		}
		String configLength = lengthConfigParam.getAllow();
		// Blank data passes only when allowNull is true; with allowNull null or false, blank data
		// never reaches the regex test and fails.
		boolean isConformToReg = SystemConstant.FALSE_CONST;
		// 允许为空
		if (lengthConfigParam.getAllowNull() != null && lengthConfigParam.getAllowNull()
				&& StringUtils.isBlank(data)) {
			isConformToReg = SystemConstant.TRUE_CONST;
		} else if ("OTHER".equals(lengthConfigParam.getValue())) {
			// 不校验字段长度
			isConformToReg = SystemConstant.TRUE_CONST;
		} else {
			// 校验字段是否符合正则表达式
			if (!(StringUtils.isBlank(data))) {
				// 存在数据，判断字段长度是否正确
				if (data.matches(configLength)) {
					// String.matches needs the whole text to match, so the pattern behaves as
					// anchored even without ^ and $.
					isConformToReg = SystemConstant.TRUE_CONST;
				}
			}
		}

		// 如果字段数据不正确
		if (!isConformToReg) {
			// The AND keeps an earlier failure in map as a failure whatever this check finds.
			isSuccess = isSuccess && SystemConstant.FAIL_FLAG;
			dataMessage += message.getMessage();
			// 记录通过检查的错误数量，后续用户效验是否导入数据
			checkResult.increase(ImportCheckConstant.ALLOW_LENGTH_CHECK_TYPE);
		}

		// Written back on success too, so the next check in the chain sees the accumulated state.
		map.put("isSuccess", isSuccess);
		map.put("result", dataMessage);
	}

	public MessageCheckConfigParam getMessage() {
		return message;
	}

	public void setMessage(MessageCheckConfigParam message) {
		this.message = message;
	}

	/**
	 * 获取对应lengthConfigParam
	 */
	private LengthConfigParam getLengthConfigParam(Object relateObject) {
		if (CollectionUtils.isEmpty(lengthConfigParamList)) {
			return null;
		}
		if (relateObject == null) {
			return null;
		}
		String v = relateObject.toString();

		LengthConfigParam lengthConfigParam = null;
		LengthConfigParam temp = null;
		// Scans in list order and stops at the first case-insensitive match. OTHER entries seen
		// before that point are remembered, the last one winning, and used only when nothing
		// matches; a relate value of other matches an OTHER entry directly.
		for (LengthConfigParam param : lengthConfigParamList) {
			if ("OTHER".equals(param.getValue())) {
				// 如果是OTHER，则记录，也许后面找不到就使用OTHER
				temp = param;
			}
			if (v.equalsIgnoreCase(param.getValue())) {
				lengthConfigParam = param;
				break;
			}
		}

		if (lengthConfigParam == null) {
			lengthConfigParam = temp;
		}

		return lengthConfigParam;
	}

	private MessageCheckConfigParam message;
	/**
	 * Name of the row-object property whose value selects the length entry.
	 */
	private String relate;

	private List<LengthConfigParam> lengthConfigParamList;

}
