package com.brabelor.bundle.activator;

/**
 * Key of the uco bundle. Pool and context lookups keyed by this class
 * (YssDbPoolFactory.getDbPool(UcoActivator.class), YssContextFactory.getAppContext(UcoActivator.class), ...)
 * answer the program's one pool and context.
 */
public final class UcoActivator {

	/**
	 * The class serves only as a lookup key and is never instantiated.
	 */
	private UcoActivator() {
	}
}
