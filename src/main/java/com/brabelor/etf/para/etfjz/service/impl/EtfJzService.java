/*
 * Service for settlement rules. It builds its DAO on the dbservice001 pool and passes the two
 * portfolio checks straight through to it.
 */
package com.brabelor.etf.para.etfjz.service.impl;

import com.brabelor.etf.para.etfjz.dao.EtfJzDao;
import com.brabelor.etf.para.etfjz.dao.EtfJzSqlBuilder;
import com.brabelor.etf.para.etfjz.service.IEtfJzService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

/********************************************************************
 * 
 * 模块名称：ETF模块 .<br>
 * 
 * 类功能说明：ETF参数-交收规则. <br>
 *
 ********************************************************************/
public class EtfJzService extends ServiceBus<EtfJzService> implements IEtfJzService {

	private EtfJzDao serviceDao = null;

	public EtfJzService() throws Exception {
		super();
		this.serviceDao = new EtfJzDao(DbPoolFactory.getInstance().getPool("dbservice001"), new EtfJzSqlBuilder());
		// The DAO is also kept in a field typed EtfJzDao, which lets isHJLX and isGGT below call
		// the DAO's own methods.
		this.dao = serviceDao;
	}

	@Override
	public String isHJLX(String portCode) throws Exception {
		// Returns the DAO's "1" or "0" unchanged; the DAO catches query failures, logs them and
		// answers "0".
		return serviceDao.isHJLX(portCode);
	}

	@Override
	public String isGGT(String portCode) throws Exception {
		return serviceDao.isGGT(portCode);
	}

}
