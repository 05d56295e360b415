/*
 * Declares two queries driven by a parameter map: one returns column header names, and one returns
 * rows as column-to-value maps.
 */
package com.brabelor.etf.data.etfybgpbook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IEtfYbgpBookService extends IServiceBus {
	
	List<String> getHeaderInfo(HashMap<String, String> paraMap) throws Exception;
	
	List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception;
	
}
