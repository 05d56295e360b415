/*
 * Only extends IServiceBus and declares no methods of its own.
 */
package com.brabelor.fina.report.fifosetup.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IFifoSetupService extends IServiceBus {

}
