/*
 * Declares the service contract for fetching rows as lists of string-to-string maps, filtered by a
 * string parameter map.
 */
package com.brabelor.etf.data.etfqstbkbook.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * @Description : <b>服务处理</b></br> <b>接口</b>
 */

public interface IEtfQstbkBookService extends IServiceBus
{
	List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception;

}
