package dayfsupport.service.econfirm;

import com.brabelor.framework.api.service.ServiceException;

import java.util.HashMap;

/**
 * Implemented by com.brabelor.dayf.econfim.service.imp.DispatchEConfirmService.
 */
public interface IDispatchEConfirmService {

	String doBusOper(HashMap<String, Object> hmData) throws ServiceException;
}
