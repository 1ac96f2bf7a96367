/*
 * Holds every rule configured for one property of an imported row and runs them. parse creates all
 * twelve rule objects from the attr element's children, show mirrors them as a map keyed by the
 * XML tag names, and check runs each configured rule in a fixed order against one field value. The
 * rules share one map, so their verdicts and messages accumulate, and counted errors go into a
 * per-property ImportCheckResultDto kept in checkResultMap across rows. getSqlCheck gathers the
 * database-backed rules into a separate map for the caller.
 */
package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;
import com.mirario.dataassets.common.excel.dto.ImportCheckResultDto;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * 校验规则属性配置类
 *
 */
public class AttrConfigParam extends BaseConfigParam {

	@Override
	public void parse(Element element) throws Exception {

		// Both attributes are read without defaults; dom4j returns null for a missing attribute,
		// leaving the field null.
		this.name = element.attributeValue("name");
		this.comment = element.attributeValue("comment");

		// dom4j returns null for a missing child, and each rule is still created and given that
		// null, so show and check can call every rule without null tests; the allow-type and
		// allow-length parsers turn null into an unconfigured rule.
		Element notnullelement = element.element("notnull-check");
		notnullCheckParam = new NotnullCheckConfigParam();
		notnullCheckParam.parse(notnullelement);

		Element lengthelement = element.element("length-check");
		lengthCheckParam = new LengthCheckConfigParam();
		lengthCheckParam.parse(lengthelement);

		Element numberelement = element.element("number-check");
		numberCheckParam = new NumberCheckConfigParam();
		numberCheckParam.parse(numberelement);

		Element uniqueelement = element.element("unique-check");
		uniqueCheckParam = new UniqueCheckConfigParam();
		uniqueCheckParam.parse(uniqueelement);

		Element existelement = element.element("exist-check");
		existCheckParam = new ExistCheckConfigParam();
		existCheckParam.parse(existelement);

		Element notexistelement = element.element("notexist-check");
		notExistCheckParam = new NotExistCheckConfigParam();
		notExistCheckParam.parse(notexistelement);

		Element spellelement = element.element("spell-check");
		spellCheckConfigParam = new SpellCheckConfigParam();
		spellCheckConfigParam.parse(spellelement);

		Element keywordelement = element.element("keyword-check");
		keywordCheckConfigParam = new KeywordCheckConfigParam();
		keywordCheckConfigParam.parse(keywordelement);

		Element allowtypeelement = element.element("allow-type-check");
		allowTypeCheckConfigParam = new AllowTypeCheckConfigParam();
		allowTypeCheckConfigParam.parse(allowtypeelement);

		Element allowlengthelement = element.element("allow-length-check");
		allowLengthCheckConfigParam = new AllowLengthCheckConfigParam();
		allowLengthCheckConfigParam.parse(allowlengthelement);

		Element valueselement = element.element("values-check");
		valuesCheckConfigParam = new ValuesCheckConfigParam();
		valuesCheckConfigParam.parse(valueselement);

		Element sqluniqueelement = element.element("sql-unique-check");
		sqlUniqueCheckParam = new SqlUniqueCheckConfigParam();
		sqlUniqueCheckParam.parse(sqluniqueelement);

	}

	/**
	 * Every rule appears in the map, configured or not, because parse always creates all of them.
	 */
	@Override
	public Map<String, Object> show() {

		Map<String, Object> map = new HashMap<>();

		map.put("name", this.name);
		map.put("comment", this.comment);
		map.put("notnull-check", notnullCheckParam.show());
		map.put("length-check", lengthCheckParam.show());
		map.put("number-check", numberCheckParam.show());
		map.put("unique-check", uniqueCheckParam.show());
		map.put("exist-check", existCheckParam.show());
		map.put("notexist-check", notExistCheckParam.show());
		map.put("spell-check", spellCheckConfigParam.show());
		map.put("keyword-check", keywordCheckConfigParam.show());
		map.put("allow-type-check", allowTypeCheckConfigParam.show());
		map.put("allow-length-check", allowLengthCheckConfigParam.show());
		map.put("values-check", valuesCheckConfigParam.show());
		map.put("sql-unique-check", sqlUniqueCheckParam.show());

		return map;
	}

	/**
	 * 校验字段属性值
	 * 
	 * @param field
	 *            字段属性值
	 * @param checkResultMap
	 *            错误信息
	 * @param map
	 *            各个校验类型结果
	 * @throws Exception
	 *             抛出的异常需处理
	 */
	public void check(String importType, Object field, Object o, Map<String, ImportCheckResultDto> checkResultMap,
			Map<String, Object> map) throws Exception {

		// A fresh result object is built on each call but replaced by the stored one when this
		// name already has an entry, so counts for one property build up across rows.
		ImportCheckResultDto checkResult = new ImportCheckResultDto(comment);

		if (checkResultMap.containsKey(name)) {
			checkResult = checkResultMap.get(name);
		}

		// 非空校验
		if (notnullCheckParam.isConfiged()) {
			// Rules are called in this fixed order, which sets the order in which failure messages
			// are appended to result. Rules given checkResult count their errors in it; the others
			// report only through map.
			notnullCheckParam.check(field, checkResult, map);
		}
		// 长度校验
		if (lengthCheckParam.isConfiged()) {
			lengthCheckParam.check(field, checkResult, map);
		}
		// 数字校验
		if (numberCheckParam.isConfiged()) {
			numberCheckParam.check(field, checkResult, map);
		}
		// 唯一性校验（当前excel内）
		if (uniqueCheckParam.isConfiged()) {
			// The unique, SQL-unique, exist, not-exist and keyword rules receive the property name
			// and comment instead of checkResult.
			uniqueCheckParam.check(name, comment, field, map);
		}
		// 唯一性校验（与数据库数据比较）
		if (sqlUniqueCheckParam.isConfiged()) {
			// The SQL-unique, exist and not-exist rules also take importType.
			sqlUniqueCheckParam.check(importType, name, comment, field, map);
		}
		// 存在性校验
		if (existCheckParam.isConfiged()) {
			existCheckParam.check(importType, name, comment, field, map);
		}
		// 不存在性校验
		if (notExistCheckParam.isConfiged()) {
			notExistCheckParam.check(importType, name, comment, field, map);
		}
		// 拼写规则校验
		if (spellCheckConfigParam.isConfiged()) {
			spellCheckConfigParam.check(field, checkResult, map);
		}
		// 关键校订字段
		if (keywordCheckConfigParam.isConfiged()) {
			keywordCheckConfigParam.check(name, comment, field, map);
		}
		// 根据relate字段长度校验
		if (allowLengthCheckConfigParam.isConfiged()) {
			// Only the two relate-based rules get the whole row object o, since they read another
			// property of it.
			allowLengthCheckConfigParam.check(field, checkResult, o, map);
		}
		// 根据relate值校验该字段是否存在
		if (allowTypeCheckConfigParam.isConfiged()) {
			allowTypeCheckConfigParam.check(field, checkResult, o, map);
		}
		// 不同字段约束值校验
		if (valuesCheckConfigParam.isConfiged()) {
			valuesCheckConfigParam.check(field, checkResult, map);
		}
		// Put back every time; for a new name this is what registers the result object in
		// checkResultMap.
		checkResultMap.put(name, checkResult);
	}

	/**
	 * Only four rules contribute SQL checks, in the order written; the keyword rule is the only
	 * one not given importType.
	 */
	public void getSqlCheck(String importType, Map<String, Object> sqlCheckMap) {

		// 唯一性校验（与数据库数据比较）
		if (sqlUniqueCheckParam.isConfiged()) {
			sqlUniqueCheckParam.getSqlCheck(importType, name, comment, sqlCheckMap);
		}
		// 存在性校验
		if (existCheckParam.isConfiged()) {
			existCheckParam.getSqlCheck(importType, name, comment, sqlCheckMap);
		}
		// 不存在性校验
		if (notExistCheckParam.isConfiged()) {
			notExistCheckParam.getSqlCheck(importType, name, comment, sqlCheckMap);
		}
		// 关键校订字段
		if (keywordCheckConfigParam.isConfiged()) {
			keywordCheckConfigParam.getSqlCheck(name, comment, sqlCheckMap);
		}
	}

	public NotnullCheckConfigParam getNotnullCheckParam() {
		return notnullCheckParam;
	}

	public void setNotnullCheckParam(NotnullCheckConfigParam notnullCheckParam) {
		this.notnullCheckParam = notnullCheckParam;
	}

	public LengthCheckConfigParam getLengthCheckParam() {
		return lengthCheckParam;
	}

	public void setLengthCheckParam(LengthCheckConfigParam lengthCheckParam) {
		this.lengthCheckParam = lengthCheckParam;
	}

	public NumberCheckConfigParam getNumberCheckParam() {
		return numberCheckParam;
	}

	public void setNumberCheckParam(NumberCheckConfigParam numberCheckParam) {
		this.numberCheckParam = numberCheckParam;
	}

	public UniqueCheckConfigParam getUniqueCheckParam() {
		return uniqueCheckParam;
	}

	public void setUniqueCheckParam(UniqueCheckConfigParam uniqueCheckParam) {
		this.uniqueCheckParam = uniqueCheckParam;
	}

	public ExistCheckConfigParam getExistCheckParam() {
		return existCheckParam;
	}

	public void setExistCheckParam(ExistCheckConfigParam existCheckParam) {
		this.existCheckParam = existCheckParam;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public NotExistCheckConfigParam getNotExistCheckParam() {
		return notExistCheckParam;
	}

	public void setNotExistCheckParam(NotExistCheckConfigParam notExistCheckParam) {
		this.notExistCheckParam = notExistCheckParam;
	}

	public SpellCheckConfigParam getSpellCheckConfigParam() {
		return spellCheckConfigParam;
	}

	public void setSpellCheckConfigParam(SpellCheckConfigParam spellCheckConfigParam) {
		this.spellCheckConfigParam = spellCheckConfigParam;
	}

	public KeywordCheckConfigParam getKeywordCheckConfigParam() {
		return keywordCheckConfigParam;
	}

	public void setKeywordCheckConfigParam(KeywordCheckConfigParam keywordCheckConfigParam) {
		this.keywordCheckConfigParam = keywordCheckConfigParam;
	}

	public AllowTypeCheckConfigParam getAllowTypeCheckConfigParam() {
		return allowTypeCheckConfigParam;
	}

	public void setAllowTypeCheckConfigParam(AllowTypeCheckConfigParam allowTypeCheckConfigParam) {
		this.allowTypeCheckConfigParam = allowTypeCheckConfigParam;
	}

	public AllowLengthCheckConfigParam getAllowLengthCheckConfigParam() {
		return allowLengthCheckConfigParam;
	}

	public void setAllowLengthCheckConfigParam(AllowLengthCheckConfigParam allowLengthCheckConfigParam) {
		this.allowLengthCheckConfigParam = allowLengthCheckConfigParam;
	}

	public ValuesCheckConfigParam getValuesCheckConfigParam() {
		return valuesCheckConfigParam;
	}

	public void setValuesCheckConfigParam(ValuesCheckConfigParam valuesCheckConfigParam) {
		this.valuesCheckConfigParam = valuesCheckConfigParam;
	}

	public SqlUniqueCheckConfigParam getSqlUniqueCheckParam() {
		return sqlUniqueCheckParam;
	}

	public void setSqlUniqueCheckParam(SqlUniqueCheckConfigParam sqlUniqueCheckParam) {
		this.sqlUniqueCheckParam = sqlUniqueCheckParam;
	}

	/**
	 * All twelve rule fields are non-null after parse; show and check dereference them without
	 * null tests, so a setter given null would make those calls fail.
	 */
	private NotnullCheckConfigParam notnullCheckParam;

	private LengthCheckConfigParam lengthCheckParam;

	private NumberCheckConfigParam numberCheckParam;

	private UniqueCheckConfigParam uniqueCheckParam;

	private ExistCheckConfigParam existCheckParam;

	private NotExistCheckConfigParam notExistCheckParam;

	private SpellCheckConfigParam spellCheckConfigParam;

	private KeywordCheckConfigParam keywordCheckConfigParam;

	private AllowTypeCheckConfigParam allowTypeCheckConfigParam;

	private AllowLengthCheckConfigParam allowLengthCheckConfigParam;

	private ValuesCheckConfigParam valuesCheckConfigParam;

	private SqlUniqueCheckConfigParam sqlUniqueCheckParam;

	/**
	 * name is both the row-class field read by CheckConfigParam and the key in checkResultMap;
	 * comment becomes the label of a new ImportCheckResultDto.
	 */
	private String name;
	private String comment;
}
