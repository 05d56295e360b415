/*
 * Serves mapping-record queries by delegating to CashRelaPortDao and wrapping the rows in a
 * QueryRes. The result also gets list headers, display conversion, a menu id and an outcome flag.
 * The constructor builds the DAO on the dbservice001 pool and also stores it in the inherited dao
 * field, so the query methods and inherited service code share one DAO. Both queries run the same
 * steps and differ only in which DAO method they call.
 */
package com.brabelor.para.ab.cashrelaport.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.para.ab.cashrelaport.dao.CashRelaPortDao;
import com.brabelor.para.ab.cashrelaport.dao.CashRelaPortSqlBuilder;
import com.brabelor.para.ab.cashrelaport.service.ICashRelaPortService;

import java.util.HashMap;
import java.util.List;

public class CashRelaPortService extends ServiceBus<CashRelaPortService> implements ICashRelaPortService{
	private CashRelaPortDao serviceDao = null;
	/**
	 * Declared to throw, so a failed pool lookup or DAO construction leaves no instance.
	 */
	public CashRelaPortService() throws Exception {
		serviceDao = new CashRelaPortDao(
				DbPoolFactory.getInstance().getPool("dbservice001"),
				new CashRelaPortSqlBuilder());
		this.dao = serviceDao;
	}

	@Override
	public QueryRes queryByDefault(HashMap<String, Object> paraMap) {		
		QueryRes queryRes = new QueryRes();
		try {
			List<BasePojo> dataList = serviceDao.queryByDefault(paraMap);
			queryRes.setDataList(dataList);
			// Header keys are looked up with the inherited this.menuId, while the result's menu id
			// is set separately below.
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(this.menuId, UcoActivator.class));
			//设置控件展示的内容并赋值
			setShowConvertAssemble(queryRes);
			// The result's menu id is fixed to cashRelaPort, whatever this.menuId holds.
			queryRes.setMenuId("cashRelaPort");
			queryRes.setOperRes("Success");
		} catch (Exception ex) {
			logger.log("查询失败", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;		
	}

	@Override
	public QueryRes queryByEdit(HashMap<String, Object> paraMap) {		
		QueryRes queryRes = new QueryRes();
		try {
			List<BasePojo> dataList = serviceDao.queryByEdit(paraMap);
			queryRes.setDataList(dataList);
			queryRes.setHeadKeyList(ServiceAssistance.getListHead(this.menuId, UcoActivator.class));
			//设置控件展示的内容
			setShowConvertAssemble(queryRes);
			queryRes.setMenuId("cashRelaPort");
			queryRes.setOperRes("Success");
		} catch (Exception ex) {
			logger.log("查询失败", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;		
	}

}
