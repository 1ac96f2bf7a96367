/*
 * Checks ScheduleTaskDto's two conversions. convertTriggerConditionForm turns the form fields of
 * an execute type into a JSON taskCondition and a readable description, and
 * convertTriggerConditionObject reads that JSON back into form fields. readBack copies only the
 * execute type, the month cycle type and the JSON into a fresh form, so any field that survives
 * the round trip must have been stored in the JSON. The types covered are 1 once, 2 day, 3 week, 4
 * month, 6 hour, 7 minute and 8 second. generateTask copies a form into a ScheduleTask.
 */
package com.mirario.dataassets.common.schedule;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.dataassets.common.schedule.dto.ScheduleTaskDto;
import com.mirario.dataassets.common.schedule.task.ScheduleTask;

import java.util.Date;

import org.junit.jupiter.api.Test;

class ScheduleTaskDtoTest {

    private static ScheduleTaskDto dto(int type) {
        ScheduleTaskDto dto = new ScheduleTaskDto();
        dto.setTaskExecuteType(type);
        return dto;
    }

    /** Writes the form to JSON, then reads the JSON back into a fresh form of the same type. */
    private static ScheduleTaskDto readBack(ScheduleTaskDto written) {
        ScheduleTaskDto read = dto(written.getTaskExecuteType());
        read.setMonthCycleType(written.getMonthCycleType());
        read.setTaskCondition(written.getTaskCondition());
        read.convertTriggerConditionObject();
        return read;
    }

    @Test
    void intervalTypesWriteAndReadTheirInterval() {
        ScheduleTaskDto days = dto(2);
        days.setDayInterval(3);
        days.convertTriggerConditionForm();
        assertEquals("每隔3天", days.getTaskConditionDesc());
        // For the day type, the JSON holds only the interval.
        assertEquals("{\"dayInterval\":3}", days.getTaskCondition());
        assertEquals(3, readBack(days).getDayInterval());

        ScheduleTaskDto hours = dto(6);
        hours.setHourInterval(5);
        hours.convertTriggerConditionForm();
        assertEquals("每隔5小时", hours.getTaskConditionDesc());
        assertEquals(5, readBack(hours).getHourInterval());

        ScheduleTaskDto minutes = dto(7);
        minutes.setMinuteInterval(15);
        minutes.convertTriggerConditionForm();
        assertEquals("每隔15分钟", minutes.getTaskConditionDesc());
        assertEquals(15, readBack(minutes).getMinuteInterval());

        ScheduleTaskDto seconds = dto(8);
        seconds.setSecondInterval(30);
        seconds.convertTriggerConditionForm();
        assertEquals("每隔30秒", seconds.getTaskConditionDesc());
        assertEquals(30, readBack(seconds).getSecondInterval());
    }

    @Test
    void weeklyNamesItsWeekdays() {
        ScheduleTaskDto week = dto(3);
        week.setWeekInterval(2);
        // The weekday numbers 1, 3 and 5 give three weekday names in the description, after the
        // week interval.
        week.setDaysOfWeek(new Integer[] {1, 3, 5});
        week.convertTriggerConditionForm();
        assertEquals("每隔2周的星期一,星期三,星期五", week.getTaskConditionDesc());
        JSONObject json = JSON.parseObject(week.getTaskCondition());
        assertEquals(2, json.getIntValue("weekInterval"));

        ScheduleTaskDto read = readBack(week);
        assertEquals(2, read.getWeekInterval());
        assertArrayEquals(new Integer[] {1, 3, 5}, read.getDaysOfWeek());
    }

    @Test
    void monthlyByDaysIncludingTheLastDay() {
        ScheduleTaskDto month = dto(4);
        // Month cycle type 1 selects by days of the month. Months are zero-based, so 0 and 5 give
        // the first and sixth months. Days are also zero-based, so 0 gives day 1 and 14 gives day
        // 15, while 31 gives the last-day wording.
        month.setMonthCycleType(1);
        month.setMonths(new Integer[] {0, 5});
        month.setDaysOfMonth(new Integer[] {0, 14, 31});
        month.convertTriggerConditionForm();
        assertEquals("每年一月,六月的1日,15日,最后一天", month.getTaskConditionDesc());
        // In the by-day mode the JSON carries no weeksOfMonth key.
        assertFalse(JSON.parseObject(month.getTaskCondition()).containsKey("weeksOfMonth"));

        ScheduleTaskDto read = readBack(month);
        assertArrayEquals(new Integer[] {0, 5}, read.getMonths());
        assertArrayEquals(new Integer[] {0, 14, 31}, read.getDaysOfMonth());
    }

    @Test
    void monthlyByWeeksOfMonth() {
        ScheduleTaskDto month = dto(4);
        // Month cycle type 2 selects by weeks of the month: week 0 is the first week and 4 the
        // last, combined with weekday 1.
        month.setMonthCycleType(2);
        month.setMonths(new Integer[] {11});
        month.setWeeksOfMonth(new Integer[] {0, 4});
        month.setDaysOfWeekAndMonth(new Integer[] {1});
        month.convertTriggerConditionForm();
        assertEquals("每年十二月的第一周,最后一周的星期一", month.getTaskConditionDesc());

        ScheduleTaskDto read = readBack(month);
        assertArrayEquals(new Integer[] {11}, read.getMonths());
        assertArrayEquals(new Integer[] {0, 4}, read.getWeeksOfMonth());
        assertArrayEquals(new Integer[] {1}, read.getDaysOfWeekAndMonth());
        // After reading back in the by-week mode, daysOfMonth is an empty array rather than null.
        assertArrayEquals(new Integer[] {}, read.getDaysOfMonth());
    }

    @Test
    void otherTypesTriggerOnlyOnce() {
        ScheduleTaskDto once = dto(1);
        once.convertTriggerConditionForm();
        assertEquals("仅触发一次", once.getTaskConditionDesc());
        // Type 1 stores an empty string as its condition rather than JSON.
        assertEquals("", once.getTaskCondition());
    }

    @Test
    void generateTaskCopiesFormAndEnableState() {
        ScheduleTaskDto form = dto(3);
        Date start = new Date();
        form.setTaskExecuteStartTime(start);
        form.setTaskEnableState(false);
        form.setWeekInterval(1);
        form.setDaysOfWeek(new Integer[] {2});

        // The task takes the given name and group and copies the execute type, start time, enable
        // state and weekly fields. Its cron expression stays null.
        ScheduleTask task = form.generateTask("report", "reportGroup");
        assertEquals("report", task.getTaskName());
        assertEquals("reportGroup", task.getJobGroupName());
        assertEquals(3, task.getTaskExecuteType());
        assertEquals(start, task.getTaskExecuteStartTime());
        assertFalse(task.getEnableState());
        assertEquals(1, task.getWeekInterval());
        assertArrayEquals(new Integer[] {2}, task.getDaysOfWeek());
        assertNull(task.getCronExpression());
    }
}
