package dataservice.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Implemented by com.brabelor.dayf.businessPlan.service.impl.BusinessPlan4JYService.
 */
public interface IBusinessPlan4JYService extends IServiceBus {
}
