package com.mirario.dataassets.common.schedule.task;

import com.mirario.dataassets.common.constant.SystemConstant;

import java.util.Date;
import java.util.Map;

import org.quartz.Job;

/**
 * <p>定时任务：由ScheduleTaskProcessor安排到Quartz中执行</p>
 */
public class ScheduleTask {


    /** 任务名称 */
    private String taskName;

    /** 任务组名称 */
    private String jobGroupName;

    /** cron表达式，执行类型为5时使用 */
    private String cronExpression;

    /** 执行类型：1表示仅一次，2表示按天，3表示按周，4表示按月，5表示特定执行周期，6表示按小时，7表示按分钟，8表示按秒 */
    private Integer taskExecuteType;

    /** 执行开始时间 */
    private Date taskExecuteStartTime;

    /** 下次执行时间 */
    private Date nextFiredDate;

    /** 启用状态，null视为启用 */
    private Boolean enableState;

    /** 执行的任务 */
    private Job job;

    /** 任务数据 */
    private Map<String, Object> dataMap;

    /** 间隔天数 */
    private Integer dayInterval;

    /** 间隔周数 */
    private Integer weekInterval;

    /** 间隔小时数 */
    private Integer hourInterval;

    /** 间隔分钟数 */
    private Integer minuteInterval;

    /** 间隔秒数 */
    private Integer secondInterval;

    /** 按周的星期集合 */
    private Integer[] daysOfWeek;

    /** 按月的月份集合 */
    private Integer[] months;

    /** 按月的日期集合 */
    private Integer[] daysOfMonth;

    /** 按月的周集合 */
    private Integer[] weeksOfMonth;

    /** 按月的星期集合 */
    private Integer[] daysOfWeekAndMonth;

    /**
     * 创建按cron表达式执行的任务：类型5，开始时间为当前时间，启用
     */
    public static ScheduleTask initCronTask(String cronExpression, String taskName, String jobGroupName) {
        ScheduleTask task = new ScheduleTask();
        task.setCronExpression(cronExpression);
        task.setTaskName(taskName);
        task.setJobGroupName(jobGroupName);
        task.setTaskExecuteType(SystemConstant.FIXED_CRON_TRIGGER_TYPE);
        task.setTaskExecuteStartTime(new Date());
        task.setEnableState(true);
        return task;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getJobGroupName() {
        return jobGroupName;
    }

    public void setJobGroupName(String jobGroupName) {
        this.jobGroupName = jobGroupName;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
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

    public Date getNextFiredDate() {
        return nextFiredDate;
    }

    public void setNextFiredDate(Date nextFiredDate) {
        this.nextFiredDate = nextFiredDate;
    }

    public Boolean getEnableState() {
        return enableState;
    }

    public void setEnableState(Boolean enableState) {
        this.enableState = enableState;
    }

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public Integer getDayInterval() {
        return dayInterval;
    }

    public void setDayInterval(Integer dayInterval) {
        this.dayInterval = dayInterval;
    }

    public Integer getWeekInterval() {
        return weekInterval;
    }

    public void setWeekInterval(Integer weekInterval) {
        this.weekInterval = weekInterval;
    }

    public Integer getHourInterval() {
        return hourInterval;
    }

    public void setHourInterval(Integer hourInterval) {
        this.hourInterval = hourInterval;
    }

    public Integer getMinuteInterval() {
        return minuteInterval;
    }

    public void setMinuteInterval(Integer minuteInterval) {
        this.minuteInterval = minuteInterval;
    }

    public Integer getSecondInterval() {
        return secondInterval;
    }

    public void setSecondInterval(Integer secondInterval) {
        this.secondInterval = secondInterval;
    }

    public Integer[] getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(Integer[] daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public Integer[] getMonths() {
        return months;
    }

    public void setMonths(Integer[] months) {
        this.months = months;
    }

    public Integer[] getDaysOfMonth() {
        return daysOfMonth;
    }

    public void setDaysOfMonth(Integer[] daysOfMonth) {
        this.daysOfMonth = daysOfMonth;
    }

    public Integer[] getWeeksOfMonth() {
        return weeksOfMonth;
    }

    public void setWeeksOfMonth(Integer[] weeksOfMonth) {
        this.weeksOfMonth = weeksOfMonth;
    }

    public Integer[] getDaysOfWeekAndMonth() {
        return daysOfWeekAndMonth;
    }

    public void setDaysOfWeekAndMonth(Integer[] daysOfWeekAndMonth) {
        this.daysOfWeekAndMonth = daysOfWeekAndMonth;
    }
}
