/*
 * Wires security put-back parameters to the service bus. A SecSoldBackDao over
 * SecSoldBackSqlBuilder becomes the inherited dao, and SecSoldBack is registered as the bound
 * class.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.sv.secbase.dao.SecSoldBackDao;
import com.brabelor.para.sv.secbase.dao.SecSoldBackSqlBuilder;
import com.brabelor.para.sv.secbase.pojo.SecSoldBack;
import com.brabelor.para.sv.secbase.service.ISecSoldBackService;

/**
 * 证券回售（T_P_SV_SEC_SOLDBACK）服务；增删改查、审核都来自服务总线。
 */
public class SecSoldBackService extends ServiceBus<SecSoldBackService> implements ISecSoldBackService {

	/**
	 * Typed reference kept alongside the inherited dao; the constructor points both at one
	 * instance.
	 */
	private SecSoldBackDao serviceDao = null;

	public SecSoldBackService() {
		serviceDao = new SecSoldBackDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new SecSoldBackSqlBuilder());
		dao = serviceDao;
		setServiceBindingClass(SecSoldBack.class);
	}
}
