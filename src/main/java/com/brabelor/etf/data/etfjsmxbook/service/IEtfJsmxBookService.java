package com.brabelor.etf.data.etfjsmxbook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * Service contract for ETF settlement detail book queries.
 */
public interface IEtfJsmxBookService extends IServiceBus {
	/**
	 * 根据查询条件获取 ETF 交收明细数据
	 * 
	 * @param paraMap 查询条件
	 * @return 交收明细数据
	 * @throws Exception
	 */
	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception;
}
