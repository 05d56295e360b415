/*
 * Service contract reached through IServiceBus for report templates. It covers tree queries
 * filtered by a port string, template and port-link maintenance, report generation and queries
 * driven by a parameter map, cell edits, and locking. Lock and unlock take four keys: report code,
 * port, report type and report time. ReportTbDataDao matches the lock table on these same keys
 * when deleting data.
 */
package com.brabelor.reportdesign.template.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.reportdesign.template.function.Function;
import com.brabelor.reportdesign.template.pojo.ReportTemplate;

import java.util.HashMap;
import java.util.List;

/**
 * 报表模板服务：模板维护、报表生成与浏览、报表锁定。
 */
public interface IReportTemplateService extends IServiceBus {

	QueryRes getReportTemplateTreeView(String ports);

	QueryRes generateReportData(HashMap<String, Object> paraMap, String execProcCode);

	boolean generateReport(HashMap<String, Object> paraMap);

	String insertTableInfo(List<BasePojo> pojoList);

	QueryRes queryReportDataByCondition(HashMap<String, Object> paraMap);

	String updateByOldReportCode(List<BasePojo> pojoList, String oldReportCode);

	List<Function> getFunctionsList();

	HashMap<String, String> check(ReportTemplate template, HashMap<String, Object> paraMap);

	/**
	 * Returns report code to a list of numbers. ReportTbCellDao.isLoadYeFun has the same result
	 * shape and also takes its codes as one comma-separated string.
	 */
	HashMap<String, List<Integer>> isLoadYeFun(String ARRAY_C_REPORT_CODE);

	QueryRes getExeReportTemplateTreeView(String ports);

	String insertRelaPort(List<BasePojo> pojoList);

	String deleteRelaPort(List<BasePojo> pojoList);

	HashMap<String, String> getPortManager(String portCodes);

	BasePojo getVATReportPort(HashMap<String, String> paraMap);

	String updateDateById(List<BasePojo> pojoList);

	String lockReport(String c_REPORT_CODE, String c_PORT_CODE, String c_REPORT_TYPE, String c_REPORT_TIME);

	String unLockReport(String c_REPORT_CODE, String c_PORT_CODE, String c_REPORT_TYPE, String c_REPORT_TIME);

	String saveEditCell(List<BasePojo> editCellPojo);

	boolean isLocked(HashMap<String, Object> hmData);

	/**
	 * Returns port codes as an array and takes the same loosely typed map as isLocked.
	 */
	String[] filterLockedPort(HashMap<String, Object> hmData);
}
