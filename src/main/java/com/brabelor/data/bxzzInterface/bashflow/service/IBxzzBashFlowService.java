/*
 * Service contract for cash-flow mapping that adds no methods to IServiceBus.
 */
package com.brabelor.data.bxzzInterface.bashflow.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IBxzzBashFlowService extends IServiceBus {
	
}
