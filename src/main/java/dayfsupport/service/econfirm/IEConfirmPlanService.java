package dayfsupport.service.econfirm;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Implemented by com.brabelor.dayf.econfim.service.imp.EConfirmPlanService.
 */
public interface IEConfirmPlanService extends IServiceBus {
}
