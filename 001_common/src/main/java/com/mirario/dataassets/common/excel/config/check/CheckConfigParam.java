/*
 * Binds one XML check element to a list of per-property rule sets and applies them to a row
 * object. parse reads id, type and one AttrConfigParam per attr child. check walks that list,
 * pulls each property's value from the object by reflection and hands it to the matching rule set,
 * which records into checkResultMap and the shared map. getSqlCheck asks the same list for its
 * database-backed rules.
 */
package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.excel.config.BaseConfigParam;
import com.mirario.dataassets.common.excel.dto.ImportCheckResultDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.dom4j.Element;

/**
 * 校验属性配置类 每一条CheckAttr是一条校验配置字段记录，例如数据库表字段或者实体类字段
 * 
 *
 */
public class CheckConfigParam extends BaseConfigParam {

	@Override
	public void parse(Element element) throws Exception {

		this.id = element.attributeValue("id");
		this.type = element.attributeValue("type");

		// With no attr children attrs stays null; show, check and getSqlCheck test it through
		// CollectionUtils.isEmpty, which treats null as empty.
		List<Element> attrlist = element.elements("attr");
		if (CollectionUtils.isEmpty(attrlist)) {
			return;
		}
		attrs = new ArrayList<AttrConfigParam>();
		for (Element attrelement : attrlist) {
			AttrConfigParam attrParam = new AttrConfigParam();
			attrParam.parse(attrelement);

			attrs.add(attrParam);
		}
	}

	@Override
	public Map<String, Object> show() {

		Map<String, Object> map = new HashMap<>();

		map.put("id", this.id);
		map.put("type", this.type);

		// The attr key is left out entirely when there are no rules, rather than mapped to an
		// empty list.
		if (CollectionUtils.isEmpty(attrs)) {
			return map;
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (AttrConfigParam a : attrs) {
			list.add(a.show());
		}

		map.put("attr", list);

		return map;
	}

	/**
	 * 校验字段属性值
	 * 
	 * @param importType
	 *            导入类型
	 * @param o
	 *            当前校验表对象
	 * @param checkResultMap
	 *            错误信息列表
	 * @param map
	 *            允许导入，导入信息内容
	 * @throws Exception
	 *             抛出的异常需处理
	 */
	public void check(String importType, Object o, Map<String, ImportCheckResultDto> checkResultMap,
			Map<String, Object> map) throws Exception {

		List<AttrConfigParam> attrcfgs = this.getAttrs();
		if (CollectionUtils.isEmpty(attrcfgs)) {
			// With no rules the row counts as passed: isSuccess is overwritten with SUCCESS_FLAG,
			// while an existing result message is kept.
			map.put("isSuccess", SystemConstant.SUCCESS_FLAG);
			if (!map.containsKey("result")) {
				map.put("result", "");
			}
			return;
		}
		for (AttrConfigParam attrcfg : attrcfgs) {
			Class<?> c = o.getClass();

			// getDeclaredField sees only fields declared on the object's own class, not inherited
			// ones, and throws NoSuchFieldException when the name is absent; setAccessible lets
			// private fields be read.
			Field field = c.getDeclaredField(attrcfg.getName());
			field.setAccessible(true);

			Object obj = field.get(o);

			// Both the raw value and the whole object are passed, since relate-based rules read
			// other properties of o.
			attrcfg.check(importType, obj, o, checkResultMap, map);
		}

	}

	/**
	 * 获取SQL语句更新方式的校验
	 * 
	 * @param importType
	 *            导入类型
	 * @param sqlCheckMap
	 *            sql检测map（包括统计检测，唯一性检测,比如account等）
	 */
	public void getSqlCheck(String importType, Map<String, Object> sqlCheckMap) {

		List<AttrConfigParam> attrcfgs = this.getAttrs();
		if (CollectionUtils.isEmpty(attrcfgs)) {
			return;
		}
		// Each rule set adds its entries to the same sqlCheckMap, in list order.
		for (AttrConfigParam attrcfg : attrcfgs) {
			attrcfg.getSqlCheck(importType, sqlCheckMap);
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<AttrConfigParam> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<AttrConfigParam> attrs) {
		this.attrs = attrs;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String id;
	private String type;
	private List<AttrConfigParam> attrs;

}
