/*
 * Service for ETFghjsmx records that passes queryData straight to an EtfghjsmxbookDao built on the
 * UcoActivator database pool. The same DAO is also installed as the dao inherited from ServiceBus.
 */
package com.brabelor.etf.data.etfghjsmxbook.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.etf.data.etfghjsmxbook.dao.EtfghjsmxbookDao;
import com.brabelor.etf.data.etfghjsmxbook.dao.EtfghjsmxbookSQLBuilder;
import com.brabelor.etf.data.etfghjsmxbook.pojo.ETFghjsmx;
import com.brabelor.etf.data.etfghjsmxbook.service.IEtfghjsmxService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.util.List;

public class EtfghjsmxService extends ServiceBus<EtfghjsmxService> implements IEtfghjsmxService{

	private EtfghjsmxbookDao etfghjsmxbookDao = new EtfghjsmxbookDao(
			YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
			new EtfghjsmxbookSQLBuilder());
	
	public EtfghjsmxService(){
		// Field initializers run before this constructor body, so the DAO already exists when it
		// is handed to the base class.
		this.dao = etfghjsmxbookDao;
	}

	public List<ETFghjsmx> queryData(String portCode, String startDate) {
		return etfghjsmxbookDao.queryData(portCode, startDate);
	}

}
