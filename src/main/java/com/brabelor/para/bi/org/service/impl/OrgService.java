/*
 * Sets the inherited dao to a GeneralDao on the pool from DbPoolFactory, with OrgSqlBuilder
 * supplying the SQL; all operations are inherited from ServiceBus.
 */
package com.brabelor.para.bi.org.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.org.dao.OrgSqlBuilder;
import com.brabelor.para.bi.org.service.IOrgService;

/**
 * 机构（T_P_BI_ORG）的维护服务：增删改查、审核都来自服务总线。
 */
public class OrgService extends ServiceBus<OrgService> implements IOrgService {

	public OrgService() {
		this.dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), new OrgSqlBuilder());
	}
}
