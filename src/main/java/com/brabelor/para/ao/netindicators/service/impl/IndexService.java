/*
 * Serves indicator lists for the net-value indicator settings as QueryRes objects.
 * getIndexByPlanNotExists gets the indicators a plan lacks through an INetIndService created by
 * the service factory. getShowInfoRows reads the indicators already set directly from NetIndDao,
 * using the pojo class named by the dataClass entry. Both methods then attach the list headers for
 * menuId, apply the display conversion and mark the result as Success.
 */
package com.brabelor.para.ao.netindicators.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.ao.netindicators.dao.NetIndDao;
import com.brabelor.para.ao.netindicators.dao.NetIndSqlBuilder;
import com.brabelor.para.ao.netindicators.service.IIndexService;
import com.brabelor.para.ao.netindicators.service.INetIndService;

import java.util.HashMap;
import java.util.List;

/**
 * 执行计划
 * 
 */
public class IndexService extends ServiceBus<IIndexService> implements IIndexService {
	
	private NetIndDao serviceDao = null;

	public IndexService() throws Exception {
		serviceDao = new NetIndDao(DbPoolFactory.getInstance().getPool(), new NetIndSqlBuilder());
		dao = serviceDao;
	}

	/**
	 * 查询当前执行计划已存在指标以外的其他指标
	 * 
	 */
	public QueryRes getIndexByPlanNotExists(HashMap<String, Object> paraMap) {
		QueryRes queryRes = null;
		List<BasePojo> dataList = null;
		try {
			queryRes = new QueryRes();
			INetIndService netIndService = (INetIndService) YssServiceFactory.getInstance().createService(INetIndService.class);
			// The created service receives this service's bundle context, which it uses to resolve
			// the pojo class named by dataClass.
			netIndService.setBundlContext(bundleContext);
			dataList = netIndService.getIndexByPlanNotExists(paraMap);
			queryRes.setDataList(dataList);

			queryRes.setHeadKeyList(ServiceAssistance.getListHead(menuId, UcoActivator.class));
			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);
			
		} catch (Exception e) {
			// On any failure, the error is only logged and the partly filled QueryRes is returned,
			// with operRes not set to Success.
			logger.log("估值指标设置：查询失败", e);
		}
		return queryRes;
	}

	/**
	 * 根据执行计划代码已设置指标查询
	 * 
	 */
	public QueryRes getShowInfoRows(HashMap<String, Object> paraMap) {
		QueryRes queryRes = null;
		List<BasePojo> dataList = null;
		@SuppressWarnings("rawtypes")
		Class clazz = null;
		String classString = "";
		try {
			queryRes = new QueryRes();
			// If paraMap has no dataClass entry, String.valueOf yields the text "null", and that
			// text is looked up as the class id.
			classString = String.valueOf(paraMap.get("dataClass"));
			clazz = PojoLoader.getPojoClassById(classString, bundleContext);
			dataList = serviceDao.getShowInfoRowsDao(paraMap, clazz);
			queryRes.setDataList(dataList);

			queryRes.setHeadKeyList(ServiceAssistance.getListHead(menuId, UcoActivator.class));
			setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);
			
		} catch (Exception e) {
			// A failure is logged and not rethrown, so the caller gets a QueryRes whose operRes
			// was never set to Success.
			logger.log("估值指标设置：查询失败", e);
		}
		return queryRes;
	}
	
}
