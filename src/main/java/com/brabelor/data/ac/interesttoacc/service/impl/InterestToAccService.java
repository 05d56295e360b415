/*
 * Service bus for interest-to-account data whose only setup is to place an InterestToAccDao, built
 * on the UcoActivator pool with an InterestToAccSqlBuilder, in the inherited dao field; every
 * other behaviour comes from ServiceBus.
 */
package com.brabelor.data.ac.interesttoacc.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.interesttoacc.dao.InterestToAccDao;
import com.brabelor.data.ac.interesttoacc.dao.InterestToAccSqlBuilder;
import com.brabelor.data.ac.interesttoacc.service.IInterestToAccService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class InterestToAccService extends
		ServiceBus<InterestToAccService> implements IInterestToAccService {
	/**
	 * Points to the same object as the inherited dao field, kept with its concrete type.
	 */
	private InterestToAccDao interestDao = null;

	public InterestToAccService() 
	{
		interestDao = new InterestToAccDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new InterestToAccSqlBuilder());

		this.dao = interestDao;
	}

}
