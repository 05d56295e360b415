/*
 * Exposes the plan lookup on top of ServiceBus, delegating to a BondAmortizeDao built with the
 * DbPoolFactory pool and a BondAmortizeSqlBuilder.
 */
package com.brabelor.para.ao.bondamortize.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.bondamortize.dao.BondAmortizeDao;
import com.brabelor.para.ao.bondamortize.dao.BondAmortizeSqlBuilder;
import com.brabelor.para.ao.bondamortize.pojo.BondAmortize;

import java.sql.Connection;
import java.util.Date;

/**
 * 债券摊销方案服务
 */
public class BondAmortizeService extends ServiceBus<BondAmortizeService> {

	/**
	 * Typed reference for getMatchedPlan, which the generic dao field does not offer.
	 */
	private BondAmortizeDao serviceDao = null;

	public BondAmortizeService() {
		serviceDao = new BondAmortizeDao(DbPoolFactory.getInstance().getPool(), new BondAmortizeSqlBuilder());
		// Shared with ServiceBus so inherited operations use this same DAO.
		this.dao = serviceDao;
	}

	/**
	 * 组合在某日对某债券生效的摊销方案，无匹配时为null
	 */
	public BondAmortize getMatchedPlan(String portCode, Date date, String secCode, Connection conn) {
		return serviceDao.getMatchedPlan(portCode, date, secCode, conn);
	}
}
