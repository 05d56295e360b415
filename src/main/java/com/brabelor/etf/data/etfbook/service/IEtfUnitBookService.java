/*
 * Declares four unit-level ETF book queries. Each takes a parameter map and a PageInation page,
 * and they differ in the shape of the result: a QueryRes, a list of string-keyed rows, or lists of
 * such rows grouped under string keys.
 */
package com.brabelor.etf.data.etfbook.service;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ETF单位篮子台账服务（单位篮子、单位证券、单位成本、投资者台账）
 */
public interface IEtfUnitBookService extends IServiceBus {

	QueryRes queryEtfUnitSkepBookRes(HashMap<String, Object> paraMap, PageInation page) throws Exception;

	List<Map<String, String>> queryEtfUnitSecBookRes(HashMap<String, Object> paraMap, PageInation page)
			throws Exception;

	Map<String, List<Map<String, String>>> getEtfUnitSkepCostBook(HashMap<String, Object> paraMap, PageInation page)
			throws Exception;

	Map<String, List<Map<String, String>>> queryEtfInvestBookRes(HashMap<String, Object> paraMap, PageInation page)
			throws Exception;
}
