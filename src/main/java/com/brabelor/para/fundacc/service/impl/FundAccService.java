/*
 * Wires the inherited ServiceBus to a GeneralDao made from DbPoolFactory's pool and a new
 * FundAccSqlBuilder, set into the inherited dao field when the service is constructed.
 */
package com.brabelor.para.fundacc.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.fundacc.dao.FundAccSqlBuilder;
import com.brabelor.para.fundacc.service.IFundAccService;

/**
 * 组合基金账户服务：增删改查由 ServiceBus 经 FundAccSqlBuilder 完成
 */
public class FundAccService extends ServiceBus<FundAccService> implements IFundAccService {

	public FundAccService() {
		this.dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), new FundAccSqlBuilder());
	}
}
