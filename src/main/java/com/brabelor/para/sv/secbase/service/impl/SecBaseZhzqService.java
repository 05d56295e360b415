/*
 * Gives query access to externally imported securities through the service bus, with no methods of
 * its own.
 */
package com.brabelor.para.sv.secbase.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.sv.secbase.dao.SecBaseOutSqlBuilder;
import com.brabelor.para.sv.secbase.dao.SecBaseZhzqDao;
import com.brabelor.para.sv.secbase.service.ISecBaseZhzqService;

import dataservice.comm.pojo.SecBaseOut;

/**
 * 外部导入证券（准备表 T_D_AC_SEC_PREPARE）的查询服务；增删改查都来自服务总线。
 */
public class SecBaseZhzqService extends ServiceBus<SecBaseZhzqService> implements ISecBaseZhzqService {

	/**
	 * No typed DAO field is kept: the SecBaseZhzqDao lives only in the inherited dao, and
	 * SecBaseOut is registered as the bound class.
	 */
	public SecBaseZhzqService() {
		dao = new SecBaseZhzqDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecBaseOutSqlBuilder());
		setServiceBindingClass(SecBaseOut.class);
	}
}
