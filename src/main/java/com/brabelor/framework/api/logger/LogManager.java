/*
 * Caches one Logger per class name: computeIfAbsent builds it on the first request, and later
 * calls for that class get the same instance.
 */
package com.brabelor.framework.api.logger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one Logger per class.
 */
public class LogManager {

	private static final ConcurrentHashMap<String, Logger> LOGGERS = new ConcurrentHashMap<String, Logger>();

	private LogManager() {
	}

	public static Logger getLogger(Class<?> clazz) {
		return LOGGERS.computeIfAbsent(clazz.getName(), Logger::new);
	}
}
