/*
 * Service contract for cash-difference data: a save keyed by port code and date, and a query
 * returning ETFCashDiff rows for a fund, date and data type.
 */
package com.brabelor.etf.data.etfcashdiff.service;

import com.brabelor.etf.data.etfcashdiff.pojo.ETFCashDiff;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

public interface IETFCashDiffService extends IServiceBus{
	
	public String saveETFCashDiffdatas(String portCode, String date);

	public List<ETFCashDiff> getETFCashDiffDatas(String fundCode,
			String date, String dataType) throws Exception;

}
