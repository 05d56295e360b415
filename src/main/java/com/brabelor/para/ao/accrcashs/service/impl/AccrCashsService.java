/*
 * Gives the cash-interest settings service its data access: each instance builds a GeneralDao on
 * the DbPoolFactory pool with an AccrCashsSqlBuilder, and inherited ServiceBus operations run
 * through it.
 */
package com.brabelor.para.ao.accrcashs.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.accrcashs.dao.AccrCashsSqlBuilder;
import com.brabelor.para.ao.accrcashs.service.IAccrCashsService;

/**
 * 现金计息设置服务：增删改查由 ServiceBus 经 AccrCashsSqlBuilder 完成
 */
public class AccrCashsService extends ServiceBus<AccrCashsService> implements IAccrCashsService {

	public AccrCashsService() {
		this.dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), new AccrCashsSqlBuilder());
	}
}
