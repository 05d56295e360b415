package com.brabelor.para.ao.netindicators.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * 执行计划
 * 
 */
public interface INetIndService extends IServiceBus{

	/**
	 * 查询当前计划未设置的指标
	 * 
	 */
	public List<BasePojo> getIndexByPlanNotExists(HashMap<String, Object> paraMap);
}
