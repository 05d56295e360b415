/*
 * Declares two overloads for querying ETF book results into a QueryRes, taking an Object-valued
 * parameter map and an optional PageInation.
 */
package com.brabelor.etf.data.etfrqfiibook.service;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

/**
 * @Description : <b>服务处理</b></br> <b>接口</b>
 */
public interface IEtfRqfiiBookService extends IServiceBus
{

	QueryRes queryEtfBookRes(HashMap<String, Object> paraMap) throws Exception;

	/**
	 * 查询RQFII ETF台账
	 */
	QueryRes queryEtfBookRes(HashMap<String, Object> paraMap, PageInation page) throws Exception;

}
