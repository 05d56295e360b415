package com.brabelor.para.ao.netindicators.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

/**
 * 指标
 * 
 */
public interface IIndexService extends IServiceBus{

	/**
	 * 查询当前计划未设置的指标
	 * 
	 * @return
	 */
	public QueryRes getIndexByPlanNotExists(HashMap<String, Object> paraMap);

    /**
     * 查询当前表已设置的指标
     * @param paraMap
     * @return
     */
    public QueryRes getShowInfoRows(HashMap<String, Object> paraMap);
}
