package dayfsupport.service.monthbalance;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

/**
 * Implemented by com.brabelor.dayf.monthbalance.service.imp.MonthBalanceService.
 */
public interface IMonthBalanceService extends IServiceBus {
}
