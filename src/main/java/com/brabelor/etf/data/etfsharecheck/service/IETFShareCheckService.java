/*
 * Service contract for ETF share checks: one call generates check data for a portfolio over a date
 * range, the other reads rows back with a result filter.
 */
package com.brabelor.etf.data.etfsharecheck.service;

import com.brabelor.etf.data.etfsharecheck.pojo.ETFShareCheck;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

public interface IETFShareCheckService extends IServiceBus {
	/**
	 * Dates are passed as strings, so their format is up to the implementation.
	 */
	public int generateETFShareCheckData(String portCode, String startDate, String endDate)
			throws YssException;
	public List<ETFShareCheck> getETFShareCheckInfos(String portCode, String startDate,String endDate, String resultFilter);
}
