package com.brabelor.framework.api.common.pi;

/**
 * An application of the platform (this program or the platform it runs on).
 */
public interface IApplication {

	/**
	 * AppContext answers one object for both the platform and this program.
	 */
	String getAppCode();

	String getAppName();
}
