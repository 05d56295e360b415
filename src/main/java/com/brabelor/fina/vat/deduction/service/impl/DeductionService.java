/*
 * Serves deduction plans through DeductionDao and regroups a comma-separated portfolio list.
 * Portfolios that belong to a checked plan active in the report period are listed under that
 * plan's code. Plan rows for all portfolios are loaded in one query, the first qualifying plan per
 * portfolio is kept, and the input is then walked in order to build the result.
 */
package com.brabelor.fina.vat.deduction.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.fina.vat.deduction.dao.DeductionDao;
import com.brabelor.fina.vat.deduction.dao.DeductionSqlBuilder;
import com.brabelor.fina.vat.deduction.pojo.Deduction;
import com.brabelor.fina.vat.deduction.service.IDeductionService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.util.YssFun;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 增值税抵扣方案服务。
 */
public class DeductionService implements IDeductionService {

	private DeductionDao deductionDao = null;

	public DeductionService() {
		deductionDao = new DeductionDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new DeductionSqlBuilder());
	}

	@Override
	public Deduction getDDTPlan(String ddtCode) {
		return deductionDao.getDDTPlan(ddtCode);
	}

	@Override
	public HashMap<String, String> resetPlanAndPortListByPort(String portCodes, String reportTimes) {
		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		if (portCodes == null || portCodes.trim().length() == 0) {
			return result;
		}
		// The separator absorbs spaces, so "P1 , P2" gives [P1, P2]; a doubled comma leaves an
		// empty code, which the final loop skips.
		String[] ports = portCodes.trim().split("\\s*,\\s*");
		Date begin = null;
		Date end = null;
		if (reportTimes != null && reportTimes.trim().length() > 0) {
			String[] times = reportTimes.split(",");
			// Only the first and last entries count, so a single date makes a one-day period. When
			// either entry fails YssFun.isDate, both bounds stay null and no period filter
			// applies.
			if (YssFun.isDate(times[0].trim()) && YssFun.isDate(times[times.length - 1].trim())) {
				begin = java.sql.Date.valueOf(times[0].trim());
				end = java.sql.Date.valueOf(times[times.length - 1].trim());
			}
		}
		HashMap<String, String> planOfPort = new HashMap<String, String>();
		List<Object[]> rows = deductionDao.getPlanByPorts(ports);
		for (Object[] row : rows) {
			Date planBegin = (Date) row[2];
			Date planEnd = (Date) row[3];
			// A plan is dropped only when it ends before the period starts or starts after the
			// period ends; a null plan date counts as open on that side.
			if (begin != null && ((planEnd != null && planEnd.before(begin)) || (planBegin != null && planBegin.after(end)))) {
				continue;
			}
			if (!planOfPort.containsKey((String) row[1])) {
				planOfPort.put((String) row[1], (String) row[0]);
			}
		}
		for (String port : ports) {
			port = port.trim();
			if (port.length() == 0) {
				continue;
			}
			// Example: P1,P2,P3, with P1 and P3 in plan D1, gives {D1=P1,P3, P2=P2}, with keys in
			// first-appearance order because result is a LinkedHashMap. A repeated port is
			// appended twice.
			String key = planOfPort.containsKey(port) ? planOfPort.get(port) : port;
			String value = result.get(key);
			result.put(key, value == null ? port : value + "," + port);
		}
		return result;
	}
}
