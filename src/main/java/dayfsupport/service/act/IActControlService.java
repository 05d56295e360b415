package dayfsupport.service.act;

import com.brabelor.framework.api.busoperservice.IBaseOper;

/**
 * Implemented by com.brabelor.dayf.act.control.service.impl.ActControlService.
 */
public interface IActControlService extends IBaseOper {
}
