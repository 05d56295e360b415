/*
 * Adapts an Application to IApplication by passing the code and name lookups straight to the
 * wrapped object, which stays reachable through getNativeApplication.
 */
package com.brabelor.framework.api.app;

import com.brabelor.framework.api.common.co.Application;
import com.brabelor.framework.api.common.pi.IApplication;

/**
 * An Application seen as IApplication.
 */
public class ApplicationWrapper implements IApplication {

	private final Application nativeApplication;

	public ApplicationWrapper(Application nativeApplication) {
		this.nativeApplication = nativeApplication;
	}

	public Application getNativeApplication() {
		return nativeApplication;
	}

	public String getAppCode() {
		return nativeApplication.getAppCode();
	}

	public String getAppName() {
		return nativeApplication.getAppName();
	}
}
