package com.brabelor.datacheck.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.brabelor.datacheck.enums.CheckFuncGroup;

/**
 * Marks a service method whose pojos go through the common data checks of the named operations.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CommonDataCheck {

	/** 校验的操作组 */
	CheckFuncGroup[] checkFuncGroup();
}
