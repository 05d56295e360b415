/*
 * Serves holiday-group operations by passing each call unchanged to one HdayDao, which is built
 * over the UcoActivator pool with an HdaySqlBuilder. Date arguments, offsets and results are
 * Strings, except getHoidayByCode, which returns Dates.
 */
package com.brabelor.para.bi.hday.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.para.bi.hday.dao.HdayDao;
import com.brabelor.para.bi.hday.dao.HdaySqlBuilder;

import java.util.Date;
import java.util.List;

/**
 * 节假日群设置服务：节假日（T_P_BI_HDAY_SUB）的维护与按节假日群推算日期。
 */
public class HdayService extends ServiceBus<HdayService> {

	private HdayDao serviceDao = null;

	public HdayService() {
		serviceDao = new HdayDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new HdaySqlBuilder());
		// The inherited dao field gets the same object, so ServiceBus code and the typed
		// serviceDao work on one HdayDao.
		this.dao = serviceDao;
	}

	/**
	 * 按节假日群从指定日期（yyyy-MM-dd）偏移offset天得到的日期，hdayType为日期类型（如W：工作日）
	 */
	public String getDay(String date, String offset, String hdayCode, String hdayType) {
		return serviceDao.getDay(date, offset, hdayCode, hdayType);
	}

	/**
	 * 市场的节假日群下，指定日期偏移offset天后的第一个工作日
	 */
	public String getWorkday(String specifiedDate, String offset, String mktCode) {
		return serviceDao.getWorkday(specifiedDate, offset, mktCode);
	}

	/**
	 * 节假日群的已审核节假日
	 */
	public List<Date> getHoidayByCode(String hdayCode) {
		return serviceDao.getHoidayByCode(hdayCode);
	}
}
