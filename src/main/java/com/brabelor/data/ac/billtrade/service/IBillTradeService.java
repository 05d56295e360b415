/*
 * A service interface for bill trades that adds no methods to IServiceBus.
 */
package com.brabelor.data.ac.billtrade.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IBillTradeService extends IServiceBus {

}
