/*
 * Service for ZQHBInfo data that adds no operations of its own; its constructor builds a
 * ZQHBInfoDao on the pool from DbPoolFactory with a ZQHBInfoSqlBuilder and hands it to the
 * inherited dao field.
 */
package com.brabelor.data.mp.zqhbInfo.service.impl;

import com.brabelor.data.mp.zqhbInfo.dao.ZQHBInfoDao;
import com.brabelor.data.mp.zqhbInfo.dao.ZQHBInfoSqlBuilder;
import com.brabelor.data.mp.zqhbInfo.service.IZQHBInfoService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;

public class ZQHBInfoService extends ServiceBus<ZQHBInfoService> implements IZQHBInfoService{
	
	private ZQHBInfoDao zQHBInfoDao = null;
	
	
	public ZQHBInfoService() throws Exception {
		zQHBInfoDao = new ZQHBInfoDao(DbPoolFactory.getInstance().getPool(),
				new ZQHBInfoSqlBuilder());
		dao = zQHBInfoDao;

	}
	
}
