/*
 * Turns ScheduleTask settings into Quartz jobs and triggers on the scheduler held in the scheduler
 * field, which must be set through setScheduler before any scheduling call. Subclasses supply the
 * task list through getAllTaskList and attach a Job through setJob, but only that Job's class is
 * handed to Quartz. scheduleOneTask removes a task's triggers and then adds fresh ones, activeJob
 * only adds and inactiveJob only removes; triggers are named taskName_index inside the job group
 * so removal can find them. After an add, the task's nextFiredDate holds the earliest first fire
 * time, which startAllJob writes back to JobTask entities of the collect group.
 */
package com.mirario.dataassets.common.schedule.processor;

import com.mirario.dataassets.common.constant.SystemConstant;
import com.mirario.dataassets.common.repository.GeneralAbstractRepository;
import com.mirario.dataassets.common.schedule.domain.JobTask;
import com.mirario.dataassets.common.schedule.task.ScheduleTask;
import com.mirario.dataassets.common.schedule.utils.ScheduleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;

public abstract class ScheduleTaskProcessor extends GeneralAbstractRepository {

    /**
     * Only setScheduler assigns this, so it stays null until that is called; every add and remove
     * goes through it.
     */
    private Scheduler scheduler;


    /**
     * 全部任务启动
     */
    public void startAllJob() throws Exception {
        // The subclass decides which tasks exist; a null or empty list ends here with nothing
        // scheduled.
        List<ScheduleTask> taskList = getAllTaskList();
        if (CollectionUtils.isEmpty(taskList)) {
            return;
        }

        for (ScheduleTask task : taskList) {
            // Each task loses its old triggers and is added again, passing
            // SystemConstant.TRUE_CONST as referenceOldTrigger, which decides whether
            // addTaskToScheduler keeps Quartz's default misfire policy.
            scheduleOneTask(task, SystemConstant.TRUE_CONST);

            // Only tasks in the group literally named collectTaskJobGroupName have their next fire
            // time persisted.
            if ("collectTaskJobGroupName".equals(task.getJobGroupName())) {
                //问题： 这个是采集的 还需要update job_task中的next_fired_date
                String jobTaskId = task.getTaskName().replaceAll("collectTaskJobName", "");
                JobTask jobTask = find(JobTask.class, jobTaskId);
                // A JobTask that cannot be found is skipped without error.
                if (null != jobTask) {
                    // The value was set by addTaskToScheduler in the call above; a once task whose
                    // start time has passed schedules nothing, so whatever the task held is
                    // written.
                    jobTask.setNextFiredDate(task.getNextFiredDate());
                    updateEntity(jobTask);
                }
            }
        }
    }


    /**
     * 安排一个任务，会把当前匹配的任务全部删掉，重新安排新的
     *
     * @param task 要安排的任务
     * @throws SchedulerException
     */
    public void scheduleOneTask(ScheduleTask task) throws SchedulerException {
        // Delegates with SystemConstant.FALSE_CONST where startAllJob passes TRUE_CONST, so later
        // calls can get a different misfire policy than startup.
        scheduleOneTask(task, SystemConstant.FALSE_CONST);
    }


    /**
     * 安排一个任务，会把当前匹配的任务全部删掉，重新安排新的，由referenceOldTrigger来决定是否启用老的调度时间
     *
     * @param task 要安排的任务
     * @throws SchedulerException
     */
    public void scheduleOneTask(ScheduleTask task, boolean referenceOldTrigger) throws SchedulerException {
        // Without an execute type or a start time the task is left alone, including any triggers
        // it already has.
        if (task.getTaskExecuteType() == null) {
            return;
        }

        if (task.getTaskExecuteStartTime() == null) {
            return;
        }

        // Removal comes before the enable check so that disabling a task takes out its existing
        // triggers and adds nothing back.
        removeTaskFromScheduler(task);//去除原有的任务

        // A null enable state counts as enabled; only an explicit false stops here.
        if (null != task.getEnableState() && !task.getEnableState()) {
            return;
        }

        // addTaskToScheduler calls task.getJob().getClass(), so the subclass must have attached a
        // non-null Job by now.
        setJob(task);


        addTaskToScheduler(task, referenceOldTrigger);
    }


    /**
     * 激活任务，并重新安排任务
     *
     * @param task
     * @throws Exception
     */
    public void activeJob(ScheduleTask task) throws Exception {
        activeJob(task, SystemConstant.FALSE_CONST);
    }

    /**
     * 激活任务，并重新安排任务
     *
     * @param task
     * @param referenceTriggers
     * @throws Exception
     */
    public void activeJob(ScheduleTask task, boolean referenceTriggers) throws Exception {
        // Same guards as scheduleOneTask but with no removal and no enable check; if the job key
        // already exists, Quartz's scheduleJob rejects it with ObjectAlreadyExistsException, so
        // use this only for a task not currently scheduled.
        if (task.getTaskExecuteType() == null) {
            return;
        }

        if (task.getTaskExecuteStartTime() == null) {
            return;
        }

        setJob(task);

        addTaskToScheduler(task, referenceTriggers);
    }


    /**
     * 删除Scheduler里面的任务
     *
     * @param task
     */
    public void inactiveJob(ScheduleTask task) throws Exception {
        // Guards match scheduleOneTask, so a task without type or start time keeps whatever
        // triggers it has.
        if (task.getTaskExecuteType() == null) {
            return;
        }
        if (task.getTaskExecuteStartTime() == null) {
            return;
        }
        removeTaskFromScheduler(task);
    }

    /**
     * Must put a non-null Job on the task; it runs before every add, so it overrides any job set
     * earlier.
     */
    public abstract void setJob(ScheduleTask task);

    /**
     * Supplies the tasks startAllJob schedules; null or empty means nothing is scheduled.
     */
    public abstract List<ScheduleTask> getAllTaskList() throws Exception;

    /**
     * 安排任务
     * @param task
     * @param referenceTriggers 参考旧触发器
     * @throws SchedulerException
     */
    private void addTaskToScheduler(ScheduleTask task, boolean referenceTriggers) throws SchedulerException {
        String taskName = task.getTaskName();
        String jobGroupName = task.getJobGroupName();
        Map<String, Object> dataMap = task.getDataMap();
        @SuppressWarnings("unchecked")
		Class<? extends Job> jobClass = (Class<? extends Job>) task.getJob().getClass();
        Trigger trigger = null;
        // Captured once; the once, day and week cases compare start times against it to avoid
        // starting in the past.
        Date currentDate = new Date();
        TriggerKey triggerKey = null;
        JobDetail job = null;
        // A type matching no case schedules nothing and leaves nextFiredDate untouched.
        switch (task.getTaskExecuteType()) {
            // A once task whose start time is now or earlier schedules nothing, so rescheduling it
            // after its time only removes it.
            case SystemConstant.ONCE_TRIGGER_TYPE://单次执行
                //当前时间早于指定执行时间才添加
                if (currentDate.before(task.getTaskExecuteStartTime())) {
                    job = JobBuilder.newJob(jobClass).withIdentity(taskName, jobGroupName).build();
                    if (!MapUtils.isEmpty(dataMap)) {
                        job.getJobDataMap().putAll(dataMap);
                    }
                    //trigger的名称是依次加1
                    triggerKey = TriggerKey.triggerKey(taskName + "_0", jobGroupName);

                    // A repeat count of 0 makes the trigger fire exactly once, at its start time.
                    SimpleScheduleBuilder onceSchedBuilder = SimpleScheduleBuilder.simpleSchedule().withRepeatCount(0);
                    // When referenceTriggers is true Quartz's default smart misfire policy stays;
                    // when false a misfire moves to the next scheduled time with the existing
                    // count, which for a single firing means it is dropped.
                    if (referenceTriggers == false) {
                        onceSchedBuilder = onceSchedBuilder.withMisfireHandlingInstructionNextWithExistingCount();
                    }

                    Date triggerStartTime = task.getTaskExecuteStartTime();
                    trigger = TriggerBuilder.newTrigger().withIdentity(triggerKey).startAt(triggerStartTime).withSchedule(onceSchedBuilder).build();
                    scheduler.scheduleJob(job, trigger);

                    // Read after scheduleJob, which computes the first fire time on this same
                    // trigger object; before that call getNextFireTime returns null.
                    task.setNextFiredDate(trigger.getNextFireTime());
                }

                break;
            case SystemConstant.DAY_TRIGGER_TYPE://天执行
                job = JobBuilder.newJob(jobClass).withIdentity(taskName, jobGroupName).build();
                if (!MapUtils.isEmpty(dataMap)) {
                    job.getJobDataMap().putAll(dataMap);
                }
                triggerKey = TriggerKey.triggerKey(taskName + "_0", jobGroupName);
                // A fixed interval counted in elapsed hours, not a calendar rule, so the local
                // firing time follows elapsed time rather than the calendar day.
                SimpleScheduleBuilder daySchedBuilder = SimpleScheduleBuilder.simpleSchedule()
                        .withIntervalInHours(SystemConstant.HOURS_IN_DAY * task.getDayInterval())
                        .repeatForever();
                if (referenceTriggers == false) {
                    daySchedBuilder = daySchedBuilder.withMisfireHandlingInstructionNextWithExistingCount();
                }

                //获取新的trigger时间
                Date dayTriggerStartTime = task.getTaskExecuteStartTime();
                // Steps the start forward by dayInterval days through
                // ScheduleUtils.getNextDateByDay until it is not before now; the loop ends only
                // because each call moves the date forward.
                while (dayTriggerStartTime.compareTo(currentDate) < 0) {
                    dayTriggerStartTime = ScheduleUtils.getNextDateByDay(dayTriggerStartTime, task.getDayInterval());
                }
                trigger = TriggerBuilder.newTrigger().withIdentity(triggerKey)
                        .startAt(dayTriggerStartTime)
                        .withSchedule(daySchedBuilder).build();
                scheduler.scheduleJob(job, trigger);

                task.setNextFiredDate(trigger.getNextFireTime());
                break;

            case SystemConstant.WEEK_TRIGGER_TYPE://周执行
                // One job and trigger per selected weekday, keyed taskName_0, taskName_1 and so
                // on; an empty daysOfWeek array schedules nothing.
                for (int i = 0; i < task.getDaysOfWeek().length; i++) {
                    job = JobBuilder.newJob(jobClass).withIdentity(taskName + "_" + i, jobGroupName).build();
                    if (!MapUtils.isEmpty(dataMap)) {
                        job.getJobDataMap().putAll(dataMap);
                    }

                    triggerKey = TriggerKey.triggerKey(taskName + "_" + i, jobGroupName);

                    // Unlike the other simple cases the misfire instruction is set whatever
                    // referenceTriggers is, and the period is HOURS_IN_WEEK hours times
                    // weekInterval.
                    SimpleScheduleBuilder weekSchedBuilder = SimpleScheduleBuilder.simpleSchedule()
                            .withIntervalInHours(SystemConstant.HOURS_IN_WEEK * task.getWeekInterval())
                            .repeatForever()
                            .withMisfireHandlingInstructionNextWithExistingCount();


                    //获取新的trigger时间
                    Date triggerStartTime = ScheduleUtils.getNextDate(task.getTaskExecuteStartTime(), task.getDaysOfWeek()[i] + 1);
                    // Starts from ScheduleUtils.getNextDate for the weekday index plus one, then
                    // steps seven days at a time until not before now; this step stays seven days
                    // whatever weekInterval is.
                    while (triggerStartTime.compareTo(currentDate) < 0) {
                        triggerStartTime = ScheduleUtils.getNextDateByDay(triggerStartTime, 7);
                    }

                    trigger = TriggerBuilder.newTrigger().withIdentity(triggerKey)
                            .startAt(triggerStartTime)
                            .withSchedule(weekSchedBuilder).build();
                    scheduler.scheduleJob(job, trigger);

                    //获取最小trigger时间
                    if (task.getNextFiredDate() == null || task.getNextFiredDate().after(trigger.getNextFireTime())) {
                        // Compares against whatever the task already holds, so nextFiredDate only
                        // moves earlier and ends at the earliest weekday trigger.
                        task.setNextFiredDate(trigger.getNextFireTime());
                    }
                }

                break;
            case SystemConstant.MONTH_TRIGGER_TYPE://月执行
                // One cron expression per weekday and week pair, or per day group; an empty array
                // schedules nothing.
                String[] cronExpressions = getCronExpression(task);
                if (!ArrayUtils.isEmpty(cronExpressions)) {
                    int i = 0;
                    for (String cronExpression : cronExpressions) {
                        // Job keys here are taskName followed directly by the index while trigger
                        // keys use taskName_index; removal matches the trigger keys and each job
                        // goes with its trigger.
                        job = JobBuilder.newJob(jobClass).withIdentity(taskName + i, jobGroupName).build();
                        if (!MapUtils.isEmpty(dataMap)) {
                            job.getJobDataMap().putAll(dataMap);
                        }

                        triggerKey = TriggerKey.triggerKey(taskName + "_" + i, jobGroupName);

                        // Misfires are always dropped here whatever referenceTriggers is, and
                        // startAt only holds back the first firing until the start time.
                        CronScheduleBuilder monthSchedBuilder = CronScheduleBuilder.cronSchedule(cronExpression)
                                .withMisfireHandlingInstructionDoNothing();


                        //获取新的trigger时间
                        trigger = TriggerBuilder.newTrigger().withIdentity(triggerKey)
                                .startAt(task.getTaskExecuteStartTime())
                                .withSchedule(monthSchedBuilder).build();
                        scheduler.scheduleJob(job, trigger);

                        //获取最小trigger时间
                        if (task.getNextFiredDate() == null || task.getNextFiredDate().after(trigger.getNextFireTime())) {
                            task.setNextFiredDate(trigger.getNextFireTime());
                        }

                        i++;
                    }
                }


                break;
            case SystemConstant.FIXED_CRON_TRIGGER_TYPE://固定时间执行
                job = JobBuilder.newJob(jobClass).withIdentity(taskName, jobGroupName).build();
                if (!MapUtils.isEmpty(dataMap)) {
                    job.getJobDataMap().putAll(dataMap);
                }

                triggerKey = TriggerKey.triggerKey(taskName + "_0", jobGroupName);

                // The task's own expression is used as is; an invalid one makes
                // CronScheduleBuilder.cronSchedule throw a RuntimeException.
                CronScheduleBuilder fixedSchedBuilder = CronScheduleBuilder.cronSchedule(task.getCronExpression());
                // With referenceTriggers true Quartz's smart policy for cron fires once right away
                // after a misfire; false skips missed firings.
                if (referenceTriggers == false) {
                    fixedSchedBuilder = fixedSchedBuilder.withMisfireHandlingInstructionDoNothing();
                }
                trigger = TriggerBuilder.newTrigger().withIdentity(triggerKey).startAt(task.getTaskExecuteStartTime())
                        .withSchedule(fixedSchedBuilder).build();
                scheduler.scheduleJob(job, trigger);

                task.setNextFiredDate(trigger.getNextFireTime());
                break;
            case SystemConstant.HOUR_TRIGGER_TYPE://间隔小时
                // Hour, minute and second tasks start at the stored start time without rolling it
                // forward, so a past start is handled by the misfire policy; a zero interval makes
                // scheduleJob fail validation.
                SimpleScheduleBuilder hourSchedBuilder = SimpleScheduleBuilder.simpleSchedule().
                        withIntervalInHours(task.getHourInterval())
                        .repeatForever();
                job = JobBuilder.newJob(jobClass).withIdentity(taskName, jobGroupName).build();
                if (!MapUtils.isEmpty(dataMap)) {
                    job.getJobDataMap().putAll(dataMap);
                }

                triggerKey = TriggerKey.triggerKey(taskName + "_0", jobGroupName);

                if (referenceTriggers == false) {
                    hourSchedBuilder = hourSchedBuilder.withMisfireHandlingInstructionNextWithExistingCount();
                }
                trigger = TriggerBuilder.newTrigger().withIdentity(triggerKey).startAt(task.getTaskExecuteStartTime()).withSchedule(hourSchedBuilder).build();
                scheduler.scheduleJob(job, trigger);

                task.setNextFiredDate(trigger.getNextFireTime());
                break;
            case SystemConstant.MINUTE_TRIGGER_TYPE://间隔分钟
                // Same layout as the hour case with the interval counted in minutes.
                SimpleScheduleBuilder minuteSchedBuilder = SimpleScheduleBuilder.simpleSchedule().
                        withIntervalInMinutes(task.getMinuteInterval())
                        .repeatForever();
                job = JobBuilder.newJob(jobClass).withIdentity(taskName, jobGroupName).build();
                if (!MapUtils.isEmpty(dataMap)) {
                    job.getJobDataMap().putAll(dataMap);
                }

                triggerKey = TriggerKey.triggerKey(taskName + "_0", jobGroupName);

                if (referenceTriggers == false) {
                    minuteSchedBuilder = minuteSchedBuilder.withMisfireHandlingInstructionNextWithExistingCount();
                }
                trigger = TriggerBuilder.newTrigger().withIdentity(triggerKey).startAt(task.getTaskExecuteStartTime()).withSchedule(minuteSchedBuilder).build();
                scheduler.scheduleJob(job, trigger);

                task.setNextFiredDate(trigger.getNextFireTime());
                break;
            // Same layout again with the interval counted in seconds.
            case SystemConstant.SECOND_TRIGGER_TYPE://间隔秒
                SimpleScheduleBuilder secondSchedBuilder = SimpleScheduleBuilder.simpleSchedule().
                        withIntervalInSeconds(task.getSecondInterval())
                        .repeatForever();
                job = JobBuilder.newJob(jobClass).withIdentity(taskName, jobGroupName).build();
                if (!MapUtils.isEmpty(dataMap)) {
                    job.getJobDataMap().putAll(dataMap);
                }

                triggerKey = TriggerKey.triggerKey(taskName + "_0", jobGroupName);

                if (referenceTriggers == false) {
                    secondSchedBuilder = secondSchedBuilder.withMisfireHandlingInstructionNextWithExistingCount();
                }
                trigger = TriggerBuilder.newTrigger().withIdentity(triggerKey).startAt(task.getTaskExecuteStartTime()).withSchedule(secondSchedBuilder).build();
                scheduler.scheduleJob(job, trigger);

                task.setNextFiredDate(trigger.getNextFireTime());
                break;
        }
    }

    /**
     * 从scheduler里面删除任务
     *
     * @param task
     * @throws SchedulerException
     */
    private void removeTaskFromScheduler(ScheduleTask task) throws SchedulerException {
        String taskName = task.getTaskName();
        String jobGroupName = task.getJobGroupName();
        // Unschedules every trigger in the task's group named after the task with a _0…_n
        // suffix, and not the triggers of another task whose name merely starts the same way.
        // Quartz also deletes a non-durable job when its last trigger goes, and JobBuilder jobs
        // are non-durable by default. This lets the same job key be scheduled again.
        for (TriggerKey tk : scheduler.getTriggerKeys(GroupMatcher.triggerGroupEquals(jobGroupName))) {
            // Pattern.quote keeps regex characters in the name literal and matches needs the whole
            // name, so for collect7 the keys collect7_0 and collect7_12 match but collect70_0 and
            // collect7_x do not.
            if (null != tk && tk.getName().matches(Pattern.quote(taskName) + "_\\d+")) {
                scheduler.unscheduleJob(tk);
            }
        }
    }

    /**
     * 创建CRON表达式
     *
     * @param task
     */
    private String[] getCronExpression(ScheduleTask task) {
        // A default time zone Calendar, so the expression uses the start time's local hour, minute
        // and second and ignores its date.
        Calendar taskExecuteTime = Calendar.getInstance();
        taskExecuteTime.setTime(task.getTaskExecuteStartTime());
        int hour = taskExecuteTime.get(Calendar.HOUR_OF_DAY);
        int minute = taskExecuteTime.get(Calendar.MINUTE);
        int second = taskExecuteTime.get(Calendar.SECOND);
        // Placeholders follow Quartz's field order: seconds, minutes, hours, day of month, month,
        // day of week; replacements are digits or cron symbols without these letters, so each
        // replace hits only its own placeholder.
        String cronExpression = "s m h D M W";
        List<String> expressionList = new ArrayList<String>();
        String[] expression = {""};
        cronExpression = cronExpression.replace("s", Integer.toString(second));
        cronExpression = cronExpression.replace("m", Integer.toString(minute));
        cronExpression = cronExpression.replace("h", Integer.toString(hour));

        switch (task.getTaskExecuteType()) {
            case SystemConstant.WEEK_TRIGGER_TYPE://周执行
                cronExpression = cronExpression.replace("D", "?");
                cronExpression = cronExpression.replace("M", "*");
                String weekDays = "";
                for (int i = 0; i < task.getDaysOfWeek().length; i++) {
                    weekDays += Integer.toString(task.getDaysOfWeek()[i] + 1);
                    weekDays += ",";
                    weekDays = weekDays.substring(0, weekDays.length() - 1);
                    weekDays += "/";
                    weekDays += Integer.toString(task.getWeekInterval() * SystemConstant.WEEK_DAYS_NAME.length);
                    cronExpression = cronExpression.replace("W", weekDays);

                    expressionList.add(cronExpression);
                }
                expression = new String[expressionList.size()];
                for (int i = 0; i < expressionList.size(); i++) {
                    expression[i] = expressionList.get(i);
                }
                break;
            case SystemConstant.MONTH_TRIGGER_TYPE://月执行
                // An empty daysOfMonth selects the nth-weekday form; otherwise day numbers are
                // used and weeksOfMonth is ignored.
                if (ArrayUtils.isEmpty(task.getDaysOfMonth())) {
                    for (int j = 0; j < task.getWeeksOfMonth().length; j++) {
                        for (int i = 0; i < task.getDaysOfWeekAndMonth().length; i++) {
                            String weekStr = "";
                            String expressTemplate = cronExpression;
                            expressTemplate = expressTemplate.replace("D", "?");
                            // Indices are zero-based and shifted by one for Quartz: weekday 1 in
                            // weeks 0 and 4, months 0 and 5, start 09:30:00 gives 0 30 9 ? 1,6 2#1
                            // and 0 30 9 ? 1,6 2L.
                            weekStr += Integer.toString(task.getDaysOfWeekAndMonth()[i] + 1);
                            //week 4 表示 LAST_WEEK
                            if (task.getWeeksOfMonth()[j] == 4) {
                                weekStr += "L";
                            } else {
                                weekStr += "#";
                                // The one is added numerically before concatenation, so week 0
                                // becomes #1.
                                weekStr += task.getWeeksOfMonth()[j] + 1;
                            }
                            expressTemplate = expressTemplate.replace("W", weekStr);
                            String monthStr = "";
                            for (int k = 0; k < task.getMonths().length; k++) {
                                monthStr += Integer.toString(task.getMonths()[k] + 1);
                                monthStr += ",";
                            }
                            // Drops the trailing comma; an empty months array makes this substring
                            // throw StringIndexOutOfBoundsException.
                            monthStr = monthStr.substring(0, monthStr.length() - 1);
                            expressTemplate = expressTemplate.replace("M", monthStr);
                            expressionList.add(expressTemplate);
                        }
                    }
                    expression = new String[expressionList.size()];
                    for (int i = 0; i < expressionList.size(); i++) {
                        expression[i] = expressionList.get(i);
                    }
                } else {
                    String expressTemplate = cronExpression;
                    String dateStr = "";
                    String lastDateStr = "";
                    for (int i = 0; i < task.getDaysOfMonth().length; i++) {
                        // Value 31 becomes L, the last day of the month, in its own expression;
                        // other values shift by one, so days 0, 14 and 31 in month 11 at 23:00:05
                        // give 5 0 23 1,15 12 ? and 5 0 23 L 12 ?.
                        if (task.getDaysOfMonth()[i] == 31) {
                            lastDateStr += "L";
                        } else {
                            dateStr += Integer.toString(task.getDaysOfMonth()[i] + 1);
                            dateStr += ",";
                        }
                    }
                    String monthStr = "";
                    for (int i = 0; i < task.getMonths().length; i++) {
                        monthStr += Integer.toString(task.getMonths()[i] + 1);
                        monthStr += ",";
                    }
                    // Same trailing-comma removal, with the same exception on an empty months
                    // array.
                    monthStr = monthStr.substring(0, monthStr.length() - 1);
                    // Each expression is added only when it has days and puts ? in the day-of-week
                    // field; since daysOfMonth is non-empty here, one or two entries result.
                    if (StringUtils.isNotBlank(dateStr)) {
                        dateStr = dateStr.substring(0, dateStr.length() - 1);
                        cronExpression = expressTemplate.replace("D", dateStr);
                        cronExpression = cronExpression.replace("W", "?");
                        cronExpression = cronExpression.replace("M", monthStr);
                        expressionList.add(cronExpression);
                    }
                    if (StringUtils.isNotBlank(lastDateStr)) {
                        cronExpression = expressTemplate.replace("D", lastDateStr);
                        cronExpression = cronExpression.replace("W", "?");
                        cronExpression = cronExpression.replace("M", monthStr);
                        expressionList.add(cronExpression);

                    }
                    expression = new String[expressionList.size()];
                    for (int i = 0; i < expressionList.size(); i++) {
                        expression[i] = expressionList.get(i);
                    }
                }
                break;
        }
        return expression;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public void setScheduler(Scheduler scheduler) {
        // Must run before any scheduling method; a later call replaces the scheduler used for all
        // further adds and removals.
        this.scheduler = scheduler;
    }
}
