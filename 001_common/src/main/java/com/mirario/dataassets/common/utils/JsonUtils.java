package com.mirario.dataassets.common.utils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * JSON工具类
 */
public class JsonUtils {

    /**
     * 取出map中key对应的JSON数组，转换成Integer数组；无此key时返回空数组
     */
    public static Integer[] getIntegerArray(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value == null) {
            return new Integer[0];
        }
        return JSON.parseObject(JSON.toJSONString(value), Integer[].class);
    }
}
