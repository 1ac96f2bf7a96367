/*
 * JPA entity mapped to the JOB_TASK table that stores one scheduled task's settings: how it
 * triggers, when it starts, its condition text, whether it is enabled, and when it last fired and
 * will next fire, plus who created or changed it and when. It holds only fields and accessors,
 * with no logic. JobTaskSender rows refer to a task through their taskId column.
 */
package com.mirario.dataassets.common.schedule.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;

/**
 * 定时任务配置实体类。
 */
@Entity
@Table(name = "JOB_TASK")
@org.hibernate.annotations.Table(appliesTo = "JOB_TASK", comment = "定时任务配置信息")
@ApiModel(value = "JobTask", description = "定时任务配置信息")
public class JobTask {

    /**
     * There is no generated-value annotation, so the caller must assign this up-to-64-character
     * key before persisting.
     */
    @Id
    @Column(name = "ID", columnDefinition = "varchar(64) comment '主键'")
    @ApiModelProperty(value = "主键", dataType = "String")
    private String id;

    /**
     * Nothing in this class fills this field; the caller sets it.
     */
    @Column(name = "CREATE_USER", columnDefinition = "varchar(64) comment '创建人用户名'")
    @ApiModelProperty(value = "创建人用户名", dataType = "String")
    private String createUser = null;

    /**
     * Marked as the Spring Data auditing creation time and stored as a timestamp.
     */
    @Column(name = "CREATE_TIME", columnDefinition = "timestamp comment '创建时间'")
    @CreatedDate
    @ApiModelProperty(value = "创建时间", dataType = "date")
    private Date createTime = null;

    /**
     * Like createUser, the caller must set this field.
     */
    @Column(name = "UPDATE_USER", columnDefinition = "varchar(64) comment '修改人用户名'")
    @ApiModelProperty(value = "修改人用户名", dataType = "String")
    private String updateUser = null;

    /**
     * Marked as the Spring Data auditing last-modified time.
     */
    @Column(name = "UPDATE_TIME", columnDefinition = "timestamp comment '修改时间'")
    @LastModifiedDate
    @ApiModelProperty(value = "修改时间", dataType = "date")
    private Date updateTime = null;

    /**
     * Stored as number(1), so it takes one-digit codes: 1 once, 2 daily, 3 weekly, 4 monthly, 6
     * hourly, 7 by minute and 8 by second. For example, a value of 4 means monthMonthCycleType
     * then chooses between by-day and by-week.
     */
    @Column(name = "TASK_EXECUTE_TYPE", columnDefinition = "number(1) comment '任务触发方式：1表示一次，2表示按天，3表示按周，4表示按月，6表示按小时，7表示按分钟，8表示按秒'")
    @ApiModelProperty(value = "任务触发方式", dataType = "int")
    private Integer taskExecuteType;

    /**
     * The Java name differs from the column name TASK_START_TIME, so queries written in JPQL use
     * taskExecuteStartTime, while native SQL uses the column name.
     */
    @Column(name = "TASK_START_TIME", columnDefinition = "timestamp comment '任务开始时间'")
    @ApiModelProperty(value = "任务开始时间", dataType = "date")
    private Date taskExecuteStartTime;

    /**
     * Condition text of up to 1000 characters. The class does not check its format.
     */
    @Column(name = "TASK_CONDITION", columnDefinition = "varchar(1000) comment '任务触发条件'")
    @ApiModelProperty(value = "任务触发条件", dataType = "String")
    private String taskCondition;

    /**
     * Readable description of taskCondition, also limited to 1000 characters.
     */
    @Column(name = "TASK_CONDITION_DESC", columnDefinition = "varchar(1000) comment '任务触发条件说明'")
    @ApiModelProperty(value = "任务触发条件说明", dataType = "String")
    private String taskConditionDesc;

    /**
     * The Boolean field is stored in a number(1) column where 0 means disabled and 1 means
     * enabled. Because it is a wrapper type, it can also be null.
     */
    @Column(name = "TASK_ENABLE_STATE", columnDefinition = "number(1) comment '任务启用状态：0表示停用，1表示启用'")
    @ApiModelProperty(value = "任务启用状态", dataType = "boolean")
    private Boolean taskEnableState;

    /**
     * Only applies to the monthly trigger type: 1 means the month repeats by day, 2 means by week.
     */
    @Column(name = "MONTH_CYCLE_TYPE", columnDefinition = "number(1) comment '定时任务的月循环方式：1表示按天方式，2表示按周方式'")
    @ApiModelProperty(value = "定时任务的月循环方式", dataType = "int")
    private Integer monthCycleType;

    /**
     * Time at which the task was triggered to run.
     */
    @Column(name = "FIRED_DATE", columnDefinition = "timestamp comment '任务执行触发时间'")
    @ApiModelProperty(value = "任务执行触发时间", dataType = "date")
    private Date firedDate;

    /**
     * Time at which the task is next due to be triggered.
     */
    @Column(name = "NEXT_FIRED_DATE", columnDefinition = "timestamp comment '任务下次执行触发时间'")
    @ApiModelProperty(value = "任务下次执行触发时间", dataType = "date")
    private Date nextFiredDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getTaskExecuteType() {
        return taskExecuteType;
    }

    public void setTaskExecuteType(Integer taskExecuteType) {
        this.taskExecuteType = taskExecuteType;
    }

    public Date getTaskExecuteStartTime() {
        return taskExecuteStartTime;
    }

    public void setTaskExecuteStartTime(Date taskExecuteStartTime) {
        this.taskExecuteStartTime = taskExecuteStartTime;
    }

    public String getTaskCondition() {
        return taskCondition;
    }

    public void setTaskCondition(String taskCondition) {
        this.taskCondition = taskCondition;
    }

    public String getTaskConditionDesc() {
        return taskConditionDesc;
    }

    public void setTaskConditionDesc(String taskConditionDesc) {
        this.taskConditionDesc = taskConditionDesc;
    }

    /**
     * Returns the Boolean wrapper, so a caller that unboxes a null value into a boolean gets a
     * NullPointerException.
     */
    public Boolean getTaskEnableState() {
        return taskEnableState;
    }

    public void setTaskEnableState(Boolean taskEnableState) {
        this.taskEnableState = taskEnableState;
    }

    public Integer getMonthCycleType() {
        return monthCycleType;
    }

    public void setMonthCycleType(Integer monthCycleType) {
        this.monthCycleType = monthCycleType;
    }

    public Date getFiredDate() {
        return firedDate;
    }

    public void setFiredDate(Date firedDate) {
        this.firedDate = firedDate;
    }

    public Date getNextFiredDate() {
        return nextFiredDate;
    }

    public void setNextFiredDate(Date nextFiredDate) {
        this.nextFiredDate = nextFiredDate;
    }
}
