/*
 * Holds the code and name of an application as a serializable bean.
 */
package com.brabelor.framework.api.common.co;

import java.io.Serializable;

/**
 * An application of the platform, as messages name their sender.
 */
public class Application implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields start empty, so the getters return null only after a setter has stored null.
	 */
	private String appCode = "";
	private String appName = "";

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
