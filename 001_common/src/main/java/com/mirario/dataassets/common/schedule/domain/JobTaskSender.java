/*
 * JPA entity mapped to JOB_TASK_SENDER. Each row links one recipient, given by a number and
 * organization text, to a scheduled task through the task's key. A task with several recipients
 * has several rows with the same taskId.
 */
package com.mirario.dataassets.common.schedule.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 定时任务配置的接收人实体类。
 */
@Entity
@Table(name = "JOB_TASK_SENDER")
@org.hibernate.annotations.Table(appliesTo = "JOB_TASK_SENDER", comment = "定时任务配置接收人信息")
@ApiModel(value = "JobTaskSender", description = "定时任务配置接收人信息")
public class JobTaskSender {

    /**
     * No generator is declared, so the caller must assign this up-to-64-character key.
     */
    @Id
    @Column(name = "ID", columnDefinition = "varchar(64) comment '主键'")
    @ApiModelProperty(value = "主键", dataType = "String")
    private String id;

    /**
     * A plain string column, not a JPA relationship, so loading a row does not load its JobTask
     * and JPA does not cascade changes between them.
     */
    @Column(name = "TASK_ID", columnDefinition = "varchar(64) comment '定时任务主键'")
    @ApiModelProperty(value = "定时任务主键", dataType = "String")
    private String taskId;

    /**
     * Recipient number of up to 100 characters.
     */
    @Column(name = "ACCEPTER_ID", columnDefinition = "varchar(100) comment '接收人编号'")
    @ApiModelProperty(value = "接收人学工号", dataType = "String")
    private String accepterId;

    /**
     * Organization text of up to 500 characters.
     */
    @Column(name = "ACCEPTER_ORG", columnDefinition = "varchar(500) comment '接收人组织'")
    @ApiModelProperty(value = "接收人组织", dataType = "String")
    private String accepterOrg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAccepterId() {
        return accepterId;
    }

    public void setAccepterId(String accepterId) {
        this.accepterId = accepterId;
    }

    public String getAccepterOrg() {
        return accepterOrg;
    }

    public void setAccepterOrg(String accepterOrg) {
        this.accepterOrg = accepterOrg;
    }

}
