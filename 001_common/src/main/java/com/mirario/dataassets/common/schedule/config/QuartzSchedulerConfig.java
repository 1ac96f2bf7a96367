/*
 * Builds a Quartz scheduler from the classpath file quartz.properties and starts it, then passes
 * that one scheduler to each ScheduleTaskProcessor bean and has each start its own jobs. Each
 * processor gets the scheduler through setScheduler before its startAllJob runs.
 */
package com.mirario.dataassets.common.schedule.config;

import com.mirario.dataassets.common.schedule.processor.ScheduleTaskProcessor;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;

/**
 * 定义时间调度器。
 */
@Configuration
public class QuartzSchedulerConfig {
    /**
     * Stays null until startAllJob runs, and then holds the instance shared with every processor.
     */
    private Scheduler scheduler;

    /**
     * With required = false the field stays null when no processor beans exist, so the isEmpty
     * check below must handle null as well as empty.
     */
    @Autowired(required = false)
    private List<ScheduleTaskProcessor> processors;

    /**
     * 启动所有的定时调度任务
     *
     * @throws Exception 定时调度异常：1、调度器获取失败，2、调度器启动失败
     */
    public void startAllJob() throws Exception {
        PropertiesFactoryBean propertiesFactoryBean = new PropertiesFactoryBean();
        propertiesFactoryBean.setLocation(new ClassPathResource("/quartz.properties"));
        // The factory bean is built by hand, outside the Spring lifecycle, so this call has to
        // come before getObject or no properties are loaded.
        propertiesFactoryBean.afterPropertiesSet();

        SchedulerFactory schedulerFactoryBean = new StdSchedulerFactory(propertiesFactoryBean.getObject());
        scheduler = schedulerFactoryBean.getScheduler();
        scheduler.start();
        System.out.println("定时调度任务启动完成。");
        if (CollectionUtils.isEmpty(processors)) {
            return;
        }
        for (ScheduleTaskProcessor processor : processors) {
            // The scheduler has to be set before startAllJob is called, because the processor
            // schedules its jobs on it.
            processor.setScheduler(scheduler);
            processor.startAllJob();
        }
    }

}
