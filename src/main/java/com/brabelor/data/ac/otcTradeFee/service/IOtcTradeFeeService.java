/*
 * Trade fee service interface that adds no methods beyond IServiceBus.
 */
package com.brabelor.data.ac.otcTradeFee.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IOtcTradeFeeService extends IServiceBus {
}
