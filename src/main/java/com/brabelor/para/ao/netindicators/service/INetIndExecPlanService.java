package com.brabelor.para.ao.netindicators.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

/**
 * 执行计划
 * 
 */
public interface INetIndExecPlanService extends IServiceBus{

	/**
	 * 获取树状图菜单路由列表
	 * 
	 * @param paraMap
	 * @return
	 */
	public QueryRes getTreeViewDataNetInd(HashMap<String, Object> paraMap);
}
