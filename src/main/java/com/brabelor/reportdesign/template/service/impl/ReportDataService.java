/*
 * Serves report template lookups to other modules through IReportDataService by delegating to a
 * ReportDataAdmin built once per instance.
 */
package com.brabelor.reportdesign.template.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.reportdesign.template.admin.ReportDataAdmin;
import com.brabelor.reportdesign.template.dao.ReportTemplateSqlBuilder;

import dataservice.service.IReportDataService;

import java.util.HashMap;
import java.util.List;

/**
 * 报表模板数据服务：模板代码与名称的对照、报表监控的组合。
 */
public class ReportDataService implements IReportDataService {

	private ReportDataAdmin reportAdmin = null;

	public ReportDataService() {
		// Each new service builds its admin on the database pool registered for UcoActivator, with
		// a fresh ReportTemplateSqlBuilder.
		reportAdmin = new ReportDataAdmin(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new ReportTemplateSqlBuilder());
	}

	@Override
	public HashMap<String, String> getKeyConvertMap() {
		return reportAdmin.getKeyConvertMap();
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> keys) {
		// Fetches the full map on every call and keeps only the requested keys present in it. Null
		// keys give an empty map, and unknown keys are dropped rather than mapped to null. For
		// example, keys [A, X] against {A=a, B=b} give {A=a}.
		HashMap<String, String> all = reportAdmin.getKeyConvertMap();
		HashMap<String, String> map = new HashMap<String, String>();
		if (keys != null) {
			for (String key : keys) {
				if (all.containsKey(key)) {
					map.put(key, all.get(key));
				}
			}
		}
		return map;
	}

	/**
	 * 报表某类型、期间已锁定的组合
	 */
	public List<String> getPortListForReport(String reportCode, String reportType, String reportTime) throws Exception {
		return reportAdmin.getPortListForReport(reportCode, reportType, reportTime);
	}
}
