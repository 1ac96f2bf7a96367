/*
 * Converts a scheduled task's trigger settings between form fields and a stored pair: a JSON
 * condition string plus a readable Chinese description. The form fields are one value per interval
 * and lists of calendar positions. convertTriggerConditionForm builds taskCondition and
 * taskConditionDesc from the form fields, and convertTriggerConditionObject reads taskCondition
 * back into them. Both branch on taskExecuteType, so it must be set first, and the month branch
 * also reads monthCycleType. generateTask builds a ScheduleTask from this object's values plus a
 * caller-supplied name and group.
 */
package com.mirario.dataassets.common.schedule.dto;

import com.alibaba.fastjson.JSON;
import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.schedule.task.ScheduleTask;
import com.mirario.dataassets.common.utils.JsonUtils;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;

/**
 * <p>定时任务数据传输类</p>
 */
public class ScheduleTaskDto {
	
	@ApiModelProperty(value = "定时任务执行类型：1表示仅一次，2表示按天，3表示按周，4表示按月，5表示特定执行周期，6表示按小时，7表示按分钟，8表示按秒")
	private Integer taskExecuteType;
	
	@ApiModelProperty(value = "定时任务执行开始时间")
	private Date taskExecuteStartTime;
	
	@ApiModelProperty(value = "定时任务执行触发条件")
	private String taskCondition;
	
	@ApiModelProperty(value = "定时任务执行触发条件描述")
	private String taskConditionDesc;
	
	@ApiModelProperty(value = "定时任务是否启用状态")
	private Boolean taskEnableState;
	
	@ApiModelProperty(value = "定时任务月循环方式")
	private Integer monthCycleType;
	
	@ApiModelProperty(value = "定时任务间隔天数")
	private Integer dayInterval;
	
	@ApiModelProperty(value = "定时任务间隔周数")
	private Integer weekInterval;
	
	/**
	 * The calendar arrays start empty rather than null, so the description loops run zero times
	 * when a client never sets them; a null passed through a setter would throw at .length.
	 */
	@ApiModelProperty(value = "定时任务按周的星期集合")
	private Integer[] daysOfWeek = new Integer[] {};

	@ApiModelProperty(value = "定时任务按月的月份集合")
	private Integer[] months = new Integer[] {};

	@ApiModelProperty(value = "定时任务按月的日期集合")
	private Integer[] daysOfMonth = new Integer[] {};
	
	@ApiModelProperty(value = "定时任务按月的周集合")
	private Integer[] weeksOfMonth = new Integer[] {};

	@ApiModelProperty(value = "定时任务按月的星期集合")
	private Integer[] daysOfWeekAndMonth = new Integer[] {};
	
	@ApiModelProperty(value = "定时任务间隔小时数")
	private Integer hourInterval;
	
	@ApiModelProperty(value = "定时任务间隔分钟数")
	private Integer minuteInterval;
	
	@ApiModelProperty(value = "定时任务间隔秒数")
	private Integer secondInterval;
	
	public ScheduleTask generateTask(String taskName, String jobGroupName) {
		// copyProperties fills every ScheduleTask property whose name and type match one here. The
		// setters that follow then set the start time, execute type and enable state
		// (taskEnableState goes to setEnableState under a different name), and add the name and
		// group, which this object does not hold.
		ScheduleTask task = new ScheduleTask();
		BeanUtils.copyProperties(this, task);
		task.setEnableState(taskEnableState);
		task.setTaskExecuteStartTime(taskExecuteStartTime);
		task.setTaskExecuteType(taskExecuteType);
		task.setTaskName(taskName);
		task.setJobGroupName(jobGroupName);
		return task;
	}
	
	/**
	 * 转换条件表单成描述字符串与条件字符串
	 */
	public void convertTriggerConditionForm() {
		Map<String, Object> map = new HashMap<>();
		// The switch unboxes taskExecuteType, so a null type throws NullPointerException; any
		// value no case matches reaches default.
		switch (taskExecuteType) {
    	case SystemConstant.DAY_TRIGGER_TYPE:
    		map.clear();
    		map.put("dayInterval", dayInterval);
    		taskConditionDesc = "每隔" + dayInterval + "天";
    		taskCondition = JSON.toJSONString(map);
    		break;
    	case SystemConstant.WEEK_TRIGGER_TYPE:
    		map.clear();
    		map.put("weekInterval", weekInterval);
    		map.put("daysOfWeek", daysOfWeek);
    		// Each stored weekday is used as an index into WEEK_DAYS_NAME, so values must lie
    		// inside that array. For weekInterval 2 and daysOfWeek [1,3], the text is 每隔2周的, then
    		// the names at indexes 1 and 3 with a comma after each.
    		StringBuffer weekDays = new StringBuffer("");
    		weekDays.append("每隔" + weekInterval + "周的");
    		for(int i=0;i<daysOfWeek.length;i++) {
    			weekDays.append(SystemConstant.WEEK_DAYS_NAME[daysOfWeek[i]]);
    			weekDays.append(",");
    		}
    		// Drops the trailing comma; with an empty daysOfWeek it removes the 的 of the prefix
    		// instead, leaving 每隔2周.
    		weekDays.deleteCharAt(weekDays.length() - 1);
    		taskConditionDesc = weekDays.toString();
    		taskCondition = JSON.toJSONString(map);
    		break;
    	case SystemConstant.MONTH_TRIGGER_TYPE:
    		map.clear();
    		map.put("months", months);
    		StringBuffer desc = new StringBuffer("");
			desc.append("每年");
    		for(int i=0;i<months.length;i++) {
    			desc.append(SystemConstant.MONTHS_NAME[months[i]]);
    			desc.append(",");
    		}
    		desc.deleteCharAt(desc.length() - 1);
    		// Only the week-cycle constant selects the week-of-month form; every other
    		// monthCycleType value is described as days of the month.
    		if(SystemConstant.WEEK_CYCLE_MONTH_TYPE == monthCycleType) {
    			desc.append("的");
    			map.put("daysOfWeekAndMonth", daysOfWeekAndMonth);
    			map.put("weeksOfMonth", weeksOfMonth);
    			// Weeks are looked up by index in WEEKS_NAME and weekdays in WEEK_DAYS_NAME,
    			// giving months, then weeks, then weekdays, each list comma-separated and the
    			// parts joined by 的.
    			for(int i=0;i<weeksOfMonth.length;i++) {
    				desc.append(SystemConstant.WEEKS_NAME[weeksOfMonth[i]]);
        			desc.append(",");
        		}
        		desc.deleteCharAt(desc.length() - 1);
    			desc.append("的");
    			for(int i=0;i<daysOfWeekAndMonth.length;i++) {
    				desc.append(SystemConstant.WEEK_DAYS_NAME[daysOfWeekAndMonth[i]]);
        			desc.append(",");
        		}
        		desc.deleteCharAt(desc.length() - 1);
        		taskConditionDesc = desc.toString();
    		} else {
    			map.put("daysOfMonth", daysOfMonth);
    			desc.append("的"); 
    			for(int i=0;i<daysOfMonth.length;i++) {
    				// Days of month are stored zero-based: 0 prints 1日 and 30 prints 31日, while
    				// any value above 30 prints 最后一天.
    				if(daysOfMonth[i] > 30) {
    					desc.append("最后一天");
    				} else {
    					desc.append((daysOfMonth[i] + 1));
    					desc.append("日");
    				}
        			desc.append(",");
        		}
    			desc.deleteCharAt(desc.length() - 1);
    			taskConditionDesc = desc.toString();
    		}
    		// Both month forms reach this line, so the JSON carries months plus whichever day keys
    		// the chosen cycle added.
    		taskCondition = JSON.toJSONString(map);
    		break;
    	case SystemConstant.HOUR_TRIGGER_TYPE:
    		map.clear();
    		map.put("hourInterval", hourInterval);
    		taskConditionDesc = "每隔" + hourInterval + "小时";
    		taskCondition = JSON.toJSONString(map);
    		break;
    	case SystemConstant.MINUTE_TRIGGER_TYPE:
    		map.clear();
    		map.put("minuteInterval", minuteInterval);
    		taskConditionDesc = "每隔" + minuteInterval + "分钟";
    		taskCondition = JSON.toJSONString(map);
    		break;
    	case SystemConstant.SECOND_TRIGGER_TYPE:
    		map.clear();
    		map.put("secondInterval", secondInterval);
    		taskConditionDesc = "每隔" + secondInterval + "秒";
    		taskCondition = JSON.toJSONString(map);
    		break;
    	default:
    		// An unmatched type is described as firing once and stores an empty condition, which
    		// convertTriggerConditionObject never reads because its default branch does nothing.
    		taskConditionDesc = "仅触发一次";
    		taskCondition = "";
    		break;
    	}
	}
	
	/**
	 * 转换条件对象成条件表单字段
	 */
	public void convertTriggerConditionObject() {
		// Parses taskCondition and copies back only the keys that the current taskExecuteType
		// writes; fields for other types keep their present values. Single values are cast
		// straight to Integer, and a missing key yields null.
		Map<String, Object> map = JSON.parseObject(taskCondition, Map.class);
		switch (taskExecuteType) {
    	case SystemConstant.DAY_TRIGGER_TYPE:
    		dayInterval = (Integer) map.get("dayInterval");
    		break;
    	case SystemConstant.WEEK_TRIGGER_TYPE:
    		weekInterval = (Integer) map.get("weekInterval");
    		daysOfWeek = JsonUtils.getIntegerArray(map, "daysOfWeek");
    		break;
    	case SystemConstant.MONTH_TRIGGER_TYPE:
    		months = JsonUtils.getIntegerArray(map, "months");
    		// Here the day-cycle constant picks the day-of-month keys and any other monthCycleType
    		// reads the week keys, so monthCycleType must be set before this runs.
    		if(SystemConstant.DAY_CYCLE_MONTH_TYPE == monthCycleType) {
    			daysOfMonth = JsonUtils.getIntegerArray(map, "daysOfMonth");
    		} else {
    			weeksOfMonth = JsonUtils.getIntegerArray(map, "weeksOfMonth");
    			daysOfWeekAndMonth = JsonUtils.getIntegerArray(map, "daysOfWeekAndMonth");
    		}
    		break;
    	case SystemConstant.HOUR_TRIGGER_TYPE:
    		hourInterval = (Integer) map.get("hourInterval");
    		break;
    	case SystemConstant.MINUTE_TRIGGER_TYPE:
    		minuteInterval = (Integer) map.get("minuteInterval");
    		break;
    	case SystemConstant.SECOND_TRIGGER_TYPE:
    		secondInterval = (Integer) map.get("secondInterval");
    		break;
    	default:
    		break;
    	}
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
		// Setting a raw condition does not update the form fields until
		// convertTriggerConditionObject is called.
		this.taskCondition = taskCondition;
	}

	public String getTaskConditionDesc() {
		return taskConditionDesc;
	}

	public void setTaskConditionDesc(String taskConditionDesc) {
		this.taskConditionDesc = taskConditionDesc;
	}

	public Boolean getTaskEnableState() {
		return taskEnableState;
	}

	public void setTaskEnableState(Boolean taskEnableState) {
		this.taskEnableState = taskEnableState;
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

	public Integer getMonthCycleType() {
		return monthCycleType;
	}

	public void setMonthCycleType(Integer monthCycleType) {
		// Changing the cycle type later does not rebuild taskCondition or its description;
		// convertTriggerConditionForm must run again.
		this.monthCycleType = monthCycleType;
	}

	public Integer getSecondInterval() {
		return secondInterval;
	}

	public void setSecondInterval(Integer secondInterval) {
		this.secondInterval = secondInterval;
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
	
}
