package com.brabelor.para.ao.execplan.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.ao.execplan.pojo.ExecPlan;

import java.util.HashMap;
import java.util.List;

/**
 * 执行方案服务接口
 */
public interface IExecPlanService extends IServiceBus {

	/**
	 * 按方案类型查询已审核的方案
	 */
	List<ExecPlan> getExecPlanByType(String planType);

	/**
	 * 方案树数据，以给定菜单的列头展示
	 */
	QueryRes getTreeViewData(HashMap<String, Object> paraMap, String menuId);
}
