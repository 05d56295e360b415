/*
 * Supplies the execution-plan tree for the net-value indicator settings by delegating to a new
 * ExecPlanService with this service's menuId. The constructor builds a separate ExecPlanDao and
 * sets it as the inherited dao.
 */
package com.brabelor.para.ao.netindicators.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.execplan.dao.ExecPlanDao;
import com.brabelor.para.ao.execplan.dao.ExecPlanSqlBuilder;
import com.brabelor.para.ao.execplan.service.impl.ExecPlanService;
import com.brabelor.para.ao.netindicators.service.INetIndExecPlanService;

import java.util.HashMap;

/**
 * 执行计划
 * 
 */
public class NetIndExecPlanService extends ServiceBus<NetIndExecPlanService> implements INetIndExecPlanService {

	private ExecPlanDao serviceDao = null;

	public NetIndExecPlanService() throws Exception {
		serviceDao = new ExecPlanDao(DbPoolFactory.getInstance().getPool(), new ExecPlanSqlBuilder());
		dao = serviceDao;
	}

	/**
	 * 获取树状图菜单路由列表
	 * 
	 */
	public QueryRes getTreeViewDataNetInd(HashMap<String, Object> paraMap) {
		QueryRes queryRes = new QueryRes();
		ExecPlanService execPlanService = null;
		try {
			execPlanService = new ExecPlanService();
			queryRes = execPlanService.getTreeViewData(paraMap,menuId);
		} catch (Exception ex) {
			logger.log("估值指标设置：查询失败", ex);
			// If creating or calling ExecPlanService throws, the QueryRes made up front is
			// returned marked Fault instead of the exception propagating.
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}
	
}
