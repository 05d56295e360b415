/*
 * Service for cost book detail records. Its constructor builds a CostBookDetailDao on the database
 * pool registered for UcoActivator, with a CostBookDetailSqlBuilder, and stores it in the
 * inherited dao field.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.oper.costbook.dao.CostBookDetailDao;
import com.brabelor.dayf.act.businessOper.oper.costbook.dao.CostBookDetailSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.costbook.service.ICostBookDetailService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class CostBookDetailService extends ServiceBus<CostBookDetailService> implements ICostBookDetailService {
	
	private CostBookDetailDao detailDao=null;
	/**
	 * 构造方法
	 * 
	 */
	public CostBookDetailService() {
		detailDao=new CostBookDetailDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new CostBookDetailSqlBuilder());
		// Both the typed detailDao field and the inherited dao field refer to this one DAO
		// instance.
		this.dao=detailDao;
		
	}

}
