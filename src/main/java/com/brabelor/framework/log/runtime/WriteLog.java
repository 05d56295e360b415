package com.brabelor.framework.log.runtime;

import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;

/**
 * Traces the data operations of a thread: startLog marks the start, write logs the trace text with
 * the time taken since.
 */
public class WriteLog {

	private static final Logger logger = LogManager.getLogger(WriteLog.class);
	/**
	 * One trace per thread, made on first use and never removed, so a pooled thread keeps its
	 * trace.
	 */
	private static final ThreadLocal<WriteLog> CURRENT = ThreadLocal.withInitial(WriteLog::new);

	/**
	 * Without startLog, time counts from when this thread first used the trace.
	 */
	private long start = System.currentTimeMillis();

	private WriteLog() {
	}

	/**
	 * The trace of the current thread.
	 */
	public static WriteLog newInstance() {
		return CURRENT.get();
	}

	public void startLog() {
		start = System.currentTimeMillis();
	}

	public void write(StringBuffer buf) {
		// Logged at debug level, but the text is built on every call.
		logger.debug(buf + " time:" + (System.currentTimeMillis() - start) + "ms");
	}
}
