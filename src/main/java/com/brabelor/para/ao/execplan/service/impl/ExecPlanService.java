/*
 * Service front for execution plans. It owns one ExecPlanDao and passes calls through to it, and
 * it wraps tree data in a QueryRes together with the menu's column heads.
 */
package com.brabelor.para.ao.execplan.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.ao.execplan.dao.ExecPlanDao;
import com.brabelor.para.ao.execplan.dao.ExecPlanSqlBuilder;
import com.brabelor.para.ao.execplan.pojo.ExecPlan;
import com.brabelor.para.ao.execplan.service.IExecPlanService;

import java.util.HashMap;
import java.util.List;

/**
 * 执行方案服务
 */
public class ExecPlanService extends ServiceBus<ExecPlanService> implements IExecPlanService {

	private ExecPlanDao serviceDao = null;

	public ExecPlanService() {
		serviceDao = new ExecPlanDao(DbPoolFactory.getInstance().getPool(), new ExecPlanSqlBuilder());
		// The same DAO is stored in the inherited dao field, so the base ServiceBus operations
		// work through this builder.
		this.dao = serviceDao;
	}

	@Override
	public List<ExecPlan> getExecPlanByType(String planType) {
		return serviceDao.getExecPlanByType(planType);
	}

	@Override
	public QueryRes getTreeViewData(HashMap<String, Object> paraMap, String menuId) {
		QueryRes queryRes = new QueryRes();
		try {
			List<BasePojo> treeViewDatas = serviceDao.queryTreeViewData(paraMap);
			queryRes.setDataList(treeViewDatas);
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(menuId, UcoActivator.class));
			this.setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}
}
