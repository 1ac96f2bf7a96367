/*
 * Date helpers for scheduled jobs: shifting a date by days, moving it to a weekday, and finding
 * the earliest next fire time among Quartz triggers in one group that share a task-name prefix.
 */
package com.mirario.dataassets.common.schedule.utils;

import com.mirario.dataassets.common.constant.SystemConstant;

import java.util.Calendar;
import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;

public class ScheduleUtils {

    /**
     * 得到指定日期增加指定天数后的日期
     * @param date 指定日期.
     * @param day  需要增加天数(勿乘7).
     * @return 增加天数之后的日期.
     */
    public static Date getNextDateByDay(Date date, int day) {
        // Calendar.add rolls months and years over, so 31 Jan plus 1 day gives 1 Feb.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, day);
        return c.getTime();
    }

    /**
     * 得到当前日期或者下周方式执行日期
     * @param date 触发时间
     * @param dayOfWeek 星期几（1 -- 7 星期日 -- 6）
     */
    public static Date getNextDate(Date date, int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // A date already on dayOfWeek comes back unchanged; otherwise it jumps
        // WEEK_DAYS_NAME.length days ahead, and DAY_OF_WEEK is then set within that week, whose
        // bounds follow the default locale.
        if(c.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
            c.add(Calendar.DATE, SystemConstant.WEEK_DAYS_NAME.length);
        }
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return c.getTime();
    }

    /**
     * 获取下次执行时间，解决集群环境下，当定时任务分时间拆分执行时，将最近一次的执行时间作为最近执行时间的问题
     * @param context
     */
    public static Date getNextFireDate (JobExecutionContext context) throws SchedulerException {
        //下次触发时间
        Date nextFiredDate = context.getNextFireTime();
        if(nextFiredDate == null) return nextFiredDate;
        //最近一次不匹配
        TriggerKey key = context.getTrigger().getKey();
        String taskName = key.getName();
        // The prefix before the first underscore groups sibling triggers, e.g. 'sync_1' gives
        // 'sync', and 'sync_2' then matches by contains; a name without an underscore makes
        // substring throw.
        taskName = taskName.substring(0, taskName.indexOf("_"));
        String jobGroupName = key.getGroup();
        for(TriggerKey triggerKey : context.getScheduler().getTriggerKeys(GroupMatcher.triggerGroupEquals(jobGroupName))) {
            if(key.equals(triggerKey))  continue;
            if(!triggerKey.getName().contains(taskName)) continue;
            Trigger trigger = context.getScheduler().getTrigger(triggerKey);
            //获取下次执行时间最小的一条
            if(trigger.getNextFireTime() != null && trigger.getNextFireTime().before(nextFiredDate)) {
                nextFiredDate = trigger.getNextFireTime();
            }
        }
        return nextFiredDate;
    }

}
