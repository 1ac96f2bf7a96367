package com.mirario.dataassets.common.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 唯一性校验注解
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)

public @interface Unique {

}
