/*
 * Adds two port-and-date lookups to ServiceBus, both delegating to an ActKmConfigDao built over
 * the DbPoolFactory pool and an ActKmConfigSqlBuilder.
 */
package com.brabelor.para.ao.actkmconfig.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.actkmconfig.dao.ActKmConfigDao;
import com.brabelor.para.ao.actkmconfig.dao.ActKmConfigSqlBuilder;
import com.brabelor.para.ao.actkmconfig.pojo.ActKmConfig;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

/**
 * 指定科目设置服务
 */
public class ActKmConfigService extends ServiceBus<ActKmConfigService> {

	/**
	 * Typed reference used for the lookups the generic dao field does not offer.
	 */
	private ActKmConfigDao serviceDao = null;

	public ActKmConfigService() {
		serviceDao = new ActKmConfigDao(DbPoolFactory.getInstance().getPool(), new ActKmConfigSqlBuilder());
		// The same object serves the inherited ServiceBus operations, so both paths use one DAO.
		this.dao = serviceDao;
	}

	/**
	 * 组合在某日可用的指定科目设置
	 */
	public List<ActKmConfig> getSettByPort(Connection conn, String port, Date accDate) {
		return serviceDao.getActKmConfigByPort(conn, port, accDate);
	}

	/**
	 * 组合在某日最新核算数据的建账编号
	 */
	public String getActKmConfigRecordId(String port, Date accDate, Connection conn) {
		// Parameter order differs from getSettByPort: here the connection comes last.
		return serviceDao.getActKmConfigRecordId(port, accDate, conn);
	}
}
