/*
 * Checks how ScheduleTaskProcessor turns a ScheduleTask into Quartz triggers for each execution
 * type, and checks the date helpers in ScheduleUtils. Every test passes a task to scheduleOneTask
 * on a shared in-memory scheduler that is never started, so triggers are only stored. It then
 * reads the trigger names (the task name plus _index, in the task's group), the trigger intervals
 * or cron expressions, and the next fired date written back on the task. The scheduler is created
 * once, attached to the processor before each test and emptied after it, so no test can rely on
 * another test's triggers.
 */
package com.mirario.dataassets.common.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.mirario.dataassets.common.schedule.job.FixedTaskJob;
import com.mirario.dataassets.common.schedule.processor.ScheduleTaskProcessor;
import com.mirario.dataassets.common.schedule.task.ScheduleTask;
import com.mirario.dataassets.common.schedule.utils.ScheduleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

class ScheduleTaskProcessorTest {

    private static final String GROUP = "testGroup";

    private static Scheduler scheduler;

    /**
     * Processor stub: each scheduled task gets a FixedTaskJob as its job, and the full task list
     * is empty, so only tasks passed in explicitly reach the scheduler.
     */
    private final ScheduleTaskProcessor processor = new ScheduleTaskProcessor() {
        @Override
        public void setJob(ScheduleTask task) {
            task.setJob(new FixedTaskJob());
        }

        @Override
        public List<ScheduleTask> getAllTaskList() {
            return Collections.emptyList();
        }
    };

    /**
     * Built once for the class; getScheduler leaves it in standby because start is never called,
     * so no trigger fires and the next fire times stay as computed.
     */
    @BeforeAll
    static void createScheduler() throws Exception {
        Properties properties = new Properties();
        // A distinct instance name keeps this scheduler apart from any other scheduler the factory
        // has registered in the same JVM.
        properties.put("org.quartz.scheduler.instanceName", "ProcessorTestScheduler");
        properties.put("org.quartz.threadPool.threadCount", "1");
        // One worker thread and an in-memory job store are enough, since nothing has to persist
        // beyond the test class.
        properties.put("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
        scheduler = new StdSchedulerFactory(properties).getScheduler();
    }

    @AfterAll
    static void shutdown() throws Exception {
        scheduler.shutdown();
    }

    @BeforeEach
    void useScheduler() {
        processor.setScheduler(scheduler);
    }

    /**
     * The scheduler is shared by all tests, so every job and trigger is removed here to keep one
     * test's triggers out of the next test's name checks.
     */
    @AfterEach
    void clear() throws Exception {
        scheduler.clear();
    }

    /**
     * Builds a task in GROUP; type is the processor's execution type code, and start may be null
     * to test incomplete tasks.
     */
    private ScheduleTask task(String name, int type, Date start) {
        ScheduleTask task = new ScheduleTask();
        task.setTaskName(name);
        task.setJobGroupName(GROUP);
        task.setTaskExecuteType(type);
        task.setTaskExecuteStartTime(start);
        return task;
    }

    private static Date plus(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    /**
     * Today at the given time with seconds and milliseconds zeroed, so the dates match cron
     * expressions and computed start dates exactly.
     */
    private static Date todayAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static List<String> triggerNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (TriggerKey key : scheduler.getTriggerKeys(GroupMatcher.triggerGroupEquals(GROUP))) {
            names.add(key.getName());
        }
        // The TreeSet sorts and deduplicates the names, so assertions can compare them with
        // ordered lists whatever order the key set uses.
        return new ArrayList<>(new TreeSet<>(names));
    }

    private static Trigger trigger(String name) throws Exception {
        return scheduler.getTrigger(TriggerKey.triggerKey(name, GROUP));
    }

    @Test
    void onceOnlyWhenTheStartIsAhead() throws Exception {
        // Type 1 fires once: a start an hour ahead yields the single trigger once_0 and that start
        // as the next fired date.
        Date start = plus(new Date(), Calendar.HOUR, 1);
        ScheduleTask once = task("once", 1, start);
        processor.scheduleOneTask(once);
        assertEquals(Collections.singletonList("once_0"), triggerNames());
        assertEquals(start, once.getNextFiredDate());

        // A start already in the past schedules nothing and leaves the next fired date null, while
        // the earlier trigger stays in place.
        ScheduleTask past = task("past", 1, plus(new Date(), Calendar.HOUR, -1));
        processor.scheduleOneTask(past);
        assertEquals(Collections.singletonList("once_0"), triggerNames());
        assertNull(past.getNextFiredDate());
    }

    @Test
    void dailyPastStartMovesForwardByWholeIntervals() throws Exception {
        // Worked example: start is now minus 5 days plus 1 hour and the interval is 2 days, so
        // start+2 days and start+4 days (now-1 day+1 hour) are past, and the first step ahead is
        // start+6 days, which is now+1 day+1 hour.
        Date start = plus(plus(new Date(), Calendar.DATE, -5), Calendar.HOUR, 1);
        ScheduleTask daily = task("daily", 2, start);
        daily.setDayInterval(2);
        processor.scheduleOneTask(daily);

        assertEquals(plus(start, Calendar.DATE, 6), daily.getNextFiredDate());
        // The repeat interval is the day interval in milliseconds: 2 × 86,400,000 = 172,800,000.
        assertEquals(2 * 24 * 3600 * 1000L, ((SimpleTrigger) trigger("daily_0")).getRepeatInterval());
    }

    @Test
    void weeklyGetsATriggerPerWeekdayAndTheEarliestNextDate() throws Exception {
        ScheduleTask weekly = task("weekly", 3, todayAt(8, 0));
        weekly.setWeekInterval(1);
        // Weekday 1 comes out as Monday and 3 as Wednesday; each listed day gets its own trigger,
        // indexed in list order.
        weekly.setDaysOfWeek(new Integer[] {1, 3});
        processor.scheduleOneTask(weekly);

        assertEquals(java.util.Arrays.asList("weekly_0", "weekly_1"), triggerNames());
        Calendar monday = Calendar.getInstance();
        monday.setTime(trigger("weekly_0").getNextFireTime());
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        Calendar wednesday = Calendar.getInstance();
        wednesday.setTime(trigger("weekly_1").getNextFireTime());
        assertEquals(Calendar.WEDNESDAY, wednesday.get(Calendar.DAY_OF_WEEK));
        // The task's next fired date must be the earlier of its two triggers' times.
        Date earliest = monday.before(wednesday) ? monday.getTime() : wednesday.getTime();
        assertEquals(earliest, weekly.getNextFiredDate());
        assertTrue(weekly.getNextFiredDate().after(new Date()));
    }

    @Test
    void monthlyGetsOneCronTriggerPerExpression() throws Exception {
        ScheduleTask byWeeks = task("byWeeks", 4, todayAt(8, 30));
        // Months are zero-based here (0 and 5 become cron months 1 and 6); week index 0 becomes #1
        // and 4 becomes L, the last week; day 1 becomes Quartz weekday 2, which is Monday.
        byWeeks.setMonths(new Integer[] {0, 5});
        byWeeks.setWeeksOfMonth(new Integer[] {0, 4});
        byWeeks.setDaysOfWeekAndMonth(new Integer[] {1});
        processor.scheduleOneTask(byWeeks);
        // There is one cron trigger per week entry; the fields are second, minute, hour, day of
        // month (? when unused), month and day of week, with the time taken from 8:30.
        assertEquals("0 30 8 ? 1,6 2#1", ((CronTrigger) trigger("byWeeks_0")).getCronExpression());
        assertEquals("0 30 8 ? 1,6 2L", ((CronTrigger) trigger("byWeeks_1")).getCronExpression());
        Date earliest = trigger("byWeeks_0").getNextFireTime();
        if (trigger("byWeeks_1").getNextFireTime().before(earliest)) {
            earliest = trigger("byWeeks_1").getNextFireTime();
        }
        assertEquals(earliest, byWeeks.getNextFiredDate());

        ScheduleTask byDays = task("byDays", 4, todayAt(6, 0));
        byDays.setMonths(new Integer[] {2});
        // Days are zero-based too: 0 and 14 become 1 and 15 in one expression, while 31 turns into
        // L, the last day, on a trigger of its own.
        byDays.setDaysOfMonth(new Integer[] {0, 14, 31});
        processor.scheduleOneTask(byDays);
        assertEquals("0 0 6 1,15 3 ?", ((CronTrigger) trigger("byDays_0")).getCronExpression());
        assertEquals("0 0 6 L 3 ?", ((CronTrigger) trigger("byDays_1")).getCronExpression());
    }

    @Test
    void fixedCronAndIntervalTypes() throws Exception {
        // initCronTask builds a task that carries its cron text directly; with a 10-second period
        // the next fired date is at most 10,000 ms ahead.
        ScheduleTask fixed = ScheduleTask.initCronTask("*/10 * * * * ?", "fixed", GROUP);
        processor.scheduleOneTask(fixed);
        assertEquals("*/10 * * * * ?", ((CronTrigger) trigger("fixed_0")).getCronExpression());
        assertTrue(fixed.getNextFiredDate().getTime() - System.currentTimeMillis() <= 10_000);

        Date start = plus(new Date(), Calendar.MINUTE, 30);
        ScheduleTask hourly = task("hourly", 6, start);
        hourly.setHourInterval(2);
        ScheduleTask minutely = task("minutely", 7, start);
        minutely.setMinuteInterval(5);
        ScheduleTask secondly = task("secondly", 8, start);
        secondly.setSecondInterval(45);
        processor.scheduleOneTask(hourly);
        processor.scheduleOneTask(minutely);
        processor.scheduleOneTask(secondly);
        // Intervals in milliseconds: 2 h = 7,200,000, 5 min = 300,000, 45 s = 45,000; with the
        // start 30 minutes ahead, that start is also the next fired date.
        assertEquals(2 * 3600_000L, ((SimpleTrigger) trigger("hourly_0")).getRepeatInterval());
        assertEquals(5 * 60_000L, ((SimpleTrigger) trigger("minutely_0")).getRepeatInterval());
        assertEquals(45_000L, ((SimpleTrigger) trigger("secondly_0")).getRepeatInterval());
        assertEquals(start, hourly.getNextFiredDate());
        assertEquals(start, secondly.getNextFiredDate());
    }

    @Test
    void disablingInactivatingAndIncompleteTasks() throws Exception {
        Date start = plus(new Date(), Calendar.HOUR, 1);
        ScheduleTask task = task("job", 7, start);
        task.setMinuteInterval(10);
        processor.scheduleOneTask(task);
        assertEquals(Collections.singletonList("job_0"), triggerNames());

        // Scheduling a disabled task removes its existing trigger instead of adding one.
        task.setEnableState(false);
        processor.scheduleOneTask(task);
        assertTrue(triggerNames().isEmpty());

        task.setEnableState(true);
        processor.scheduleOneTask(task);
        // inactiveJob removes the task's trigger even while the task stays enabled.
        processor.inactiveJob(task);
        assertTrue(triggerNames().isEmpty());

        processor.scheduleOneTask(task);
        // Tasks with the same name but no type or no start neither replace job_0 when scheduled
        // nor remove it when inactivated.
        ScheduleTask noType = task("job", 7, start);
        noType.setTaskExecuteType(null);
        processor.scheduleOneTask(noType);
        processor.inactiveJob(noType);
        ScheduleTask noStart = task("job", 7, null);
        processor.scheduleOneTask(noStart);
        processor.inactiveJob(noStart);
        assertEquals(Collections.singletonList("job_0"), triggerNames());

        ScheduleTask longerName = task("job2", 7, start);
        longerName.setMinuteInterval(10);
        processor.scheduleOneTask(longerName);
        // Inactivating job must leave job2_0, so triggers are matched by the whole task name, not
        // by a prefix.
        processor.inactiveJob(task);
        assertEquals(Collections.singletonList("job2_0"), triggerNames());
    }

    @Test
    void scheduleUtilsDates() throws Exception {
        Date start = todayAt(9, 15);
        // getNextDateByDay adds whole days and keeps the time of day.
        assertEquals(plus(start, Calendar.DATE, 3), ScheduleUtils.getNextDateByDay(start, 3));

        Calendar wednesday = Calendar.getInstance();
        wednesday.setTime(start);
        wednesday.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        // getNextDate returns the date itself when it already falls on the requested weekday,
        // otherwise the next such day: from Wednesday to Monday is 5 days.
        assertEquals(wednesday.getTime(), ScheduleUtils.getNextDate(wednesday.getTime(), Calendar.WEDNESDAY));
        assertEquals(plus(wednesday.getTime(), Calendar.DATE, 5),
                ScheduleUtils.getNextDate(wednesday.getTime(), Calendar.MONDAY));
    }

    @Test
    void nextFireDateIsTheEarliestOverTheTasksTriggers() throws Exception {
        ScheduleTask weekly = task("weekly", 3, todayAt(8, 0));
        weekly.setWeekInterval(1);
        weekly.setDaysOfWeek(new Integer[] {2, 5});
        processor.scheduleOneTask(weekly);
        Trigger first = trigger("weekly_0");
        Trigger second = trigger("weekly_1");
        // Taking the later trigger means the expected earliest date can only be found by also
        // looking at the task's other trigger.
        Trigger later = first.getNextFireTime().after(second.getNextFireTime()) ? first : second;

        // The mock context supplies only the next fire time, trigger and scheduler that
        // getNextFireDate reads.
        JobExecutionContext context = mock(JobExecutionContext.class);
        when(context.getNextFireTime()).thenReturn(later.getNextFireTime());
        when(context.getTrigger()).thenReturn(later);
        when(context.getScheduler()).thenReturn(scheduler);
        // From one trigger, the helper finds the earliest next fire time over all triggers of the
        // same task, which equals the date the processor stored.
        assertEquals(weekly.getNextFiredDate(), ScheduleUtils.getNextFireDate(context));

        // With no next fire time on the context, the result is null.
        when(context.getNextFireTime()).thenReturn(null);
        assertNull(ScheduleUtils.getNextFireDate(context));
    }
}
