/*
 * Template service whose constructor creates its data access object, a TemplatediDao with a new
 * TemplatediSqlBuilder, using the database pool that the pool factory returns for UcoActivator.
 */
package com.brabelor.para.bi.templatedi.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.bi.templatedi.dao.TemplatediDao;
import com.brabelor.para.bi.templatedi.dao.TemplatediSqlBuilder;
import com.brabelor.para.bi.templatedi.service.ITemplatediService;

/**
 *	指标库业务层实现
 */
public class TemplatediService extends ServiceBus<TemplatediService> implements ITemplatediService {

	public TemplatediService(){
		dao = new TemplatediDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),new TemplatediSqlBuilder());
	}
}
