/*
 * Wires the ETF basket component service to its DAO. The constructor creates one EtfSkepDao on the
 * UcoActivator database pool and stores it both in its own field and in the inherited dao field,
 * so all inherited ServiceBus operations run through that DAO.
 */
package com.brabelor.etf.data.etfskep.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfskep.dao.EtfSkepDao;
import com.brabelor.etf.data.etfskep.dao.EtfSkepSqlBuilder;
import com.brabelor.etf.data.etfskep.pojo.EtfSkep;
import com.brabelor.etf.data.etfskep.service.IEtfSkepService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

/**
 * ETF股票篮成分证券Service：只有 IServiceBus 的增删改查，行为都来自 EtfSkepDao。
 */
public class EtfSkepService extends ServiceBus<EtfSkepService> implements IEtfSkepService {

	private EtfSkepDao serviceDao = null;

	public EtfSkepService() throws Exception {
		// The pool is looked up by the UcoActivator class, and EtfSkepSqlBuilder supplies the
		// table names and query SQL.
		this.serviceDao = new EtfSkepDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfSkepSqlBuilder());
		this.dao = this.serviceDao;
		// Binds the service to the EtfSkep pojo type.
		setServiceBindingClass(EtfSkep.class);
	}
}
