package com.brabelor.etf.data.etfbook.service;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ETF台账服务
 */
public interface IEtfBookService extends IServiceBus {

	/**
	 * 查询ETF台账
	 */
	QueryRes queryEtfBookRes(HashMap<String, Object> paraMap) throws Exception;

	/**
	 * 查询ETF台账并核对汇总与明细
	 */
	ArrayList<ArrayList<Boolean>> queryEtfBookResAndCheck(HashMap<String, Object> paraMap, PageInation page)
			throws Exception;

	/**
	 * 查询组合在开始日期的台账
	 */
	String queryBook(String portCode, String beginDate);
}
