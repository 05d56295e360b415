package dataservice.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Implemented by com.brabelor.dayf.businessPlan.service.impl.BusinessPlanService.
 */
public interface IBusinessPlanService extends IServiceBus {
}
