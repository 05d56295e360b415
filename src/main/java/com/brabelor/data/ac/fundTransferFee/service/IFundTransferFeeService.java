/*
 * Declares the service contract, adding no members to those inherited from IServiceBus.
 */
package com.brabelor.data.ac.fundTransferFee.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IFundTransferFeeService extends
		IServiceBus {

}
