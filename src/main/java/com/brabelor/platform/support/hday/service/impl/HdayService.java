/*
 * Passes holiday lookups straight through to a HdayDao. The constructor builds that DAO on the
 * UcoActivator bundle's database pool with a HdaySqlBuilder, so each HdayService instance holds
 * its own DAO.
 */
package com.brabelor.platform.support.hday.service.impl;

import java.util.Date;
import java.util.List;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.para.bi.hday.dao.HdayDao;
import com.brabelor.para.bi.hday.dao.HdaySqlBuilder;
import com.brabelor.platform.support.hday.service.IHdayService;

/**
 * 节假日服务：节假日群的已审核节假日，由节假日设置的HdayDao读取。
 */
public class HdayService implements IHdayService {

	private final HdayDao hdayDao;

	public HdayService() {
		this.hdayDao = new HdayDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new HdaySqlBuilder());
	}

	@Override
	public List<Date> getHoidayByCode(String hdayCode) {
		return hdayDao.getHoidayByCode(hdayCode);
	}
}
