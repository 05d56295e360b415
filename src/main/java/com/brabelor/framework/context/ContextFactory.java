package com.brabelor.framework.context;

import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.context.Context;

/**
 * Answers the context of the running program.
 */
public class ContextFactory {

	/**
	 * No instances; use the static method.
	 */
	private ContextFactory() {
	}

	/**
	 * Whatever AppContext.getInstance answers; no context is made per call.
	 */
	public static Context getContext() {
		return AppContext.getInstance();
	}
}
