/*
 * Adds a yes/no check per date and portfolio code to the IServiceBus contract.
 */
package dayfsupport.service.econfirm;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.Date;

/**
 * Implemented by com.brabelor.dayf.econfim.service.imp.EConfirmService.
 */
public interface IEConfirmService extends IServiceBus {

	boolean isValueConfirmed(Date date, String portCode);
}
