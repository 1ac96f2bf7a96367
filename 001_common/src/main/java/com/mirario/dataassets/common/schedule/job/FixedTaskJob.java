/*
 * Quartz job that only prints a fixed Chinese message to standard output, followed by the current
 * time formatted with SystemConstant.DATE_TIME_FORMATTER; FixedCronTaskProcessor attaches it to
 * its task.
 */
package com.mirario.dataassets.common.schedule.job;

import com.mirario.dataassets.common.constant.SystemConstant;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.stereotype.Component;

@Component
public class FixedTaskJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        System.out.println("执行固定的job任务！" + SystemConstant.DATE_TIME_FORMATTER.format(new Date()));
    }
}
