/*
 * Answers the month-balance query of its interface by handing the call to a MonthBalanceDao built
 * on the shared database pool, returning the DAO's list directly.
 */
package com.brabelor.dayf.monthbalance.service.imp;

import com.brabelor.dayf.monthbalance.dao.MonthBalanceDao;
import com.brabelor.dayf.monthbalance.dao.MonthBalanceSqlBuilder;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

import dayfsupport.service.monthbalance.IMonthBalanceValidService;

import java.util.List;

public class MonthBalanceValidService extends ServiceBus<MonthBalanceValidService> implements IMonthBalanceValidService {	
	
	private MonthBalanceDao serviceDao = null;
	
	public MonthBalanceValidService() throws Exception{
		serviceDao = new MonthBalanceDao(DbPoolFactory.getInstance()
				.getPool(), new MonthBalanceSqlBuilder());
		// The same instance goes into the inherited dao field, so this class and ServiceBus share
		// one DAO rather than two.
		this.dao = serviceDao;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> isMonthBalanceed(String funCode, String portCodes,
			String d_start, String d_end) throws Exception {
		return serviceDao.isMonthBalanceed(funCode,portCodes,d_start,d_end);
	}
}
