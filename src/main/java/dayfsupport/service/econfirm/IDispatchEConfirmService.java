package dayfsupport.service.econfirm;

import com.brabelor.framework.api.busoperservice.IBaseOper;
import com.brabelor.framework.api.busoperservice.IBusiness;

/**
 * Implemented by com.brabelor.dayf.econfim.service.imp.DispatchEConfirmService.
 */
public interface IDispatchEConfirmService extends IBaseOper, IBusiness {
}
