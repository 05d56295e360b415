/*
 * Declares a service for ETF daily push book data. One call returns a query result from a
 * parameter map. The other returns a grid of Boolean check flags for one page.
 */
package com.brabelor.etf.data.etfrtgsbook.service;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ETF日推数据和List<HashMap>之间的转换 *
 */
public interface IEtfRtgsBookService extends IServiceBus {
	public QueryRes queryEtfRtgsBookRes(HashMap<String, Object> paraMap) throws Exception;

	public ArrayList<ArrayList<Boolean>> queryEtfRtgsBookResAndCheck(HashMap<String, Object> paraMap, PageInation pi) throws Exception;


}
