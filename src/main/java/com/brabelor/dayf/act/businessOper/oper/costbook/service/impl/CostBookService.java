/*
 * Service for cost book records. Its constructor builds a CostBookDao on the UcoActivator database
 * pool, with a CostBookSqlBuilder, and sets it as the inherited dao.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.oper.costbook.dao.CostBookDao;
import com.brabelor.dayf.act.businessOper.oper.costbook.dao.CostBookSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.costbook.service.ICostBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class CostBookService extends ServiceBus<CostBookService> implements ICostBookService{

	private CostBookDao bookDao = null;
	public CostBookService() {
		bookDao = new CostBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new CostBookSqlBuilder());
		// The private bookDao and the inherited dao field refer to the same DAO instance.
		this.dao =bookDao;
		
	}
	
}
