/*
 * ZRT service that reuses the ETF main-trade DAO and SQL builder. The pool is looked up from
 * YssDbPoolFactory by the UcoActivator class, and the resulting DAO becomes the inherited dao.
 */
package com.brabelor.data.ac.zrttrade;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeDao;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

public class ZRTService extends ServiceBus<ZRTService> implements
		IZRTService {

	private EtfMainTradeDao serviceDao = null;

	public ZRTService() throws Exception {
		serviceDao = new EtfMainTradeDao(YssDbPoolFactory.getInstance()
				.getDbPool((UcoActivator.class)),
				new EtfMainTradeSqlBuilder());
		dao = serviceDao;
	}

}
