/*
 * Inserts asset-equity rows through an AssEquDao bound to the pool named dbservice001. The insert
 * runs on the caller's connection and leaves commit to the caller.
 */
package com.brabelor.para.ab.assequ.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ab.assequ.dao.AssEquDao;
import com.brabelor.para.ab.assequ.dao.AssEquSqlBuilder;
import com.brabelor.para.ab.assequ.service.IAssEquService;

import java.sql.Connection;
import java.util.List;

public class AssEquService extends ServiceBus<AssEquService> implements IAssEquService {

	private AssEquDao serviceDao;

	public AssEquService() throws Exception {
		serviceDao = new AssEquDao(DbPoolFactory.getInstance().getPool("dbservice001"),
				new AssEquSqlBuilder());
		// Also assigned to the inherited dao field, so ServiceBus operations that use that field
		// work on the same DAO instance.
		this.dao = serviceDao;
	}

	@Override
	public void insertEquity(List<BasePojo> equityList, Connection conn) {
		serviceDao.insert(equityList, conn);
	}

}
