/*
 * Marker service contract for TaTrade that adds nothing to the inherited IServiceBus operations.
 */
package com.brabelor.data.ac.tatrade.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ITaTradeService extends IServiceBus{

}
