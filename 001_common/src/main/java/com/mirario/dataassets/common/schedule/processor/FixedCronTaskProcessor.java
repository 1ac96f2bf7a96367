/*
 * Supplies one hard-coded cron task, named fixedJob in group fixedJobGroup, that runs the
 * FixedTaskJob bean, for ScheduleTaskProcessor to schedule.
 */
package com.mirario.dataassets.common.schedule.processor;

import com.mirario.dataassets.common.schedule.job.FixedTaskJob;
import com.mirario.dataassets.common.schedule.task.ScheduleTask;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class FixedCronTaskProcessor extends ScheduleTaskProcessor {

    @Autowired
    private FixedTaskJob fixedTaskJob;

    @Override
    public void setJob(ScheduleTask task) {
        task.setJob(fixedTaskJob);
    }

    @Override
    public List<ScheduleTask> getAllTaskList() throws Exception {
        List<ScheduleTask> taskList = new ArrayList<>();
        // Quartz cron with a leading seconds field, so this fires on every tenth second of every
        // minute, with ? for day of week.
        String cronExpression = "*/10 * * * * ?";

        ScheduleTask task = ScheduleTask.initCronTask(cronExpression, "fixedJob", "fixedJobGroup");
        // Set here as well as in setJob, which scheduleOneTask calls again before adding.
        task.setJob(fixedTaskJob);
        taskList.add(task);

        return taskList;
    }
}
