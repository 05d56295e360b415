/*
 * Service-bus implementation for base-info type records that adds no operations of its own. Its
 * constructor builds a BaseInfoTypeDao over the UcoActivator pool and installs it as the inherited
 * dao, so all of its behaviour comes from ServiceBus.
 */
package com.brabelor.para.bi.baseInfoType.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.bi.baseInfoType.dao.BaseInfoTypeDao;
import com.brabelor.para.bi.baseInfoType.dao.BaseInfoTypeSqlBuilder;
import com.brabelor.para.bi.baseInfoType.service.IBaseInfoTypeService;

public class BaseInfoTypeService extends
		ServiceBus<BaseInfoTypeService> implements
		IBaseInfoTypeService {

	private BaseInfoTypeDao serviceDao = null;

	public BaseInfoTypeService() throws Exception {
		serviceDao = new BaseInfoTypeDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class), new BaseInfoTypeSqlBuilder());
		this.dao = serviceDao;
	}
}
