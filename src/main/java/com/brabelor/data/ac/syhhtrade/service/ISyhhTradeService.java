/*
 * Marker contract for the SyhhTrade service; it declares no members beyond IServiceBus.
 */
package com.brabelor.data.ac.syhhtrade.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISyhhTradeService extends IServiceBus {

}
