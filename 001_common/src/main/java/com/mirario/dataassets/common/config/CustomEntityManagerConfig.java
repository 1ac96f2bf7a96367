/*
 * Builds the primary JPA entity manager factory on the injected writeDruidDataSource under the
 * persistence unit "writePersistenceUnit". Because the bean is marked @Primary, it is the one
 * injected wherever several entity manager factories would match.
 */
package com.mirario.dataassets.common.config;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.orm.jpa.JpaProperties;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;

/**
 * 设置自定义的EntityManager 采用自定义数据源
 * 
 */
@Configuration
public class CustomEntityManagerConfig {

  @Autowired
  private JpaProperties jpaProperties;
  /**
   * Injected by type. When more than one DataSource bean exists, Spring falls back to matching
   * this field name, writeDruidDataSource.
   */
  @Autowired
  private DataSource writeDruidDataSource;

  @Bean(name = "customEntityManagerFactoryBean")
  @Primary
  public LocalContainerEntityManagerFactoryBean writeEntityManagerFactoryBean(
      EntityManagerFactoryBuilder builder) {

    // The "**" pattern scans entities in every subpackage of com.mirario.dataassets. Extra JPA
    // settings come from JpaProperties.
    LocalContainerEntityManagerFactoryBean entityManagerFactory =
        builder.dataSource(writeDruidDataSource)
            .properties(jpaProperties.getProperties()).packages("com.mirario.dataassets.**")
            .persistenceUnit("writePersistenceUnit").build();

    return entityManagerFactory;
  }

}
