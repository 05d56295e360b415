/*
 * Service-bus contract for report configuration, adding no methods beyond IServiceBus.
 */
package com.brabelor.reportdesign.reportconfig.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IReportConfigService extends IServiceBus {

}
