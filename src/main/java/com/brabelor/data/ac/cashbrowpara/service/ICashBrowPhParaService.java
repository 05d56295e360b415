/*
 * Service contract for cash parameter rows, adding nothing beyond IServiceBus.
 */
package com.brabelor.data.ac.cashbrowpara.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ICashBrowPhParaService extends IServiceBus {

}
