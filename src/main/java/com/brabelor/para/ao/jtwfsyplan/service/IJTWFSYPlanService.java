package com.brabelor.para.ao.jtwfsyplan.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.para.ao.jtwfsyplan.pojo.WFSYPlan;

/**
 * UI：完全指数化投资计划
 * 
 */
public interface IJTWFSYPlanService extends IServiceBus{
	
	/**
	 * 校验保存信息
	 */
	public String checkSaveData(WFSYPlan pojo) throws Exception;
	
	/**
	 * 校验修改信息
	 */
	public String checkEditData(WFSYPlan pojo) throws Exception;

}
