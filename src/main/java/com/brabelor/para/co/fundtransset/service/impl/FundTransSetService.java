/*
 * Each instance makes its own GeneralDao in the constructor, with a pool from DbPoolFactory and a
 * new FundTransSetSqlBuilder. The dao field is set before any inherited ServiceBus method can use
 * it.
 */
package com.brabelor.para.co.fundtransset.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.co.fundtransset.dao.FundTransSetSqlBuilder;
import com.brabelor.para.co.fundtransset.service.IFundTransSetService;

/**
 * 资金划转（现金结算）设置服务：增删改查由 ServiceBus 经 FundTransSetSqlBuilder 完成
 */
public class FundTransSetService extends ServiceBus<FundTransSetService> implements IFundTransSetService {

	public FundTransSetService() {
		this.dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), new FundTransSetSqlBuilder());
	}
}
