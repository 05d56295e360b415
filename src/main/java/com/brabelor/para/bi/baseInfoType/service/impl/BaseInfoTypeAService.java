/*
 * Service-bus implementation that answers tree-view queries for base-info type A records. It
 * builds its own BaseInfoTypeADao and installs it as the inherited dao. It then returns the DAO's
 * rows in a QueryRes, together with the list-head keys for the current menu.
 */
package com.brabelor.para.bi.baseInfoType.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.bi.baseInfoType.dao.BaseInfoTypeADao;
import com.brabelor.para.bi.baseInfoType.dao.BaseInfoTypeASqlBuilder;
import com.brabelor.para.bi.baseInfoType.service.IBaseInfoTypeAService;

import java.util.HashMap;
import java.util.List;

public class BaseInfoTypeAService extends
		ServiceBus<BaseInfoTypeAService> implements
		IBaseInfoTypeAService {
	private BaseInfoTypeADao serviceDao = null;

	public BaseInfoTypeAService() throws Exception {
		serviceDao = new BaseInfoTypeADao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new BaseInfoTypeASqlBuilder());
		// The same DAO object is kept in two places: the inherited field serves ServiceBus's own
		// operations, and the typed field gives access to queryTreeViewData.
		this.dao = serviceDao;
	}

	/**
	 * Exceptions never propagate out of this method: any failure is logged and reported through
	 * operRes as Fault, and the QueryRes still carries whatever data was set before the failure.
	 */
	public QueryRes getTreeViewData(HashMap<String, Object> params) {
		QueryRes queryRes = new QueryRes();
		try {
			List<BasePojo> treeViewDatas = serviceDao.queryTreeViewData(params);
			queryRes.setDataList(treeViewDatas);
			// menuId is an inherited field, so its value at call time decides which list heads are
			// loaded; the same value is echoed back in the result.
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(menuId,
					UcoActivator.class));// 此处取headKey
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
