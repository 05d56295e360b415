/*
 * Thin service over ReportTemplateSetupDao. The constructor builds the DAO from the database pool
 * registered for UcoActivator and a ReportTemplateSetupSqlBuilder. Each method then passes its
 * arguments to the matching DAO method and returns that result unchanged.
 */
package com.brabelor.reportdesign.templatesetup.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.reportdesign.templatesetup.dao.ReportTemplateSetupDao;
import com.brabelor.reportdesign.templatesetup.dao.ReportTemplateSetupSqlBuilder;
import com.brabelor.reportdesign.templatesetup.service.IReportTemplateSetupService;

import java.util.Date;
import java.util.HashMap;

public class ReportTemplateSetupService extends ServiceBus<ReportTemplateSetupService> implements IReportTemplateSetupService{

	private ReportTemplateSetupDao serviceDao = null;
	public ReportTemplateSetupService() {
		serviceDao = new ReportTemplateSetupDao(YssDbPoolFactory.getInstance()
				.getDbPool(UcoActivator.class),
				new ReportTemplateSetupSqlBuilder());
		// The same DAO instance is also put in the inherited dao field, while serviceDao keeps the
		// concrete type that the template-specific calls below need.
		dao = serviceDao;
	}
	/**
	 * 判断是否有重复
	 * @param port
	 * @param reportcode
	 * @param beforeCal
	 * @return
	 */
	public String whetherexist(String port,String reportcode,boolean beforeCal) {
		// The beforeCal flag is passed through untouched; how it changes the duplicate check is
		// decided inside the DAO.
		return serviceDao.whetherexist(port, reportcode, beforeCal);
	}
	/**
	 * 判断是否有重复
	 * @param port
	 * @param reportcode
	 * @return
	 */
	@Override
	public String exist(String port,String reportcode) {
		return serviceDao.exist(port, reportcode);
	}
	/**
	 * 查询当日收盘净值
	 */
	public double closeprice(String port,String reportcode,Date date) {
		// Returns whatever double the DAO reads for the portfolio, report and date, with no
		// conversion here.
		return serviceDao.closeprice(port, reportcode,date);
	}
	/**
	 * Delegates the check for whether a price record exists for the portfolio, report and date,
	 * returning the DAO's boolean as is.
	 */
	public boolean whetherexistprice(String port,String reportcode,Date date) {
		return serviceDao.whetherexistprice(port, reportcode,date);
	}

	/**
	 * 查询单位是否设置
	 * @param paraMap
	 * 报表单位设置参数
	 * @return 
	 */
	@Override
	public String whethersetupunit(HashMap<String, Object> paraMap){
		// The parameter map is handed over unchanged, so its keys must match what the DAO expects.
		return serviceDao.whethersetupunit(paraMap);
	}

}
