/*
 * Contract for the basket detail lookup, which returns each row as a map of strings.
 */
package com.brabelor.etf.data.etfgpskep.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * ETF股票篮子清单数据查看接口
 */
public interface IEtfGpSkepService extends IServiceBus {

	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> dataMap) throws Exception;

}
