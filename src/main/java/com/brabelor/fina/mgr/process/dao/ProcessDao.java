/*
 * Runs the voucher steps of a process flow against the entry table T_D_AI_ACT_VAL: auditing and
 * unauditing entries, renumbering vouchers per accounting month, rule checks on audited entries,
 * non-detail statistics for the valuation table, and comparisons between valuation-statistics
 * totals and VAT ledger totals. Most public methods open a BEN_RECORD, write it through sender
 * under execProcCode once at the start and again in finally, call a private worker that collects
 * findings in a FinaCheck, and turn its state into a boolean or a Success/Fault string. VchCheck
 * runs the older workers into one record passed in by the caller. VchCheckNew runs newer workers
 * that write one structured row per finding to an AccountDetailLog, with links back to the voucher
 * query. Each query method takes its own connection and releases it in finally; only sortVchNum
 * and SumAstatat switch off auto-commit.
 */
package com.brabelor.fina.mgr.process.dao;

import com.brabelor.fina.mgr.process.pojo.FinaCheck;
import com.brabelor.fina.mgr.process.pojo.MgrProcess;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.util.YssCons;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.brabelor.fina.vc.vch.service.IVchService;
import com.brabelor.fina.vc.vch.service.impl.VchService;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.cache.DaiCache;
import com.brabelor.cache.DvaItemCache;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.control.AccountLogNew;
import com.brabelor.dayf.assetStats.netValueStats.AdmSumAssetStats;
import com.brabelor.fina.mgr.process.pojo.DataBean;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.CaCache;
import com.brabelor.cache.DtTdModeCache;
import com.brabelor.cache.IeCache;
import com.brabelor.cache.MktCache;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.cache.VocCache;
import com.brabelor.framework.api.common.co.SysFun;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.dataservice.IFunDataService;
import com.brabelor.framework.api.service.YssServiceFactory;
import dataservice.service.IDtaTdAttrDataService;
import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;
import com.brabelor.framework.db.OraDbTool;
import java.math.BigDecimal;

/**
 * Uses inherited helpers throughout (loadNewConnection, openPreparedStatement,
 * closeResultSetFinal, closeStatementFinal, releaseConnection, endTransFinal) together with the
 * inherited logger; apart from the two fields below, no state is kept here between calls.
 */
public class ProcessDao extends GeneralDao {
	/**
	 * Receives each BEN_RECORD written here, usually twice per operation: right after BeginLog so
	 * the start is visible, and again in finally carrying the end state. The constructor replaces
	 * the null initial value; setSender can swap it afterwards.
	 */
	private ILogger sender = null;
	/**
	 * Key handed to sender.write alongside each record. It starts as an empty string and nothing
	 * else in this class changes it, so writes carry that empty key until setExecProcCode is
	 * called.
	 */
	private String execProcCode = "";

	public ILogger getSender() {
		return sender;
	}

	public void setSender(ILogger sender) {
		this.sender = sender;
	}

	public String getExecProcCode() {
		return execProcCode;
	}

	public void setExecProcCode(String execProcCode) {
		this.execProcCode = execProcCode;
	}

	/**
	 * Passes the pool and SQL builder straight to GeneralDao, then obtains the ILogger used as
	 * sender from DataProcServiceFactroy.
	 */
	public ProcessDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		sender = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
	}

    /**
     * Overrides the base query with a fixed full read of T_S_FIN_ITEM: paraMap and clazz affect
     * neither the SQL nor the row type, and each row becomes a MgrProcess holding code, name,
     * parent code and order. Any exception is only logged through the inherited logger, so callers
     * get an empty or partly filled list rather than an error.
     */
    @Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap,
			Class<?> clazz) {
		List<BasePojo> lstPojo = new ArrayList<BasePojo>();
		ResultSet rs = null;
		Statement st = null;
		Connection conn = null;
		String sql = "";
		try {
			conn = this.loadNewConnection();
			sql = "SELECT * from T_S_FIN_ITEM";
			st = conn.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next()) {
				MgrProcess process = new MgrProcess();
				process.setC_FIN_CODE(rs.getString("C_FIN_CODE"));
				process.setC_FIN_NAME(rs.getString("C_FIN_NAME"));
				process.setC_FIN_CODE_P(rs.getString("C_FIN_CODE_P"));
				process.setN_ORDER(rs.getInt("N_Order"));
				lstPojo.add(process);
			}
		} catch (Exception ex) {
			this.logger.log("重写基类查询方法查询时出错！", ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(st);
			this.releaseConnection(conn);
		}
		return lstPojo;
	}

	/**
	 * Sets N_CHECK_STATE to 1 (checkAudit true) or 0 (false) on the portfolio's entries whose
	 * D_CHK_ACC falls in the range, unless a net-value lock exists inside that range. Returns
	 * Success after the update and Fault when anything throws. It returns an empty string when the
	 * lock branch stops the work, because result is set only on the other two paths. Example:
	 * auditing a range with one row already at 1 and four at 0 updates four rows and logs a count
	 * of 4.
	 */
	public String AuditVch(String cPortCode, Date dStartDate, Date dEndDate,
			boolean checkAudit) throws Exception {
		String strSql = "";
		PreparedStatement pst = null;
		// The record belongs to the session's user code; it is created before the try so the catch
		// and finally blocks can use it.
		BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
		Connection conn = null;
		String result = "";
		PreparedStatement pst1 = null;
		ResultSet rs1 = null;
		long nCount = 0;
		try {
			conn = this.loadNewConnection();
			// The log operation type follows the direction, audit or unaudit, so one method
			// produces two kinds of log entry.
			ben_Record.init(cPortCode, checkAudit ? YssCons.AUDIT : YssCons.UNAUDIT, null);
			ben_Record.BeginLog();
			// Written before any SQL runs, so the start is recorded even if the lock query or the
			// update throws; finally writes the same record again with its end state.
			sender.write(execProcCode, ben_Record);
			//获取指定日期区间内被锁定的最小日期，用于提示接下来的审核或反审核操作是否在当前净值锁定期间
			strSql = "SELECT MIN(D_BIZ_DATE) FROM T_E_CONFIRM WHERE C_BIZ_CLS = 'eConfirm'  AND C_EXECUTE = 'LOCK' AND C_PORT_CODE = ? AND D_BIZ_DATE BETWEEN ? AND ?";
			pst1 = this.openPreparedStatement(strSql, conn);
			pst1.setString(1, cPortCode);
			// BETWEEN includes both bound dates, so a lock on either the start or the end date
			// counts.
			pst1.setDate(2, YssFun.toSqlDate(dStartDate));
			pst1.setDate(3, YssFun.toSqlDate(dEndDate));
			rs1 = pst1.executeQuery();
			Date date = null;
			// MIN always yields one row, so next() succeeds even when nothing is locked; it is the
			// null date, not a missing row, that lets the update go ahead.
			if (rs1.next()) {
				date = rs1.getDate(1);
			}
			// A locked date anywhere in the range stops the whole range: no row is updated, and
			// the record ends as a warning naming the earliest locked date.
			if (date != null) {
				ben_Record.appendDetailMes("组合:" + cPortCode + ","
						+ YssFun.formatDate(date) + "已经净值锁定，不能进行"
						+ (checkAudit ? "审核" : "反审核") + "数据的处理！");
				ben_Record.EndLog_Warn("组合:" + cPortCode + ","
						+ YssFun.formatDate(date) + "已经净值锁定，不能进行"
						+ (checkAudit ? "审核" : "反审核") + "数据的处理！");
			} else {
				// The last condition selects only rows still in the opposite state, so running the
				// same direction twice updates zero rows the second time instead of overwriting
				// the checker and time again.
				strSql="UPDATE T_D_AI_ACT_VAL SET N_CHECK_STATE = ? , C_CHECK_BY = ? , C_CHECK_TIME = ? "
					+ "WHERE C_PORT_CODE = ? AND D_CHK_ACC BETWEEN ? AND ? AND N_CHECK_STATE = ?";
				pst = this.openPreparedStatement(strSql, conn);
				// The detail line is added before the statement runs, so it appears even if the
				// update fails.
				ben_Record.appendDetailMes("组合代码:" + cPortCode + ",日期区间："
						+ YssFun.formatDate(dStartDate) + "——"
						+ YssFun.formatDate(dEndDate)
						+ (checkAudit ? "审核" : "反审核") + "数据的处理！");
				pst.setInt(1, checkAudit ? 1 : 0); // 设置审核状态
				// The checker comes from the session's logging user, while the record's owner came
				// from getUserCode; the two values are read separately.
				pst.setString(2, ContextFactory.getContext().getLogInfo()
						.getLoggingUserCode()); // 设置审核人
				// The check time is the application server's clock, stored as formatted text.
				pst.setString(3, YssFun.formatDatetime(new Date())); // 设置审核时间
				pst.setString(4, cPortCode); // 设置组合代码
				pst.setDate(5, YssFun.toSqlDate(dStartDate));
				pst.setDate(6, YssFun.toSqlDate(dEndDate));
				// Auditing binds 1 as the new state and 0 here; unauditing binds 0 and 1.
				pst.setInt(7, checkAudit ? 0 : 1); // 审核前的审核状态
				// nCount holds the affected-row count of this single UPDATE, and that count is
				// what the success message reports.
				nCount = nCount + pst.executeUpdate();
				ben_Record.EndLog_Success("成功"
						+ (checkAudit ? "审核" : "反审核") + nCount + "条数据！");
				result = "Success";
			}
		} catch (Exception e) {
			// The early return still lets finally run, so the failed record is written and the
			// statements and connection are closed before the caller sees Fault.
			result = "Fault";
			ben_Record.appendDetailMes(e.getMessage());
			ben_Record.EndLog_Fail("审核数据错误！");
			return result;
		} finally {
			sender.write(execProcCode, ben_Record);
			this.closeResultSetFinal(rs1);
			// pst is still null when the lock branch was taken; both statements are handed to the
			// same close helper.
			this.closeStatementFinal(pst1, pst);
			this.releaseConnection(conn);
		}
		return result;
	}

	/**
	 * 凭证检查
	 * @param cPortCode 组合代码
	 * @param dStartDate 开始日期
	 * @param dEndDate 结束日期
	 * @param ben_Record 日志记录对象
	 * @return 检查结果
	 */
	public String VchCheck(String cPortCode, Date dStartDate, Date dEndDate,
			BEN_RECORD ben_Record) throws Exception {
		// Result starts as Success, and only the checks reported in red (empty subject, zero
		// amount, currency, debit/credit balance, entry count, detail subject) can turn it into
		// Fault. The yellow checks (entry date against year-month, amount/quantity, creator
		// against checker) only add highlighted text. Nothing is begun or ended on ben_Record
		// here: the caller owns the record, its BeginLog and EndLog calls, and its writes.
		String result = "Success";
		try {
			// The record is shared with the caller, so every section below is appended after
			// whatever the caller already wrote into it.
			ben_Record.appendDetailMes("=================以下为凭证检查信息=================");
			ben_Record.appendDetailMes("组合代码:"
					+ cPortCode + ","
					+ "日期区间：" + YssFun.formatDate(dStartDate) + "——"
					+ YssFun.formatDate(dEndDate));
			
			// With no audited entry in the range the method returns Success at once; finally still
			// appends the closing banner, so the record shows a complete but empty check section.
			if(!isExist(cPortCode,dStartDate,dEndDate)){
				ben_Record.appendDetailMes_Green("检查完毕，当日无凭证数据！");
				return result;
			}
			
			ben_Record.appendDetailMes("");

			// Each worker opens its own connection and turns errors raised inside its try block
			// into detail text instead of throwing, so one broken query does not stop the later
			// checks.
			FinaCheck finaCheckKmIsNull = this.checkVchKmIsNulls(cPortCode,dStartDate, dEndDate);
			ben_Record.appendDetailMes("以下为凭证科目为空的检测：");
			if (!finaCheckKmIsNull.autoCheckState()) {
				result = "Fault";
				ben_Record.appendDetailMes_Red("其中违规如下：");
				ben_Record.appendDetailMes_Red(finaCheckKmIsNull.getUnCheckDetailMes());
			}else{
				ben_Record.appendDetailMes("检查完毕，无违规数据！");
			}
			// Each FinaCheck is dropped as soon as its section is written; the same header, check,
			// then report-or-pass pattern repeats for every worker below.
			finaCheckKmIsNull = null;

			ben_Record.appendDetailMes("");
			FinaCheck finaCheckPzIsNull = this.checkVchPzIsNulls(cPortCode,
					dStartDate, dEndDate);
			// Zero-amount findings come from checkVchPzIsNulls, which examines only entries whose
			// currency matches the portfolio row's C_DC_CODE.
			ben_Record.appendDetailMes("以下为凭证金额为0的检测：");
			if (!finaCheckPzIsNull.autoCheckState()) {
				result = "Fault";
				ben_Record.appendDetailMes_Red("其中违规如下：");
				ben_Record.appendDetailMes_Red(finaCheckPzIsNull.getUnCheckDetailMes());
			}else{
				ben_Record.appendDetailMes("检查完毕，无违规数据！");
			}
			finaCheckPzIsNull = null;

			// The worker runs before its section header is appended, unlike the checks above; the
			// record's text order is unaffected because the worker writes only to its own
			// FinaCheck.
			FinaCheck finaCheckKmDiffDC = this.checkVchKmDiffDC(cPortCode,
					dStartDate, dEndDate);
			ben_Record.appendDetailMes("");
			ben_Record.appendDetailMes("以下为凭证币种与科目币种是否相同的检测：");
			if (!finaCheckKmDiffDC.autoCheckState()) {
				result = "Fault";
				ben_Record.appendDetailMes_Red("其中违规如下：");
				ben_Record.appendDetailMes_Red(finaCheckKmDiffDC.getUnCheckDetailMes());
			}else{
				ben_Record.appendDetailMes("检查完毕，无违规数据！");
			}
			finaCheckKmDiffDC = null;

			FinaCheck finaCheckVchWay = this.checkVchWays(cPortCode, dStartDate, dEndDate);
			ben_Record.appendDetailMes("");
			ben_Record.appendDetailMes("以下为检查单张凭证借贷平衡的检测：");
			if (!finaCheckVchWay.autoCheckState()) {
				result = "Fault";
				ben_Record.appendDetailMes_Red("其中违规如下：");
				ben_Record.appendDetailMes_Red(finaCheckVchWay.getUnCheckDetailMes());
			}else{
				ben_Record.appendDetailMes("检查完毕，无违规数据！");
			}
			finaCheckVchWay=null;

			
			// A date/month mismatch is reported in yellow and, unlike the checks above, leaves
			// result unchanged.
			FinaCheck finaCheckVchDateTimes = this.checkVchDateTimes(cPortCode,dStartDate, dEndDate);
			ben_Record.appendDetailMes("");
			ben_Record.appendDetailMes("以下为凭证分录日期与凭证年月是否匹配的检测：");
			if (!finaCheckVchDateTimes.autoCheckState()) {
				ben_Record.appendDetailMes_Yellow("其中违规如下：");
				ben_Record.appendDetailMes_Yellow(finaCheckVchDateTimes.getUnCheckDetailMes());
			}else{
				ben_Record.appendDetailMes("检查完毕，无违规数据！");
			}
			finaCheckVchDateTimes = null;

			// Entry-count findings arrive through checkFLNums as text copied from a private
			// record.
			FinaCheck finaCheckFlNum = this.checkFLNums(cPortCode,dStartDate, dEndDate);
			ben_Record.appendDetailMes("");
			ben_Record.appendDetailMes("以下为凭证分录数量是否大于1条的检测：");
			if (!finaCheckFlNum.autoCheckState()) {
				result = "Fault";
				ben_Record.appendDetailMes_Red("其中违规如下：");
				ben_Record.appendDetailMes_Red(finaCheckFlNum.getUnCheckDetailMes());
			}else{
				ben_Record.appendDetailMes("检查完毕，无违规数据！");
			}
			finaCheckFlNum = null;

			// The detail-subject check resolves the subject plan on dEndDate and may query the
			// plan's group code instead of cPortCode.
			FinaCheck finaCheckFlKmIsDetail=this.checkFLKmIsDetails(cPortCode, dStartDate, dEndDate);
			ben_Record.appendDetailMes("");
			ben_Record.appendDetailMes("以下为检查凭证科目是否为最明细项的检测：");
			if (!finaCheckFlKmIsDetail.autoCheckState()) {
				result = "Fault";
				ben_Record.appendDetailMes_Red("其中违规如下：");
				ben_Record.appendDetailMes_Red(finaCheckFlKmIsDetail.getUnCheckDetailMes());
			}else{
				ben_Record.appendDetailMes("检查完毕，无违规数据！");
			}
			finaCheckFlKmIsDetail = null;
			
			// Amount/quantity findings come from checkCount through checkMoneyAndAmounts; here
			// they are only highlighted and never change result.
			FinaCheck finaCheckMoneyAmount = this.checkMoneyAndAmounts(cPortCode, dStartDate, dEndDate);
			ben_Record.appendDetailMes("");
			ben_Record.appendDetailMes("以下为检查凭证是否有金额、数量的检测：");
			if (!finaCheckMoneyAmount.autoCheckState()) {
				ben_Record.appendDetailMes_Yellow("其中违规如下：");
				ben_Record.appendDetailMes_Yellow(finaCheckMoneyAmount.getUnCheckDetailMes());
			}else{
				ben_Record.appendDetailMes("检查完毕，无违规数据！");
			}
			finaCheckMoneyAmount =null;
			
			// Besides reporting entries created by the current user, checkVchDiffUser stamps the
			// current user as checker on entries created by others, so running VchCheck also
			// writes to T_D_AI_ACT_VAL.
			FinaCheck finaCheckUser=this.checkVchDiffUser(cPortCode, dStartDate, dEndDate);
			ben_Record.appendDetailMes("");
			ben_Record.appendDetailMes("以下为检查凭证审核人与制单人是否一致：");
			if (!finaCheckUser.autoCheckState()) {
				ben_Record.appendDetailMes_Yellow("其中违规如下：");
				ben_Record.appendDetailMes_Yellow(finaCheckUser.getUnCheckDetailMes());
			} else {
				ben_Record.appendDetailMes("检查完毕，无违规数据！");
			}
			finaCheckUser = null;
		} catch (Exception e) {
			result = "Fault";
			ben_Record.appendDetailMes(e.getMessage());
		} finally {
			// The closing banner is appended on every path, including the early return when no
			// entries exist.
			ben_Record.appendDetailMes("=================凭证检查完成=================");
		}

		result = result == "Fault" ? "Fault" : "Success";
		return result;
	}

	/**
	 * 科目检测
	 * @param cPortCode 组合代码
	 */
	public boolean checkFLKmIsDetail(String cPortCode, Date dStartDate,Date dEndDate) throws Exception {
		// Standalone wrapper for the detail-subject check, with its own record under the REDSUB
		// type. bCheck starts false, so an exception anywhere in the try returns false along with
		// a failed record.
		BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
		FinaCheck finaCheck = null;
		boolean bCheck = false;
		try {
			ben_Record.init(cPortCode, YssCons.REDSUB, null);
			ben_Record.BeginLog();
			// The begin write happens before the worker runs, so the start is logged even if the
			// worker fails.
			sender.write(execProcCode, ben_Record);
			ben_Record.appendDetailMes("查询组合代码:"
					+ cPortCode + "," + "日期区间："
					+ YssFun.formatDate(dStartDate) + "——"
					+ YssFun.formatDate(dEndDate) + "科目检测！");
			finaCheck = checkFLKmIsDetails(cPortCode, dStartDate, dEndDate);
			bCheck = finaCheck.autoCheckState();
			if (bCheck) {
				ben_Record.EndLog_Success("科目检测完成！");
			} else {
				ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
				ben_Record.EndLog_Fail("检测科目失败！");
			}
		} catch (Exception ex) {
			ben_Record.appendDetailMes(ex.getMessage());
			ben_Record.EndLog_Fail("检测科目失败！");
		} finally {
			sender.write(execProcCode, ben_Record);
		}
		return bCheck;
	}
	
	 /**
	  * Compares valuation statistics against four VAT ledgers, but only when checkDataIsNull finds
	  * statistics rows for dStartDate. Returns an empty string when everything matches, when no
	  * statistics exist, or when a comparison throws. Otherwise it returns the label of the first
	  * mismatching ledger followed by a comma; a mismatch found only by the fourth comparison has
	  * no comma. Example: if the second and fourth comparisons both differ, logData becomes the
	  * second label plus a comma, because the branches below stop at the first mismatch.
	  */
	 public String checkDifAmount(String cPortCode, Date dStartDate,Date dEndDate){
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	String logData = ""; //组合账表不一致的说明
	    	try {
	    		// checkDifAmount shares the REDSUB operation type with checkFLKmIsDetail.
	    		ben_Record.init(cPortCode, YssCons.REDSUB, null);
	    		ben_Record.BeginLog();
				sender.write(execProcCode, ben_Record);
		    	ben_Record.appendDetailMes("组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"估值表与台账表相应金额校验！");
		    	// checkDataIsNull returns true both when no statistics exist and when its own
		    	// query fails, so either case lands in the warning branch below.
		    	if (!checkDataIsNull(cPortCode, dStartDate, dEndDate)) {
		    		// All four comparisons run before any result is inspected. Each takes its own
		    		// connection and rethrows its errors, which skip straight to the catch with
		    		// logData still empty.
		    		String checkRet1 = checkAmountData1(cPortCode, dStartDate, dEndDate);
		    		String checkRet2 = checkAmountData2(cPortCode, dStartDate, dEndDate);
		    		String checkRet3 = checkAmountData3(cPortCode, dStartDate, dEndDate);
		    		String checkRet4 = checkAmountData4(cPortCode, dStartDate, dEndDate);
		    		if (checkRet1.equals("true") && checkRet2.equals("true") && checkRet3.equals("true") && checkRet4.equals("true")) {
				    	// Only the all-match path ends the record inside this block; mismatches
				    	// end it further down through EndLog_Warn.
				    	ben_Record.EndLog_Success("估值表与台账表相应金额校验完成！");
		    		} else {
		    			if (!checkRet1.equals("true")) {
		    				logData += checkRet1 + ",";
		    			} else if (!checkRet2.equals("true")) {
		    				logData += checkRet2 + ",";
		    			} else if (!checkRet3.equals("true")) {
		    				logData += checkRet3 + ",";
		    			} else if (!checkRet4.equals("true")) {
		    				logData += checkRet4;
		    			}
		    		}
		    	} else {
			    	ben_Record.EndLog_Warn("组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"无估值表生成！请注意核实！");
		    	}
		    	// logData is non-empty only after a mismatch, and its label is spliced into the
		    	// warning text.
		    	if (logData.length() > 0) {
		    		ben_Record.EndLog_Warn("估值表与" + logData + "台账表相应金额存在差异，请注意核对！");
		    	}
	    	} catch (Exception ex) {
	    		ben_Record.appendDetailMes(ex.getMessage());
	    		ben_Record.EndLog_Fail("估值表与台账表数据核对失败！");
	    	} finally {
	    		// The record is written again on every path, after the begin write above.
	    		sender.write(execProcCode, ben_Record);
	    	}
	    	return logData;
	    }
	    
	    /**
	     * 分录是否存在
	     * 
	     * @return boolean true:存在  false:不存在
	     * @throws Exception
	     */
	    private boolean isExist(String cPortCode,Date dStartDate,Date dEndDate) throws Exception{
	    	// Returns true as soon as one audited entry (N_CHECK_STATE = 1) exists for the
	    	// portfolio and range; only next() is used, so the selected columns do not matter.
	    	// Errors are rethrown after the resources close, which sends VchCheck and VchCheckNew
	    	// into their own catch blocks.
	    	boolean bExist = false;
	    	Connection conn = null;
	    	ResultSet rs = null;
	    	PreparedStatement pst = null;
	    	String sql = "";
	    	try{
	    		conn = this.loadNewConnection();
	    		sql = "SELECT * FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE=? AND D_CHK_ACC BETWEEN ? AND ? AND N_CHECK_STATE = 1 ";
	    		pst = conn.prepareStatement(sql);
	    		pst.setString(1, cPortCode);
	    		pst.setDate(2, DbFun.sqlDate(dStartDate));
	    		pst.setDate(3, DbFun.sqlDate(dEndDate));
	    		rs = pst.executeQuery();
	    		if(rs.next()){
	    			bExist = true;
	    		}
	    	}catch(Exception ex){
	    		throw ex;
	    	}finally{
	    		closeResultSetFinal(rs);
				closeStatementFinal(pst);
				releaseConnection(conn);
	    	}
	    	return bExist;
	    }
	  

	    /**
		 * 检查分录科目是否非明细
		 * @param cPortCode
		 * @return 检测结果
		 * @throws Exception 
		 */
		private FinaCheck checkFLKmIsDetails(String cPortCode,Date dStartDate,Date dEndDate) throws Exception{
			// Finds audited entries whose template subject C_KM_CODE_T is not a detail subject
			// (N_DETAIL = 1) of the subject plan in force on dEndDate. The plan code and plan
			// information both come from VchService using the same parameter map. When no plan
			// code is found, the returned FinaCheck carries only a note and no query runs.
			// Exceptions become detail text on the result rather than being thrown.
			FinaCheck finaCheck = new FinaCheck();
			String strSql = "";
			String strPlanCode = "";//科目方案
			String strPortCode=cPortCode;
			ResultSet rs = null; 
			PreparedStatement pst = null;
			Connection conn = null; 
			IVchService vchService = null;
			try {
				conn = loadNewConnection();
				vchService=new VchService();
				
				//查找对应的科目方案
				HashMap<String,Object> paraDict=new HashMap<String,Object>();
				// The plan is chosen by dEndDate alone, so a range that spans a plan change is
				// checked entirely against the plan in force at its end.
				paraDict.put("ARRAY_PORT_CODE", cPortCode);
				paraDict.put("D_CHK_ACC_BETEEN", YssFun.formatDate(dEndDate));
				
				// A new VchService is created on each call, and the same paraDict feeds both
				// getPlanCode and getPlanInfo.
				strPlanCode=vchService.getPlanCode(paraDict);
				if(strPlanCode.length()==0){
					finaCheck.appendDetailMes("未找到组合为："+cPortCode+" 在 "+YssFun.formatDate(dEndDate)+"日期匹配的科目方案！");
					return finaCheck;
				}
				//获取方案信息，这里是为了获取方案中的组合下级组合
				HashMap<String,String> planInfo=vchService.getPlanInfo(paraDict);
				
				// A missing C_GROUP_CODE becomes an empty string; whenever the plan's group code
				// differs from the argument, the query below runs for the group code instead of
				// the argument.
				String portCode=planInfo.get("C_GROUP_CODE")==null?"":planInfo.get("C_GROUP_CODE");
				if(!portCode.equals(strPortCode)){
					strPortCode=portCode;
				}
				
				// NOT EXISTS also reports entries with a null C_KM_CODE_T, because an equality
				// with null never finds a plan row. Example: a template subject that exists in the
				// plan only with N_DETAIL other than 1 is reported, and so is one absent from the
				// plan.
				strSql = "SELECT C_KM_CODE,N_VCH_NUM,N_FL_NUM,D_CHK_ACC,C_KM_CODE_T FROM T_D_AI_ACT_VAL A "+
						 "WHERE NOT EXISTS( "+
						 "SELECT '' FROM T_F_SC_KM B WHERE C_PLAN_CODE = ? AND N_DETAIL=1 AND A.C_KM_CODE_T = B.C_KM_CODE)"+
						 "  AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 ";
				
				pst = openPreparedStatement(strSql,conn);
				pst.setString(1, strPlanCode);
				pst.setDate(2, YssFun.toSqlDate(dStartDate));
				pst.setDate(3, YssFun.toSqlDate(dEndDate));
				pst.setString(4, strPortCode);
				rs = pst.executeQuery();
				while (rs.next()) {
					// One detail line per offending entry, naming its date, voucher number,
					// subject code and template subject code.
					finaCheck.appendDetailMes("凭证日期"+YssFun.formatDate(rs.getDate("D_CHK_ACC"))+",凭证号"+rs.getString("N_VCH_NUM")+",科目代码"+rs.getString("C_KM_CODE")+" 对应的科目模板代码 "+rs.getString("C_KM_CODE_T")+"为非明细科目或不存在！");
				}
				return finaCheck;
				
			} catch (Exception e) {
				finaCheck.appendDetailMes(e.getMessage());
				return finaCheck;
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pst);
				releaseConnection(conn);
			}
		}
	    
	    public boolean checkFLNum(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	// Wrapper for the entry-count check, logged under REDAMOUT. check starts true and is
	    	// replaced only by the worker's state, so an exception before that assignment returns
	    	// true while the record ends as failed.
	    	boolean check = true;
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	FinaCheck finaCheck=null;
	    	try {
	    		ben_Record.init(cPortCode, YssCons.REDAMOUT, null);
	    		ben_Record.BeginLog();
				sender.write(execProcCode, ben_Record);
		    	ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"分录数量的检测！");
		    	
		    	finaCheck = checkFLNums(cPortCode, dStartDate, dEndDate);
		    	check = finaCheck.autoCheckState();
		    	if (check) {
		    		ben_Record.EndLog_Success("分录数量检测完成！");
		    	} else {
		    		ben_Record.EndLog_Fail("分录数量检测错误！");
		    		ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
		    	}
	    	} catch (Exception e) {
				ben_Record.appendDetailMes(e.getMessage());
				ben_Record.EndLog_Fail("分录数量检测错误！");
	    	} finally {
	    		sender.write(execProcCode, ben_Record);
	    	}
	    	return check;
	    }
	    
	    private FinaCheck checkFLNums(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	// Bridges the BEN_RECORD-based checker to FinaCheck: a private record that is never
	    	// initialised or written through sender collects the checker's messages, and its whole
	    	// detail text is copied into the result. The outcome travels only through that copied
	    	// text.
	    	FinaCheck finaCheck = new FinaCheck();
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	try {
	    		checkFalseFLNum(cPortCode, dStartDate, dEndDate, ben_Record);
	    		finaCheck.appendDetailMes(ben_Record.getC_Mes_Detail());
	    	} catch(Exception e) {
				finaCheck.appendDetailMes(e.getMessage());
	    	}
	    	return finaCheck;
	    }
		
		/**
	     * 检查组合代码或者日期区间内凭证表核算数量与金额不平衡的检测
	     * 
	     * @return boolean true:平衡 false:不平衡
	     * @throws Exception
	     */
		public boolean checkMoneyAndAmount(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	// Wrapper for the amount/quantity check, logged under AMOUTM. On a finding it appends
	    	// the worker's text and calls EndLog_Fail and then EndLog_Warn on the same record.
	    	// resData starts true, so an exception before the worker's state is read returns true.
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
			boolean resData = true;
			FinaCheck finaCheck = null;
	    	try {
	    		ben_Record.init(cPortCode, YssCons.AMOUTM, null);
	    		ben_Record.BeginLog();
				sender.write(execProcCode, ben_Record);
		    	ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"金额数量的检测！");
		    	finaCheck = checkMoneyAndAmounts(cPortCode, dStartDate, dEndDate);
		    	resData = finaCheck.autoCheckState();
		    	if (resData) {
		    		ben_Record.EndLog_Success("数量金额检测完成！");
		    	} else {
		    		ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
		    		ben_Record.EndLog_Fail("检测数量金额错误！");
					ben_Record.EndLog_Warn("检测数量金额错误！");
		    	}
	    	} catch (Exception e) {
				ben_Record.appendDetailMes(e.getMessage());
				ben_Record.EndLog_Fail("检测数量金额错误！");
	    	} finally {
	    		sender.write(execProcCode, ben_Record);
	    	}
			
			return resData;
	    }
	    
	    private FinaCheck checkMoneyAndAmounts(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	// Same bridge as checkFLNums, around checkCount: findings are collected as text in a
	    	// private record and copied into the FinaCheck; a YssException's message is copied
	    	// instead.
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	FinaCheck finaCheck = new FinaCheck();
	    	try {
	    		checkCount(cPortCode, dStartDate, dEndDate, ben_Record);
	    		finaCheck.appendDetailMes(ben_Record.getC_Mes_Detail());
	    	} catch (Exception e) {
	    		finaCheck.appendDetailMes(e.getMessage());
	    	}
	    	return finaCheck;
	    }
	    
	    
	    
	    /**
	     * 检查组合代码或者日期区间内凭证日期合法性的检测
	     * 
	     * @return boolean true:合法 false:非法
	     * @throws Exception
	     */
	    public boolean checkVchDateTime(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	// Wrapper for the entry-date against year-month check, logged under DDURING; resData
	    	// starts true and is replaced by the worker's state.
	    	boolean resData = true;
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	FinaCheck finaCheck = null;
	    	try {
	    		ben_Record.init(cPortCode, YssCons.DDURING, null);
	    		ben_Record.BeginLog();
				sender.write(execProcCode, ben_Record);
		    	ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"日期的检测！");
		    	finaCheck = checkVchDateTimes(cPortCode, dStartDate, dEndDate);
		    	resData = finaCheck.autoCheckState();
		    	if (resData) {
		    		ben_Record.EndLog_Success("科目检测完成！");
		    	} else {
		    		ben_Record.EndLog_Fail("检测日期错误！");
		    		ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
		    	}
	    	} catch(Exception e) {
				ben_Record.appendDetailMes(e.getMessage());
				ben_Record.EndLog_Fail("检测日期错误！");
	    	} finally {
	    		sender.write(execProcCode, ben_Record);
	    	}
	    	return resData;
	    }
	    
	    
	    private FinaCheck checkVchDateTimes(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	// Bridge around checkDataInQJ: its messages are gathered in a local record that is
	    	// never initialised and are then copied into the result; a YssException's message is
	    	// copied instead.
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	FinaCheck finaCheck = new FinaCheck();
	    	try {
	    		checkDataInQJ(cPortCode, dStartDate, dEndDate, ben_Record);
	    		finaCheck.appendDetailMes(ben_Record.getC_Mes_Detail());
	    	} catch(Exception e) {
	    		finaCheck.appendDetailMes(e.getMessage());
	    	}
	    	return finaCheck;
	    }
	    
	    
	    /**
	     * 检查所选组合代码或者日期区间内科目借贷双方的平衡性检测
	     * @return boolean true;借贷平衡; false 借贷不平衡;
	     * @throws Exception
	     */
	    public boolean checkVchWay(String cPortCode, Date dStartDate,Date dEndDate) throws Exception {
	    	// Wrapper for the per-voucher debit/credit balance check, logged under BDEBIT; check
	    	// keeps its initial true if an exception occurs before the worker's state is read.
	    	boolean check = true;
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	FinaCheck finaCheck = null;
	    	try {
	    		ben_Record.init(cPortCode, YssCons.BDEBIT, null);
	    		ben_Record.BeginLog();
				sender.write(execProcCode, ben_Record);
		    	ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"借贷不平衡的数据！");
		    	finaCheck = checkVchWays(cPortCode, dStartDate, dEndDate);
		    	check = finaCheck.autoCheckState();
		    	if (check) {
		    		ben_Record.EndLog_Success("借贷平衡检测完成！");
		    	} else {
		    		ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
		    		ben_Record.EndLog_Fail("检测借贷平衡错误！");
		    	}
	    	} catch(Exception e) {
	    		ben_Record.appendDetailMes(e.getMessage());
	    		ben_Record.EndLog_Fail("检测借贷平衡错误！");
	    	} finally {
	    		sender.write(execProcCode, ben_Record);
	    	}
	    	return check;
	    }
	    
	    
	    /**
	     * 检查所选组合代码或者日期区间内制单人和当前审核人的是否相同检测
	     * 
	     * @return boolean true;不相同(检测通过); false 存在相同;
	     * @throws Exception
	     */
	    public boolean checkVchUser(String cPortCode, Date dStartDate,Date dEndDate) throws Exception{
	    	// Wrapper for the creator-against-current-user check, logged under CHKUSER. Calling it
	    	// also runs the checker stamping in checkVchDiffUser, so it updates entries as well as
	    	// reporting.
	    	BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    	boolean resData = true;
	    	FinaCheck finaCheck = null;
	    	try {
	    		ben_Record.init(cPortCode, YssCons.CHKUSER, null);
	    		ben_Record.BeginLog();
				sender.write(execProcCode, ben_Record);
		    	ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"制单人与当前审核人是否相同的检测！");

		    	finaCheck = checkVchDiffUser(cPortCode, dStartDate, dEndDate);
		    	resData = finaCheck.autoCheckState();
		    	if (resData) {
		    		ben_Record.EndLog_Success("审核人检测完成！");
		    	} else {
		    		ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
		    		ben_Record.EndLog_Fail("审核人检测错误！");
		    	}
	    	} catch(Exception e) {
				ben_Record.appendDetailMes(e.getMessage());
				ben_Record.EndLog_Fail("制单人与当前审核人是否相同的检测错误！");
	    	} finally {
	    		sender.write(execProcCode, ben_Record);
	    	}
			return resData;
	    }
	    /**
	     * Lists the distinct creators of audited entries in the range and compares each with the
	     * current logging user. A creator equal to that user adds a finding. Every other creator
	     * triggers upDateChkMes, which stamps the current user as checker on all audited entries
	     * in the range not created by that user. Example: creators A, B and C with current user B
	     * give one finding for B and two identical stamping updates, one for A and one for C.
	     */
	    private FinaCheck checkVchDiffUser(String strPortcode,Date dStartDate,Date dEndDate) throws Exception {
			String strSql = "";
			ResultSet rs = null;
			PreparedStatement pst = null;
			Connection conn = null;
			FinaCheck finaCheck = new FinaCheck();
			// Read before the try, so a failure here propagates to the caller instead of becoming
			// detail text; upDateChkMes reads the same context value again for its update.
			String tpUser = ContextFactory.getContext().getLogInfo().getLoggingUserCode();
			try {
				conn = loadNewConnection();

				// DISTINCT keeps one row per creator, so stamping runs once per different creator
				// rather than once per entry.
				strSql = " SELECT distinct a.c_create_by as chkUsers FROM T_D_AI_ACT_VAL A "+
						 " WHERE a.N_CHECK_STATE = 1 AND a.C_PORT_CODE = ? "+
						 " AND a.D_CHK_ACC BETWEEN ? AND ? ";
				
				pst = openPreparedStatement(strSql, conn);
				pst.setString(1, strPortcode);
				pst.setDate(2, DbFun.sqlDate(dStartDate));
				pst.setDate(3, DbFun.sqlDate(dEndDate));
				rs = pst.executeQuery();
				
				// All creators are read into memory first; the stamping calls then run while this
				// method's connection and result set are still open, each on its own connection.
				List<String> chkUsers = new ArrayList<String>();
				
				while (rs.next()) {
					chkUsers.add(rs.getString("chkUsers"));
				}
				
				if(chkUsers.size()>0){
					for(String user : chkUsers){
						if(user.equals(tpUser)){
							finaCheck.appendDetailMes("组合代码:"+strPortcode+",日期为:"+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+" 制单人"+user+"与当前审核人一致，请检查!;");
						}else{
							// Errors inside upDateChkMes are kept in a local FinaCheck there and
							// do not reach this result.
							upDateChkMes(strPortcode, dStartDate, dEndDate, user);
						}
					}
				}
				
				return finaCheck;
				
			} catch (Exception e) {
				finaCheck.appendDetailMes(e.getMessage());
				return finaCheck;
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pst);
				releaseConnection(conn);
			}
				
		}
	
	//更新复核人及复核时间
	private void upDateChkMes(String cPortCode,Date dStartDate,Date dEndDate,String user) throws Exception{
		// Sets C_CHECK_BY to the current logging user and C_CHECK_TIME to the database clock,
		// formatted as yyyymmdd hh24:mi:ss. This applies to every audited entry of the portfolio
		// in the range whose creator differs from that user. The time comes from the database
		// here, whereas AuditVch uses the application clock.
		String strSql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		FinaCheck finaCheck = new FinaCheck();
		
		String tpUser = ContextFactory.getContext().getLogInfo().getLoggingUserCode();
		try {
			conn = this.loadNewConnection();

			// The creator filter leaves out the current user's own entries, which are the ones
			// reported as findings instead.
			strSql = " update T_D_AI_ACT_VAL A set a.c_check_by = ? , a.c_check_time = to_char((sysdate),'yyyymmdd hh24:mi:ss') "
			        +" where A.c_port_code =? AND A.D_CHK_ACC BETWEEN ? AND ? "
			        +" and a.n_check_state = 1 "
			        +" and  a.c_create_by != ? "; 
			pst = this.openPreparedStatement(strSql, conn);
			pst.setString(1, tpUser);
			pst.setString(2, cPortCode);
			pst.setDate(3, DbFun.sqlDate(dStartDate));
			pst.setDate(4, DbFun.sqlDate(dEndDate));
			pst.setString(5, tpUser);
			rs = pst.executeQuery();
			
		}catch(Exception e){
			
			finaCheck.appendDetailMes(e.getMessage());
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
	}
	
	/**
	 * 借贷不平衡的检测
	 * @return
	 */
	private FinaCheck  checkVchWays(String cPortCode,Date dStartDate,Date dEndDate) throws Exception{
		// Groups audited entries by voucher number, portfolio and date, and keeps the groups whose
		// debit port money (N_WAY = 1) differs from their credit port money (N_WAY = -1); rows
		// with any other N_WAY add zero to both sides. Example: a voucher with debits of 100 and
		// 50 and a credit of 140 sums to 150 against 140 and is reported. Original-currency sums
		// are selected, but only port money decides.
		String strSql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		FinaCheck finaCheck = new FinaCheck();
		
		try {
			conn = this.loadNewConnection();
			strSql = "SELECT SUM(CASE WHEN N_WAY = 1 THEN N_PORT_MONEY ELSE 0 END) AS N_PORT_MONEY_J, "+
				    " SUM(CASE WHEN N_WAY = -1 THEN N_PORT_MONEY ELSE 0 END) AS N_PORT_MONEY_D, "+
				    " SUM(CASE WHEN N_WAY = 1 THEN N_ORIG_MONEY ELSE 0 END) AS N_ORIG_MONEY_J, "+
				    " SUM(CASE WHEN N_WAY = -1 THEN N_ORIG_MONEY ELSE 0 END) AS N_ORIG_MONEY_D,"+
				    " N_VCH_NUM, C_PORT_CODE, D_CHK_ACC "+
					" FROM T_D_AI_ACT_VAL "+
					" WHERE N_CHECK_STATE = 1  AND C_PORT_CODE = ?  AND D_CHK_ACC BETWEEN ? AND ? "+
					" GROUP BY N_VCH_NUM, C_PORT_CODE, D_CHK_ACC  "+
					" HAVING SUM(CASE WHEN N_WAY = 1 THEN N_PORT_MONEY ELSE 0 END) <>  "+ 
					" SUM(CASE WHEN N_WAY = -1 THEN N_PORT_MONEY ELSE 0 END) ";
			pst = this.openPreparedStatement(strSql, conn);
			pst.setString(1, cPortCode);
			pst.setDate(2, DbFun.sqlDate(dStartDate));
			pst.setDate(3, DbFun.sqlDate(dEndDate));
			
			rs = pst.executeQuery();
			// One detail line per unbalanced voucher-and-date group.
			while(rs.next()){
				finaCheck.appendDetailMes("组合代码:"+rs.getString("C_PORT_CODE")
						                  +",日期为:"+YssFun.formatDate(rs.getDate("D_CHK_ACC")) 
						                  +",凭证号为:"+rs.getString("N_VCH_NUM")+" 借贷不平衡;");
			}
			
			return finaCheck;
		}catch(Exception e){
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		
	}
	/**
	 * 凭证科目是否为空检测  检测借贷方科目是否为空
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 * @throws Exception
	 */
	public boolean checkVchKmIsNull(String cPortCode,Date dStartDate, Date dEndDate) throws Exception{
	    // Wrapper for the empty-subject check, logged under CHECKKMISNULL; the worker's findings
	    // are appended only when its state reports a failure.
	    BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    boolean resData = true;
	    FinaCheck finaCheck = null;
	    try{
	    	 ben_Record.init(cPortCode,  YssCons.CHECKKMISNULL, null);
	         ben_Record.BeginLog();
	         sender.write(execProcCode, ben_Record);
	         ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"凭证科目为空的检测！");
	         
	         finaCheck = this.checkVchKmIsNulls(cPortCode, dStartDate, dEndDate);
	         resData = finaCheck.autoCheckState();
	         if(resData){
	        	 ben_Record.EndLog_Success("凭证科目为空检测完成！");//凭证科目检测完成
	         }else{
	        	 ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
	        	 ben_Record.EndLog_Fail("凭证科目为空检测错误！");//凭证科目检测错误
	         }
	         
	    }catch(Exception e){
	    	ben_Record.appendDetailMes(e.getMessage());
	    	ben_Record.EndLog_Fail("凭证科目为空检测错误！");//凭证科目检测错误
	    }finally{
	    	sender.write(execProcCode, ben_Record);
	    }
	    return resData;
	}
	/**
	 * 凭证科目为空检测
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 * @throws Exception
	 */
	private FinaCheck checkVchKmIsNulls(String cPortCode,Date dStartDate, Date dEndDate)throws Exception{
		// Reports audited entries where C_KM_CODE or C_KM_CODE_T is missing, in C_IDEN order.
		// LTRIM followed by IS NULL catches both nulls and codes made only of spaces, since Oracle
		// treats the empty string LTRIM leaves as null.
		Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        FinaCheck finaCheck = new FinaCheck();
        try{
        	conn = this.loadNewConnection();
        	//科目代码为空，或科目体系科目代码为空 放到一条Sql里
			String sql = "SELECT a.C_PORT_CODE,a.D_CHK_ACC,a.N_VCH_NUM,a.N_FL_NUM FROM  T_D_AI_ACT_VAL a "+
					     " WHERE C_PORT_CODE =?  AND D_CHK_ACC BETWEEN ? AND ? AND (LTRIM(C_KM_CODE) IS NULL OR LTRIM(C_KM_CODE_T) IS NULL) "+
					     " AND N_CHECK_STATE = 1  "+
					     " ORDER BY C_IDEN";
			// Prepared directly on the connection rather than through openPreparedStatement; the
			// resources are still closed the same way in finally.
			pst = conn.prepareStatement(sql);
			pst.setString(1, cPortCode);
			pst.setDate(2,DbFun.sqlDate(dStartDate));
			pst.setDate(3, DbFun.sqlDate(dEndDate));
			rs = pst.executeQuery();
			while(rs.next()){
				finaCheck.appendDetailMes("组合："+rs.getString("C_PORT_CODE")+"，凭证日期为："+
						YssFun.formatDate(rs.getDate("D_CHK_ACC"))+",凭证号为："+rs.getInt("N_VCH_NUM")
						+" 分录号为："+rs.getInt("N_FL_NUM")+" 科目代码为空或科目体系科目代码为空！");
			}
        	return finaCheck;
        }catch(Exception e){
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
	}
	/**
	 * 科目代码辅助元素为空 检测
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 * @throws Exception
	 */
	public boolean checkVchKmFzNoTNull(String cPortCode,Date dStartDate, Date dEndDate) throws Exception{
	    // Wrapper for the auxiliary-element check, logged under CHECKKMFZYSNOTNULL. Neither
	    // VchCheck nor VchCheckNew calls it, so it runs only when called directly.
	    BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    boolean resData = true;
	    FinaCheck finaCheck = null;
	    try{
	    	 ben_Record.init(cPortCode,  YssCons.CHECKKMFZYSNOTNULL, null);
	         ben_Record.BeginLog();
	         sender.write(execProcCode, ben_Record);
	         ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"科目代码辅助元素为空检测！");
	         
	         finaCheck = this.checkVchKmFzNoTNullS(cPortCode, dStartDate, dEndDate);
	         resData = finaCheck.autoCheckState();
	         if(resData){
	        	 ben_Record.EndLog_Success("科目代码辅助元素为空检测完成！");
	         }else{
	        	 ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
	        	 ben_Record.EndLog_Fail("科目代码辅助元素为空检测错误！");
	         }
	         
	    }catch(Exception e){
	    	ben_Record.appendDetailMes(e.getMessage());
	    	ben_Record.EndLog_Fail("科目代码辅助元素为空检测错误！");
	    }finally{
	    	sender.write(execProcCode, ben_Record);
	    }
	    return resData;
	}
	/**
	 * 科目代码辅助元素为空 检测
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 * @throws Exception
	 */
	private FinaCheck checkVchKmFzNoTNullS(String cPortCode,Date dStartDate, Date dEndDate) throws Exception{
		// Reports audited entries whose C_KM_CODE contains a '<' character anywhere (INSTR greater
		// than 0), which this check treats as an unfilled auxiliary element; results come in
		// C_IDEN order.
		Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        FinaCheck finaCheck = new FinaCheck();
        try{
        	conn = this.loadNewConnection();
        	
        	String sql = "SELECT C_PORT_CODE,D_CHK_ACC,N_VCH_NUM,N_FL_NUM FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE =?  "+
        		" and D_CHK_ACC BETWEEN ? AND ? "+
        		" and instr(C_KM_CODE,'<')>0 "+
        		" AND N_CHECK_STATE = 1  "+
        		" ORDER BY C_IDEN";
			pst = conn.prepareStatement(sql);
			pst.setString(1, cPortCode);
			pst.setDate(2,DbFun.sqlDate(dStartDate));
			pst.setDate(3,DbFun.sqlDate(dEndDate));
			rs = pst.executeQuery();
			while(rs.next()){
				finaCheck.appendDetailMes("组合："+rs.getString("C_PORT_CODE")+"，凭证日期为："+
						YssFun.formatDate(rs.getDate("D_CHK_ACC"))+",凭证号为："+rs.getInt("N_VCH_NUM")
						+" 分录号为："+rs.getInt("N_FL_NUM")+" 科目代码辅助元素为空！");
			}
        	return finaCheck;
        }catch(Exception e){
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
	}
	
	/**
	 * 借代科目的币种是否相同的检测
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 * @throws Exception
	 */
	public boolean checkVchKmDC(String cPortCode,Date dStartDate, Date dEndDate) throws Exception{
	    // Wrapper for the currency check, logged under CURRENCY; the worker's findings are
	    // appended only when its state reports a failure.
	    BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
	    boolean resData = true;
	    FinaCheck finaCheck = null;
	    try{
	    	 ben_Record.init(cPortCode,  YssCons.CURRENCY, null);
	         ben_Record.BeginLog();
	         sender.write(execProcCode, ben_Record);
	         ben_Record.appendDetailMes("查询组合代码:"+cPortCode+",日期区间："+YssFun.formatDate(dStartDate)+"——"+YssFun.formatDate(dEndDate)+"凭证币种与科目币种是否相同的检测！");
	         
	         finaCheck = this.checkVchKmDiffDC(cPortCode, dStartDate, dEndDate);
	         resData = finaCheck.autoCheckState();
	         if(resData){
	        	 ben_Record.EndLog_Success("凭证科目币种检测完成！");//凭证科目币种检测完成
	         }else{
	        	 ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
	        	 ben_Record.EndLog_Fail("凭证科目币种检测错误！");//凭证科目币种检测错误
	         }
	         
	    }catch(Exception e){
	    	ben_Record.appendDetailMes(e.getMessage());
	    	ben_Record.EndLog_Fail("凭证科目币种检测错误！");//凭证科目币种检测错误
	    }finally{
	    	sender.write(execProcCode, ben_Record);
	    }
	    return resData;
	}
	/**
	 * 凭证科目币种检测
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @return
	 * @throws Exception
	 */
	private FinaCheck checkVchKmDiffDC(String cPortCode,Date dStartDate, Date dEndDate) throws Exception{
		// Reports audited entries with a template subject whose currency in T_F_SC_KM differs from
		// the entry's own C_DC_CODE. The subject row is taken from any AO_LEVEL plan linked to the
		// entry's portfolio on the entry's own date, so entries on either side of a plan change
		// are compared with their own plan. Example: an entry whose template subject is defined
		// under the active plan with another currency is listed with its voucher, entry and
		// subject code.
		Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        FinaCheck finaCheck = new FinaCheck();
        StringBuffer buf = new StringBuffer();
        try{
        	conn = this.loadNewConnection();
        	//科目币种与T_F_SC_KM中币种是否相同进行检测，如果不同则返回分录信息 
        	buf.append(" SELECT a.* ");
        	buf.append(" FROM T_D_AI_ACT_VAL a ");
        	buf.append(" WHERE a.N_CHECK_STATE = 1 ");
        	buf.append(" AND a.C_PORT_CODE = ? ");
        	buf.append(" AND a.D_CHK_ACC BETWEEN ? AND ? ");
        	buf.append(" AND TRIM(a.C_KM_CODE_T) IS NOT NULL ");//科目代码为空与科目体系代码不为空取科目体系中的代码进行判断，科目代码为空时已进行处理
        	buf.append(" AND EXISTS ");
        	buf.append(" (SELECT * ");
        	buf.append(" FROM T_F_SC_KM b ");
        	buf.append(" WHERE EXISTS (SELECT * ");
        	buf.append(" FROM V_E_EXEC_PLAN_RELA c ");
        	buf.append(" WHERE a.C_PORT_CODE = c.C_PORT_CODE ");
        	buf.append(" AND a.D_CHK_ACC BETWEEN c.D_BEGIN AND c.D_END ");
        	buf.append(" AND b.C_PLAN_CODE = c.C_PLAN_CODE ");
        	buf.append(" AND c.C_PLAN_TYPE = 'AO_LEVEL') ");//根据日期取数据方案筛选科目体系
        	buf.append(" AND b.C_KM_CODE = a.C_KM_CODE_T ");
        	buf.append(" AND b.C_DC_CODE <> a.C_DC_CODE) ");

			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, cPortCode);
			pst.setDate(2,DbFun.sqlDate(dStartDate));
			pst.setDate(3,DbFun.sqlDate(dEndDate));
			
			rs = pst.executeQuery();
			while(rs.next()){
				finaCheck.appendDetailMes("组合："+rs.getString("C_PORT_CODE")+"，凭证日期为："+
						YssFun.formatDate(rs.getDate("D_CHK_ACC"))+",凭证号为："+rs.getInt("N_VCH_NUM")
						+"分录号为："+rs.getInt("N_FL_NUM") + " 科目代码为："+rs.getString("C_KM_CODE")+" 币种与或科目体系科目币种不同！");
			}
        	return finaCheck;
        }catch(Exception e){
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		}finally{
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
	}
	
	/**
	 *  生成凭证号
	 * @param cPortCode
	 * @param dStartDate
	 * @param dEndDate
	 * @throws Exception
	 */
	public String sortVchNum(String cPortCode,Date dStartDate, Date dEndDate)throws Exception {
		// Renumbers audited vouchers so that, within each accounting month touched by the range,
		// numbers run 1, 2, 3 in date order without gaps. All updates share one transaction on
		// this method's connection and commit only after every month is done. On failure the
		// record ends as failed and endTransFinal receives bTrans still true. Returns Success or
		// Fault.
		String strSql = "";
		BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
		PreparedStatement pst = null;
		PreparedStatement pstmt = null;
		
		boolean bTrans = false;
		Connection conn = null;
		ResultSet rs = null;
		String result="";
		try {
			conn = this.loadNewConnection();
			// The CHKNUM record is written at the start, before auto-commit changes.
			ben_Record.init(cPortCode,  YssCons.CHKNUM, null);
	        ben_Record.BeginLog();
	        sender.write(execProcCode, ben_Record);
			
			int rowSum = 0;
			
			// bTrans is false at this point, so this switches auto-commit off; the flag is then
			// set to true to mark an open transaction for endTransFinal in finally.
			conn.setAutoCommit(bTrans);
			bTrans = true;
			
			// Prepared once and reused for every entry; each update targets one row by its C_IDEN.
			strSql =  " update T_D_AI_ACT_VAL a set a.n_vch_num = ? where a.c_iden = ? " ;
			pst = conn.prepareStatement(strSql);
			
			// Months are found from all entries in the range regardless of check state, with the
			// earliest and latest dates each month has inside the range; the numbering itself
			// covers only audited entries.
			strSql =  "SELECT C_YEAR_MONTH,C_PORT_CODE, MIN(D_CHK_ACC) AS D_CHK_ACC_MIN, "+
					  " MAX(D_CHK_ACC) AS D_CHK_ACC_MAX "+
					  " FROM T_D_AI_ACT_VAL "+ 
					  " WHERE C_PORT_CODE = ? AND D_CHK_ACC BETWEEN ? AND ? "+
					  " GROUP BY C_YEAR_MONTH, C_PORT_CODE "+
					  " ORDER BY C_YEAR_MONTH";
			pstmt = conn.prepareStatement(strSql);
			pstmt.setString(1, cPortCode);
			pstmt.setDate(2,DbFun.sqlDate(dStartDate));
			pstmt.setDate(3,DbFun.sqlDate(dEndDate));
			rs = pstmt.executeQuery();
			while(rs.next()){
				// queryVchNoOrderDate reads on its own connection, so it sees committed numbers
				// rather than this transaction's earlier updates; each entry belongs to one
				// C_YEAR_MONTH, so the month sets never overlap.
				ArrayList<Val> benList = queryVchNoOrderDate(cPortCode, rs.getDate("D_CHK_ACC_MIN")
						, rs.getDate("D_CHK_ACC_MAX"), rs.getString("C_YEAR_MONTH"));
				// The detail line names the month but shows the whole requested range rather than
				// that month's dates.
				ben_Record.appendDetailMes("会计年月:" + rs.getString("C_YEAR_MONTH") 
							+ ",组合代码:" + cPortCode + ",日期区间：" 
							+ YssFun.formatDate(dStartDate) + "——"+ YssFun.formatDate(dEndDate) 
							+" 更新凭证编号");
				for (Val dataBen : benList) {
					pst.setInt(1,dataBen.getN_VCH_NUM());
					pst.setString(2, dataBen.getId());
					// rowSum counts updated entry rows, not vouchers: three vouchers of two
					// entries each add 6.
					int iRow = pst.executeUpdate();
					rowSum += iRow;
				}
			}
			// The record is ended before the commit, so a commit failure still reaches the catch,
			// which appends the error and ends the record again as failed.
			ben_Record.EndLog_Success( "共更新了"+rowSum+ "张凭证！");
			// Committed only after all months succeed; an earlier exception leaves every update of
			// this run uncommitted here.
			conn.commit();
			// bTrans is still true here, so this restores auto-commit; clearing the flag then
			// tells endTransFinal there is no open transaction.
			conn.setAutoCommit(bTrans);
			bTrans = false;
			result = "Success";
		} catch (Exception e) {
			result = "Fault";
			ben_Record.appendDetailMes(e.getMessage());
			ben_Record.EndLog_Fail("更新凭证号执行失败");
		}finally {
			sender.write(execProcCode, ben_Record);
			closeResultSetFinal(rs);
			closeStatementFinal(pst,pstmt);
			this.endTransFinal(conn, bTrans);
			this.releaseConnection(conn);
		}
		return result;
	}

	/**
	 * Voucher-check routines: querying vouchers in date order, validating
	 * period and sub-entry data, and running the combined voucher check that
	 * collects each individual result.
	 */
	/**
	 * 将所有的凭证信息先按顺序整理一遍不能跳号（最好）
	 * 
	 * @param cPortCode String 组合编号
	 * @param dStartDate Date 日期起始
	 * @param dEndDate Date 日期截至
	 * @param cYearMonth String 年月
	 * @return ArrayList 重新整理后的数据
	 */
	private ArrayList<Val> queryVchNoOrderDate(String cPortCode, Date dStartDate,
											   Date dEndDate, String cYearMonth) {
		// Assigns new voucher numbers by walking the month's audited entries, ordered by date and
		// then by old number. The counter starts at 0 and rises by one whenever the old number
		// differs from the previous row's, so the entries of one voucher share a number. Example:
		// rows (day 1, old 5), (day 1, old 5), (day 1, old 7), (day 2, old 3) become 1, 1, 2, 3.
		// Each Val keeps only the C_IDEN and the new number.
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		ArrayList<Val> list = new ArrayList<Val>();
		Val val = null;
		Connection conn = null;
		try {
			conn = loadNewConnection();
			sql = sql
					+ " select a.c_iden, a.N_Vch_Num, a.d_chk_acc  from T_D_AI_ACT_VAL a  where a.N_CHECK_STATE = 1  and a.C_PORT_CODE= ?  and a.d_Chk_Acc between ? and ?  and a.c_Year_Month = ?  order by D_CHK_ACC asc,N_VCh_NUM";
			pst = openPreparedStatement(sql, conn);
			pst.setString(1, cPortCode);
			pst.setDate(2, DbFun.sqlDate(dStartDate));
			pst.setDate(3, DbFun.sqlDate(dEndDate));
			pst.setString(4, cYearMonth);
			rs = pst.executeQuery();
			// The first row gets 1 unless its old number is itself -999.
			int isSameSperiod = -999;
			int correctSperiod = 0;
			while (rs.next()) {
				val = new Val();
				val.setId(rs.getString("C_IDEN"));
				if (isSameSperiod != rs.getInt("N_VCH_NUM")) {
					correctSperiod++;
				}
				val.setN_VCH_NUM(correctSperiod);
				isSameSperiod = rs.getInt("N_VCH_NUM");
				list.add(val);
			}
		} catch (Exception e) {
			// The failure is logged and then rethrown unchecked, so the caller never receives a
			// partly gathered list.
			try {
				throw new YssException("查询所有的凭证信息错误！" + e.getMessage());
			} catch (YssException e1) {
				logger.log("按日期顺序重新整理好凭证号的记录时失败!", e);
			}
			throw new RuntimeException("查询所有的凭证信息错误！" + e.getMessage(), e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return list;
	}

	/**
	 * 强制执行项，判断分录日期和年月不对
	 * 
	 * @param portCode String 组合代码
	 * @param beginDate Date 起始日期
	 * @param endDate Date 截至日期
	 * @param ben_Record BEN_RECORD 记录
	 * @return boolean 上面都满足通过
	 * @throws YssException
	 */
	private boolean checkDataInQJ(String portCode, Date beginDate,
								  Date endDate, BEN_RECORD ben_Record)
			throws YssException {
		// Flags audited entries whose C_YEAR_MONTH is not the yyyyMM form of their own D_CHK_ACC.
		// Example: an entry dated in one month but filed under the previous month's C_YEAR_MONTH
		// is reported with its voucher and entry numbers. Findings go into ben_Record, the return
		// is false when at least one was found, and SQL errors are rethrown as YssException.
		String strSql = "";
		boolean strRs = true;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = loadNewConnection();
			strSql = "SELECT A.N_VCH_NUM,A.N_FL_NUM FROM T_D_AI_ACT_VAL A "
					+ "WHERE C_PORT_CODE = ? AND D_CHK_ACC BETWEEN ? AND ? "
					+ " AND C_YEAR_MONTH != TO_CHAR(D_CHK_ACC,'yyyyMM')  AND N_CHECK_STATE = 1";
			pst = openPreparedStatement(strSql, conn);
			pst.setString(1, portCode);
			pst.setDate(2, DbFun.sqlDate(beginDate));
			pst.setDate(3, DbFun.sqlDate(endDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				strRs = false;
				ben_Record.appendDetailMes("凭证号"
						+ rs.getString("n_vch_num")
						+ "分录号"
						+ rs.getString("N_FL_NUM")
						+ "分录日期与年月不符！");
			}
		} catch (Exception e) {
			throw new YssException("获取不符合会计期间的数据错误！" + e.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return strRs;
	}

	/**
	 * 强制执行项，核算数量不为0与资产核算的数量不为0
	 * 
	 * @param portCode 组合代码
	 * @param ben_Record BEN_RECORD 记录日志
	 * @return boolean 总是返回true，违规分录只记录日志
	 * @throws YssException
	 */
	private boolean checkCount(String portCode, Date dStartDate, Date dEndDate, BEN_RECORD ben_Record)
			throws YssException {
		// Reports audited entries whose quantity contradicts the quantity flag on their DAI item:
		// flag 0 with a non-zero N_AMOUNT, or flag 1 with N_AMOUNT equal to 0. For any other flag,
		// or a null amount, the comparison is unknown and the row is not selected. Taken together,
		// the last two conditions keep only ZQTZ_CB entries whose C_DT_CODE is neither ZQJY_HBFX
		// nor one of CNSS_TZ, DJPX_XJDJ and CNSS_TBK. Example: a ZQTZ_CB entry under flag 0
		// carrying quantity 100 is reported.
		String strSql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		DataBean ben = null;
		boolean benList = true;
		Connection conn = null;
		try {
			conn = loadNewConnection();
			strSql = "SELECT C_PORT_CODE,D_CHK_ACC,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM "
					+ " FROM T_D_AI_ACT_VAL a "
					+ " JOIN T_S_DAI_ITEM b on a.C_DAI_CODE = b.C_DAI_CODE"
					+ " WHERE a.C_PORT_CODE = ? "
					+ " AND (DECODE(b.C_DV_BOOL_TYPE_AM,0,a.N_AMOUNT) != 0 or DECODE(C_DV_BOOL_TYPE_AM,1,a.N_AMOUNT) = 0) "
					+ " AND a.D_CHK_ACC BETWEEN ? AND ? AND a.N_CHECK_STATE = 1 "
					+ " AND ((a.C_DT_CODE != 'ZQJY_HBFX' and a.c_dai_code = 'ZQTZ_CB')  or (a.C_DT_CODE not in ('QHJY_KC', 'QHJY_PC', 'QHJY_JG', 'XHJY_KC', 'XHJY_PC', 'XHJY_JG') and  a.c_dai_code = 'YSGJ_CDCB')) "
					+ " AND (a.C_DT_CODE NOT IN ('CNSS_TZ','DJPX_XJDJ','CNSS_TBK') and a.c_dai_code = 'ZQTZ_CB') ";
			pst = openPreparedStatement(strSql, conn);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(dStartDate));
			pst.setDate(3, YssFun.toSqlDate(dEndDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				// prsRs receives the current row, and the message then reads the voucher number,
				// entry number and date from the bean.
				ben = new DataBean();
				ben.prsRs(rs);
				ben_Record.appendDetailMes("凭证号" + ben.getN_Vch_Num()
						+ ",分录号为" + ben.getN_FL_NUM() + ",核算日期为"
						+ YssFun.formatDate(ben.getDate()) + "分录数量违规！");
			}
		} catch (Exception e) {
			throw new YssException("检查组合【" + portCode + "】年分录数量出错！"
					+ e.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return benList;
	}

	/**
	 * 强制执行项，凭证分录数量是否小于两条
	 * 
	 * @param portCode 组合代码
	 * @param dBengin 核算起始日期
	 * @param dEnd 核算截至日期
	 * @param ben_Record 日志记录
	 * @return boolean
	 * @throws YssException
	 */
	private boolean checkFalseFLNum(String portCode, Date dBengin, Date dEnd,
									BEN_RECORD ben_Record) throws YssException {
		// Reports every voucher, identified by portfolio, number, date and year-month, that has
		// fewer than two audited entries; a single-entry voucher yields COUNT 1 and is listed. The
		// dates are bound first and the portfolio last, following the placeholder order in the
		// SQL.
		String strSql = "";
		boolean strRes = true;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = loadNewConnection();
			strSql = "SELECT COUNT(*) AS N_VCH_CNT,N_VCH_NUM,D_CHK_ACC,C_YEAR_MONTH,C_PORT_CODE "
					+ " FROM T_D_AI_ACT_VAL "
					+ " WHERE N_CHECK_STATE = 1 AND D_CHK_ACC BETWEEN ? AND ? "
					+ " AND C_PORT_CODE = ?"
					+ " GROUP BY C_PORT_CODE,N_VCH_NUM,D_CHK_ACC,C_YEAR_MONTH "
					+ " HAVING COUNT(*) < 2";
			pst = openPreparedStatement(strSql, conn);
			pst.setDate(1, YssFun.toSqlDate(dBengin));
			pst.setDate(2, YssFun.toSqlDate(dEnd));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				strRes = false;
				ben_Record.appendDetailMes("组合为:"
						+ rs.getString("C_PORT_CODE") + "日期为:"
						+ YssFun.formatDate(rs.getDate("D_CHK_ACC")) + ",凭证号:"
						+ rs.getInt("N_VCH_NUM") + " 凭证分录数量小于两条！");
			}
		} catch (Exception e) {
			throw new YssException("获取凭证的分录数量错误！" + e.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return strRes;
	}

	/**
	 * Wrapper for the zero-amount check, logged under CHECKPZISNULL; resData keeps its initial
	 * true if an exception occurs before the worker's state is read.
	 */
	public boolean checkVchPzIsNull(String cPortCode, Date dStartDate,
									Date dEndDate) throws Exception {
		BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext()
				.getUserCode());
		boolean resData = true;
		FinaCheck finaCheck = null;
		try {
			//初始化执行子任务
			ben_Record.init(cPortCode, YssCons.CHECKPZISNULL, null);
			ben_Record.BeginLog();
			sender.write(execProcCode, ben_Record);
			ben_Record.appendDetailMes("查询组合代码:" + cPortCode + ",日期区间："
					+ YssFun.formatDate(dStartDate) + "——"
					+ YssFun.formatDate(dEndDate) + "凭证金额为空的检测！");
			finaCheck = checkVchPzIsNulls(cPortCode, dStartDate, dEndDate);
			resData = finaCheck.autoCheckState();
			if (resData) {
				ben_Record.EndLog_Success("凭证金额为空检测完成！");
			} else {
				ben_Record.appendDetailMes(finaCheck.getUnCheckDetailMes());
				ben_Record.EndLog_Fail("凭证金额为空检测错误！");
			}
		} catch (Exception e) {
			ben_Record.appendDetailMes(e.getMessage());
			ben_Record.EndLog_Fail("凭证金额为空检测错误！");
		} finally {
			sender.write(execProcCode, ben_Record);
		}
		return resData;
	}

	/**
	 * 强制执行项，检查凭证的金额是否为空
	 * 
	 * @param cPortCode String 组合代码
	 * @param dStartDate Date 核算起始日期
	 * @param dEndDate Date 核算截至日期
	 * @return FinaCheck 检查结果及明细信息
	 * @throws Exception
	 */
	private FinaCheck checkVchPzIsNulls(String cPortCode, Date dStartDate,
									   Date dEndDate) throws Exception {
		// Reports audited entries whose n_port_money is exactly 0 and whose currency equals the
		// C_DC_CODE of the portfolio's row in t_p_ab_port. Entries in other currencies are not
		// examined, and a null n_port_money does not match = 0.
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		FinaCheck finaCheck = new FinaCheck();
		try {
			conn = loadNewConnection();
			String sql = "SELECT a.C_PORT_CODE,a.D_CHK_ACC,a.N_VCH_NUM,a.N_FL_NUM FROM "
					+ " T_D_AI_ACT_VAL a join t_p_ab_port b on a.c_port_code = b.c_port_code and a.c_dc_code = b.c_dc_code"
					+ " WHERE a.C_PORT_CODE =? "
					+ " AND a.D_CHK_ACC BETWEEN ? AND ? AND a.n_port_money = 0 "
					+ " AND a.N_CHECK_STATE = 1 " + " ORDER BY a.C_IDEN";
			pst = conn.prepareStatement(sql);
			pst.setString(1, cPortCode);
			pst.setDate(2, DbFun.sqlDate(dStartDate));
			pst.setDate(3, DbFun.sqlDate(dEndDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				finaCheck.appendDetailMes("组合："
						+ rs.getString("C_PORT_CODE") + "，凭证日期为："
						+ YssFun.formatDate(rs.getDate("D_CHK_ACC")) + ",凭证号为："
						+ rs.getInt("N_VCH_NUM") + " 分录号为："
						+ rs.getInt("N_FL_NUM") + " 金额为空！");
			}
		} catch (Exception e) {
			finaCheck.appendDetailMes(e.getMessage());
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return finaCheck;
	}

	/**
	 * 估值表非明细科目统计处理
	 * 
	 * @param cPortCode String 组合代码
	 * @param dStartDate Date 日期从
	 * @param dEndDate Date 日期到
	 * @return String Success/Fault
	 */
	public String SumAstatat(String cPortCode, Date dStartDate, Date dEndDate) {
		// Delegates the statistics to AdmSumAssetStats and hands it this method's connection and
		// record, so its writes and log lines join this transaction. The string from hzxAssetOper
		// decides the outcome: Success, in any letter case, commits; anything else rolls back and
		// is returned unchanged.
		BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext()
				.getUserCode());
		Connection conn = null;
		String result = "";
		AdmSumAssetStats admStats = null;
		try {
			conn = loadNewConnection();
			// Auto-commit is off so the statistics written through this connection commit together
			// only when the routine reports success, and not at all otherwise.
			conn.setAutoCommit(false);
			// The operation type here is the literal SUMASTSTAT rather than a YssCons constant.
			ben_Record.init(cPortCode, "SUMASTSTAT", null);
			ben_Record.BeginLog();
			sender.write(execProcCode, ben_Record);
			// AdmSumAssetStats is built on the same connection that is later committed or rolled
			// back here.
			admStats = new AdmSumAssetStats(conn);
			ben_Record.appendDetailMes("组合代码:" + cPortCode + ",日期区间："
					+ YssFun.formatDate(dStartDate) + "——"
					+ YssFun.formatDate(dEndDate) + "估值表非明细科目统计处理！");
			result = admStats.hzxAssetOper(cPortCode, dStartDate, dEndDate,
					conn, ben_Record);
			if (result.equalsIgnoreCase("Success")) {
				ben_Record.EndLog_Success("估值表非明细科目统计执行成功");
				// The commit follows EndLog_Success, so a commit exception reaches the catch and
				// the result becomes Fault.
				conn.commit();
			} else {
				ben_Record.EndLog_Fail("估值表非明细科目统计执行失败");
				conn.rollback();
			}
			conn.setAutoCommit(true);
		} catch (Exception e) {
			result = "Fault";
			// An exception with no message gets a hint about a missing subject-level plan for the
			// portfolio in place of the empty text.
			if (StringUtil.IsNullOrEmpty(e.getMessage())) {
				ben_Record.appendDetailMes("请检查组合" + cPortCode
						+ "是否设置对应的核算级别方案！");
				ben_Record.EndLog_Fail("估值表非明细科目统计执行失败");
			} else {
				ben_Record.appendDetailMes(e.getMessage());
				ben_Record.EndLog_Fail("估值表非明细科目统计执行失败");
			}
		} finally {
			// The connection is released before the final record write.
			releaseConnection(conn);
			sender.write(execProcCode, ben_Record);
		}
		return result;
	}

	/**
	 * 依次执行各项凭证检查，并记录检查日志。
	 * 
	 * @param cPortCode String
	 * @param dStartDate Date
	 * @param dEndDate Date
	 * @param accountLog AccountLogNew
	 * @param hmDaeLevel HashMap
	 * @param planCode String
	 * @return String Success /Fault
	 */
	public String VchCheckNew(String cPortCode, Date dStartDate, Date dEndDate,
							  AccountLogNew accountLog,
							  HashMap<String, HashMap<String, Integer>> hmDaeLevel, String planCode)
			throws Exception {
		// Unlike VchCheck, each of the eight checks can turn the result into Fault, each finding
		// becomes its own row in detailLog, each passing check adds a success row, and the
		// creator/checker check is not run. The DAI and DVA-item caches are fetched once here and
		// passed to most workers for name lookups. Any exception ends the run as Fault without an
		// end message on accountLog.
		String result = "Success";
		// The section is created first, so the success and error rows of all checks fall under one
		// heading.
		AccountDetailLog detailLog = (AccountDetailLog) accountLog
				.createFirstTitle("凭证检查");
		DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(
				CacheGroup.DAI);// 资产核算缓存
		DvaItemCache dvaitemCache = (DvaItemCache) CacheManager.getInstance()
				.getCache(CacheGroup.DVAITEM);// 估值调整缓存
		// isExist throws on query errors, which sends control to the catch and returns Fault; with
		// no audited entries a single success row is logged and Success is returned without an end
		// message on accountLog.
		try {
			// 无凭证数据时直接返回
			if (!this.isExist(cPortCode, dStartDate, dEndDate)) {
				detailLog.createVchCheckSuccessTableLog("当日无凭证数据");
				return result;
			}
			// 1、凭证科目是否为空
			FinaCheck finaCheckKmIsNull = this.checkVchKmIsNullsNew(cPortCode,
					dStartDate, dEndDate, hmDaeLevel, planCode, detailLog);
			// The newer workers report through setCheckState(false) and isCheckState; an exception
			// inside a worker only appends text and leaves the state untouched. The first worker
			// fetches its own caches and uses hmDaeLevel and planCode to list missing required
			// values and to link to the subject settings.
			if (!finaCheckKmIsNull.isCheckState()) {
				result = "Fault";
			} else {
				detailLog.createVchCheckSuccessTableLog("凭证科目为空");
			}
			finaCheckKmIsNull = null;
			// 2、凭证金额是否为0
			FinaCheck finaCheckPzIsNull = this.checkVchPzIsNullsNew(cPortCode,
					dStartDate, dEndDate, detailLog, daiCache, dvaitemCache);
			if (!finaCheckPzIsNull.isCheckState()) {
				result = "Fault";
			} else {
				detailLog.createVchCheckSuccessTableLog("凭证金额是否为0");
			}
			finaCheckPzIsNull = null;
			// 3、凭证币种与科目币种是否相同
			FinaCheck finaCheckKmDiffDC = this.checkVchKmDiffDCNew(cPortCode,
					dStartDate, dEndDate, detailLog, daiCache, dvaitemCache);
			if (!finaCheckKmDiffDC.isCheckState()) {
				result = "Fault";
			} else {
				detailLog.createVchCheckSuccessTableLog("凭证币种与科目币种是否相同");
			}
			finaCheckKmDiffDC = null;
			// 4、单张凭证借贷平衡
			FinaCheck finaCheckVchWay = this.checkVchWaysNew(cPortCode,
					dStartDate, dEndDate, detailLog, daiCache, dvaitemCache);
			if (!finaCheckVchWay.isCheckState()) {
				result = "Fault";
			} else {
				detailLog.createVchCheckSuccessTableLog("单张凭证借贷平衡");
			}
			finaCheckVchWay = null;
			// 5、分录日期与凭证年月是否匹配
			FinaCheck finaCheckVchDateTimes = this.checkVchDateTimesNew(
					cPortCode, dStartDate, dEndDate, detailLog, daiCache,
					dvaitemCache);
			if (!finaCheckVchDateTimes.isCheckState()) {
				result = "Fault";
			} else {
				detailLog.createVchCheckSuccessTableLog("凭证分录日期与凭证年月是否匹配");
			}
			finaCheckVchDateTimes = null;
			// 6、凭证分录数量是否大于1条
			FinaCheck finaCheckFlNum = this.checkFLNumsNew(cPortCode,
					dStartDate, dEndDate, detailLog, daiCache, dvaitemCache);
			if (!finaCheckFlNum.isCheckState()) {
				result = "Fault";
			} else {
				detailLog.createVchCheckSuccessTableLog("凭证分录数量是否大于1条");
			}
			finaCheckFlNum = null;
			// 7、分录科目是否为最明细项
			FinaCheck finaCheckFlKmIsDetail = this.checkFLKmIsDetailsNew(
					cPortCode, dStartDate, dEndDate, detailLog, daiCache,
					dvaitemCache);
			if (!finaCheckFlKmIsDetail.isCheckState()) {
				result = "Fault";
			} else {
				detailLog.createVchCheckSuccessTableLog("凭证科目是否为最明细项");
			}
			finaCheckFlKmIsDetail = null;
			// 8、凭证是否有金额数量
			FinaCheck finaCheckMoneyAmount = this.checkMoneyAndAmountsNew(
					cPortCode, dStartDate, dEndDate, detailLog, daiCache,
					dvaitemCache);
			if (!finaCheckMoneyAmount.isCheckState()) {
				result = "Fault";
			} else {
				detailLog.createVchCheckSuccessTableLog("凭证是否有金额、数量");
			}
			finaCheckMoneyAmount = null;
			// Whether accountLog receives a failure or a success end message depends on whether
			// any check reported a finding.
			if ("Fault" == result) {
				// 记录最后执行的日志出错信息
				accountLog.createEndLogFailMsg("组合【" + cPortCode + "】【"
						+ YssFun.formatDate(dStartDate) + "】日的业务执行失败！");
			} else {
				accountLog.createEndLogSuccessMsg();
			}
			result = result == "Fault" ? "Fault" : "Success";
		} catch (Exception e) {
			result = "Fault";
		}
		return result;

	}

	/**
	 * Checks the checked voucher entries of a portfolio in a date range whose subject codes are empty
	 * and writes an error log record for each of them: either the required dimension values that are
	 * missing, or the dimension values the entry has.
	 *
	 * @param cPortCode portfolio code
	 * @param dStartDate start of the date range
	 * @param dEndDate end of the date range
	 * @param hmDaeLevel required dimension flags per DAI code
	 * @param planCode plan code passed to the subject lookup
	 * @param detailLog log that receives the error records
	 * @return the check result
	 * @throws Exception
	 */
	private FinaCheck checkVchKmIsNullsNew(String cPortCode, Date dStartDate,
			Date dEndDate, HashMap<String, HashMap<String, Integer>> hmDaeLevel, String planCode, AccountDetailLog detailLog)
					throws Exception {
	    // Reads the same empty-subject rows as checkVchKmIsNulls, plus every dimension column, and
	    // treats each row as a finding. hmDaeLevel maps a DAI code to flags such as N_CODE_SEC; a
	    // flag equal to 1 marks that dimension as required, while a missing DAI code or flag means
	    // not required. Rows missing any required value get an E001 record listing those
	    // dimensions. All other rows get an E002 record listing the dimension values they do have.
	    Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		FinaCheck finaCheck = new FinaCheck();
		HashMap<String, String> queryCons = null;
		BEN_RECORD_DETAIL_FUN detailFun = null;
		try {
            conn = loadNewConnection();
			// The dimension columns are selected alongside the identifying ones because the
			// messages below are built from them.
			String sql =
				"SELECT a.C_PORT_CODE,a.D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS, C_PORT_CLS_CODE,"
						+ "C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE,C_DT_CODE, C_MKT_CODE,C_SEC_VAR_CODE,"
						+ "C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE, a.N_VCH_NUM,a.N_FL_NUM,a.D_TRADE "
						+ "FROM  T_D_AI_ACT_VAL a WHERE C_PORT_CODE =?  AND D_CHK_ACC BETWEEN ? AND ? AND (LTRIM(C_KM_CODE) IS NULL OR LTRIM(C_KM_CODE_T) IS NULL) AND N_CHECK_STATE = 1  ORDER BY C_IDEN";

			pst = conn.prepareStatement(sql);
			pst.setString(1, cPortCode);
			pst.setDate(2, DbFun.sqlDate(dStartDate));
			pst.setDate(3, DbFun.sqlDate(dEndDate));
			rs = pst.executeQuery();
			// Caches, the DTA key map and the two SysFun entries are fetched once before the loop
			// and reused for every row.
			DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(CacheGroup.DAI);
			DvaItemCache dvaitemCache = (DvaItemCache) CacheManager.getInstance().getCache(CacheGroup.DVAITEM);

			VocCache vocCache = (VocCache) CacheManager.getInstance().getCache(CacheGroup.VOC);
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			CaCache caCache = (CaCache) CacheManager.getInstance().getCache(CacheGroup.CA);
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			IeCache ieCache = (IeCache)CacheManager.getInstance().getCache(CacheGroup.IE);
			DtTdModeCache dtCache = (DtTdModeCache)CacheManager.getInstance().getCache(CacheGroup.DTTDMODE);
			MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
			SecVarCache secVarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
			IDtaTdAttrDataService dtaTdDataService = (IDtaTdAttrDataService) YssServiceFactory.getInstance().createService(IDtaTdAttrDataService.class);
			// Maps a C_DTA_CODE to the text shown for it; codes not in the map are left out of the
			// E002 listing.
			HashMap<String, String> dtaMap = dtaTdDataService.getKeyConvertMap();
			IFunDataService funService = (IFunDataService) YssServiceFactory.getInstance().createService(IFunDataService.class);
			SysFun fun = funService.getDataByCode(FunEnum.VchQuery.toString());
			SysFun funAccSub = funService.getDataByCode(FunEnum.AccSubject.toString());
			while (rs.next()) {
				// Null when the entry's DAI code has no required-dimension settings; then no
				// dimension counts as required and the row goes to the E002 branch.
				HashMap<String, Integer> hmDae = hmDaeLevel.get(rs.getString("C_DAI_CODE"));
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				// Links from the log record to the voucher query and the subject settings
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
				// The first link opens the voucher query at this entry's DVA item, dates and
				// portfolio; the second, built next, opens the subject settings for planCode and
				// this DAI code.
				queryCons = new HashMap<String, String>();
				queryCons.put("C_DVA_ITEM_CODE", rs.getString("C_DVA_ITEM_CODE"));
				queryCons.put("D_CHK_ACC", YssFun.formatDate(rs.getDate("D_CHK_ACC")));
				queryCons.put("C_PORT_CODE", cPortCode);
				queryCons.put("D_TRADE", YssFun.formatDate(rs.getDate("D_TRADE")));
				detailFun = new BEN_RECORD_DETAIL_FUN();
				detailFun.setDataId("");
				detailFun.setFunCode(fun.getC_FUN_CODE());
				detailFun.setFunName(fun.getC_FUN_NAME());
				detailFun.setParams(queryCons);
				operation.add(detailFun);
				queryCons = new HashMap<String, String>();
				queryCons.put("C_PLAN_CODE", planCode);
				queryCons.put("C_DAI_CODE", rs.getString("C_DAI_CODE"));
				queryCons.put("C_PORT_CODE", cPortCode);
				detailFun = new BEN_RECORD_DETAIL_FUN();
				detailFun.setDataId("");
				detailFun.setFunCode(funAccSub.getC_FUN_CODE());
				detailFun.setFunName(funAccSub.getC_FUN_NAME());
				detailFun.setParams(queryCons);
				operation.add(detailFun);
				// Required dimension values that the entry lacks
				String daeResultStr = "";
				if (hmDae != null) {
					// Each test appends a fixed label when its flag is exactly 1 and the matching
					// column is empty as judged by IsNullOrEmptyT. Example: flags N_CODE_SEC = 1
					// and N_MKT = 0, with both C_SEC_CODE and C_MKT_CODE empty, append only the
					// label for C_SEC_CODE.
					if (hmDae.get("N_ISSUE")!=null && 1 == hmDae.get("N_ISSUE").intValue() && StringUtil.IsNullOrEmptyT(rs.getString("C_DV_ISSUE_MODE"))) {
						daeResultStr = daeResultStr + "\u3010\u53d1\u884c\u65b9\u5f0f\u3011";
					}
					if (hmDae.get("N_CODE_DUR")!=null && 1 == hmDae.get("N_CODE_DUR").intValue() && StringUtil.IsNullOrEmptyT(rs.getString("C_DV_VAR_DUR"))) {
						daeResultStr = daeResultStr + "\u3010\u671f\u9650\u3011";
					}
					if (hmDae.get("N_CODE_PTCLS")!=null && 1 == hmDae.get("N_CODE_PTCLS").intValue() && StringUtil.IsNullOrEmptyT(rs.getString("C_PORT_CLS_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u5206\u7ea7\u7ec4\u5408\u3011";
					}
					if (hmDae.get("N_CODE_ACC")!=null && 1 == hmDae.get("N_CODE_ACC").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u73b0\u91d1\u8d26\u6237\u3011";
					}
					if (hmDae.get("N_CODE_SEC")!=null && 1 == hmDae.get("N_CODE_SEC").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u4ea4\u6613\u8bc1\u5238\u3011";
					}
					if (hmDae.get("N_CODE_FEE")!=null && 1 == hmDae.get("N_CODE_FEE").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_FEE_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u8d39\u7528\u4ee3\u7801\u3011";
					}					
					if (hmDae.get("N_CODE_NET")!=null && 1 == hmDae.get("N_CODE_NET").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_NET_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u9500\u552e\u7f51\u70b9\u3011";
					}
					if (hmDae.get("N_VAR_DT")!=null && 1 == hmDae.get("N_VAR_DT").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_DT_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u4ea4\u6613\u7c7b\u578b\u3011";
					}
					if (hmDae.get("N_MKT")!=null && 1 == hmDae.get("N_MKT").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_MKT_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u4ea4\u6613\u5e02\u573a\u3011";
					}
					if (hmDae.get("N_VAR_SEC")!=null && 1 == hmDae.get("N_VAR_SEC").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_VAR_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u8bc1\u5238\u54c1\u79cd\u3011";
					}
					if (hmDae.get("N_VAR_ACC")!=null && 1 == hmDae.get("N_VAR_ACC").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_DV_ACC_TYPE"))) {
						daeResultStr = daeResultStr + "\u3010\u8d26\u6237\u7c7b\u578b\u3011";
					}
					if (hmDae.get("N_VAR_FEE")!=null && 1 == hmDae.get("N_VAR_FEE").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_DV_FEE_TYPE"))) {
						daeResultStr = daeResultStr + "\u3010\u8d39\u7528\u7c7b\u578b\u3011";
					}
					if (hmDae.get("N_VAR_DS")!=null && 1 == hmDae.get("N_VAR_DS").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_DS_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u9500\u552e\u65b9\u5f0f\u3011";
					}
					if (hmDae.get("N_CODE_CHAN")!=null && 1 == hmDae.get("N_CODE_CHAN").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_TD_CHAN_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u4ea4\u6613\u6e20\u9053\u3011";
					}
					if (hmDae.get("N_CODE_DTA")!=null && 1 == hmDae.get("N_CODE_DTA").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_DTA_CODE"))) {
						daeResultStr = daeResultStr + "\u3010\u4ea4\u6613\u5c5e\u6027\u3011";
					}
					if (hmDae.get("N_VAR_INV")!=null && 1 == hmDae.get("N_VAR_INV").intValue()
							&& StringUtil.IsNullOrEmptyT(rs.getString("C_DV_INVEST_CLS"))) {
						daeResultStr = daeResultStr + "\u3010\u6295\u8d44\u5206\u7c7b\u3011";
					}
				}
				if (daeResultStr.length() > 0) {
					// Both branches mark the result failed: every row the query returns is a
					// finding, and the branch only chooses which message is built.
					finaCheck.setCheckState(false);
					placeHolder.setFunCodeId(FunEnum.VchQuery);
					placeHolder.setDaiName(daeResultStr);
					logInfoBuilder.buildSelfInfo(SelfInfoType.E001, placeHolder, UcoActivator.class);
				} else {
					// All required values are present: list the values the entry has
					String kmResultStr = "";
					// Where a cache is involved, the code is replaced by its cached name and
					// skipped when the cache or the entry is missing; C_DV_VAR_DUR, C_SEC_CODE,
					// C_NET_CODE and C_TD_CHAN_CODE appear as raw codes, and C_PORT_CLS_CODE as
					// the cached short portfolio name.
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_ISSUE_MODE")) && vocCache!=null && vocCache.getCacheByKey(rs.getString("C_DV_ISSUE_MODE")) != null) {
						kmResultStr += "\u3010\u53d1\u884c\u65b9\u5f0f=" + vocCache.getCacheByKey(rs.getString("C_DV_ISSUE_MODE")).getC_DV_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_VAR_DUR"))) {
						kmResultStr += "\u3010\u671f\u9650=" + rs.getString("C_DV_VAR_DUR") + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_PORT_CLS_CODE"))) {
						kmResultStr += "\u3010\u5206\u7ea7\u7ec4\u5408=" + portCache.getCacheByKey(rs.getString("C_PORT_CLS_CODE")).getC_PORT_NAME_ST() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE")) && caCache!=null && caCache.getCacheByKey(rs.getString("C_CA_CODE")) != null) {
						kmResultStr += "\u3010\u73b0\u91d1\u8d26\u6237=" + caCache.getCacheByKey(rs.getString("C_CA_CODE")).getC_CA_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_CODE")) && secCache!=null && secCache.getCacheByKey(rs.getString("C_SEC_CODE")) != null) {
						kmResultStr += "\u3010\u4ea4\u6613\u8bc1\u5238=" + rs.getString("C_SEC_CODE") + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_FEE_CODE")) && ieCache!=null && ieCache.getCacheByKey(rs.getString("C_FEE_CODE")) != null) {
						kmResultStr += "\u3010\u8d39\u7528\u4ee3\u7801=" + ieCache.getCacheByKey(rs.getString("C_FEE_CODE")).getC_FEE_NAME() + "\u3011";
					}					
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_NET_CODE"))) {
						kmResultStr += "\u3010\u9500\u552e\u7f51\u70b9=" + rs.getString("C_NET_CODE") + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DT_CODE")) && dtCache!=null && dtCache.getCacheByKey(rs.getString("C_DT_CODE")) != null) {
						kmResultStr += "\u3010\u4ea4\u6613\u7c7b\u578b=" + dtCache.getCacheByKey(rs.getString("C_DT_CODE")).getC_DT_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_MKT_CODE")) && mktCache!=null && mktCache.getCacheByKey(rs.getString("C_MKT_CODE")) != null) {
						kmResultStr += "\u3010\u4ea4\u6613\u5e02\u573a=" + mktCache.getCacheByKey(rs.getString("C_MKT_CODE")).getC_MKT_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_SEC_VAR_CODE")) && secVarCache!=null && secVarCache.getCacheByKey(rs.getString("C_SEC_VAR_CODE")) != null) {
						kmResultStr += "\u3010\u8bc1\u5238\u54c1\u79cd=" + secVarCache.getCacheByKey(rs.getString("C_SEC_VAR_CODE")).getC_SEC_VAR_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_ACC_TYPE")) && vocCache!=null &&  vocCache.getCacheByKey(rs.getString("C_DV_ACC_TYPE")) != null) {
						kmResultStr += "\u3010\u8d26\u6237\u7c7b\u578b=" + vocCache.getCacheByKey(rs.getString("C_DV_ACC_TYPE")).getC_DV_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_FEE_TYPE")) && vocCache!=null && vocCache.getCacheByKey(rs.getString("C_DV_FEE_TYPE")) != null) {
						kmResultStr += "\u3010\u8d39\u7528\u7c7b\u578b=" + vocCache.getCacheByKey(rs.getString("C_DV_FEE_TYPE")).getC_DV_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DS_CODE")) && dtCache!=null && dtCache.getCacheByKey(rs.getString("C_DT_CODE")) != null) {
						kmResultStr += "\u3010\u9500\u552e\u65b9\u5f0f=" + dtCache.getCacheByKey(rs.getString("C_DT_CODE")).getC_DT_NAME() + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_TD_CHAN_CODE"))) {
						kmResultStr += "\u3010\u4ea4\u6613\u6e20\u9053=" + rs.getString("C_TD_CHAN_CODE") + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DTA_CODE")) && dtaMap.containsKey(rs.getString("C_DTA_CODE"))) {
						kmResultStr += "\u3010\u4ea4\u6613\u5c5e\u6027=" + dtaMap.get(rs.getString("C_DTA_CODE")) + "\u3011";
					}
					if (!StringUtil.IsNullOrEmptyT(rs.getString("C_DV_INVEST_CLS")) && vocCache!=null && vocCache.getCacheByKey(rs.getString("C_DV_INVEST_CLS")) != null) {
						kmResultStr += "\u3010\u6295\u8d44\u5206\u7c7b=" + vocCache.getCacheByKey(rs.getString("C_DV_INVEST_CLS")).getC_DV_NAME() + "\u3011";
					}
					finaCheck.setCheckState(false);
					placeHolder.setFunCodeId(FunEnum.VchQuery);
					placeHolder.setDaiName(kmResultStr);
					logInfoBuilder.buildSelfInfo(SelfInfoType.E002, placeHolder, UcoActivator.class);
				}
				// Voucher and entry numbers are set after buildSelfInfo, on the same placeholder
				// object.
				placeHolder.setVchNum(rs.getInt("N_VCH_NUM"));
				placeHolder.setFlNum(rs.getInt("N_FL_NUM"));
				// The DVA item and DAI names come from the caches by the row's codes; the record
				// also carries the voucher number and both links.
				detailLog.createVchCheckErrorTableLog("\u51ed\u8bc1\u79d1\u76ee\u4e3a\u7a7a", logInfoBuilder, dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),
						rs.getInt("N_VCH_NUM"), daiCache.getCacheByKey(rs.getString("C_DAI_CODE")).getC_DAI_NAME(), operation);
			}
		} catch (Exception e) {
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
            releaseConnection(conn);
		}
		return finaCheck;
	}
/**
 * Newer form of the zero-amount check: the same join on the portfolio's currency and port money
 * equal to 0, with entries of trading type ZQZH_ZTG left out. Each row marks the result failed and
 * adds an E003 record with the entry number and a voucher-query link for the entry's DVA item,
 * dates and portfolio. The function record is fetched before the try, so a failure there
 * propagates to VchCheckNew instead of becoming detail text.
 */
private FinaCheck checkVchPzIsNullsNew(String cPortCode,Date dStartDate,Date dEndDate,AccountDetailLog detailLog,DaiCache daiCache,DvaItemCache dvaitemCache)throws Exception{
	//判断凭证金额是否为0
	Connection conn = null;
	PreparedStatement pst = null;
	ResultSet rs = null;
	FinaCheck finaCheck = new FinaCheck();
	IFunDataService idata = (IFunDataService)YssServiceFactory
			.getInstance().createService(IFunDataService.class);
	// The VchQuery function record supplies the code and name of the link attached to each
	// finding.
	SysFun fun = idata.getDataByCode("VchQuery");
	try {
		conn = loadNewConnection();
		String sql = "SELECT a.C_PORT_CODE," +
				"a.D_CHK_ACC" +
				",a.N_VCH_NUM" +
				",a.N_FL_NUM" +
				",a.C_DVA_ITEM_CODE" +
				",a.C_DAI_CODE" +
				",a.D_TRADE" +
				" FROM " +
				" T_D_AI_ACT_VAL" +
				" a join t_p_ab_port b" +
				" on a.c_port_code = b.c_port_code and a.c_dc_code = b.c_dc_code" +
				" WHERE a.C_PORT_CODE =?  AND a.D_CHK_ACC BETWEEN ? AND ? AND a.n_port_money = 0  AND a.N_CHECK_STATE = 1  AND C_DT_CODE NOT IN('ZQZH_ZTG') " +
				" ORDER BY a.C_IDEN";
		pst = conn.prepareStatement(sql);
		pst.setString(1, cPortCode);
		pst.setDate(2, DbFun.sqlDate(dStartDate));
		pst.setDate(3, DbFun.sqlDate(dEndDate));
		rs = pst.executeQuery();
		while (rs.next()) {
			// Set on each row; a single row is enough to make VchCheckNew report Fault.
			finaCheck.setCheckState(false);
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setFlNum(rs.getInt("N_FL_NUM"));
			placeHolder.setFunCodeId(FunEnum.VchQuery);
			logInfoBuilder.buildSelfInfo(SelfInfoType.E003,placeHolder,
					UcoActivator.class);
			HashMap<String, String> queryCons = new HashMap<String, String>();
			queryCons.put("C_DVA_ITEM_CODE", rs.getString("C_DVA_ITEM_CODE"));
			queryCons.put("D_CHK_ACC", YssFun.formatDate(rs.getDate("D_CHK_ACC")));
			queryCons.put("C_PORT_CODE",cPortCode);
			queryCons.put("D_TRADE", YssFun.formatDate(rs.getDate("D_TRADE")));
			List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			BEN_RECORD_DETAIL_FUN e = new BEN_RECORD_DETAIL_FUN();
			e.setDataId("");
			e.setFunCode(fun.getC_FUN_CODE());
			e.setFunName(fun.getC_FUN_NAME());
			e.setParams(queryCons);
			operation.add(e);
			detailLog.createVchCheckErrorTableLog("凭证金额是否为0", logInfoBuilder,dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),rs.getInt("N_VCH_NUM"), daiCache.getCacheByKey(rs.getString("C_DAI_CODE")).getC_DAI_NAME(),operation);
		}
		return finaCheck;
	} catch (Exception e) {
		finaCheck.appendDetailMes(e.getMessage());
		return finaCheck;
	} finally {
		closeResultSetFinal(rs);
		closeStatementFinal(pst);
        releaseConnection(conn);
	}
}
/**
 * Newer form of the currency check, with the same SQL as checkVchKmDiffDC; each row marks the
 * result failed and adds an E004 record carrying the entry number and subject code, plus a
 * voucher-query link.
 */
private FinaCheck checkVchKmDiffDCNew(String cPortCode,Date dStartDate,Date dEndDate,AccountDetailLog detailLog,DaiCache daiCache,DvaItemCache dvaitemCache)throws Exception{
	//判断凭证币种与科目币种是否相同
	Connection conn = null;
	PreparedStatement pst = null;
	ResultSet rs = null;
	FinaCheck finaCheck = new FinaCheck();
	StringBuffer buf = new StringBuffer();
	IFunDataService idata = (IFunDataService)YssServiceFactory
			.getInstance().createService(IFunDataService.class);
	SysFun fun = idata.getDataByCode("VchQuery");
	try {
		conn = loadNewConnection();
		buf.append(" SELECT a.* ");
		buf.append(" FROM T_D_AI_ACT_VAL a ");
		buf.append(" WHERE a.N_CHECK_STATE = 1 ");
		buf.append(" AND a.C_PORT_CODE = ? ");
		buf.append(" AND a.D_CHK_ACC BETWEEN ? AND ? ");
		buf.append(" AND TRIM(a.C_KM_CODE_T) IS NOT NULL ");
		buf.append(" AND EXISTS ");
		buf.append(" (SELECT * ");
		buf.append(" FROM T_F_SC_KM b ");
		buf.append(" WHERE EXISTS (SELECT * ");
		buf.append(" FROM V_E_EXEC_PLAN_RELA c ");
		buf.append(" WHERE a.C_PORT_CODE = c.C_PORT_CODE ");
		buf.append(" AND a.D_CHK_ACC BETWEEN c.D_BEGIN AND c.D_END ");
		buf.append(" AND b.C_PLAN_CODE = c.C_PLAN_CODE ");
		buf.append(" AND c.C_PLAN_TYPE = 'AO_LEVEL') ");
		buf.append(" AND b.C_KM_CODE = a.C_KM_CODE_T ");
		buf.append(" AND b.C_DC_CODE <> a.C_DC_CODE) ");
		pst = conn.prepareStatement(buf.toString());
		pst.setString(1, cPortCode);
		pst.setDate(2, DbFun.sqlDate(dStartDate));
		pst.setDate(3, DbFun.sqlDate(dEndDate));
		rs = pst.executeQuery();
		while (rs.next()) {
			finaCheck.setCheckState(false);
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setFlNum(rs.getInt("N_FL_NUM"));
			placeHolder.setKmCode(rs.getString("C_KM_CODE"));
			placeHolder.setFunCodeId(FunEnum.VchQuery);
			logInfoBuilder.buildSelfInfo(SelfInfoType.E004,placeHolder,
					UcoActivator.class);
			HashMap<String, String> queryCons = new HashMap<String, String>();
			queryCons.put("C_DVA_ITEM_CODE", rs.getString("C_DVA_ITEM_CODE"));
			queryCons.put("D_CHK_ACC", YssFun.formatDate(rs.getDate("D_CHK_ACC")));
			queryCons.put("C_PORT_CODE",cPortCode);
			queryCons.put("D_TRADE", YssFun.formatDate(rs.getDate("D_TRADE")));
			List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			BEN_RECORD_DETAIL_FUN e = new BEN_RECORD_DETAIL_FUN();
			e.setDataId("");
			e.setFunCode(fun.getC_FUN_CODE());
			e.setFunName(fun.getC_FUN_NAME());
			e.setParams(queryCons);
			operation.add(e);
			detailLog.createVchCheckErrorTableLog("凭证币种与科目币种是否相同", logInfoBuilder,dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),rs.getInt("N_VCH_NUM"), daiCache.getCacheByKey(rs.getString("C_DAI_CODE")).getC_DAI_NAME(),operation);
		}
		return finaCheck;
	} catch (Exception e) {
		finaCheck.appendDetailMes(e.getMessage());
		return finaCheck;
	} finally {
		closeResultSetFinal(rs);
		closeStatementFinal(pst);
        releaseConnection(conn);
	}
}
/**
 * Newer balance check that also groups by C_DVA_ITEM_CODE, so a voucher whose entries fall under
 * two DVA items is balanced per item. Example: voucher 12 with a debit of 100 under item X and a
 * credit of 100 under item Y forms two groups, 100 against 0 and 0 against 100, and is reported
 * twice. The debit sum goes in as port money and the credit sum as the placeholder's second
 * amount; the record gets a blank DAI name.
 */
private FinaCheck checkVchWaysNew(String cPortCode,Date dStartDate,Date dEndDate,AccountDetailLog detailLog,DaiCache daiCache,DvaItemCache dvaitemCache)throws Exception{
	String strSql = "";
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	FinaCheck finaCheck = new FinaCheck();
	IFunDataService idata = (IFunDataService)YssServiceFactory
			.getInstance().createService(IFunDataService.class);
	SysFun fun = idata.getDataByCode("VchQuery");
	try {
		conn = loadNewConnection();
		strSql = "SELECT SUM(CASE WHEN N_WAY = 1 THEN N_PORT_MONEY ELSE 0 END) AS N_PORT_MONEY_J, SUM(CASE WHEN N_WAY = -1 THEN " +
				"N_PORT_MONEY ELSE 0 END) AS N_PORT_MONEY_D, SUM(CASE WHEN N_WAY = 1 THEN N_ORIG_MONEY ELSE 0 END) AS N_ORIG_MONEY_J, " +
				"SUM(CASE WHEN N_WAY = -1 THEN N_ORIG_MONEY ELSE 0 END) AS N_ORIG_MONEY_D," +
				"N_VCH_NUM, C_PORT_CODE, D_CHK_ACC, C_DVA_ITEM_CODE FROM " +
				"T_D_AI_ACT_VAL" +
				" WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ?  AND D_CHK_ACC BETWEEN ? AND ? " +
				" GROUP BY N_VCH_NUM, C_PORT_CODE, D_CHK_ACC, C_DVA_ITEM_CODE " +
				" HAVING SUM(CASE WHEN N_WAY = 1 THEN N_PORT_MONEY ELSE 0 END) <> SUM(CASE WHEN N_WAY = -1 THEN N_PORT_MONEY ELSE 0 END)";
		pst = openPreparedStatement(strSql, conn);
		pst.setString(1, cPortCode);
		pst.setDate(2, DbFun.sqlDate(dStartDate));
		pst.setDate(3, DbFun.sqlDate(dEndDate));
		rs = pst.executeQuery();
		while (rs.next()) {
			finaCheck.setCheckState(false);
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setPortMoney(rs.getString("N_PORT_MONEY_J"));
			placeHolder.setOrigMoeny(rs.getString("N_PORT_MONEY_D"));
			placeHolder.setFunCodeId(FunEnum.VchQuery);
			logInfoBuilder.buildSelfInfo(SelfInfoType.E005,placeHolder,
					UcoActivator.class);
			HashMap<String, String> queryCons = new HashMap<String, String>();
			// The link parameters have no D_TRADE because a grouped row carries no trade date.
			queryCons.put("C_DVA_ITEM_CODE", rs.getString("C_DVA_ITEM_CODE"));
			queryCons.put("D_CHK_ACC", YssFun.formatDate(rs.getDate("D_CHK_ACC")));
			queryCons.put("C_PORT_CODE",cPortCode);
			List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			BEN_RECORD_DETAIL_FUN e = new BEN_RECORD_DETAIL_FUN();
			e.setDataId("");
			e.setFunCode(fun.getC_FUN_CODE());
			e.setFunName(fun.getC_FUN_NAME());
			e.setParams(queryCons);
			operation.add(e);
			detailLog.createVchCheckErrorTableLog("单张凭证借贷平衡", logInfoBuilder,dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),rs.getInt("N_VCH_NUM")," ",operation);
		}
		return finaCheck;
	} catch (Exception e) {
		finaCheck.appendDetailMes(e.getMessage());
		return finaCheck;
	} finally {
		closeResultSetFinal(rs);
		closeStatementFinal(pst);
        releaseConnection(conn);
	}
}
/**
 * Newer date/month check with the same filter as checkDataInQJ; each row marks the result failed
 * and adds an E006 record with the entry number and a voucher-query link. Unlike in VchCheck,
 * these findings count toward Fault in VchCheckNew.
 */
private FinaCheck checkVchDateTimesNew(String cPortCode,Date dStartDate,Date dEndDate,AccountDetailLog detailLog,DaiCache daiCache,DvaItemCache dvaitemCache)throws Exception{
	String strSql = "";
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	FinaCheck finaCheck = new FinaCheck();
	IFunDataService idata = (IFunDataService)YssServiceFactory
			.getInstance().createService(IFunDataService.class);
	SysFun fun = idata.getDataByCode("VchQuery");
	try {
		conn = loadNewConnection();
		strSql = "SELECT A.N_VCH_NUM, A.N_FL_NUM, A.C_DVA_ITEM_CODE, A.C_DAI_CODE, A.D_CHK_ACC, A.D_TRADE FROM " +
				"T_D_AI_ACT_VAL A" +
				" WHERE C_PORT_CODE = ? AND D_CHK_ACC BETWEEN ? AND ? " +
				" AND C_YEAR_MONTH != " +
				"TO_CHAR(D_CHK_ACC,'yyyyMM')" +
				"  AND N_CHECK_STATE = 1";
		pst = openPreparedStatement(strSql, conn);
		pst.setString(1, cPortCode);
		pst.setDate(2, DbFun.sqlDate(dStartDate));
		pst.setDate(3, DbFun.sqlDate(dEndDate));
		rs = pst.executeQuery();
			while (rs.next()) {
				finaCheck.setCheckState(false);
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setFlNum(rs.getInt("N_FL_NUM"));
				placeHolder.setFunCodeId(FunEnum.VchQuery);
				logInfoBuilder.buildSelfInfo(SelfInfoType.E006,placeHolder,
						UcoActivator.class);
				HashMap<String, String> queryCons = new HashMap<String, String>();
				queryCons.put("C_DVA_ITEM_CODE", rs.getString("C_DVA_ITEM_CODE"));
				queryCons.put("D_CHK_ACC", YssFun.formatDate(rs.getDate("D_CHK_ACC")));
				queryCons.put("C_PORT_CODE",cPortCode);
				queryCons.put("D_TRADE", YssFun.formatDate(rs.getDate("D_TRADE")));
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
				BEN_RECORD_DETAIL_FUN e = new BEN_RECORD_DETAIL_FUN();
				e.setDataId("");
				e.setFunCode(fun.getC_FUN_CODE());
				e.setFunName(fun.getC_FUN_NAME());
				e.setParams(queryCons);
				operation.add(e);
				detailLog.createVchCheckErrorTableLog("凭证分录日期与凭证年月是否匹配", logInfoBuilder,dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),rs.getInt("N_VCH_NUM"), daiCache.getCacheByKey(rs.getString("C_DAI_CODE")).getC_DAI_NAME(),operation);
			}
			return finaCheck;
		} catch (Exception e) {
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
	        releaseConnection(conn);
		}
}
/**
 * Newer entry-count check that also groups by C_DVA_ITEM_CODE, so counts are per DVA item: a
 * voucher with one entry under item X and one under item Y forms two groups of 1 and is reported
 * twice. Records carry the voucher number in the placeholder, and the DAI name is blank.
 */
private FinaCheck checkFLNumsNew(String cPortCode,Date dStartDate,Date dEndDate,AccountDetailLog detailLog,DaiCache daiCache,DvaItemCache dvaitemCache)throws Exception{
	String strSql = "";
	PreparedStatement pst = null;
	ResultSet rs = null;
	Connection conn = null;
	FinaCheck finaCheck = new FinaCheck();
	IFunDataService idata = (IFunDataService)YssServiceFactory
			.getInstance().createService(IFunDataService.class);
	SysFun fun = idata.getDataByCode("VchQuery");
	try {
		conn = loadNewConnection();
		strSql = "SELECT COUNT(*) AS N_VCH_CNT,N_VCH_NUM,D_CHK_ACC,C_YEAR_MONTH,C_PORT_CODE, C_DVA_ITEM_CODE FROM " +
				"T_D_AI_ACT_VAL" +
				" WHERE N_CHECK_STATE = 1 AND D_CHK_ACC BETWEEN ? AND ? " +
				" AND C_PORT_CODE = ? GROUP BY C_PORT_CODE,N_VCH_NUM,D_CHK_ACC,C_YEAR_MONTH, C_DVA_ITEM_CODE HAVING COUNT(*) < 2";
		pst = openPreparedStatement(strSql, conn);
		pst.setDate(1,YssFun.toSqlDate(dStartDate));
		pst.setDate(2,YssFun.toSqlDate(dEndDate));
		pst.setString(3,cPortCode);
		rs = pst.executeQuery();
		while (rs.next()) {
			finaCheck.setCheckState(false);
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setVchNum(rs.getInt("N_VCH_NUM"));
			placeHolder.setFunCodeId(FunEnum.VchQuery);
			logInfoBuilder.buildSelfInfo(SelfInfoType.E007,
					placeHolder, UcoActivator.class);
			HashMap<String, String> queryCons = new HashMap<String, String>();
			queryCons.put("C_DVA_ITEM_CODE", rs.getString("C_DVA_ITEM_CODE"));
			queryCons.put("D_CHK_ACC", YssFun.formatDate(rs.getDate("D_CHK_ACC")));
			queryCons.put("C_PORT_CODE",cPortCode);
			List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			BEN_RECORD_DETAIL_FUN e = new BEN_RECORD_DETAIL_FUN();
			e.setDataId("");
			e.setFunCode(fun.getC_FUN_CODE());
			e.setFunName(fun.getC_FUN_NAME());
			e.setParams(queryCons);
			operation.add(e);
			detailLog.createVchCheckErrorTableLog("凭证分录数量是否大于1条", logInfoBuilder,dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),rs.getInt("N_VCH_NUM")," ",operation);
		}
		return finaCheck;
	} catch (Exception e) {
		finaCheck.appendDetailMes(e.getMessage());
		return finaCheck;
	} finally {
		closeResultSetFinal(rs);
		closeStatementFinal(pst);
        releaseConnection(conn);
	}
}

	
	/**
	 * * 凭证科目是否为明细科目
	 * @param cPortCode
	 *            组合代码
	 * @param dStartDate
	 *            开始日期
	 * @param dEndDate
	 *            结束日期
	 * 
	 */
	private FinaCheck checkFLKmIsDetailsNew(String cPortCode, Date dStartDate, Date dEndDate, AccountDetailLog detailLog, DaiCache daiCache, DvaItemCache dvaitemCache) throws Exception {
		// Newer detail-subject check: each row marks the result failed and adds an E008 record
		// with the entry's subject code and template subject code. cPortCode itself is overwritten
		// by the plan's group code when the two differ, so the query and the link parameters both
		// use the group code.
		FinaCheck finaCheck = new FinaCheck();
		String strSql = "";
		String strPlanCode = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		IVchService vchService = null;
		IFunDataService funService = (IFunDataService) YssServiceFactory.getInstance().createService(IFunDataService.class);
		SysFun fun = (SysFun)funService.getDataByCode("VchQuery");

		try {
			conn = loadNewConnection();
			vchService = new VchService();
			HashMap<String, Object> paraDict = new HashMap<String, Object>();
			paraDict.put("ARRAY_PORT_CODE", cPortCode);
			paraDict.put("D_CHK_ACC_BETEEN", YssFun.formatDate(dEndDate));
			// Plan code and plan info come from the same paraDict keyed on dEndDate, as in
			// checkFLKmIsDetails.
			strPlanCode = vchService.getPlanCode(paraDict);
			HashMap<String, String> planInfo = vchService.getPlanInfo(paraDict);
			String portCode = planInfo.get("C_GROUP_CODE") == null ? "" : planInfo.get("C_GROUP_CODE");

			if (!portCode.equals(cPortCode)) {
				cPortCode = portCode;
			}
			
			// Same NOT EXISTS filter as the older check, with the DVA item, DAI code and trade
			// date added for the record and its link.
			strSql = "SELECT C_KM_CODE, N_VCH_NUM, N_FL_NUM, D_CHK_ACC, C_KM_CODE_T, C_DVA_ITEM_CODE, C_DAI_CODE, D_TRADE FROM T_D_AI_ACT_VAL A"
					+ " WHERE NOT EXISTS( SELECT '' FROM T_F_SC_KM B WHERE C_PLAN_CODE = ? AND N_DETAIL=1 AND A.C_KM_CODE_T = B.C_KM_CODE) "
					+ " AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 ";

			pst = openPreparedStatement(strSql, conn);
			pst.setString(1, strPlanCode);
			pst.setDate(2, YssFun.toSqlDate(dStartDate));
			pst.setDate(3, YssFun.toSqlDate(dEndDate));
			pst.setString(4, cPortCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				finaCheck.setCheckState(false);
				LogInfoBuilder logInfoBuilder =new LogInfoBuilder();
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setKmCode(rs.getString("C_KM_CODE"));
				placeHolder.setKmCodeT(rs.getString("C_KM_CODE_T"));
				placeHolder.setFunCodeId(FunEnum.VchQuery);
				logInfoBuilder.buildSelfInfo(SelfInfoType.E008,placeHolder,UcoActivator.class);
				HashMap<String,String> queryCons = new HashMap<>();
				queryCons.put("C_DVA_ITEM_CODE",       rs.getString("C_DVA_ITEM_CODE"));
				queryCons.put("D_CHK_ACC",       YssFun.formatDate(rs.getDate("D_CHK_ACC")));
				queryCons.put("C_PORT_CODE",       cPortCode);
				queryCons.put("D_TRADE",       YssFun.formatDate(rs.getDate("D_TRADE")));
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
				BEN_RECORD_DETAIL_FUN  detailFun = new BEN_RECORD_DETAIL_FUN();
				detailFun.setDataId("");
				detailFun.setFunCode(fun.getC_FUN_CODE());
				detailFun.setFunName(fun.getC_FUN_NAME());
				detailFun.setParams(queryCons);
				operation.add(detailFun);
				detailLog.createVchCheckErrorTableLog("凭证科目是否为最明细项", logInfoBuilder, dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),
						rs.getInt("N_VCH_NUM"), daiCache.getCacheByKey(rs.getString("C_DAI_CODE")).getC_DAI_NAME(), operation);	
			}
			return finaCheck;

		} catch (Exception e) {
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * * 凭证是否有金额、数量 规则：凭证分录必须具有金额或数量
	 * @param cPortCode
	 *            组合代码
	 * @param dStartDate
	 *            开始日期
	 * @param dEndDate
	 *            结束日期
	 * 
	 */
	private FinaCheck checkMoneyAndAmountsNew(String cPortCode, Date dStartDate, Date dEndDate, AccountDetailLog detailLog, DaiCache daiCache, DvaItemCache dvaitemCache) throws Exception {
		// Newer amount/quantity check, with the same DAI quantity-flag test as checkCount but a
		// different selection. It takes ZQTZ_CB entries whose trading type is outside a listed
		// set, counted only when the portfolio's AO_JJ_LCMCCJJEJS setting is non-zero and their
		// DVA item is not JJJY. It also takes YSGJ_CDCB entries whose trading type is outside the
		// QHJY_ and XHJY_ list. Each row marks the result failed and adds an E009 record with the
		// entry number.
		String strSql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		FinaCheck finaCheck = new FinaCheck();
		int i = 1;
		IFunDataService funService = (IFunDataService) YssServiceFactory.getInstance().createService(IFunDataService.class);
		SysFun fun = (SysFun)funService.getDataByCode("VchQuery");
		try {
			conn = loadNewConnection();
			// The scalar subquery yields the portfolio's own checked AO_JJ_LCMCCJJEJS value when
			// one covers the whole range (D_BEGIN on or before dStartDate and D_END on or after
			// dEndDate), otherwise the platform value from T_S_DSP_PARA.
			strSql = "SELECT C_PORT_CODE, D_CHK_ACC, C_YEAR_MONTH, N_VCH_NUM, N_FL_NUM, a.C_DVA_ITEM_CODE, a.C_DAI_CODE, a.D_TRADE FROM T_D_AI_ACT_VAL a "
					+" JOIN T_S_DAI_ITEM b on a.C_DAI_CODE = b.C_DAI_CODE"
					+" WHERE a.C_PORT_CODE = ? "
					+" AND (DECODE(b.C_DV_BOOL_TYPE_AM,0,a.N_AMOUNT) != 0 or DECODE(C_DV_BOOL_TYPE_AM,1,a.N_AMOUNT) = 0) "
					+" AND a.D_CHK_ACC BETWEEN ? AND ? AND a.N_CHECK_STATE = 1"
					+" AND ((("
					+"(a.C_DT_CODE not in('ZQSP_ZG','ZQSP_SG','ZQSP_CF','ZQSP_GFDJ','ZQSP_FCHB_GGT','ZQSP_KFLZSP','ZQSP_QZSP','ZQSP_GFTZ_GGT','ZQSP_PG','ZQJY_HBFX','QZXQ_QZXQ','CWSS_QR','CNSS_TZ','CWSS_TQ'))"
					+" and a.c_dai_code = 'ZQTZ_CB') "
					+" and ((SELECT  C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE "
					+"\tFROM T_S_DSP_PARA A  WHERE NOT EXISTS (SELECT C_DSP_CODE   FROM V_P_AO_PARAMS B  WHERE B.C_PORT_CODE = ?  AND D_BEGIN <= ?   AND D_END >= ?  AND N_CHECK_STATE = 1  AND B.C_DSP_CODE = A.C_DSP_CODE  and B.C_DSP_CODE = 'AO_JJ_LCMCCJJEJS')  and A.C_DSP_CODE = 'AO_JJ_LCMCCJJEJS'  UNION ALL  SELECT C_DV_PARAMS_VALUE  FROM V_P_AO_PARAMS   WHERE C_PORT_CODE = ?  AND D_BEGIN <= ?  AND D_END >= ?  AND N_CHECK_STATE = 1  and C_DSP_CODE = 'AO_JJ_LCMCCJJEJS')<>0"
					+" and a.C_DVA_ITEM_CODE<>'JJJY' ))  or (a.C_DT_CODE not in ('QHJY_KC', 'QHJY_PC', 'QHJY_JG', 'XHJY_KC', 'XHJY_PC', 'XHJY_JG')"
					+" and  a.c_dai_code = 'YSGJ_CDCB')) ";



			pst = openPreparedStatement(strSql,conn);
			// Nine placeholders: portfolio and date range for the outer query, then portfolio,
			// start and end for each of the two branches of the setting subquery.
			pst.setString(1, cPortCode);
			pst.setDate(2, YssFun.toSqlDate(dStartDate));
			pst.setDate(3, YssFun.toSqlDate(dEndDate));
			pst.setString(4, cPortCode);
			pst.setDate(5, YssFun.toSqlDate(dStartDate));
			pst.setDate(6, YssFun.toSqlDate(dEndDate));
			pst.setString(7, cPortCode);
			pst.setDate(8, YssFun.toSqlDate(dStartDate));
			pst.setDate(9, YssFun.toSqlDate(dEndDate));

			rs = pst.executeQuery();
			while (rs.next()) {
				finaCheck.setCheckState(false);
				LogInfoBuilder logInfoBuilder =new LogInfoBuilder();
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setFlNum(rs.getInt("N_FL_NUM"));
				placeHolder.setFunCodeId(FunEnum.VchQuery);
				logInfoBuilder.buildSelfInfo(SelfInfoType.E009,placeHolder,UcoActivator.class);
				HashMap<String,String> queryCons = new HashMap<>();
				queryCons.put("C_DVA_ITEM_CODE",       rs.getString("C_DVA_ITEM_CODE"));
				queryCons.put("D_CHK_ACC",       YssFun.formatDate(rs.getDate("D_CHK_ACC")));
				queryCons.put("C_PORT_CODE",       cPortCode);
				queryCons.put("D_TRADE",       YssFun.formatDate(rs.getDate("D_TRADE")));
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
				BEN_RECORD_DETAIL_FUN  detailFun = new BEN_RECORD_DETAIL_FUN();
				detailFun.setDataId("");
				// The link's function code is the literal VchQuery, while its name comes from the
				// fetched function record.
				detailFun.setFunCode("VchQuery");
				detailFun.setFunName(fun.getC_FUN_NAME());
				detailFun.setParams(queryCons);
				operation.add(detailFun);
				detailLog.createVchCheckErrorTableLog("凭证是否有金额、数量", logInfoBuilder, dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),
						rs.getInt("N_VCH_NUM"), daiCache.getCacheByKey(rs.getString("C_DAI_CODE")).getC_DAI_NAME(), operation);	
	
			}

			return finaCheck;

		} catch (Exception e) {
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Returns false only when T_R_FR_ASTSTAT has at least one row for any of the pipe-separated
	 * portfolio codes on dStartDate; no rows and any exception both give true. Example: P1|P2 is
	 * split into [P1, P2] and bound as one collection, and a count of 3 returns false.
	 */
	public boolean checkDataIsNull(String cPortCode, Date dStartDate, Date dEndDate) {
		boolean isNull = true;
        int count = 0;
		ResultSet rs = null;
		PreparedStatement pstm = null;
		Connection conn = null;
		StringBuffer buf = new StringBuffer();
		
        try {
            conn = loadNewConnection(); 

            // TABLE(?) expands the bound collection into rows, so any number of portfolio codes
            // share one placeholder.
            buf.append("SELECT COUNT(*) ");
            buf.append("FROM T_R_FR_ASTSTAT ");
            buf.append("WHERE C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append("AND D_ASTSTAT = ? ");

            pstm = conn.prepareStatement(buf.toString());
            String[] portValues = cPortCode.toString().split("\\|");

            pstm.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            pstm.setDate(2, YssFun.toSqlDate(dStartDate)); // 开始日期
            rs = pstm.executeQuery();

            // COUNT(*) returns one row even when nothing matches, so the count value decides the
            // result.
            if (rs.next()) {
            	count = rs.getInt(1);
            	if (count > 0) {
            		isNull = false;
            	}
            }
            
			return isNull;
			
		} catch (Exception e) {
			
			return isNull;
		} finally {
			DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstm);
            releaseConnection(conn);
            StringUtil.clearStringBuffer(buf);
		}
	}
	
	/**
	 * Compares, for the first row only, a portfolio's valuation-statistics total against its VAT
	 * transfer ledger. T1 gives each listed portfolio the sum of N_PORT_COST times N_WAY for DAI
	 * YFK_SF_ZQ_XXS and fee ZZS_XX_ZR on dStartDate, or 0. T2 adds N_KM_BAL of XXS_QD rows and
	 * N_VAL_MONEY of XXS_JZ rows from T_R_FR_VAT_ZR for that date. Equal totals or no row return
	 * true, otherwise the ledger label. Example: costs of 200 with way 1 and 50 with way -1 give
	 * 150, matching a balance of 120 plus a valued amount of 30.
	 */
	public String checkAmountData1(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {
		String ret = "true";
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		
		try {
			conn = loadNewConnection();

            // T1 starts from T_P_AB_PORT, so each listed portfolio that exists there yields a row
            // with total 0 when it has no statistics; codes missing from T_P_AB_PORT produce no
            // row.
            buf.append(" SELECT T1.MONEY AS STA_MONEY,T1.C_PORT_CODE,NVL(T2.MONEY,0) AS VAT_MONEY ");
            buf.append("   FROM ( SELECT A.C_PORT_CODE,NVL(B.MONEY,0) AS MONEY ");
            buf.append("  \t\tFROM T_p_AB_PORT A ");
            buf.append("\t\tLEFT JOIN (SELECT SUM(NVL(N_PORT_COST, 0) * NVL(N_WAY, 0)) MONEY, C_PORT_CODE ");
            buf.append("           FROM T_R_FR_ASTSTAT ");
            buf.append("          WHERE C_DAI_CODE = 'YFK_SF_ZQ_XXS' ");
            buf.append("            AND C_FEE_CODE = 'ZZS_XX_ZR' ");
            buf.append("           AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append("          AND D_ASTSTAT = ? ");
            buf.append("        GROUP BY C_PORT_CODE) B ON A.C_PORT_CODE = B.C_PORT_CODE");
            buf.append("         WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ) T1 ");
            
            
            // The LEFT JOIN with NVL makes a portfolio without ledger rows compare as 0.
            buf.append("   LEFT JOIN (SELECT SUM(MONEY) MONEY, C_PORT_CODE ");
            buf.append("        FROM (SELECT N_KM_BAL AS MONEY, C_PORT_CODE ");
            buf.append("                FROM T_R_FR_VAT_ZR ");
            buf.append("              WHERE C_TAX_WAY = 'Y_TAX' ");
            buf.append("               AND C_SEC_CODE = '*' ");
            buf.append("               AND C_TAX_TYPE = 'XXS_QD' ");
            buf.append("                     AND D_BOOK_DATE = ? ");
            buf.append("                       AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append("                    UNION ALL ");
            buf.append("                    SELECT N_VAL_MONEY AS MONEY,C_PORT_CODE ");
            buf.append("                      FROM T_R_FR_VAT_ZR ");
            buf.append("                    WHERE C_TAX_WAY = 'Y_TAX' ");
            buf.append("                      AND C_TAX_TYPE = 'XXS_JZ' ");
            buf.append("                      AND C_SEC_CODE = '*' ");
            buf.append("                       AND D_BOOK_DATE = ? ");
            buf.append("                       AND C_PORT_CODE IN (SELECT * FROM TABLE(?))) ");
            buf.append("               GROUP BY C_PORT_CODE ");
            buf.append("              ) T2 ");
            buf.append("     ON T1.C_PORT_CODE = T2.C_PORT_CODE ");
            
            pstm = conn.prepareStatement(buf.toString());
            String[] portValues = cPortCode.toString().split("\\|");
            // Placeholders alternate between the portfolio collection and the date, and each array
            // is built afresh for its slot. No ORDER BY is given, so with several portfolios the
            // row compared is whichever the database returns first.
            pstm.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            pstm.setDate(2, YssFun.toSqlDate(dStartDate)); // 开始日期
            pstm.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            pstm.setDate(4, YssFun.toSqlDate(dStartDate)); // 开始日期
            pstm.setArray(5, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            pstm.setDate(6, YssFun.toSqlDate(dStartDate)); // 开始日期
            pstm.setArray(7, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            rs = pstm.executeQuery();

            if (rs.next()) {
            	BigDecimal stamoney = rs.getBigDecimal("STA_MONEY");
            	BigDecimal vatmoney = rs.getBigDecimal("VAT_MONEY");
            	// compareTo ignores scale, so 150.00 and 150 count as equal.
            	if (stamoney.compareTo(vatmoney) == 0) {
            		return ret;
            	}
            } else {
            	return ret;
            }
			
		} catch (Exception e) {
			throw e;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstm);
			releaseConnection(conn);
            StringUtil.clearStringBuffer(buf);
		}

        // Reached only after a row whose two totals differ.
        return "金融商品转让台账";
	}
	
	/**
	 * Same shape as checkAmountData1 for DAI YFK_SF_ZQ_WSX_XXS and fee ZZS_XX_GZ, compared against
	 * the sum of N_KM_BAL for XXS_ZG rows in T_R_FR_VAT_ZR. It has five placeholders: collection,
	 * date, collection, date, collection. Returns true on a match or when no row comes back,
	 * otherwise this ledger's label.
	 */
	public String checkAmountData2(String cPortCode, Date dStartDate, Date dEndDate) throws Exception {
		String ret = "true";
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		
		try {
			conn = loadNewConnection();

            buf.append(" SELECT T1.MONEY AS STA_MONEY,T1.C_PORT_CODE,NVL(T2.MONEY,0) AS VAT_MONEY ");
            buf.append("   FROM ( SELECT A.C_PORT_CODE,NVL(B.MONEY,0) AS MONEY ");
            buf.append("  \t\tFROM T_P_AB_PORT A ");
            buf.append("\t\tLEFT JOIN (SELECT SUM(NVL(N_PORT_COST, 0) * NVL(N_WAY, 0)) MONEY, C_PORT_CODE ");
            buf.append("           FROM T_R_FR_ASTSTAT ");
            buf.append("          WHERE C_DAI_CODE = 'YFK_SF_ZQ_WSX_XXS' ");
            buf.append("            AND C_FEE_CODE = 'ZZS_XX_GZ' ");
            buf.append("           AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append("          AND D_ASTSTAT = ? ");
            buf.append("        GROUP BY C_PORT_CODE) B ON A.C_PORT_CODE = B.C_PORT_CODE");
            buf.append("         WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ) T1 ");
            
            
            // NVL inside the sum treats null balances as 0; the outer NVL covers portfolios with
            // no ledger rows at all.
            buf.append("   LEFT JOIN (SELECT SUM(NVL(N_KM_BAL,0)) AS MONEY, C_PORT_CODE ");
            buf.append("                FROM T_R_FR_VAT_ZR ");
            buf.append("              WHERE C_TAX_WAY = 'Y_TAX' ");
            buf.append("               AND C_SEC_CODE = '*' ");
            buf.append("               AND C_TAX_TYPE = 'XXS_ZG' ");
            buf.append("               AND D_BOOK_DATE = ? ");
            buf.append("               AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buf.append("              GROUP BY C_PORT_CODE) T2 ");
            buf.append("     ON T1.C_PORT_CODE = T2.C_PORT_CODE ");
            
            pstm = conn.prepareStatement(buf.toString());
            
            String[] portValues = cPortCode.toString().split("\\|");
            pstm.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            pstm.setDate(2, YssFun.toSqlDate(dStartDate)); // 开始日期
            pstm.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            pstm.setDate(4, YssFun.toSqlDate(dStartDate)); // 开始日期
            pstm.setArray(5, OraDbTool.newInstance().sqlOverLongCondition(portValues, conn)); // 组合代码
            rs = pstm.executeQuery();

            if (rs.next()) {
            	BigDecimal stamoney = rs.getBigDecimal("STA_MONEY");
            	BigDecimal vatmoney = rs.getBigDecimal("VAT_MONEY");
            	if (stamoney.compareTo(vatmoney) == 0) {
            		return ret;
            	}
            } else {
            	return ret;
            }
			
		} catch (Exception e) {
			throw e;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstm);
			releaseConnection(conn);
            StringUtil.clearStringBuffer(buf);
		}

        return "估值增值台账";
	}

	/**
	 * 流程管理模块数据操作类
	 */
	
	/**
	 * 校验公司入账额与台账额（利息收入类）
	 * 只比较查询结果的第一行
	 */
	public String checkAmountData3(String cPortCode,Date dStartDate,Date dEndDate) throws Exception {
		// Uses DAI YFK_SF_ZQ_WSX_XXS with fee ZZS_XX_LX against T_R_FR_VAT_DK, where the ledger
		// total is the N_KM_BAL of XXS_ZG rows minus the N_VAL_MONEY of XXS_QDPX and XXS_QDMC
		// rows. Example: a balance of 100 and valued amounts of 20 and 10 give 70, which must
		// equal the statistics total. The mismatch label is returned inside the try, and true is
		// the fall-through, also when no row comes back.
		String ret = "true";
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			conn = this.loadNewConnection();
			
			buf.append(" SELECT T1.MONEY AS STA_MONEY,T1.C_PORT_CODE,NVL(T2.MONEY,0) AS VAT_MONEY ");
			buf.append("   FROM ( SELECT A.C_PORT_CODE,NVL(B.MONEY,0) AS MONEY ");
			buf.append("  		FROM T_P_AB_PORT A ");
			buf.append("		LEFT JOIN (SELECT SUM(NVL(N_PORT_COST, 0) * NVL(N_WAY, 0)) MONEY, C_PORT_CODE ");
			buf.append("           FROM T_R_FR_ASTSTAT ");
			buf.append("          WHERE C_DAI_CODE = 'YFK_SF_ZQ_WSX_XXS' ");
			buf.append("            AND C_FEE_CODE = 'ZZS_XX_LX' ");
			buf.append("           AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buf.append("          AND D_ASTSTAT = ? ");
			buf.append("        GROUP BY C_PORT_CODE) B ON A.C_PORT_CODE = B.C_PORT_CODE");
			buf.append("         WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ) T1 ");
			buf.append("   LEFT JOIN (SELECT SUM(MONEY) MONEY, C_PORT_CODE ");
			buf.append("        FROM (SELECT N_KM_BAL AS MONEY, C_PORT_CODE ");
			buf.append("                FROM T_R_FR_VAT_DK ");
			buf.append("              WHERE C_TAX_WAY = 'Y_TAX' ");
			buf.append("               AND C_SEC_CODE = '*' ");
			buf.append("               AND C_TAX_TYPE = 'XXS_ZG' ");
			buf.append("                     AND D_BOOK_DATE = ? "); 
			buf.append("                       AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buf.append("                    UNION ALL ");
			// Valued amounts are negated here, so they reduce the ledger total instead of adding
			// to it.
			buf.append("                    SELECT -N_VAL_MONEY AS MONEY,C_PORT_CODE ");
			buf.append("                      FROM T_R_FR_VAT_DK ");
			buf.append("                    WHERE C_TAX_WAY = 'Y_TAX' ");
			buf.append("                      AND C_TAX_TYPE IN ('XXS_QDPX', 'XXS_QDMC') ");
			buf.append("                      AND C_SEC_CODE = '*' ");
			buf.append("                       AND D_BOOK_DATE = ? ");
			buf.append("                       AND C_PORT_CODE IN (SELECT * FROM TABLE(?))) ");
			buf.append("               GROUP BY C_PORT_CODE ");
			buf.append("              ) T2 ");
			buf.append("     ON T1.C_PORT_CODE = T2.C_PORT_CODE ");
			
			pstm = conn.prepareStatement(buf.toString());
			String[] portValues = cPortCode.toString().split("\\|");
			pstm.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			pstm.setDate(2, YssFun.toSqlDate(dStartDate));
			pstm.setArray(3,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			pstm.setDate(4, YssFun.toSqlDate(dStartDate));
			pstm.setArray(5,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			pstm.setDate(6, YssFun.toSqlDate(dStartDate));
			pstm.setArray(7,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			
			rs = pstm.executeQuery();

			if (rs.next()) {
				BigDecimal stamoney = rs.getBigDecimal("STA_MONEY");
				BigDecimal vatmoney = rs.getBigDecimal("VAT_MONEY");
				if(stamoney.compareTo(vatmoney) != 0) {
					return "利息收入类台账";
				}
			}

		} catch (Exception e) {
			throw e;
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstm);
			this.releaseConnection(conn);
			StringUtil.clearStringBuffer(buf);
		}
		return ret;
	}

	/**
	 * 校验公司入账额与台账额（利息收入类），台账税种范围随付息方式而定
	 * 只比较查询结果的第一行
	 */
	public String checkAmountData4(String cPortCode,Date dStartDate,Date dEndDate) throws Exception {
		// Uses DAI YFK_SF_ZQ_XXS with fee ZZS_XX_LX against T_R_FR_VAT_DK: balances of the
		// selected XXS_QD-family tax types plus the N_VAL_MONEY of the three _JZ types. It returns
		// the same label as checkAmountData3.
		String ret = "true";
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			conn = this.loadNewConnection();
			
			buf.append(" SELECT T1.MONEY AS STA_MONEY,T1.C_PORT_CODE,NVL(T2.MONEY,0) AS VAT_MONEY ");
			buf.append("   FROM ( SELECT A.C_PORT_CODE,NVL(B.MONEY,0) AS MONEY ");
			buf.append("  		FROM T_P_AB_PORT A ");
			buf.append("		LEFT JOIN (SELECT SUM(NVL(N_PORT_COST, 0) * NVL(N_WAY, 0)) MONEY, C_PORT_CODE ");
			buf.append("           FROM T_R_FR_ASTSTAT ");
			buf.append("          WHERE C_DAI_CODE = 'YFK_SF_ZQ_XXS' ");
			buf.append("            AND C_FEE_CODE = 'ZZS_XX_LX' ");
			buf.append("           AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buf.append("          AND D_ASTSTAT = ? ");
			buf.append("        GROUP BY C_PORT_CODE) B ON A.C_PORT_CODE = B.C_PORT_CODE");
			buf.append("         WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?))  ) T1 ");
			buf.append("   LEFT JOIN (SELECT SUM(MONEY) MONEY, C_PORT_CODE ");
			buf.append("        FROM (SELECT N_KM_BAL AS MONEY, C_PORT_CODE ");
			buf.append("                FROM T_R_FR_VAT_DK ");
			buf.append("              WHERE C_TAX_WAY = 'Y_TAX' ");
			buf.append("               AND C_SEC_CODE = '*' ");
			// getIncomeModeType runs on its own connection before this statement is prepared; when
			// it returns true, XXS_QDMC balances are left out of the total.
			if(this.getIncomeModeType(cPortCode, dStartDate)) {
				buf.append("               AND C_TAX_TYPE IN ('XXS_QD', 'XXS_QDPX') ");
			}else{
				buf.append("               AND C_TAX_TYPE IN ('XXS_QD', 'XXS_QDMC', 'XXS_QDPX') ");
			}
			buf.append("                     AND D_BOOK_DATE = ? ");
			buf.append("                       AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			buf.append("                    UNION ALL ");
			// Unlike in checkAmountData3, valued amounts are added with their sign as stored.
			buf.append("                    SELECT N_VAL_MONEY AS MONEY,C_PORT_CODE ");
			buf.append("                      FROM T_R_FR_VAT_DK ");
			buf.append("                    WHERE C_TAX_WAY = 'Y_TAX' ");
			buf.append("                      AND C_TAX_TYPE IN ('XXS_JZ','XXS_QDMC_JZ','XXS_QDPX_JZ') ");
			buf.append("                      AND C_SEC_CODE = '*' ");
			buf.append("                       AND D_BOOK_DATE = ? ");
			buf.append("                       AND C_PORT_CODE IN (SELECT * FROM TABLE(?))) ");
			buf.append("               GROUP BY C_PORT_CODE ");
			buf.append("              ) T2 ");
			buf.append("     ON T1.C_PORT_CODE = T2.C_PORT_CODE ");
			
			pstm = conn.prepareStatement(buf.toString());
			String[] portValues = cPortCode.toString().split("\\|");
			pstm.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			pstm.setDate(2, YssFun.toSqlDate(dStartDate));
			pstm.setArray(3,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			pstm.setDate(4, YssFun.toSqlDate(dStartDate));
			pstm.setArray(5,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			pstm.setDate(6, YssFun.toSqlDate(dStartDate));
			pstm.setArray(7,OraDbTool.newInstance().sqlOverLongCondition(portValues,conn));
			
			rs = pstm.executeQuery();

			if (rs.next()) {
				BigDecimal stamoney = rs.getBigDecimal("STA_MONEY");
				BigDecimal vatmoney = rs.getBigDecimal("VAT_MONEY");
				if(stamoney.compareTo(vatmoney) != 0) {
					return "利息收入类台账";
				}
			}

		} catch (Exception e) {
			throw e;
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstm);
			this.releaseConnection(conn);
			StringUtil.clearStringBuffer(buf);
		}
		return ret;
	}
	
	/**
	 * 判断是否是 C_INTEREST_MODE = INTEREST_FXZQ
	 * @param cPortCode
	 * @param dStartDate
	 * @return
	 * @throws Exception
	 */
	public boolean getIncomeModeType(String cPortCode,Date dStartDate) throws Exception {
		// Reports whether the DK tax row of the AO_VAT_PLAN plan linked to the first
		// pipe-separated portfolio on dStartDate has C_INTEREST_MODE equal to INTEREST_FXZQ. The
		// loop breaks after one pass, so only the first row returned is inspected, and no row
		// gives false. Example: P1|P2 queries P1 only.
		boolean isFXZQ = false;
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			conn = this.loadNewConnection();
			
			// The plan is found through V_E_EXEC_PLAN_RELA for the portfolio and date, then mapped
			// to its T_E_EXEC_PLAN C_IDEN, whose DK row in T_P_AO_VAT_PLAN_GENE holds the interest
			// mode.
			buf.append(" SELECT C_INTEREST_MODE FROM T_P_AO_VAT_PLAN_GENE ");
			buf.append(" WHERE C_RELA_ID = ( ");
			buf.append("    SELECT C_IDEN FROM T_E_EXEC_PLAN WHERE C_PLAN_CODE IN ( ");
			buf.append("    SELECT C_PLAN_CODE FROM V_E_EXEC_PLAN_RELA ");
			buf.append(" WHERE C_PORT_CODE = ? AND C_PLAN_TYPE = 'AO_VAT_PLAN' AND N_CHECK_STATE = 1  AND ? BETWEEN D_BEGIN AND D_END)  AND C_PLAN_TYPE = 'AO_VAT_PLAN'  AND N_CHECK_STATE = 1 ) ");
			buf.append(" AND C_TAX_TYPE = 'DK' ");
			
			pstm = conn.prepareStatement(buf.toString());
			String[] portValues = cPortCode.toString().split("\\|");
			pstm.setString(1, portValues[0]);
			pstm.setDate(2, YssFun.toSqlDate(dStartDate));
			rs = pstm.executeQuery();

			while (rs.next()) {
				if("INTEREST_FXZQ".equals(rs.getObject("C_INTEREST_MODE").toString())) {
					isFXZQ = true;
				}
				break;
			}

		} catch (Exception e) {
			throw e;
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstm);
			this.releaseConnection(conn);
			StringUtil.clearStringBuffer(buf);
		}
		return isFXZQ;
	}

}
