package com.brabelor.framework.api.common.co;

/**
 * A parameter whose rows take effect from a date: rows with the same business key are chained
 * by their start dates (see AutoDateProc).
 */
public interface IEffectivable {

	/**
	 * Comma separated field names that make up the business key of the row.
	 */
	String bizPrimeKeyNames();
}
