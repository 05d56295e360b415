/*
 * Marker service interface for settlement risk fund parameters; it adds nothing beyond
 * IServiceBus.
 */
package com.brabelor.para.co.settrisk.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISettRiskService extends IServiceBus {
	
}
