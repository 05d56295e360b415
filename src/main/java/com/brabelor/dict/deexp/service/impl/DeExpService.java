/*
 * A service whose constructor builds a DAO from the DbPoolFactory instance's pool and a new SQL
 * builder.
 */
package com.brabelor.dict.deexp.service.impl;

import com.brabelor.dict.deexp.dao.DeExpDao;
import com.brabelor.dict.deexp.dao.DeExpSqlBuilder;
import com.brabelor.dict.deexp.service.IDeExpService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class DeExpService extends ServiceBus<DeExpService>  implements
		IDeExpService {
	private DeExpDao serviceDao = null;

	public DeExpService() {
		this.serviceDao = new DeExpDao(DbPoolFactory.getInstance().getPool(),new DeExpSqlBuilder());
		// The same DAO is held both in the typed field and in the inherited dao field.
		super.dao = this.serviceDao;
	}

}
