/*
 * Answers the cash browse query by passing the parameter map unchanged to a dao built on the
 * bundle's database pool and returning its result.
 */
package com.brabelor.data.ac.mulcashbrow.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.mulcashbrow.dao.MulitCashBrowDao;
import com.brabelor.data.ac.mulcashbrow.dao.MulitCashBrowSqlbuilder;
import com.brabelor.data.ac.mulcashbrow.service.IMulitCashBrowService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.HashMap;
import java.util.List;

/**
 * @remark 资金浏览service
 */
public class MulitCashBrowService extends
		ServiceBus<MulitCashBrowService> implements IMulitCashBrowService {
	
	MulitCashBrowDao cashDao = null;
	
	public MulitCashBrowService() throws Exception {
		cashDao = new MulitCashBrowDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new MulitCashBrowSqlbuilder());
		// The one dao instance is kept in cashDao for the typed query below and also placed in the
		// inherited dao field, so both refer to the same object.
		this.dao = cashDao;
	}

	@Override
	public List<BasePojo> getCashBrowList(HashMap<String, String> paramMap)  throws Exception {
		// Any exception from the dao reaches the caller unchanged.
		return cashDao.getCashBrowList(paramMap);
	}

}
