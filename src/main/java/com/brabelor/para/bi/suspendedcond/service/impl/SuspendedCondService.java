/*
 * Suspension condition service: one SuspendedCondDao on the default pool serves both the inherited
 * ServiceBus operations, through dao, and getCondList, through serviceDao.
 */
package com.brabelor.para.bi.suspendedcond.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.suspendedcond.dao.SuspendedCondDao;
import com.brabelor.para.bi.suspendedcond.dao.SuspendedCondSqlBuilder;
import com.brabelor.para.bi.suspendedcond.pojo.SuspendedCond;
import com.brabelor.para.bi.suspendedcond.service.ISuspendedCondService;

import java.util.List;

/**
 * 停牌条件（T_P_SV_SUSPENDED_COND）服务。
 */
public class SuspendedCondService extends ServiceBus<SuspendedCondService> implements ISuspendedCondService {

	private SuspendedCondDao serviceDao = null;

	public SuspendedCondService() {
		serviceDao = new SuspendedCondDao(DbPoolFactory.getInstance().getPool(), new SuspendedCondSqlBuilder());
		this.dao = serviceDao;
	}

	@Override
	public List<SuspendedCond> getCondList(String portCodes) {
		// Passes the codes straight through, so null input and DataAccessException behave exactly
		// as in SuspendedCondDao.getCondList.
		return serviceDao.getCondList(portCodes);
	}
}
