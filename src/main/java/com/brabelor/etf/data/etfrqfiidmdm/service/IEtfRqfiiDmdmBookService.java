/*
 * Declares a service contract with two calls: one queries rows as string maps from a condition
 * map, and one finds the previous search date for a portfolio.
 */
package com.brabelor.etf.data.etfrqfiidmdm.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IEtfRqfiiDmdmBookService extends IServiceBus  {
	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> condMap) throws Exception;
	
	/**
	 * 获取上一个指定日期
	 * @param searchDate
	 * @param portCode
	 * @return
	 */
	public String getPreSearchDate(String searchDate, String portCode);
	

}
