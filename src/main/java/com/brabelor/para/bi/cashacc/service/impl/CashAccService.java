/*
 * Cash-account maintenance service with no operations of its own beyond ServiceBus; the
 * constructor only wires the inherited dao to a GeneralDao over the factory's pool and
 * CashAccSqlBuilder.
 */
package com.brabelor.para.bi.cashacc.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.cashacc.dao.CashAccSqlBuilder;
import com.brabelor.para.bi.cashacc.service.ICashAccService;

/**
 * 现金账户（T_P_BI_CASH_ACC）的维护服务：增删改查、审核都来自服务总线。
 */
public class CashAccService extends ServiceBus<CashAccService> implements ICashAccService {

	public CashAccService() {
		this.dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), new CashAccSqlBuilder());
	}
}
