/*
 * Adds no members; it only types the FloatFee service as an IServiceBus.
 */
package com.brabelor.data.ai.floatfee.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IFloatFeeService extends IServiceBus {

	
}
