package com.mirario.dataassets.common.utils;

import java.util.UUID;

/**
 * 主键生成工具类
 */
public class UUIDUtils {

    /**
     * 生成32位无连接符的随机主键
     */
    public static String create() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
