/*
 * Starts the scheduled jobs by calling QuartzSchedulerConfig.startAllJob each time the Spring
 * context publishes a refresh event, so a repeated refresh runs it again.
 */
package com.mirario.dataassets.common.schedule.listener;

import com.mirario.dataassets.common.schedule.config.QuartzSchedulerConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;

@Configuration
public class ApplicationStartQuartzJobListener implements ApplicationListener<ContextRefreshedEvent> {

    @Autowired
    private QuartzSchedulerConfig quartzScheduler;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        try {
            // Any exception is printed and swallowed, so a scheduling failure does not stop the
            // context from starting.
            quartzScheduler.startAllJob();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
