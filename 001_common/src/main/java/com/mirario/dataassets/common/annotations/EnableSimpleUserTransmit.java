package com.mirario.dataassets.common.annotations;

import com.mirario.dataassets.common.config.SimpleUserTransmitFilterConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 启用用户信息传递过滤器的注解
 * 
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(SimpleUserTransmitFilterConfiguration.class)
public @interface EnableSimpleUserTransmit {
}
