/*
 * Exposes the security mapping lookup as a service. The constructor wires a PortSecDao over the
 * factory's pool and a new PortSecSqlBuilder, and getPortSecMapSet forwards to that DAO.
 */
package com.brabelor.para.ab.portSec.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ab.portSec.dao.PortSecDao;
import com.brabelor.para.ab.portSec.dao.PortSecSqlBuilder;

import java.util.List;

/**
 * 证券映射指数设置（T_P_AB_PORT_SEC）服务。
 */
public class PortSecService extends ServiceBus<PortSecService> {

	private PortSecDao serviceDao = null;

	public PortSecService() {
		serviceDao = new PortSecDao(DbPoolFactory.getInstance().getPool(), new PortSecSqlBuilder());
		// The same DAO is also stored in the inherited dao field, so both fields refer to one
		// instance.
		this.dao = serviceDao;
	}

	/**
	 * 组合在某日（yyyy-MM-dd）已锁定确认的资产统计所对应的证券映射指数设置
	 */
	public List<BasePojo> getPortSecMapSet(String portCode, String date) {
		return serviceDao.getPortSecMapSet(portCode, date);
	}
}
