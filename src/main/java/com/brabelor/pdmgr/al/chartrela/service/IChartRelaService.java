/*
 * Adds nothing to IServiceBus and serves only as this module's service type.
 */
package com.brabelor.pdmgr.al.chartrela.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IChartRelaService extends IServiceBus {

}
