/*
 * Service interface for EtfSkep that adds nothing to IServiceBus.
 */
package com.brabelor.etf.data.etfskep.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IEtfSkepService extends IServiceBus {
}
