package dayfsupport.service.econfirm;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Implemented by com.brabelor.dayf.econfim.service.imp.EConfirmValidService.
 */
public interface IEConfirmValidService extends IServiceBus {
}
