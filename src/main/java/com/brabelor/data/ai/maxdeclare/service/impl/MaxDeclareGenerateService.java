/*
 * Runs the generation job for one report date. doBusOper takes port, trustee and manager codes
 * from the request map, turns each into a quoted SQL IN list, and passes them to a fresh
 * MaxDeclareDao. The DAO first checks the date and ports, and generates data only if the check
 * returns no errors. Progress goes into a BEN_RECORD sent through the inherited sender once at the
 * start of the try block and again in finally. Because of that finally block, every outcome,
 * including early returns, is written and appended to recordLst. Each doBusOper call overwrites
 * the per-call inputs held in fields.
 */
package com.brabelor.data.ai.maxdeclare.service.impl;

import com.brabelor.data.ai.maxdeclare.dao.MaxDeclareDao;
import com.brabelor.data.ai.maxdeclare.dao.MaxDeclareSqlBuilder;
import com.brabelor.data.ai.maxdeclare.service.IMaxDeclareGenerateService;
import com.brabelor.framework.api.busoperservice.BaseOper;
import com.brabelor.framework.api.busoperservice.BizItem;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaxDeclareGenerateService extends BaseOper implements IMaxDeclareGenerateService {

	private HashMap<String, Object> paramMap;
	private String menuId = "";
	private String executeId = "";
	/**
	 * Gains one record per doBusOper call; nothing shown clears it, so it grows for the life of
	 * the instance.
	 */
	private List<BEN_RECORD> recordLst = new ArrayList<BEN_RECORD>();
	private String arrayPortCode = null;
	private String reportDate = null;
	private String trustee = null;
	private String manager = null;
	private MaxDeclareDao maxDeclareDao = null;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	@Override
	public void init(HashMap<String, Object> paraMap) {
		this.paramMap = paraMap;
	}

	public List<BizItem> getBizItems() throws ServiceException {
		return null;
	}

	public List<BizItem> getBizItems(List<String> paramLst) throws ServiceException {
		return null;
	}

	public List<BizItem> getRootBizItems() throws ServiceException {
		return null;
	}

	@Override
	public Map.Entry<String, List<BEN_RECORD>> execute() throws Exception {
		return null;
	}

	public String doBusOper(HashMap<String, Object> hmData) throws ServiceException {
		menuId = String.valueOf(hmData.get("C_FUN_CODE"));
		executeId = String.valueOf(hmData.get("C_OPER_CODE"));
		// String.valueOf turns a missing port code or report date into the text "null". Trustee
		// and manager instead fall back to an empty string.
		this.arrayPortCode = String.valueOf(hmData.get("C_PORT_CODE"));
		this.reportDate = String.valueOf(hmData.get("C_REPORT_DATE"));
		this.trustee = (hmData.get("C_TRUSTEE") == null ? "" : String.valueOf(hmData.get("C_TRUSTEE")));
		this.manager = (hmData.get("C_MANAGER") == null ? "" : String.valueOf(hmData.get("C_MANAGER")));
		String result = "";
		// 日志记录
		BEN_RECORD record = new BEN_RECORD(YssContextFactory.getInstance().getUserCode());
		try {
			// The date is parsed before the begin log is written, so a bad date skips that log,
			// goes straight to the catch and ends as "Fault".
			record.setD_Trade(YssFun.toDate(String.valueOf(hmData.get("C_REPORT_DATE"))));
			record.setC_Fun_Code(this.menuId);
			record.BeginLog("开始生成[" + this.reportDate + "]数据...");
			this.sender.write(this.executeId, record);

			String portsSqlCond = getSqlCondition(this.arrayPortCode);
			String trusteesSqlCond = getSqlCondition(this.trustee);
			String managersSqlCond = getSqlCondition(this.manager);
			this.maxDeclareDao = new MaxDeclareDao(DbPoolFactory.getInstance().getPool(), new MaxDeclareSqlBuilder());

			// Any errors from the check stop the run before generation and yield
			// MvcConstant._TypeError; the finally block still writes the failed record.
			List<String> errors = this.maxDeclareDao.check(this.reportDate, portsSqlCond);
			if (errors.size() > 0) {
				for (String errorInfo : errors) {
					record.appendDetailMes_Red(errorInfo);
				}
				record.EndLog_Fail(this.reportDate + "生成失败！");
				result = MvcConstant._TypeError;
				return result;
			}

			// 执行生成逻辑
			List<String> warning = generateReport(portsSqlCond, trusteesSqlCond, managersSqlCond);
			if (warning.size() != 0) {
				for (String warnInfo : warning) {
					record.appendDetailMes_Yellow(warnInfo);
				}
				record.EndLog_Warn(this.reportDate + "警告！");
				result = MvcConstant._TypeWarn;
				return result;
			}
			result = "Success";
			record.appendDetailMes(this.reportDate + "生成成功！");
			record.EndLog_Success(this.reportDate + "生成成功！");

		} catch (Exception ex) {
			logger.debug(ex.getMessage());
			record.appendDetailMes_Red(ex.getMessage());
			record.EndLog_Fail(this.reportDate + "生成失败！");
			result = "Fault";
		} finally {
			this.sender.write(this.executeId, record);
			this.recordLst.add(record);
		}
		return result;
	}

	/**
	 * If generate throws, the assignment never happens, and the exception message is added to the
	 * initially empty list and returned as a single warning.
	 */
	private List<String> generateReport(String portsSqlCond, String trusteesSqlCond, String managersSqlCond) {
		List<String> warning = new ArrayList<String>();
		try {
			warning = this.maxDeclareDao.generate(this.reportDate, portsSqlCond, trusteesSqlCond, managersSqlCond);
		} catch (Exception ex) {
			logger.debug(ex.getMessage());
			warning.add(ex.getMessage());
		}
		return warning;
	}

	// 将逗号分隔的代码拼成 SQL 的 IN 列表，单引号转义
	private String getSqlCondition(String param) {
		String sql = null;
		// When StringUtil.IsNullOrEmptyT accepts the input, the result is null, and that null is
		// what the DAO receives for this filter.
		if (!StringUtil.IsNullOrEmptyT(param)) {
			// Example: "A,B'C" splits into A and B'C and builds 'A','B''C' after the trailing
			// comma is cut. Spaces are kept, so "A, B" gives 'A',' B'. The input "," splits into
			// no elements, leaving the buffer empty and the result null.
			String[] conditions = param.split(",");
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < conditions.length; ++i) {
				buffer.append("'" + conditions[i].replace("'", "''") + "',");
			}
			if (buffer.length() >= 1) {
				sql = buffer.substring(0, buffer.length() - 1).toString();
			}
			return sql;
		} else {
			return sql;
		}
	}

	public void init(Object... args) throws ServiceException {
	}

}
