package com.brabelor.framework.log.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks how a service method is kept in the operation log; Ignore=true keeps it out.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OperLog {

	/**
	 * Defaults to false: a method marked with no Ignore is logged. RUNTIME retention lets
	 * reflection read it.
	 */
	boolean Ignore() default false;
}
