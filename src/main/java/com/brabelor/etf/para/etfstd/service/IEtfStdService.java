/*
 * Service contract that declares no methods of its own, inheriting everything from IServiceBus.
 */
package com.brabelor.etf.para.etfstd.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IEtfStdService extends IServiceBus{


}
