/*
 * Exposes market data lookup and date validation as a service by passing both calls to a
 * DtaTdAttrDataAdmin built on the default pool from DbPoolFactory. The constructor also builds a
 * TradeCommDao on the pool registered for UcoActivator and stores it in the inherited dao field,
 * which neither method here uses.
 */
package com.brabelor.para.co.tradecomm.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dict.dtatdattr.admin.DtaTdAttrDataAdmin;
import com.brabelor.dict.dtatdattr.dao.DtatdAttrSqlBuilder;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.co.tradecomm.dao.TradeCommDao;
import com.brabelor.para.co.tradecomm.dao.TradeCommSqlBuilder;
import com.brabelor.para.co.tradecomm.service.ITradeCommService;

import dataservice.comm.pojo.DtatdAttrTree;

import java.util.HashMap;
import java.util.List;

public class TradeCommService extends ServiceBus<TradeCommService> implements ITradeCommService{
	
	private DtaTdAttrDataAdmin dtaTdAttrAdmin = null;

	private TradeCommDao serviceDao = null;

	public TradeCommService() throws Exception {
		serviceDao = new TradeCommDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new TradeCommSqlBuilder());
		dao = serviceDao;
		 dtaTdAttrAdmin = new DtaTdAttrDataAdmin(DbPoolFactory.getInstance().getPool(),
	                new DtatdAttrSqlBuilder());
	}
	@Override
	public List<DtatdAttrTree> getDataListOfYSP(String[] checkStatus)
			throws ServiceException {
		 try {
			return dtaTdAttrAdmin.getDataListOfYSP(checkStatus);
		} catch (Exception e) {
			 // Every exception from the admin, checked or unchecked, reaches callers only as a
			 // ServiceException wrapping it.
			 throw new ServiceException(e);
		}
		
	}
	 /**
	  * 验证日期
	  * @param pm 日期及IFRMCHK字符型标识
	  * @return String 如果有错误则返回错误提示信息， 如果没有错误则返回空值
	  */
	 @Override
	public String checkDate(HashMap<String, String> pm) {
		// Exceptions from the admin are not wrapped here, unlike getDataListOfYSP, so they reach
		// the caller unchanged.
		return dtaTdAttrAdmin.checkDate(pm);
	}
}
