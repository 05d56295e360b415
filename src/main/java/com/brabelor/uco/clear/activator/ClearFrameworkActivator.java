package com.brabelor.uco.clear.activator;

/**
 * Key of the clear framework bundle. Context lookups keyed by this class answer the program's one context.
 */
public final class ClearFrameworkActivator {

	/**
	 * Never instantiated; only the class itself is used as a lookup key.
	 */
	private ClearFrameworkActivator() {
	}
}
