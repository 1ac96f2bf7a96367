package com.mirario.dataassets.common.constant;

/**
 * 消息相关的常量
 * 
 */
public class MessageConstant {
    /** 消息大分类：系统 **/
    public static final String CLASSIFY_SYSTEM = "system";

    /** 消息大分类：提醒 **/
    public static final String CLASSIFY_REMIND = "remind";

    /** 消息大分类：待办 **/
    public static final String CLASSIFY_TODO = "todo";

    /** 消息大分类集合 */
    public static final String[] CLASSIFY_ARRAY = {CLASSIFY_SYSTEM, CLASSIFY_REMIND, CLASSIFY_TODO};

    /** 发送方式：系统 **/
    public static final String SEND_TYPE_SYSTEM = "system";

    /** 发送方式：短信 **/
    public static final String SEND_TYPE_SHORT_MESSAGE = "shortMessage";

    /** 发送方式：邮件 **/
    public static final String SEND_TYPE_MAIL = "mail";

    /** 发送方式：微信 **/
    public static final String SEND_TYPE_MICRO_MESSAGE = "microMessage";

    /** 发送方式：门户消息 **/
    public static final String SEND_TYPE_PORTAL_MESSAGE = "portalMessage";

    /** 发送方式：钉钉 **/
    public static final String SEND_TYPE_DINGDING_MESSAGE = "dingdingMessage";

    /** 发送方式集合 */
    public static final String[] SEND_TYPE_ARRAY = {SEND_TYPE_SYSTEM, SEND_TYPE_SHORT_MESSAGE,
            SEND_TYPE_MAIL, SEND_TYPE_MICRO_MESSAGE, SEND_TYPE_PORTAL_MESSAGE,
            SEND_TYPE_DINGDING_MESSAGE};

    /** 发送状态：未发送 **/
    public static final String SEND_STATUS_UNSENT = "unsent";

    /** 发送状态：已成功 **/
    public static final String SEND_STATUS_SUCCESS = "success";

    /** 发送状态：未成功 **/
    public static final String SEND_STATUS_FAIL = "fail";

    /** 消息服务类型 **/
    public static final String MESSAGE_SERVICE_TYPE = "1";

    /** 消息发送状态：成功 **/
    public static final Integer POA_MESSAGE_STATUS_SUCCESS = 0;
}
