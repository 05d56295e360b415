package com.brabelor.framework.api.common.pi;

import com.brabelor.framework.api.common.co.SafeData;

/**
 * Answers the safety settings of a function.
 */
public interface ISafeDataDataService {

	/**
	 * The settings of the function, or null when the function has none.
	 */
	SafeData getByFunCode(String funCode);
}
