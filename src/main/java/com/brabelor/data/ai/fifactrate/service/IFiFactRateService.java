/*
 * Adds no members; it only types the FiFactRate service as an IServiceBus.
 */
package com.brabelor.data.ai.fifactrate.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IFiFactRateService extends IServiceBus {

	
}
