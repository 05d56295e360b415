/*
 * Builds a YmrsDao on the pool named dbservice001 with a YmrsSqlBuilder and installs it as the
 * inherited dao.
 */
package com.brabelor.data.ymrskmys.service.iml;

import com.brabelor.data.ymrskmys.dao.YmrsDao;
import com.brabelor.data.ymrskmys.dao.YmrsSqlBuilder;
import com.brabelor.data.ymrskmys.service.IYmrsSubService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class YmrsSubService extends ServiceBus<YmrsSubService> implements IYmrsSubService{
	private YmrsDao serviceDao = null;
	
	public YmrsSubService() throws Exception{
		// Any exception from the pool lookup propagates out of this constructor.
		serviceDao=new YmrsDao(DbPoolFactory.getInstance().getPool("dbservice001"), new YmrsSqlBuilder());
		// The base class works through dao, while serviceDao keeps the same object under its
		// concrete type.
		dao = serviceDao;
	}

}
