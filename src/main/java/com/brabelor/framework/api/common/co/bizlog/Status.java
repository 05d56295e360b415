package com.brabelor.framework.api.common.co.bizlog;

/**
 * Outcome of one line of a run's detail log.
 */
public enum Status {
	/**
	 * Names are used as spelled; Java serialization stores these names.
	 */
	SUCESS, WARNING, FAIL
}
