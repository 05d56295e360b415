/*
 * Declares the ETF detail check service, covering list retrieval by a parameter map and a
 * generation step for one port and trade date.
 */
package com.brabelor.etf.data.etfngsdetailcheck.service;

import com.brabelor.etf.data.etfngsdetailcheck.pojo.GSDetailCheck;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * ETF明细核对Service接口
 */
public interface IGSDetailCheckService extends IServiceBus {

	/**
	 * 获取数据列表
	 * 
	 * @return 数据列表
	 */
	List<GSDetailCheck> getETFGSDetailChecks(HashMap<String, String> parameterMap) throws YssException;

	/**
	 * Returns the int that the dao produces for the given port and trade date.
	 */
	public int generateETFData(String portCode, String dateTrade) throws YssException;
}
