package com.brabelor.para.sv.secbase.service;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

/**
 * Charging-related security queries, both returning a page of results shaped by the given
 * pagination.
 */
public interface ISecBaseJfService extends IServiceBus {
	/**
	 * 查询证券品种关联（计费）
	 * @param paraMap
	 * @param page
	 * @return
	 */
	public QueryRes queryRelaChargingSec(HashMap<String, Object> paraMap,PageInation page);
	/**
	 * 查询组合关联证券（计费）
	 * @param paraMap
	 * @param page
	 * @return
	 * @throws Exception 
	 */
	public QueryRes queryPortRelaChargingSec(HashMap<String, Object> paraMap,PageInation page) throws Exception;

}
