/*
 * Registers a SimpleUserTransmitFilter bean and logs at debug level when it is created. The
 * EnableSimpleUserTransmit annotation imports this configuration.
 */
package com.mirario.dataassets.common.config;

import com.mirario.dataassets.common.filter.SimpleUserTransmitFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SimpleUserTransmitFilterConfiguration {

  private static final Logger log = LoggerFactory.getLogger(SimpleUserTransmitFilterConfiguration.class);
  
  @Bean
  public SimpleUserTransmitFilter simpleUserTransmitFilter() {
    log.debug("-----SimpleUserTransmitFilter");
    return new SimpleUserTransmitFilter();
  }
  
}
