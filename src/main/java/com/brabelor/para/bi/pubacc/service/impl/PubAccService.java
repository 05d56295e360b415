/*
 * Gives ServiceBus's inherited operations a GeneralDao on the default pool with PubAccSqlBuilder,
 * which supplies that DAO's table names, column lookup and query SQL.
 */
package com.brabelor.para.bi.pubacc.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.pubacc.dao.PubAccSqlBuilder;
import com.brabelor.para.bi.pubacc.service.IPubAccService;

/**
 * 公共账户（T_C_CP_PUB_ACC）的维护服务：增删改查、审核都来自服务总线。
 */
public class PubAccService extends ServiceBus<PubAccService> implements IPubAccService {

	public PubAccService() {
		this.dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), new PubAccSqlBuilder());
	}
}
