/*
 * Decides whether a portfolio may be processed on a date. It first loads the portfolio from the
 * port cache. It then checks the date against the build date and account-close date, whether that
 * day's net value is confirmed, and whether the month is closed. setPort must run first, because
 * it fills port, D_BUILD and D_CLOSE, which the checks read. If the code is not cached, isCheck
 * becomes false: the isPortRuning overloads then return true and the confirmation and month checks
 * return false. A failing check stores its reason in msg, which getCheckMsg returns and the appMsg
 * overloads write to a business log.
 */
package com.brabelor.pub.util;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.control.AccountLogNew;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.econfim.dao.EConfirmDao;
import com.brabelor.dayf.econfim.dao.EConfirmSqlBuilder;
import com.brabelor.dayf.monthbalance.dao.MonthBalanceDao;
import com.brabelor.dayf.monthbalance.dao.MonthBalanceSqlBuilder;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.uco.support.comm.pojo.EConfirm;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckPortState {
	private Port port = null;
	/**
	 * D_CLOSE stays null when the portfolio has no close date; the checks treat that as having no
	 * end.
	 */
	private Date D_BUILD, D_CLOSE;
	/**
	 * Only setPort and failing checks set this field; a passing check leaves the previous reason
	 * in place.
	 */
	private String msg = "";
	private EConfirmDao eConfirmDao;
	private MonthBalanceDao monthbalanceDao;
	/**
	 * Starts true and becomes false once setPort fails to find the portfolio.
	 */
	private boolean isCheck = true;
	private Logger logger = LogManager.getLogger(CheckPortState.class);

	/**
	 * The infoType argument has no effect; this overload just calls the one-argument setPort.
	 */
	@Deprecated
	public CheckPortState setPort(String c_Port, String infoType) throws YssException {
		return setPort(c_Port);
	}

	/**
	 * Returns this, so a check can be chained, for example setPort(code).isPortRuning(date).
	 */
	public CheckPortState setPort(String c_Port) throws YssException {
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		port = portCache.getCacheByKey(c_Port);
		if (port == null) {
			this.isCheck = false;
			return this;
		}
		msg = "";
		try {
			// 取出启用日期为 Date类型
			D_BUILD = YssFun.toDate(port.getD_BUILD());
			// 取出关账日期为 Date类型
			if (port.getD_COLSE_ACC() != null)
				D_CLOSE = port.getD_COLSE_ACC();
			else
				D_CLOSE = null;
			// Creates the confirmation DAO up front; the confirmation checks also create it if it
			// is still null.
			initConfirmDao();
			return this;
		} catch (Exception ex) {
			// Any failure while reading the dates, such as an unparseable build date, is wrapped
			// in YssException.
			throw new YssException(ex);
		}
	}

	private void initConfirmDao() {
		eConfirmDao = new EConfirmDao(
				YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EConfirmSqlBuilder());
	}

	private void initmonthbalanceDao() {
		monthbalanceDao = new MonthBalanceDao(
				YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new MonthBalanceSqlBuilder());
	}

	/**
	 * Both bounds are inclusive, because before and after are strict comparisons. A date equal to
	 * D_BUILD or to D_CLOSE passes.
	 */
	public boolean isPortRuning(Date bizDate) {

		{
			if (!isCheck)
				return true;
			if (bizDate.before(D_BUILD)) {
				msg = "组合 " + port.getC_PORT_CODE() + " " + YssFun.formatDate(bizDate) + " 未启用！启用日期为："
						+ YssFun.formatDate(D_BUILD);
				return false;
			}
			if (D_CLOSE != null && bizDate.after(D_CLOSE)) {
				msg = "组合 " + port.getC_PORT_CODE() + " 于 " + YssFun.formatDate(D_CLOSE) + " 已关账！关账日期为："
						+ YssFun.formatDate(D_CLOSE);
				return false;
			}
			return true;
		}
	}

	/**
	 * Only the two ends are tested: startDate against the build date and endDate against the close
	 * date. Whether startDate is before endDate is not checked.
	 */
	public boolean isPortRuning(Date startDate, Date endDate) {
		if (!isCheck)
			return true;
		if (startDate.before(D_BUILD)) {
			msg = "组合 " + port.getC_PORT_CODE() + " 未启用！启用日期为：" + YssFun.formatDate(D_BUILD);
			return false;
		}
		if (D_CLOSE != null && endDate.after(D_CLOSE)) {
			msg = "组合 " + port.getC_PORT_CODE() + " 于 " + YssFun.formatDate(D_CLOSE) + " 已关账！";
			return false;
		}
		return true;
	}

	/**
	 * If both tests fail, the close message overwrites the build message. A failure is logged
	 * through appMsg with the context's user code and the fixed business name "dvaitem".
	 */
	public boolean isPortRuning(Date accDate, String userCode,
										String bizName, String execProcCode,
										ILogger sender, BEN_RECORD accountRecord) {
		boolean isRunning = true;
		if (!isCheck)
			return true;
		if (accDate.before(D_BUILD)) {
			msg = "组合 " + port.getC_PORT_CODE() + " " + YssFun.formatDate(accDate) + " 未启用！启用日期为："
					+ YssFun.formatDate(D_BUILD);
			isRunning = false;
		}
		if (D_CLOSE != null && accDate.after(D_CLOSE)) {
			msg = "组合 " + port.getC_PORT_CODE() + " 于 " + YssFun.formatDate(D_CLOSE) + " 已关账! ";
			isRunning = false;
		}
		if (!isRunning)
			appMsg(ContextFactory.getContext().getUserCode(), "dvaitem", accDate, execProcCode, sender, accountRecord);
		return isRunning;

	}

	/**
	 * Together with getEndDate, this clamps a requested range to the portfolio's active window.
	 * Both read D_BUILD and D_CLOSE without testing isCheck.
	 */
	public Date getStartDate(Date startDate) {
		return startDate.before(D_BUILD) ? D_BUILD : startDate;
	}

	public Date getEndDate(Date endDate) {
		return D_CLOSE != null && endDate.after(D_CLOSE) ? D_CLOSE : endDate;
	}

	/**
	 * Builds a warning record with msg as both the detail and the end message. It copies the
	 * function code and start time from accountRecord and passes the record to sender under
	 * execProcCode. Any exception here, for example a null accountRecord, is only logged, and the
	 * record is still returned.
	 */
	public BEN_RECORD appMsg(String userCode, String bizName, Date d_CurrDate,
							 String execProcCode, ILogger sender, BEN_RECORD accountRecord) {
		BEN_RECORD ben_Record = new BEN_RECORD(userCode);
		try {
			ben_Record.init(port.getC_PORT_CODE(), " ", d_CurrDate);
			ben_Record.BeginLog();
			ben_Record.appendDetailMes(getCheckMsg());
			ben_Record.setC_Fun_Code(accountRecord.getC_Fun_Code());
			ben_Record.EndLog_Warn(getCheckMsg());
			ben_Record.setC_Start_Time(accountRecord.getC_Start_Time());
			sender.write(execProcCode, ben_Record);
		} catch (Exception ex) {
			logger.log("拼接业务日志出错", ex);
		}
		return ben_Record;
	}

	/**
	 * Returns true when the day's net value is confirmed, which blocks the operation. When funCode
	 * is given, the check applies only if the portfolio's parameter for funCode upper-cased equals
	 * "1". A record whose C_EXECUTE is anything other than UNLOCK (case-insensitive) counts as
	 * confirmed.
	 */
	public boolean checkEConfirm(Date bizDate, String operName, String funCode, Connection conn) throws Exception {
		if (!isCheck)
			return false;
		if (eConfirmDao == null) {
			initConfirmDao();
		}
		String dte = YssFun.formatDate(bizDate);
		if (!StringUtil.IsNullOrEmptyT(funCode)) {
			AdmPortActParams params = new AdmPortActParams(port.getC_PORT_CODE(), bizDate);
			String paraValue = params.getActParamByParamCode(port.getC_PORT_CODE(), funCode.toUpperCase(), bizDate, conn);
			if (!"1".equals(paraValue))
				return false;
		}
		EConfirm confirm = eConfirmDao.queryEConfirm(dte, port.getC_PORT_CODE());
		if (confirm != null && !"UNLOCK".equalsIgnoreCase(confirm.getC_EXECUTE())) {
			msg = "组合" + port.getC_PORT_CODE() + " " + dte + "日净值已经确认," + operName + "不可执行";
			return true;
		}
		return false;
	}

	// 统计分析的确认检查
	public boolean checkFutureEConfirm(Date bizDate, String operName, Connection conn) {
		if (!isCheck)
			return false;
		if (eConfirmDao == null) {
			initConfirmDao();
		}
		EConfirm confirm = null;
		EConfirm confirm2 = null;
		String dte = YssFun.formatDate(bizDate);
		// Runs two lookups: confirm from the main confirmation query and confirm2 from the
		// TJFX-specific query. flag comes from checkForParam for this portfolio.
		confirm = eConfirmDao.queryFutureEConfirm(dte, port.getC_PORT_CODE(),conn);
		confirm2 = eConfirmDao.queryFutureEConfirmOfTJFX(dte, port.getC_PORT_CODE());
		boolean flag=eConfirmDao.checkForParam(port.getC_PORT_CODE());
		// For the 统计分析 operation, a locked confirm is still allowed through when flag is true and
		// confirm2 is absent or unlocked. Example: confirm locked, flag true, confirm2 null
		// returns false; the same case with flag false returns true. Any other operation is
		// blocked by a locked confirm alone.
		if ("统计分析".equals(operName)) {
			if (confirm != null && !"UNLOCK".equalsIgnoreCase(confirm.getC_EXECUTE())) {
				if(flag){
					if ((confirm2 == null || "UNLOCK".equalsIgnoreCase(confirm2.getC_EXECUTE()))) {
						return false;
					}
				}
			
			} else {
				return false;
			}
		}else{
			if (confirm != null && !"UNLOCK".equalsIgnoreCase(confirm.getC_EXECUTE())) {
			}else{
				return false;
			}
			
		}
		// This line is reached only when confirm is non-null and locked. The message uses the
		// record's own business date, not bizDate.
		msg = "组合" + port.getC_PORT_CODE() + " " + confirm.getD_BIZ_DATE() + "日净值已经确认," + operName + "不可执行";
		return true;
	}

	public String getCheckMsg() {
		return msg;
	}

	/**
	 * 根据多个组合代码获取多个未确认且未关账的的组合
	 *
	 * @param portString 组合代码入参
	 * @param startBizDate 业务起始日期
	 * @param endBizDate 业务结束日期
	 * @param conn
	 */
	public String getBizChechsPorts(String portString, Date startBizDate, Date endBizDate, Connection conn) throws Exception {

		List<String> list = new ArrayList<String>();
		List<String> listPort = null;

		CheckPortState port = null;

		listPort = StringUtil.split(portString, ",");

		// The outer loop runs dayCount + 1 times, covering startBizDate through startBizDate plus
		// dayCount days.
		int dayCount = DateUtil.dayDiff(startBizDate, endBizDate);

		for (int i = 0; i <= dayCount; i++) {
			Date bizDate = YssFun.addDay(startBizDate, i);
			for (String sPort : listPort) {
				try {
					// A fresh checker is built for each portfolio and day, so each one reloads the
					// portfolio from the cache.
					port = new CheckPortState();
					port.setPort(sPort);

					boolean blRuning = port.isPortRuning(bizDate);
					// Short-circuit evaluation means confirmation is queried only on running days.
					// An empty funCode skips the parameter gate.
					boolean eConfirm = blRuning && port.checkEConfirm(bizDate, "", "", conn);

					// A portfolio is kept if it is running and unconfirmed on at least one day.
					// The contains test keeps it once, in order of first appearance.
					if (blRuning && !eConfirm && !list.contains(sPort)) {
						list.add(sPort);
					}

					// Each checker's reason is appended to this instance's msg with no separator.
					msg = msg + port.msg;

				} catch (Exception e) {
					throw e;
				} finally {
					port = null;
				}
			}
		}

		// The result is a comma-joined list of codes, or an empty string when no portfolio
		// qualifies.
		return StringUtil.join(list, ",");
	}

	public void appMsg(AccountLogNew accountLog) {
		try {
			accountLog.createEndLogWarnMsg(getCheckMsg());
		} catch (Exception ex) {
			logger.log("拼接业务日志出错", ex);
		}
	}

	/**
	 * Same date tests as the overload above, but the close failure says 已清算 and the warning goes
	 * to accountLog.
	 */
	public boolean isPortRuning(Date accDate, AccountLogNew accountLog) {
		boolean isRunning = true;
		if (!isCheck)
			return true;
		if (accDate.before(D_BUILD)) {
			msg = "组合 " + port.getC_PORT_CODE() + " " + YssFun.formatDate(accDate) + " 未启用！启用日期为："
					+ YssFun.formatDate(D_BUILD);
			isRunning = false;
		}
		if (D_CLOSE != null && accDate.after(D_CLOSE)) {
			msg = "组合 " + port.getC_PORT_CODE() + " 于 " + YssFun.formatDate(D_CLOSE) + " 已清算! ";
			isRunning = false;
		}
		if (!isRunning)
			appMsg(accountLog);
		return isRunning;

	}


	/**
	 * Same parameter gate as checkEConfirm, but it scans every confirmation for the date and
	 * portfolio. It returns true at the first locked record and names that record's portfolio
	 * code. An empty list returns false.
	 */
	public boolean checkEachConfirm(Date bizDate, String operName, String funCode, Connection conn) throws Exception {
		if (!isCheck)
			return false;
		if (eConfirmDao == null) {
			initConfirmDao();
		}
		String dte = YssFun.formatDate(bizDate);
		if (!StringUtil.IsNullOrEmptyT(funCode)) {
			AdmPortActParams params = new AdmPortActParams(port.getC_PORT_CODE(), bizDate);
			String paraValue = params.getActParamByParamCode(port.getC_PORT_CODE(), funCode.toUpperCase(), bizDate, conn);
			if (!"1".equals(paraValue))
				return false;
		}
		List<EConfirm> confirmList = eConfirmDao.queryEachConfirm(dte, port.getC_PORT_CODE());
		for (EConfirm confirm : confirmList) {
			if (confirm != null && !"UNLOCK".equalsIgnoreCase(confirm.getC_EXECUTE())) {
				msg = "组合" + confirm.getC_PORT_CODE() + " " + dte + "日净值已经确认," + operName + "不可执行";
				return true;
			}
		}

		return false;
	}
	/**
	 * 
	 * 检查月结情况
	 */


public boolean checkmonthbalance(Date bizDate, String operName) throws Exception {
	if (!isCheck)
		return false;
	if (monthbalanceDao == null) {
		initmonthbalanceDao();
	}
	// The same year-month is passed as both ends, so only that month is checked. Any returned row
	// means the month is closed.
	String dte = YssFun.formatDate(bizDate,"yyyy-MM");
	List<String> portList = monthbalanceDao.isMonthBalanceed(port.getC_PORT_CODE(),dte,dte);
	if (portList.size() == 0) {
		return false;
	}
	msg = "组合" + port.getC_PORT_CODE() + " " + dte + "月结已经确认," + operName + "不可执行";
	return true;
}

}
