/*
 * Holds a keyword check parsed from an XML element, made of a message child and a list of sql
 * children. Unlike the existence checks it ignores import types and always uses the first sql
 * entry. check and getSqlCheck append a descriptor with that sql and the message to the caller's
 * map under checkKeywordList, and check also records the cell value. parse must run first so that
 * message and sqls exist.
 */
package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.dom4j.Element;

/**
 * KeywordCheckConfig关键字校验参数配置类
 *
 */
public class KeywordCheckConfigParam extends BaseConfigParam {

	/**
	 * 对应的sql语句
	 */
	private List<SqlCheckConfigParam> sqls;
	
	/**
	 * 提示信息
	 */
	private MessageCheckConfigParam message;
	
	/**
	 * 解析节点
	 */
	@Override
	public void parse(Element element) throws Exception {
		// A missing element still gets an empty message and list, so show, isConfiged and
		// getErrorMessage can run.
		if(element == null) {
			this.message = new MessageCheckConfigParam();
			this.sqls = new ArrayList<SqlCheckConfigParam>();
			return;
		}
		Element messageElement = element.element("message");
		this.message = new MessageCheckConfigParam();
		if(messageElement != null) {
			this.message.parse(messageElement);
		}
		this.sqls = new ArrayList<SqlCheckConfigParam>();
		List<Element> sqlList = element.elements("sql");
		if(CollectionUtils.isEmpty(sqlList)) {
			return;
		}
		for(Element e : sqlList) {
			SqlCheckConfigParam sqlParam = new SqlCheckConfigParam();
			sqlParam.parse(e);
			sqls.add(sqlParam);
		}
	}

	
	/**
	 * 展示内容
	 */
	@Override
	public Map<String, Object> show() {
		Map<String,Object> map = new HashMap<String,Object>();
		// The message is shown even when no sql is configured; the sql key appears only for a
		// non-empty list.
		map.put("message", message.show());
		if(CollectionUtils.isEmpty(sqls)) {
			return map;
		}
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		for(SqlCheckConfigParam param : sqls) {
			list.add(param.show());
		}
		map.put("sql", list);
		return map;
	}

	/**
	 * 获取校验错误信息
	 */
	@Override
	public String getErrorMessage() {
		return getMessage().getMessage();
	}
	
	/**
	 * 是否配置校验信息
	 * @return
	 */
	public boolean isConfiged() {
		return message.isConfiged();
	}

	/**
	 * 关键字校验
	 * @param name
	 * @param comment
	 * @param value
	 * @param map
	 */
	public void check(String name, String comment, Object value, Map<String,Object> map) {
		Map<String,Object> checkMap = new HashMap<>();
		// An empty sql list ends the call before the map is touched, which also guarantees the
		// first-entry lookup below finds an entry.
		if(CollectionUtils.isEmpty(sqls)) {
			return;
		}
		List<Map<String,Object>> checkMapList = new ArrayList<>();
		// An existing list under checkKeywordList is appended to in place, so keyword checks on
		// several fields collect into one list.
		if(map.containsKey("checkKeywordList")) {
			checkMapList = (List<Map<String,Object>>)map.get("checkKeywordList");
		}
		SqlCheckConfigParam sqlParam = getSqlCheckConfigParam();
		checkMap.put("value", value);
		checkMap.put("name", name);
		checkMap.put("comment", comment);
		checkMap.put("sql", sqlParam.getSql());
		checkMap.put("message", message.getMessage());
		checkMapList.add(checkMap);
		map.put("checkKeywordList", checkMapList);
	}
	
	/**
     * 关键字校验
     * @param name
     * @param comment
     * @param sqlCheckMap
     */
    public void getSqlCheck(String name, String comment, Map<String,Object> sqlCheckMap) {
        Map<String,Object> checkMap = new HashMap<>();
        if(CollectionUtils.isEmpty(sqls)) {
            return;
        }
        List<Map<String,Object>> checkMapList = new ArrayList<>();
        if(sqlCheckMap.containsKey("checkKeywordList")) {
            checkMapList = (List<Map<String,Object>>)sqlCheckMap.get("checkKeywordList");
        }
        SqlCheckConfigParam sqlParam = getSqlCheckConfigParam();
        // No value is stored here, unlike check.
        checkMap.put("name", name);
        checkMap.put("comment", comment);
        checkMap.put("sql", sqlParam.getSql());
        checkMap.put("message", message.getMessage());
        checkMapList.add(checkMap);
        sqlCheckMap.put("checkKeywordList", checkMapList);
    }
	
	public List<SqlCheckConfigParam> getSqls() {
		return sqls;
	}


	public void setSqls(List<SqlCheckConfigParam> sqls) {
		this.sqls = sqls;
	}


	public MessageCheckConfigParam getMessage() {
		return message;
	}


	public void setMessage(MessageCheckConfigParam message) {
		this.message = message;
	}
	
	/**
	 * 根据关键字模板配置内容获取对应模板配置的校验信息
	 * @return
	 */
	private SqlCheckConfigParam getSqlCheckConfigParam() {
		// Only the first sql entry is ever used; later entries are parsed and shown but never
		// chosen.
		if(CollectionUtils.isEmpty(sqls)) {
			return null;
		}
		return this.sqls.get(0);
	}
}
