/*
 * Adds no members, so the service's operations are exactly those of IServiceBus.
 */
package com.brabelor.data.ac.fundTransfer.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IFundTransferService extends IServiceBus {

}
