/*
 * Declares the ETF base-data service: a condition query that returns rows as string maps, and data
 * generation for given parameters that returns an int.
 */
package com.brabelor.etf.data.etfrqfiidata.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IEtfRqfiiDataBookService extends IServiceBus
{

	public List<HashMap<String, String>> getDataListByCondition(
			HashMap<String, String> paraMap) throws Exception ;

	public int generateDataByPortAndDate(HashMap<String, String> paraMap) throws Exception;
}
