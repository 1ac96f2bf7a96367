/*
 * Holds the message for an in-file uniqueness rule read from an XML element. check does not
 * compare values itself. Instead it appends an entry holding the field's name, comment, value and
 * message to a "checkUniqueList" list in the caller's map, creating the list on first use. Calls
 * across rows and fields therefore accumulate entries for whatever later looks for duplicates.
 * parse, show, isConfiged and getErrorMessage handle the message as a plain string, the same way
 * as the not-null check.
 */
package com.mirario.dataassets.common.excel.config.check;

import com.mirario.dataassets.common.excel.config.BaseConfigParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 唯一校验配置对象
 */
public class UniqueCheckConfigParam extends BaseConfigParam {

    // 消息
    private String message;


    /**
     * 解析
     * <unique>
     * <message>填写的行号重复</message>
     * </unique>
     */
    @Override
    public void parse(Element element) throws Exception {
        // Without a <message> child, the element's own trimmed text becomes the message, so
        // <unique>rows repeat</unique> also works; a null element gives an empty message.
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
     * message : 校验失败时的消息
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
     * 将数据放入待查询唯一校验Unique数组中，key标识为：checkUniqueList。
     * 准备 List<Object> checkUniqueList = [ { "value": "", "name" : "", "comment": "", "message": ""} ]
     *
     * @param name  属性名称
     * @param value 属性值
     * @param map   通用的校验参数
     */
    @SuppressWarnings("unchecked")
    public void check(String name, String comment, Object value, Map<String, Object> map) {

        // 待查询的唯一校验list
        List<Map<String, Object>> checkMapList = new ArrayList<>();

        //如果map中已经有了checkUniqueList,使用已有的校验列表
        if (map.containsKey("checkUniqueList")) {
            //获取待校验的数据项
            checkMapList = (List<Map<String, Object>>) map.get("checkUniqueList");
        }

        // 当前checkMapList的数据项
        Map<String, Object> checkMap = new HashMap<String, Object>();
        // Each call adds a new entry, even for a null or repeated value, because duplicates are
        // not filtered here.
        checkMap.put("value", value);
        checkMap.put("name", name);
        checkMap.put("comment", comment);
        checkMap.put("message", this.message);

        // 将待校验的数据项添加到校验列表
        checkMapList.add(checkMap);

        // 校验列表放回map中
        map.put("checkUniqueList", checkMapList);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
