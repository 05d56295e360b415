/*
 * Marker service contract for test money data that adds nothing beyond IServiceBus.
 */
package com.brabelor.data.ac.testMoneyData.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IQjtcSsjeTradeService extends IServiceBus {

}
