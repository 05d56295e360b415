/*
 * Adds one check to the IServiceBus contract. It takes a function code, portfolio codes, and a
 * start and an end date passed as strings, and returns a list of strings.
 */
package dayfsupport.service.monthbalance;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

/**
 * Implemented by com.brabelor.dayf.monthbalance.service.imp.MonthBalanceValidService.
 */
public interface IMonthBalanceValidService extends IServiceBus {

	List<String> isMonthBalanceed(String funCode, String portCodes, String d_start, String d_end) throws Exception;
}
