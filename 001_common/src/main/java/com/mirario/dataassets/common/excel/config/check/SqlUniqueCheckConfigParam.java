/*
 * Reads a uniqueness rule from an XML element: the param and replace-str attributes, an optional
 * max-num limit, a nested message and one SqlCheckConfigParam per <sql> child. No query runs here.
 * check and getSqlCheck pick the SQL whose import type matches the caller's and append a
 * descriptor map to a "checkSqlUniqueList" list in the caller's map, so repeated calls across
 * fields build one list for later processing. The two methods differ only in that check also
 * records the cell value. When no SQL is configured or none matches, the caller's map is left
 * untouched.
 */
package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 唯一校验配置对象 <sql-unique param="" replace-str="" max-num="1">
 * <sql import-type="coverage">
 * select * from table_a
 * </sql>
 * <message>未填写预算单位</message>
 * </sql-unique>
 *
 */
public class SqlUniqueCheckConfigParam extends BaseConfigParam {

    // sql列表
    private List<SqlCheckConfigParam> sqls;

    /**
     * Nested message object; its text is copied into each queued entry and also supplies
     * getErrorMessage.
     */
    private MessageCheckConfigParam message;

    // 根据哪个参数校验是否是唯一
    private String param;

    // 最大数量
    private Integer maxNum;

    // 替换值
    private String replaceStr;

    /**
     * 解析
     * <sql-unique param="" replace-str="" max-num="1">
     * <sql import-type="coverage">
     * select * from table_a
     * </sql>
     * <message>未填写预算单位</message>
     * </sql-unique>
     */
    @Override
    public void parse(Element element) throws Exception {

        // Set before the null check, so maxNum is 0 on every path unless max-num parses to a
        // number.
        this.maxNum = 0;

        // A null element still leaves sqls and message non-null, so show, isConfiged and check can
        // run afterwards.
        if (null == element) {
            this.message = new MessageCheckConfigParam();
            this.sqls = new ArrayList<>();
            this.param = "";
            return;
        }

        // 获取唯一校验的 param 属性
        this.param = "";
        if (element.attribute("param") != null) {
            this.param = element.attributeValue("param");
        }

        // 获取replaceStr属性
        this.replaceStr = "";
        if (element.attribute("replace-str") != null) {
            this.replaceStr = element.attributeValue("replace-str");
        }

        // 获取最大校验值
        String maxNumStr = element.attributeValue("max-num");

        if (!StringUtils.isBlank(maxNumStr)) {
            // Integer.parseInt does not trim, so values such as "1.5", "one" or " 1" throw
            // NumberFormatException and the whole parse fails.
            this.maxNum = Integer.parseInt(maxNumStr);
        }

        // 消息
        Element messageElement = element.element("message");
        this.message = new MessageCheckConfigParam();
        if (null != messageElement) {
            message.parse(messageElement);
        }

        // 解析数据项 sql
        this.sqls = new ArrayList<>();
        // Only direct <sql> children are taken, in document order, and that order later decides
        // which statement wins for a repeated import type.
        List<Element> sqlList = element.elements("sql");
        if (CollectionUtils.isEmpty(sqlList)) {
            return;
        }
        for (Element sqlElement : sqlList) {
            SqlCheckConfigParam sqlParam = new SqlCheckConfigParam();
            sqlParam.parse(sqlElement);
            sqls.add(sqlParam);
        }
    }

    /**
     * 展示
     * message : 校验失败时的消息
     * param : 唯一校验参数
     * replace-str : 替换值
     * max-num : 最大数量
     * sql : sql配置列表
     */
    @Override
    public Map<String, Object> show() {
        Map<String, Object> map = new HashMap<>();
        map.put("message", this.message.show());
        map.put("param", this.param);
        map.put("replace-str", this.replaceStr);
        map.put("max-num", this.maxNum);
        // The "sql" key is present only when at least one statement was parsed; the other four
        // keys are always set.
        if (CollectionUtils.isEmpty(sqls)) {
            return map;
        }

        List<Map<String, Object>> list = new ArrayList<>();
        for (SqlCheckConfigParam param : sqls) {
            list.add(param.show());
        }

        map.put("sql", list);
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
     * 将数据放入待查询sql数组中，key标识为：checkSqlUniqueList。
     * 准备 checkSqlUniqueList[] = [ { "param": "", "replace-str": "", "value": "", "name" : "", "comment": "", "sql": "", "message": "", "max-num": ""} ]
     *
     * @param name   属性名称
     * @param value  属性值
     * @param map 通用的校验参数
     */
    public void check(String importType, String name, String comment, Object value, Map<String, Object> map) {

        // 当前checkSqlUniqueList的数据项
        Map<String, Object> checkMap = new HashMap<>();

        // Nothing is queued without SQL, and returning here leaves any existing list unchanged.
        if (CollectionUtils.isEmpty(sqls)) {
            return;
        }

        // 待查询的sql列表
        List<Map<String, Object>> checkMapList = new ArrayList<>();
        // 如果map中已经有了checkSqlUniqueList,使用已有的校验参数
        if (map.containsKey("checkSqlUniqueList")) {
            // The existing list is appended to in place, so the caller already sees the new entry
            // before the put below.
            checkMapList = (List<Map<String, Object>>) map.get("checkSqlUniqueList");
        }

        // 获取相应参数的sql
        SqlCheckConfigParam sqlParam = getSqlCheckConfigParam(importType);
        // With no SQL for this import type, the field is not queued for a uniqueness check at all.
        if (sqlParam == null) {
            return;
        }

        // 添加要校验数据项的参数
        checkMap.put("param", this.param);
        checkMap.put("replace-str", this.replaceStr);
        // Only check stores the value; getSqlCheck builds the same entry without it.
        checkMap.put("value", value);
        checkMap.put("name", name);
        checkMap.put("comment", comment);
        checkMap.put("sql", sqlParam.getSql());
        checkMap.put("message", this.message.getMessage());
        // Example: with max-num="1" and import type "coverage", the queued entry carries max-num 1
        // and the trimmed text of the <sql import-type="coverage"> statement.
        checkMap.put("max-num", this.maxNum);

        // 将待校验的数据项添加到校验列表
        checkMapList.add(checkMap);

        // 校验列表放回map中
        map.put("checkSqlUniqueList", checkMapList);
    }

    /**
     * 将数据放入待查询sql数组中，key标识为：checkSqlUniqueList。
     * 准备 checkSqlUniqueList[] = [ { "param": "", "replace-str": "", "name" : "", "comment": "", "sql": "", "message": "", "max-num": ""} ]
     *
     * @param name     属性名称
     * @param comment  属性注释
     * @param sqlCheckMap map sql校验参数
     */
    public void getSqlCheck(String importType, String name, String comment, Map<String, Object> sqlCheckMap) {

        // 当前checkSqlUniqueList的数据项
        Map<String, Object> checkMap = new HashMap<>();

        // Works like check but queues into a separate map and leaves out any cell value, so each
        // entry describes only the field and its SQL.
        if (CollectionUtils.isEmpty(sqls)) {
            return;
        }

        // 待查询的sql列表
        List<Map<String, Object>> checkMapList = new ArrayList<>();
        // 如果map中已经有了checkSqlUniqueList,使用已有的校验参数
        if (sqlCheckMap.containsKey("checkSqlUniqueList")) {
            checkMapList = (List<Map<String, Object>>) sqlCheckMap.get("checkSqlUniqueList");
        }

        // 获取相应参数的sql
        SqlCheckConfigParam sqlParam = getSqlCheckConfigParam(importType);
        if (sqlParam == null) {
            return;
        }

        // 添加要校验数据项的参数
        checkMap.put("param", this.param);
        checkMap.put("replace-str", this.replaceStr);
        checkMap.put("name", name);
        checkMap.put("comment", comment);
        checkMap.put("sql", sqlParam.getSql());
        checkMap.put("message", this.message.getMessage());
        checkMap.put("max-num", this.maxNum);

        // 将待校验的数据项添加到校验列表
        checkMapList.add(checkMap);

        // 校验列表放回map中
        sqlCheckMap.put("checkSqlUniqueList", checkMapList);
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

    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    public String getReplaceStr() {
        return replaceStr;
    }

    public void setReplaceStr(String replaceStr) {
        this.replaceStr = replaceStr;
    }

    /**
     * 通过导入类型获取相应的sql配置参数
     * @param importType 导入类型
     * @return 匹配的sql配置参数, 无匹配时为null
     */
    private SqlCheckConfigParam getSqlCheckConfigParam(String importType) {
        // 无sql配置数据，直接返回null
        if (CollectionUtils.isEmpty(sqls)) {
            return null;
        }
        // 获取相应参数的sql
        SqlCheckConfigParam sqlParam = null;

        // Linear scan for an exact, case-sensitive match. importType must be non-null whenever
        // sqls is non-empty, because equals is called on it. A <sql> without import-type never
        // matches.
        for (SqlCheckConfigParam param : sqls) {
            if (importType.equals(param.getImportType())) {
                sqlParam = param;
                // Stopping at the first match means a repeated import type resolves to the
                // earliest <sql> in the document.
                break;
            }
        }

        return sqlParam;
    }
}
