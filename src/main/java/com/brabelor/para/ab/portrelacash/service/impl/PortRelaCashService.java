/*
 * A cash-link service that builds its own PortRelaCashDao from the shared database pool and a
 * PortRelaCashSqlBuilder, and offers only what ServiceBus already provides.
 */
package com.brabelor.para.ab.portrelacash.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ab.portrelacash.dao.PortRelaCashDao;
import com.brabelor.para.ab.portrelacash.dao.PortRelaCashSqlBuilder;
import com.brabelor.para.ab.portrelacash.service.IPortRelaCashService;

public class PortRelaCashService extends ServiceBus<PortRelaCashService> implements IPortRelaCashService{

	private PortRelaCashDao serviceDao = null;
	
	public PortRelaCashService() throws Exception{
		this.serviceDao = new PortRelaCashDao(DbPoolFactory.getInstance().getPool(), new PortRelaCashSqlBuilder());
		// Setting the inherited dao field makes the ServiceBus methods run against this same DAO.
		this.dao = this.serviceDao;
	}
}
