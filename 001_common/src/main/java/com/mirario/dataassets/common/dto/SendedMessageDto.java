/*
 * Describes one outgoing notification: its category, delivery channel, title, content, recipients
 * and extra JSON settings, kept in plain fields with getters and setters. The only logic is
 * toString, which writes out all eleven fields in declaration-like order for logging.
 */
package com.mirario.dataassets.common.dto;

import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * 发送消息
 */
@ApiModel(value = "SendedMessageDto", description = "发送消息的DTO对象")
public class SendedMessageDto {

    @ApiModelProperty(value = "消息分类，system表示系统通知消息，remind表示提醒，todo表示待办。", dataType = "String")
    private String classify;

    @ApiModelProperty(value = "发送方式，system表示站内信，mail表示邮件，shortMessage表示短信，microMessage表示微信，portalMessage表示门户信息，dingding表示钉钉。", dataType = "String")
    private String sendType;

    @ApiModelProperty(value = "消息标题", dataType = "String")
    private String title;

    @ApiModelProperty(value = "消息内容", dataType = "String")
    private String content;

    /**
     * Recipients travel as one comma-separated string here, unlike the list fields used for
     * recipients in DatasourceDto.
     */
    @ApiModelProperty(value = "接收人的工号,多个英文逗号分隔", dataType = "String")
    private String userNo;

    @ApiModelProperty(value = "发送时间，不需要传递。", dataType = "date")
    private Date sendTime;

    @ApiModelProperty(value = "接收人的用户信息，不需要传递。")
    private JSONObject acceptUserInfo;

    /**
     * Holds fastjson key-value settings and is handed over by reference, so edits the caller makes
     * afterwards are visible here.
     */
    @ApiModelProperty(value = "短信消息的发送配置信息，消息正文中的变量配置信息。")
    private JSONObject messageSenderConfig;

    @ApiModelProperty(value = "消息类型(各模块业务代码)", dataType = "String")
    private String msgType;

    @ApiModelProperty(value = "审核id", dataType = "String")
    private String auditId;

    @ApiModelProperty(value = "消息类型编码", dataType = "String")
    private String messageTypeCode;

    public String getMessageTypeCode() {
        return messageTypeCode;
    }

    public void setMessageTypeCode(String messageTypeCode) {
        this.messageTypeCode = messageTypeCode;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public JSONObject getAcceptUserInfo() {
        return acceptUserInfo;
    }

    public void setAcceptUserInfo(JSONObject acceptUserInfo) {
        this.acceptUserInfo = acceptUserInfo;
    }

    public JSONObject getMessageSenderConfig() {
        return messageSenderConfig;
    }

    public void setMessageSenderConfig(JSONObject messageSenderConfig) {
        this.messageSenderConfig = messageSenderConfig;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getAuditId() {
        return auditId;
    }

    public void setAuditId(String auditId) {
        this.auditId = auditId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset one prints as 'null'; the Date
        // and JSON fields are appended unquoted through their own toString.
        final StringBuilder sb = new StringBuilder("SendedMessageDto{");
        sb.append("classify='").append(classify).append('\'');
        sb.append(", sendType='").append(sendType).append('\'');
        sb.append(", title='").append(title).append('\'');
        // The full message content is written out, so long bodies make long log lines.
        sb.append(", content='").append(content).append('\'');
        sb.append(", userNo='").append(userNo).append('\'');
        sb.append(", sendTime=").append(sendTime);
        // fastjson's JSONObject prints as JSON text, and a null reference prints as null.
        sb.append(", acceptUserInfo=").append(acceptUserInfo);
        sb.append(", messageSenderConfig=").append(messageSenderConfig);
        sb.append(", msgType='").append(msgType).append('\'');
        sb.append(", auditId='").append(auditId).append('\'');
        sb.append(", messageTypeCode='").append(messageTypeCode).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
