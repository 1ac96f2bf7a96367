/*
 * Boots the test application and checks two parts of the scheduling setup against the real
 * context. The first test checks that the scheduler is started, has the fixed cron job registered
 * and actually runs it. The second checks that JobTaskRepository writes fired and next-fired dates
 * to JOB_TASK and rejects blank or unknown task ids.
 */
package com.mirario.dataassets.common.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirario.dataassets.TestApplication;
import com.mirario.dataassets.common.exceptions.SystemException;
import com.mirario.dataassets.common.schedule.processor.FixedCronTaskProcessor;
import com.mirario.dataassets.common.schedule.repo.JobTaskRepository;

import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.listeners.JobListenerSupport;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = TestApplication.class)
class SchedulingContextTest {

    @Autowired
    private FixedCronTaskProcessor fixedCronTaskProcessor;

    @Autowired
    private JobTaskRepository jobTaskRepository;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void contextStartsTheSchedulerAndTheFixedJobFires() throws Exception {
        // The processor bean exposes the scheduler that the context has already started.
        Scheduler scheduler = fixedCronTaskProcessor.getScheduler();
        assertTrue(scheduler.isStarted());
        CronTrigger trigger = (CronTrigger) scheduler.getTrigger(TriggerKey.triggerKey("fixedJob_0", "fixedJobGroup"));
        assertEquals("*/10 * * * * ?", trigger.getCronExpression());

        CountDownLatch fired = new CountDownLatch(1);
        // KeyMatcher limits the listener to fixedJob, so other jobs in the context cannot release
        // the latch.
        scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
            @Override
            public String getName() {
                return "fixedJobFired";
            }

            @Override
            public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
                fired.countDown();
            }
        }, KeyMatcher.keyEquals(JobKey.jobKey("fixedJob", "fixedJobGroup")));
        // Fifteen seconds covers one full 10-second period plus startup, so at least one run
        // should have finished by then.
        assertTrue(fired.await(15, TimeUnit.SECONDS));
    }

    @Test
    void saveJobTaskFiredDateStoresTheDates() throws Exception {
        // Removing a leftover row from an earlier run keeps the insert from clashing on the ID.
        jdbcTemplate.update("DELETE FROM JOB_TASK WHERE ID = ?", "task-1");
        jdbcTemplate.update("INSERT INTO JOB_TASK (ID, TASK_EXECUTE_TYPE, TASK_ENABLE_STATE) VALUES (?, ?, ?)", "task-1", 2, 1);
        Timestamp fired = Timestamp.valueOf("2026-01-02 03:04:05");
        Timestamp next = Timestamp.valueOf("2026-01-04 03:04:05");

        jobTaskRepository.saveJobTaskFiredDate("task-1", fired, next);
        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT FIRED_DATE, NEXT_FIRED_DATE FROM JOB_TASK WHERE ID = ?", "task-1");
        // The timestamp columns come back as LocalDateTime, so the expected values are converted
        // before comparing.
        assertEquals(fired.toLocalDateTime(), row.get("FIRED_DATE"));
        assertEquals(next.toLocalDateTime(), row.get("NEXT_FIRED_DATE"));

        // Null dates leave the stored values alone: FIRED_DATE keeps the value written before.
        jobTaskRepository.saveJobTaskFiredDate("task-1", null, null);
        row = jdbcTemplate.queryForMap("SELECT FIRED_DATE FROM JOB_TASK WHERE ID = ?", "task-1");
        assertEquals(fired.toLocalDateTime(), row.get("FIRED_DATE"));

        // A blank id and an id with no row each fail with their own SystemException message.
        assertEquals("定时执行任务编号为空！", assertThrows(SystemException.class,
                () -> jobTaskRepository.saveJobTaskFiredDate(" ", fired, next)).getMessage());
        assertEquals("找不到定时执行任务信息！", assertThrows(SystemException.class,
                () -> jobTaskRepository.saveJobTaskFiredDate("no-such-task", fired, next)).getMessage());
    }
}
