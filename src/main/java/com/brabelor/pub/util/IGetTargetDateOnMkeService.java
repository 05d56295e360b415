/*
 * Declares a service-bus operation that turns a string-keyed parameter map into a string result.
 */
package com.brabelor.pub.util;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;

public interface IGetTargetDateOnMkeService extends IServiceBus {
	public String getTargetDateOnMkt(HashMap<String, Object> hmParam);
}
