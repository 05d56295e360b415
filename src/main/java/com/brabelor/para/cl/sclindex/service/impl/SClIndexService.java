/*
 * Builds its own SClIndexDao with a SClIndexSqlBuilder in the constructor and stores it in the
 * inherited dao field before any ServiceBus method can run. Any exception from getting the pool
 * propagates out of the constructor.
 */
package com.brabelor.para.cl.sclindex.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.cl.sclindex.dao.SClIndexDao;
import com.brabelor.para.cl.sclindex.dao.SClIndexSqlBuilder;
import com.brabelor.para.cl.sclindex.service.ISClIndexService;

/**
 * 指标库服务；增删改查、审核都由父类经本DAO完成
 */
public class SClIndexService extends ServiceBus<SClIndexService> implements ISClIndexService {
	private SClIndexDao serviceDao = null;

	public SClIndexService() throws Exception {
		serviceDao = new SClIndexDao(DbPoolFactory.getInstance().getPool(),
				new SClIndexSqlBuilder());
		this.dao = serviceDao;
	}
}
