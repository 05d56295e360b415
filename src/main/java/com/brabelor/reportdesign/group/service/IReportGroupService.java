/*
 * Declares the report group service contract, adding nothing to the service bus interface.
 */
package com.brabelor.reportdesign.group.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface IReportGroupService extends IServiceBus {

}
