package com.mirario.dataassets.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 联合唯一性校验注解
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JointUnique {
    /**
     * 联合校验字段数组
     */
    String[] Columns() default {};
    
}
