/*
 * Holds one database non-existence check read from an XML element. The check has param and
 * replace-str attributes, a message child, and sql children that are each tagged with an import
 * type. parse creates the message and sql list that show, isConfiged and getErrorMessage then use,
 * so it must run first. check and getSqlCheck select the sql for the given import type and append
 * a descriptor to the caller's map under checkNotExistList. The descriptor carries param,
 * replace-str, field name, comment, sql and message, and check also adds the cell value.
 * Descriptors from several fields share that one list.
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
 * 数据库校验-根据sql查询有数据说明数据不存在，反之
 *
 */
public class NotExistCheckConfigParam extends BaseConfigParam {

    /**
     * 对应的sql语句
     */
    private List<SqlCheckConfigParam> sqls;

    /**
     * 提示信息
     */
    private MessageCheckConfigParam message;

    /**
     * 所需验证的参数
     */
    private String param;

    /**
     * 所需替换的字符串
     */
    private String replaceStr;

    /**
     * 解析节点
     */
    @Override
    public void parse(Element element) throws Exception {
        // With no element, the message, sql list and param still get empty values, so later calls
        // can dereference them.
        if (element == null) {
            this.message = new MessageCheckConfigParam();
            this.sqls = new ArrayList<SqlCheckConfigParam>();
            this.param = "";
            return;
        }
        // Absent attributes give empty strings, not null.
        this.param = "";
        if(element.attribute("param") != null){
            this.param = element.attributeValue("param");
        }
        this.replaceStr = "";
        if(element.attribute("replace-str") != null){
            this.replaceStr = element.attributeValue("replace-str");
        }
        Element messageElement = element.element("message");
        this.message = new MessageCheckConfigParam();
        if (messageElement != null) {
            this.message.parse(messageElement);
        }
        this.sqls = new ArrayList<SqlCheckConfigParam>();
        List<Element> sqlList = element.elements("sql");
        if (CollectionUtils.isEmpty(sqlList)) {
            return;
        }
        for (Element e : sqlList) {
            SqlCheckConfigParam sqlParam = new SqlCheckConfigParam();
            sqlParam.parse(e);
            sqls.add(sqlParam);
        }
    }

    /**
     * 展示对象
     */
    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Unlike the existence check, param and replace-str are shown even when no sql is
        // configured.
        map.put("message", message.show());
        map.put("param", this.param);
        map.put("replace-str", this.replaceStr);
        if (CollectionUtils.isEmpty(sqls)) {
            return map;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (SqlCheckConfigParam param : sqls) {
            list.add(param.show());
        }
        map.put("sql", list);
        return map;
    }

    /**
     * 获取提示错误信息
     */
    @Override
    public String getErrorMessage() {
        return getMessage().getMessage();
    }

    /**
     * 判断是否已配置校验项
     * 
     * @return
     */
    public boolean isConfiged() {
        // Configured means the message is configured; an empty sql list does not change the
        // answer, though check then adds nothing.
        return message.isConfiged();
    }

    /**
     * 数据不存在性校验
     * 
     * @param importType
     * @param name
     * @param comment
     * @param value
     * @param map
     */
    public void check(String importType, String name, String comment, Object value, Map<String, Object> map) {
        Map<String, Object> checkMap = new HashMap<>();
        if (CollectionUtils.isEmpty(sqls)) {
            return;
        }
        List<Map<String, Object>> checkMapList = new ArrayList<>();
        // An existing list is extended in place, so one map gathers entries from several fields;
        // the put at the end only adds the key on the first call.
        if (map.containsKey("checkNotExistList")) {
            checkMapList = (List<Map<String, Object>>) map.get("checkNotExistList");
        }
        // An import type with no matching sql adds no entry; e.g. sqls for types A and B with
        // importType C leave the map unchanged.
        SqlCheckConfigParam sqlParam = getSqlCheckConfigParam(importType);
        if (sqlParam == null) {
            return;
        }
        checkMap.put("param", this.param);
        checkMap.put("replace-str", this.replaceStr);
        checkMap.put("value", value);
        checkMap.put("name", name);
        checkMap.put("comment", comment);
        checkMap.put("sql", sqlParam.getSql());
        checkMap.put("message", message.getMessage());
        checkMapList.add(checkMap);
        map.put("checkNotExistList", checkMapList);
    }

    /**
     * 数据不存在性校验
     * @param importType
     * @param name
     * @param comment
     * @param sqlCheckMap
     */
    public void getSqlCheck(String importType, String name, String comment, Map<String, Object> sqlCheckMap) {
        Map<String, Object> checkMap = new HashMap<>();
        if (CollectionUtils.isEmpty(sqls)) {
            return;
        }
        List<Map<String, Object>> checkMapList = new ArrayList<>();
        // As in check, an existing list under the same key is reused and extended.
        if (sqlCheckMap.containsKey("checkNotExistList")) {
            checkMapList = (List<Map<String, Object>>) sqlCheckMap.get("checkNotExistList");
        }
        SqlCheckConfigParam sqlParam = getSqlCheckConfigParam(importType);
        if (sqlParam == null) {
            return;
        }
        // The descriptor carries no value key, unlike check, so it describes the check for a field
        // rather than for one cell.
        checkMap.put("param", this.param);
        checkMap.put("replace-str", this.replaceStr);
        checkMap.put("name", name);
        checkMap.put("comment", comment);
        checkMap.put("sql", sqlParam.getSql());
        checkMap.put("message", message.getMessage());
        checkMapList.add(checkMap);
        sqlCheckMap.put("checkNotExistList", checkMapList);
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

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getReplaceStr() {
        return replaceStr;
    }

    public void setReplaceStr(String replaceStr) {
        this.replaceStr = replaceStr;
    }

    /**
     * 根据导入模板类型获取对应模板配置的校验信息
     * @param importType
     * @return
     */
    private SqlCheckConfigParam getSqlCheckConfigParam(String importType) {
        if (CollectionUtils.isEmpty(this.sqls)) {
            return null;
        }
        SqlCheckConfigParam sqlParam = null;
        // The first sql whose import type equals importType wins; e.g. entries A, B, B with
        // importType B return the first B.
        for (SqlCheckConfigParam param : sqls) {
            if(importType.equals(param.getImportType())) {
                sqlParam = param;
                break;
            }
        }
        return sqlParam;
    }
}
