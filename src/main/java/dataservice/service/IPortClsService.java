/*
 * Declares a due-date update for a portfolio on top of the inherited service-bus contract.
 */
package dataservice.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Implemented by com.brabelor.para.aa.portcls.service.impl.PortClsService.
 */
public interface IPortClsService extends IServiceBus {

	void updateDueDate(String portCode,String dueDate);
}
