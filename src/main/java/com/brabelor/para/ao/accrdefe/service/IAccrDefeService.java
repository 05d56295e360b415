/*
 * Extends the framework's service bus contract with a date-overlap check that takes string
 * parameters.
 */
package com.brabelor.para.ao.accrdefe.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;

public interface IAccrDefeService extends IServiceBus{
	
	public String checkDateIsOverlap(HashMap<String, String> paraMap);
	
}
