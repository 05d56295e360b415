/*
 * Builds a FundTransferFeeDao on the database pool obtained for UcoActivator with a
 * FundTransferFeeSqlBuilder, then installs it as the inherited dao.
 */
package com.brabelor.data.ac.fundTransferFee.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.fundTransferFee.dao.FundTransferFeeDao;
import com.brabelor.data.ac.fundTransferFee.dao.FundTransferFeeSqlBuilder;
import com.brabelor.data.ac.fundTransferFee.service.IFundTransferFeeService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class FundTransferFeeService extends
		ServiceBus<FundTransferFeeService> implements
		IFundTransferFeeService {

	private FundTransferFeeDao feeDao = null;
	
	public FundTransferFeeService(){
		feeDao = new FundTransferFeeDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new FundTransferFeeSqlBuilder());
		// The inherited dao field and feeDao point to the same instance; the private field keeps
		// the concrete type.
		super.dao = feeDao;
	}
}
