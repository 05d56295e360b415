/*
 * Creates the rate-setting service with a Dao built on the shared database pool and this table's
 * SQL builder.
 */
package com.brabelor.data.bxzzInterface.rate.service.impl;

import com.brabelor.data.bxzzInterface.rate.dao.BxzzRateSettingDao;
import com.brabelor.data.bxzzInterface.rate.dao.BxzzRateSettingSqlBulider;
import com.brabelor.data.bxzzInterface.rate.service.IBxzzRateSettingService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

/**
 * 利率设置（T_D_BXZZ_RATE_SETTING）服务
 */
public class BxzzRateSettingService extends ServiceBus<BxzzRateSettingService> implements IBxzzRateSettingService {

	private BxzzRateSettingDao serviceDao = null;

	public BxzzRateSettingService() {
		serviceDao = new BxzzRateSettingDao(DbPoolFactory.getInstance().getPool(), new BxzzRateSettingSqlBulider());
		// Both fields point at the same Dao: serviceDao keeps the concrete BxzzRateSettingDao
		// type, and dao is the inherited field.
		dao = serviceDao;
	}
}
