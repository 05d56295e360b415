package com.brabelor.data.ac.etfclearbook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * 交割单调整
 */
public interface IEtfClearBookService extends IServiceBus {
	
	/**
	 * 获取数据信息 
	 * @param condition
	 * @throws Exception
	 */
	List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> condition)throws Exception;
}
