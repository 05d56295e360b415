/*
 * Answers condition queries for FifoSetup records through the framework service bus. The
 * constructor builds a FiFoSetupDao on the UcoActivator database pool and stores it in the
 * inherited dao field. queryByCondition reads that field, so it depends on the constructor having
 * run. Each call returns a QueryRes holding the rows, the header keys registered for menuId and a
 * Success flag.
 */
package com.brabelor.fina.report.fifosetup.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.fina.report.fifosetup.dao.FiFoSetupDao;
import com.brabelor.fina.report.fifosetup.dao.FiFoSetupSqlBuilder;
import com.brabelor.fina.report.fifosetup.pojo.FifoSetup;
import com.brabelor.fina.report.fifosetup.service.IFifoSetupService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;

import java.util.HashMap;
import java.util.List;

/**
 * <p>FIFO设置的Service层</p>
 *
 */
public class FifoSetupService extends ServiceBus<FifoSetupService> implements IFifoSetupService {
	private FiFoSetupDao fifosetupDao = null;
	public FifoSetupService() {
		super();
		fifosetupDao = new FiFoSetupDao(
				YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new FiFoSetupSqlBuilder());
		// queryByCondition goes through this.dao, so this assignment is what sends its queries to
		// the FIFO DAO.
		this.dao = fifosetupDao;
	}

	
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		QueryRes queryRes = new QueryRes();
		try {
			List<BasePojo> dataList = (List<BasePojo>) this.dao.queryByCondition(paraMap, FifoSetup.class);
			// A null or empty result leaves the data list of the QueryRes unset instead of setting
			// an empty list.
			if (dataList != null && dataList.size() > 0) {
				queryRes.setDataList(dataList);
			}
			// 设置表头KEY值信息
			ListHeadDtl listHeadInfo = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getListHeadMap(menuId);
			List<HeadKey> headKeyList = listHeadInfo.getHeadKeyList();
			queryRes.setHeadKeyList(headKeyList);
			this.setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			queryRes.setMenuId(menuId);
		} catch (Exception e) {
			// Exceptions, including one from the header lookup, are only printed, so the caller
			// still gets the partly filled QueryRes without the Success flag.
			e.printStackTrace();
		}
		return queryRes;
	}
}
