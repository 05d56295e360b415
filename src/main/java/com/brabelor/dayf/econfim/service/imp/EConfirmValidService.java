/*
 * Thin service that hands e-confirm checks to an EConfirmDao built on the pooled connection and
 * shared through the inherited dao field. The getConfirmData overloads turn their string dates
 * into Date values with YssFun.toDate before calling the DAO.
 */
package com.brabelor.dayf.econfim.service.imp;

import com.brabelor.dayf.econfim.dao.EConfirmDao;
import com.brabelor.dayf.econfim.dao.EConfirmSqlBuilder;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;

import dayfsupport.service.econfirm.IEConfirmValidService;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class EConfirmValidService  extends ServiceBus<EConfirmValidService> implements IEConfirmValidService {

	private EConfirmDao serviceDao = null;

	public EConfirmValidService() throws Exception {
		serviceDao = new EConfirmDao(DbPoolFactory.getInstance().getPool(),new EConfirmSqlBuilder());
		dao = serviceDao;
	}
	
	public List<String> getConfirmData(String funCode, String ports, String d_begin, String d_end) throws Exception {
		// The range form returns a list, while the single-date form below returns a map from
		// strings to dates.
		return serviceDao.getConfirmData(funCode,ports,YssFun.toDate(d_begin),YssFun.toDate(d_end));
	}
	
	public Map<String,Date> getConfirmData(String funCode, String ports, String d_begin) throws Exception {
		return serviceDao.getConfirmData(funCode,ports,YssFun.toDate(d_begin));
	}
	
	/**
	 * 获取允许进行净值确认处理的列表
	 */
	public String getAllowClList(){
		// Returns the DAO's string unchanged.
		return serviceDao.getAllowClList();
	}
}
