/*
 * Service for table SEC_FXF. The constructor builds a SecFxfDao over the database pool fetched for
 * UcoActivator, paired with a SecFxfSqlBuilder. It then stores that dao in the inherited dao field
 * so the ServiceBus methods work on this table.
 */
package com.brabelor.data.mp.secfxf.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.mp.secfxf.dao.SecFxfDao;
import com.brabelor.data.mp.secfxf.dao.SecFxfSqlBuilder;
import com.brabelor.data.mp.secfxf.service.ISecFxFService;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

public class SecFxFService extends ServiceBus<SecFxFService> implements ISecFxFService {

	/**
	 * 表SEC_FXF数据访问对象
	 * */
	private SecFxfDao serviceDao = null;
	
	/**
	 * 构造函数
	 * @throws Exception 
	 * */
	public SecFxFService() throws Exception{
		serviceDao = new SecFxfDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new SecFxfSqlBuilder());
		// serviceDao and the inherited dao refer to the same object.
		dao = serviceDao;
	}

	/**
	 * Passes the filters and paging straight to the ServiceBus implementation, unchanged.
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
		return super.queryByCondition(paraMap, page);
	}
	
	
}
