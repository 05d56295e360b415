/*
 * Manages monthly lock/unlock records per portfolio and year-month, and gates locking on daily
 * confirmations and required report generation. The query path loads stored records and, for each
 * requested month and port without one, adds an unlocked in-memory record, provided the port is
 * cached and the month is not before its build date. The save path walks the submitted records,
 * sets the instance fields firstDate and lastDate to the record's month bounds, and toggles the
 * lock. The check and report-list methods read those fields, so they only give meaningful results
 * when called from within updateById. Each record's outcome is written twice to the execution log
 * through sender.
 */
package com.brabelor.dayf.mconfirm.service.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.econfim.dao.EConfirmDao;
import com.brabelor.dayf.econfim.dao.EConfirmSqlBuilder;
import com.brabelor.dayf.econfim.service.imp.EConfirmService;
import com.brabelor.dayf.mconfirm.dao.MConfirmDao;
import com.brabelor.dayf.mconfirm.dao.MConfirmSqlBuilder;
import com.brabelor.dayf.mconfirm.pojo.MConfirm;
import com.brabelor.dayf.mconfirm.service.IMConfirmService;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.dataservice.IUserDataService;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.reportdesign.template.service.impl.ReportDataService;
import com.brabelor.uco.support.comm.pojo.EConfirm;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 标          题: mConfirm Service
 *         </pre>
 */
public class MConfirmService extends ServiceBus<MConfirmService> implements IMConfirmService {
	// 执行日志保存标记  解锁
	private static final String SIGN_UNLOCK = "UNLOCK";
	// 执行日志保存标记  锁定
	private static final String SIGN_LOCK = "LOCK";
	/**
	 * Set by both public entry points. queryByCondition reuses the last stored value, and
	 * checkEComfirmUnLock passes it on to the daily query.
	 */
	private String execProcCode = "";
	private MConfirmDao mConfirmDao = null;
	private EConfirmDao eConfirmDao = null;
	/**
	 * Lazily filled by getReportName and used only to turn report codes and report-type keys into
	 * names in failure messages.
	 */
	HashMap<String, String> reportTypeNames = null;
	HashMap<String, String> reportNames = null;
	/**
	 * Overwritten for each record in the updateById loop. Before any save they are null;
	 * afterwards they hold the bounds of the last record processed.
	 */
	private Date firstDate = null;
	private Date lastDate = null;

	private ILogger sender = null;

	/**
	 * <pre>
	 * 标          题:  mConfirm Service
	 *         </pre>
	 * 
	 * @throws Exception
	 */
	public MConfirmService() throws Exception {
		super();
		// Both DAOs use the same pool. Assigning dao makes the inherited query and the
		// insert/updateById calls in confirm operate on month records, while eConfirmDao only
		// supplies report parameters.
		this.mConfirmDao = new MConfirmDao(DbPoolFactory.getInstance().getPool(), new MConfirmSqlBuilder());
		this.eConfirmDao = new EConfirmDao(DbPoolFactory.getInstance().getPool(), new EConfirmSqlBuilder());
		this.dao = mConfirmDao;
		// Execution-log writer that receives each BEN_RECORD in updateById.
		this.sender = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
	}

	/**
	 * 方法描述：条件查询
	 * 
	 * @param paraMap
	 * @return
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		return this.queryByConditions(paraMap, this.execProcCode);
	}

	@Override
	public QueryRes queryByConditions(HashMap<String, Object> paraMap, String execProcCode) {
		this.execProcCode = execProcCode;
		// 获取数据库连接Connection
		Connection conn = null;
		try {
			// The lock-state filter is dropped, so the base query returns records whether they are
			// locked or unlocked.
			paraMap.remove("C_EXECUTE");

			// If no menu is set yet, the function code from the request is used for
			// fillResultObject and the return messages.
			if (this.menuId == null && paraMap.get("C_FUN_CODE") != null) {
				this.menuId = paraMap.get("C_FUN_CODE").toString();
			}
			QueryRes res = super.queryByCondition(paraMap);
			List<BasePojo> confirmList = res.getDataList();
			// Keys have the form "year-month:port", for example "2023-05:P001". Month text must
			// match exactly, so "5" and "05" are different keys.
			Map<String, MConfirm> firmMap = toMap(confirmList);
			List<BasePojo> newConfirmList = new ArrayList<BasePojo>();
			String ports = "";
			ports = (String) paraMap.get("ARRAY_C_PORT_CODE");
			// Without a port list no placeholders can be built, and the stored records are
			// returned as they are.
			if (ports == null || ports.trim().length() < 1) {
				return res;
			}
			String[] portCodes = ports.split(",");
			String year = (String) paraMap.get("C_BIZ_DATE_YEAR");
			// Once ports are given, the month list is required. If it is missing, the exception is
			// caught below and null is returned.
			String[] months = ((String) paraMap.get("C_BIZ_DATE_MONTH")).split(",");
			if (res.getShowConvertAssemble() == null) {
				HashMap<String, HashMap<String, String>> n = new HashMap<String, HashMap<String, String>>();
				res.setShowConvertAssemble(n );
			}
			if (res.getShowConvertAssemble().get(IPortDataService.class.getSimpleName()) == null) {
				HashMap<String, String> portDicMap = new HashMap<String, String>();
				res.getShowConvertAssemble().put(IPortDataService.class.getSimpleName(), portDicMap);
			}
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			for (String month : months) {
				for (String port : portCodes) {
					MConfirm firm = firmMap.get(String.valueOf(year) + "-" + month + ":" + port);
					// 尚无月结记录的组合，补一条未锁定的记录
					if (firm == null) {
						Port portsec = (Port) portCache.getCacheByKey(port);
						if (portsec != null) {
							// A placeholder is created only for ports found in the cache, and only
							// when the month's first day is not before the port's build date.
							Date d_CurrDate = YssFun.toDate(String.valueOf(year) + "-" + month + "-" + "01", "yyyy-MM");
							if (!d_CurrDate.before(YssFun.toDate(portsec.getD_BUILD()))) {
								firm = new MConfirm();
								firm.setC_PORT_CODE(port);
								firm.setC_BIZ_DATE_YEAR(year);
								firm.setC_BIZ_DATE_MONTH(month);
								firm.setModifier(this.context.getUserCode());
								firm.setModifyDate(YssFun.formatDatetime(new Date()));
								// The new record has no id, so a later lock through confirm
								// inserts it rather than updating it. Its port's short name is
								// also added to the port display map.
								firm.setC_EXECUTE("UNLOCK");
								((HashMap) res.getShowConvertAssemble().get(IPortDataService.class.getSimpleName())).put(portsec.getC_PORT_CODE(), portsec.getC_PORT_NAME_ST());

								newConfirmList.add(firm);
							}
						}
					}
				}
			}
			// Placeholders are appended after the stored records, in month-then-port order.
			confirmList.addAll(newConfirmList);
			res.setDataList(confirmList);

			// A user key-to-name map is added only when one is not already present, for displaying
			// the modifier.
			if (!res.getShowConvertAssemble().containsKey(IUserDataService.class.getSimpleName())) {
				IUserDataService userService = (IUserDataService) YssServiceFactory.getInstance().createService(IUserDataService.class);
				res.getShowConvertAssemble().put(IUserDataService.class.getSimpleName(), userService.getKeyConvertMap());
			}

			super.fillResultObject(res, res.getDataList(),0, null, menuId);
			return res;
		} catch (Exception ex) {
			// Any failure is logged and the method falls through to return null rather than
			// throwing.
			logger.log("月净值查询出错!", ex);
		} finally {
			DbFun.releaseConnection(conn);
		}
		return null;
	}

	/**
	 * Every list element must be an MConfirm. If two share a key, the later one wins.
	 */
	private Map<String, MConfirm> toMap(List<BasePojo> confirmList) {
		Map<String, MConfirm> map = new HashMap<String, MConfirm>();
		for (BasePojo firm : confirmList) {
			map.put(String.valueOf(((MConfirm) firm).getC_BIZ_DATE_YEAR()) + "-" + ((MConfirm) firm).getC_BIZ_DATE_MONTH() + ":" + ((MConfirm) firm).getC_PORT_CODE(), (MConfirm) firm);
		}
		return map;
	}

	/**
	 * 方法描述：保存
	 * 
	 * @param pojoList
	 * @param execProcCode
	 * @return String
	 */
	@Override
	public String updateById(List<BasePojo> pojoList, String execProcCode) {
		this.execProcCode = execProcCode;
		String retInfo = "";
		MConfirm mConfirm = null;
		BEN_RECORD ben_Record = new BEN_RECORD();
		try {
			// An empty or null list returns an empty string without logging anything.
			if (pojoList == null || pojoList.size() == 0) {
				return retInfo;
			}
			for (BasePojo pojo : pojoList) {
				mConfirm = (MConfirm) pojo;
				// 计算当月首日和末日
				firstDate = YssFun.toDate(String.valueOf(mConfirm.getC_BIZ_DATE_YEAR()) + "-" + mConfirm.getC_BIZ_DATE_MONTH() + "-" + "01",
						"yyyy-MM-dd");
				// For example, year 2023 and month 02 give firstDate 2023-02-01 and lastDate
				// 2023-02-28.
				lastDate = DateUtil.getLastNatureDayOnMonth(firstDate);

				// 执行日志BEN_RECORD初始化
				ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
				// The log entry is tied to the port and the month's last day.
				ben_Record.init(mConfirm.getC_PORT_CODE(), "", lastDate);
				// 执行中
				ben_Record.BeginLog("执行中");
				// This first write records the in-progress state. The write after confirm records
				// the success or failure that confirm set.
				sender.write(execProcCode, ben_Record);
				// 更新时间
				mConfirm.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				// 获取修改人编号
				mConfirm.setModifier(ContextFactory.getContext().getUserCode());
				// 月末净值确认
				confirm(mConfirm, ben_Record);
				// 保存执行日志
				sender.write(execProcCode, ben_Record);
			}
			retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
			return retInfo;
		} catch (Exception ex) {
			// This marks whichever log was current: the last record's, or the blank one from
			// before the loop if failure came before the first init. Records already saved stay
			// saved.
			ben_Record.EndLog_Fail(ex.getMessage());
			sender.write(execProcCode, ben_Record);
			logger.log("月度净值确认出错!", ex);
			String errorMess = "";
			// ORA-00001 is Oracle's unique-constraint violation, which gets a message naming the
			// duplicated key. Other errors get the generic save error.
			if (ex.getMessage() != null && ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), dao, mConfirm);
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
	}

	// 确认
	private void confirm(MConfirm mConfirm, BEN_RECORD ben_Record) throws Exception {
		String msg = "锁定成功";
		// The incoming C_EXECUTE is the current state and is flipped: UNLOCK becomes LOCK, and
		// anything else (LOCK, null, other text) becomes UNLOCK.
		mConfirm.setC_EXECUTE("UNLOCK".equalsIgnoreCase(mConfirm.getC_EXECUTE()) ? "LOCK" : "UNLOCK");
		if ("UNLOCK".equalsIgnoreCase(mConfirm.getC_EXECUTE())) {
			// Unlocking runs no checks and always updates by id.
			this.dao.updateById(mConfirm);
			msg = "解锁成功";
		} else {

			// 检查每日的净值是否已解锁
			if (!checkEComfirmUnLock(mConfirm, ben_Record)) {
				// A failed check has already marked ben_Record as failed. The record is not saved,
				// though its in-memory state stays toggled.
				return;
			}
			// 检查报表是否全部生成
			if (!checkReport(mConfirm, ben_Record)) {
				return;
			}
			// A placeholder from the query has no id and is inserted; a stored record is updated.
			if (mConfirm.getId() == null || mConfirm.getId().trim().length() < 1) {
				this.dao.insert(mConfirm);
			} else {
				this.dao.updateById(mConfirm);
			}
		}
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		// The port is looked up only to get its short name for the detail message.
		Port port = (Port) portCache.getCacheByKey(mConfirm.getC_PORT_CODE());

		String dtlMsg = "组合 " + port.getC_PORT_NAME_ST() + "在" + mConfirm.getC_BIZ_DATE_YEAR() + "年" + mConfirm.getC_BIZ_DATE_MONTH() + "月" + msg;
		ben_Record.appendDetailMes(dtlMsg);

		ben_Record.EndLog_Success(msg);

	}

	/**
	 * 方法描述：检查每日的净值是否已解锁
	 * 
	 * @param mConfirm 月净值对象
	 * @param ben_Record 执行日志对象
	 * @return boolean
	 * @throws Exception
	 */
	public boolean checkEComfirmUnLock(MConfirm mConfirm, BEN_RECORD ben_Record) throws Exception {
		// Asks the daily-confirmation service for this port's records from firstDate to lastDate.
		HashMap<String, Object> confirmParaMap = new HashMap<String, Object>();
		confirmParaMap.put("dataClass", "EConfirm");
		confirmParaMap.put("C_FUN_CODE", "eConfirm");
		confirmParaMap.put("ARRAY_C_PORT_CODE", mConfirm.getC_PORT_CODE());
		confirmParaMap.put("D_START_DATE", YssFun.formatDate(this.firstDate, "yyyy-MM-dd"));
		confirmParaMap.put("D_END_DATE", YssFun.formatDate(this.lastDate, "yyyy-MM-dd"));

		EConfirmService eConfirmService = new EConfirmService();
		// The bundle context is shared so the nested service runs in the same environment.
		eConfirmService.setBundlContext(this.bundleContext);
		QueryRes queryRes = eConfirmService.queryByConditions(confirmParaMap, execProcCode);

		// A null result, which that service returns on error, is treated as passing.
		if (queryRes != null) {
			List<BasePojo> dataList = queryRes.getDataList();
			StringBuffer mes = new StringBuffer();
			for (BasePojo basePojo : dataList) {
				EConfirm eConfirm = (EConfirm) basePojo;
				// 收集未确认的日净值日期
				if (SIGN_UNLOCK.equalsIgnoreCase(eConfirm.getC_EXECUTE())) {
					mes.append(eConfirm.getD_BIZ_DATE()).append("<br>");
				}
			}
			// Any unlocked day fails the lock and lists each such date, one per line.
			if (mes.length() > 0) {
				ben_Record.EndLog_Fail("月结确认失败，存在尚未完成确认的日净值");
				ben_Record.appendDetailMes_Red("组合" + mConfirm.getC_PORT_CODE() + ",存在尚未完成确认的日净值,日期如下：");
				ben_Record.appendDetailMes_Red(mes.toString());
				return false;
			}
		}
		return true;
	}

	// 检查财务报表是否都已生成
	private boolean checkReport(MConfirm mConfirm, BEN_RECORD ben_Record) {
		try {
			// Each returned value is a pipe-separated list of report codes for that period type.
			HashMap<String, String> Params = this.eConfirmDao.getNavConfirmParams(mConfirm.getC_PORT_CODE(), this.lastDate);
			String reportMonth = ((String) Params.get("REPORT_MONTH")).trim();
			String reportSeason = ((String) Params.get("REPORT_SEASON")).trim();
			String reportHalfYear = ((String) Params.get("REPORT_HALF_YEAR")).trim();
			String reportYear = ((String) Params.get("REPORT_YEAR")).trim();
			// All codes are merged for the DAO check. For example, "A|B", "", "C", "" become
			// "A|B||C|", which splits into A, B, an empty string and C.
			String[] reports = (reportMonth + "|" + reportSeason + "|" + reportHalfYear + "|" + reportYear).split("\\|");

			// key=code|type|startdate|enddate
			List<String> reportMap = getReportMap(mConfirm, reportMonth, reportSeason, reportHalfYear, reportYear);
			// When no reports are required for this month, the check passes.
			if (reportMap == null || reportMap.size() < 1) {
				return true;
			}
			getReportName();
			// Entries are compared by exact string equality against the keys built by
			// getReportMap.
			List<String> checkReport = this.mConfirmDao.checkReport(mConfirm.getC_PORT_CODE(), reports, YssFun.formatDate(this.lastDate, "yyyy-MM-dd"));

			StringBuffer dtlMsg = new StringBuffer();
			for (String str : reportMap) {
				if (!checkReport.contains(str)) {
					String[] split = str.split("\\|");
					dtlMsg.append((String) this.reportNames.get(split[0]) + "未生成" + (String) this.reportTypeNames.get(split[1]) + ";").append("<br>");
				}
			}
			if (dtlMsg.length() > 0) {
				ben_Record.EndLog_Fail("组合[" + mConfirm.getC_PORT_CODE() + "]" + "在[" + mConfirm.getC_BIZ_DATE_YEAR() + "年" + mConfirm.getC_BIZ_DATE_MONTH() + "月]未完成财务报表生成,月结确认失败！");
				ben_Record.appendDetailMes_Red("财务报表检查不通过，以下财务报表未生成：<br>");
				ben_Record.appendDetailMes_Red(dtlMsg.toString());
				return false;
			}
		} catch (Exception ex) {
			// Any exception, including a missing parameter key that makes trim fail, is logged at
			// debug level and the check passes.
			logger.debug("检查财务报表失败！" + ex.getMessage());
			return true;
		}
		return true;
	}

	// 获取应该生成的财务报表，并保存到列表中
	private List<String> getReportMap(MConfirm mConfirm, String reportMonth, String reportSeason, String reportHalfYear, String reportYear) {
		List<String> reportMap = new ArrayList<String>();
		String[] months = StringUtil.IsNullOrEmptyT(reportMonth) ? new String[0] : reportMonth.split("\\|");
		String[] seasons = StringUtil.IsNullOrEmptyT(reportSeason) ? new String[0] : reportSeason.split("\\|");
		String[] halfYears = StringUtil.IsNullOrEmptyT(reportHalfYear) ? new String[0] : reportHalfYear.split("\\|");
		String[] years = StringUtil.IsNullOrEmptyT(reportYear) ? new String[0] : reportYear.split("\\|");
		String lastDateStr = YssFun.formatDate(this.lastDate, "yyyy-MM-dd");
		String firstDateStr = YssFun.formatDate(this.firstDate, "yyyy-MM-dd");
		int month = YssFun.toInt(mConfirm.getC_BIZ_DATE_MONTH());
		int year = YssFun.toInt(mConfirm.getC_BIZ_DATE_YEAR());
		if (month == 12) {

			for (String y : years) {
				reportMap.add(y + "|REPORT_YEAR" + "|" + year + "-01-01|" + lastDateStr);
			}
			for (String hy : halfYears) {
				reportMap.add(hy + "|REPORT_HALF_YEAR" + "|" + year + "-07-01|" + lastDateStr);
			}
			for (String s : seasons) {
				reportMap.add(s + "|REPORT_SEASON" + "|" + year + "-10-01|" + lastDateStr);
			}
		}
		if (month == 9) {

			for (String s : seasons) {
				reportMap.add(s + "|REPORT_SEASON" + "|" + year + "-07-01|" + lastDateStr);
			}
		}
		if (month == 6) {
			for (String hy : halfYears) {
				reportMap.add(hy + "|REPORT_HALF_YEAR" + "|" + year + "-01-01|" + lastDateStr);
			}
			for (String s : seasons) {
				reportMap.add(s + "|REPORT_SEASON" + "|" + year + "-04-01|" + lastDateStr);
			}
		}
		if (month == 3) {
			for (String s : seasons) {
				reportMap.add(s + "|REPORT_SEASON" + "|" + year + "-01-01|" + lastDateStr);
			}
		}
		for (String m : months) {
			reportMap.add(m + "|REPORT_MONTH" + "|" + firstDateStr + "|" + lastDateStr);
		}
		return reportMap;
	}

	/**
	 * Both maps are built once and then kept for later checks on this instance.
	 */
	private void getReportName() {
		if (this.reportNames == null) {
			ReportDataService reportDataservice = new ReportDataService();
			this.reportNames = ((HashMap) reportDataservice.getKeyConvertMap());
		}
		if (this.reportTypeNames == null) {
			this.reportTypeNames = new HashMap<String, String>();
			this.reportTypeNames.put("REPORT_MONTH", "月报");
			this.reportTypeNames.put("REPORT_SEASON", "季报");
			this.reportTypeNames.put("REPORT_HALF_YEAR", "半年报");
			this.reportTypeNames.put("REPORT_YEAR", "年报");
		}
	}

}
