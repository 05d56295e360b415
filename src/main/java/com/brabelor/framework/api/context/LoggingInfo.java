package com.brabelor.framework.api.context;

import java.io.Serializable;

/**
 * Who is working: the logged-in user and the post he works under.
 */
public class LoggingInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String loggingUserCode = null;
	private String loggingPostCode = null;

	/**
	 * Leaves user and post null; AppContext's initial info uses the system user instead.
	 */
	public LoggingInfo() {
	}

	public LoggingInfo(String loggingUserCode, String loggingPostCode) {
		this.loggingUserCode = loggingUserCode;
		this.loggingPostCode = loggingPostCode;
	}

	public String getLoggingUserCode() {
		return loggingUserCode;
	}

	public void setLoggingUserCode(String loggingUserCode) {
		this.loggingUserCode = loggingUserCode;
	}

	public String getLoggingPostCode() {
		return loggingPostCode;
	}

	public void setLoggingPostCode(String loggingPostCode) {
		this.loggingPostCode = loggingPostCode;
	}

	/**
	 * The user messages and logs are written for (the logged-in user).
	 */
	public String getLogUser() {
		// Same value as getLoggingUserCode, so changing the user changes it too.
		return loggingUserCode;
	}
}
