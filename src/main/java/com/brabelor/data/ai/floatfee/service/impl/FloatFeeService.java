/*
 * Builds the FloatFee service around a FloatFeeDao made with a FloatFeeSqlBuilder, which is the
 * builder that FloatFeeDao's cast requires. The ServiceBus type argument here is the FloatFee
 * pojo, not the service class itself.
 */
package com.brabelor.data.ai.floatfee.service.impl;

import com.brabelor.data.ai.floatfee.dao.FloatFeeDao;
import com.brabelor.data.ai.floatfee.dao.FloatFeeSqlBuilder;
import com.brabelor.data.ai.floatfee.pojo.FloatFee;
import com.brabelor.data.ai.floatfee.service.IFloatFeeService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class FloatFeeService extends ServiceBus<FloatFee> implements IFloatFeeService{
	
	private FloatFeeDao floatFeeDao = null;

	public FloatFeeService() throws Exception {

		this.floatFeeDao = new FloatFeeDao(DbPoolFactory.getInstance().getPool(), new FloatFeeSqlBuilder());
		// Shares the one DAO instance through the inherited dao field as well as floatFeeDao.
		this.dao = this.floatFeeDao;
	}

}
