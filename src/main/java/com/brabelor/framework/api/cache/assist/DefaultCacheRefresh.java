package com.brabelor.framework.api.cache.assist;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service whose writes change the data of a cache: after a write through the service the
 * group's cache is refreshed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DefaultCacheRefresh {

	/**
	 * The group whose cache is refreshed. RUNTIME retention lets this be read by reflection.
	 */
	CacheGroup group();
}
