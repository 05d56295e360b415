/*
 * Service contract: createAnew turns a string parameter map into a String result and may throw.
 */
package com.brabelor.para.ao.ferform.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;

public interface IPerformHistyService extends IServiceBus{
	  String createAnew(HashMap<String, String> portCodeId)throws Exception;
}
