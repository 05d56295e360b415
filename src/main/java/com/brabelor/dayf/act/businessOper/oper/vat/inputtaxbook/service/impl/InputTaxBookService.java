/*
 * Query service for the input-tax ledger. The constructor points the dao inherited from ServiceBus
 * at an InputTaxBookDao, built over the UcoActivator pool with an InputTaxBookSqlBuilder.
 * queryByCondition is not declared in this non-abstract class, so it must come from ServiceBus.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.dao.InputTaxBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.dao.InputTaxBookSqlBuilder;
import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.service.IInputTaxBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

/**
 * 进项税台账服务：按条件（组合、台账日期等）查询进项税台账
 */
public class InputTaxBookService extends ServiceBus<InputTaxBookService> implements IInputTaxBookService {

	/**
	 * 数据访问绑定UcoActivator登记的连接池
	 */
	public InputTaxBookService() throws Exception {
		// Any failure to obtain the pool propagates out of the constructor as the declared
		// Exception, so no instance exists without a DAO.
		dao = new InputTaxBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new InputTaxBookSqlBuilder());
	}
}
