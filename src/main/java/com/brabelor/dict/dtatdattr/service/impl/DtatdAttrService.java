/*
 * A service whose constructor builds a DAO from the DbPoolFactory pool and a new SQL builder, then
 * installs it as the inherited ServiceBus dao.
 */
package com.brabelor.dict.dtatdattr.service.impl;

import com.brabelor.dict.dtatdattr.dao.DtatdAttrDao;
import com.brabelor.dict.dtatdattr.dao.DtatdAttrSqlBuilder;
import com.brabelor.dict.dtatdattr.service.IDtatdAttrService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class DtatdAttrService extends ServiceBus<DtatdAttrService>  implements
		IDtatdAttrService {
	private DtatdAttrDao serviceDao = null;

	/**
	 * Declares throws Exception, so every caller that constructs it must catch the exception or
	 * rethrow it.
	 */
	public DtatdAttrService() throws Exception {
		this.serviceDao = new DtatdAttrDao(DbPoolFactory.getInstance().getPool(),new DtatdAttrSqlBuilder());
		super.dao = this.serviceDao;
	}

}
