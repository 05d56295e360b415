package com.brabelor.framework.api.logger;

import com.brabelor.framework.api.context.LoggingInfo;

/**
 * A worker thread that keeps the login of the thread that made it, for the messages and logs it writes.
 */
public abstract class ExThread extends Thread {

	/**
	 * Set by the creating thread before start. The worker reads the login from here.
	 */
	protected LoggingInfo logginInfo;

	public ExThread(LoggingInfo logginInfo) {
		this.logginInfo = logginInfo;
	}
}
