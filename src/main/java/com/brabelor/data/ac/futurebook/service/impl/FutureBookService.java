/*
 * Builds a FutureBookDao over the pool the factory returns for UcoActivator.class and installs it
 * as the inherited dao, so ServiceBus operations run through FutureBookSqlBuilder.
 */
package com.brabelor.data.ac.futurebook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.futurebook.dao.FutureBookDao;
import com.brabelor.data.ac.futurebook.dao.FutureBookSqlBuilder;
import com.brabelor.data.ac.futurebook.service.IFutureBookService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class FutureBookService extends ServiceBus<FutureBookService> implements IFutureBookService {

	private FutureBookDao serviceDao = null;

	public FutureBookService() throws Exception {
		// Any exception raised while obtaining the pool propagates out of the constructor.
		serviceDao = new FutureBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new FutureBookSqlBuilder());
		this.dao = serviceDao;
	}

}
