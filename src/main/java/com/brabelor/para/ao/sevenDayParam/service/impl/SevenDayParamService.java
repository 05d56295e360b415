/*
 * Serves seven-day parameter settings. The constructor wires a SevenDayParamDao over the pooled
 * connection source and a SevenDayParamSqlBuilder, and the two port queries pass straight through
 * to that DAO.
 */
package com.brabelor.para.ao.sevenDayParam.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.sevenDayParam.dao.SevenDayParamDao;
import com.brabelor.para.ao.sevenDayParam.dao.SevenDayParamSqlBuilder;

import java.util.Date;
import java.util.List;

/**
 * 七日年化收益参数设置服务
 */
public class SevenDayParamService extends ServiceBus<SevenDayParamService> {

	private SevenDayParamDao serviceDao = null;

	public SevenDayParamService() {
		serviceDao = new SevenDayParamDao(DbPoolFactory.getInstance().getPool(), new SevenDayParamSqlBuilder());
		// The inherited dao field gets the same instance, so the base class's operations and the
		// typed queries here share one DAO.
		this.dao = serviceDao;
	}

	/**
	 * 组合的全部七日参数明细
	 */
	public List<BasePojo> queryPortRelaSet(String portCode) {
		return serviceDao.queryPortRelaSet(portCode);
	}

	/**
	 * 组合在某日生效的已审核七日参数明细
	 */
	public List<BasePojo> queryPortRelaAuditSet(String portCode, Date date) {
		return serviceDao.queryPortRelaAuditSet(portCode, date);
	}
}
