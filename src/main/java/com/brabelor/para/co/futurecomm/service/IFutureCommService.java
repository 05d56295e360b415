/*
 * Service interface that adds no methods to IServiceBus; FutureCommService implements it.
 */
package com.brabelor.para.co.futurecomm.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IFutureCommService extends IServiceBus {

}
