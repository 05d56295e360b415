package com.brabelor.fina.mgr.process.dao;

import com.brabelor.cache.DaiCache;
import com.brabelor.cache.DvaItemCache;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.control.AccountLogNew;
import com.brabelor.dayf.assetStats.netValueStats.AdmSumAssetStats;
import com.brabelor.fina.mgr.process.pojo.DataBean;
import com.brabelor.fina.mgr.process.pojo.FinaCheck;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssCons;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Voucher-check routines: querying vouchers in date order, validating
 * period and sub-entry data, and running the combined voucher check that
 * collects each individual result.
 */
public class ProcessDao extends GeneralDao {
	private ILogger sender = null;
	private String execProcCode = "";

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
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		ArrayList<Val> list = new ArrayList<Val>();
		Val val = null;
		Connection conn = null;
		try {
			conn = loadNewConnection();
			// Ordering by check date then voucher number is what makes the renumbering follow date
			// order; without it entries of one voucher could be split and counted twice.
			sql = sql
					+ " select a.c_iden, a.N_Vch_Num, a.d_chk_acc  from T_D_AI_ACT_VAL a  where a.N_CHECK_STATE = 1  and a.C_PORT_CODE= ?  and a.d_Chk_Acc between ? and ?  and a.c_Year_Month = ?  order by D_CHK_ACC asc,N_VCh_NUM";
			pst = openPreparedStatement(sql, conn);
			pst.setString(1, cPortCode);
			pst.setDate(2, DbFun.sqlDate(dStartDate));
			pst.setDate(3, DbFun.sqlDate(dEndDate));
			pst.setString(4, cYearMonth);
			rs = pst.executeQuery();
			// -999 only needs to differ from any real first voucher number so the first row always
			// starts sequence 1.
			int isSameSperiod = -999;
			int correctSperiod = 0;
			while (rs.next()) {
				val = new Val();
				val.setId(rs.getString("C_IDEN"));
				// Consecutive rows sharing one voucher number keep the same new number; each
				// change of number advances it by one, so stored numbers 3,3,7,9,9 become
				// 1,1,2,3,3 and gaps are closed.
				if (isSameSperiod != rs.getInt("N_VCH_NUM")) {
					correctSperiod++;
				}
				val.setN_VCH_NUM(correctSperiod);
				isSameSperiod = rs.getInt("N_VCH_NUM");
				list.add(val);
			}
		} catch (Exception e) {
			// The exception is thrown and caught at once, so only the log line takes effect and
			// the caller gets whatever rows were gathered before the failure, possibly an empty
			// list.
			try {
				throw new YssException("查询所有的凭证信息错误！" + e.getMessage());
			} catch (YssException e1) {
				logger.log("按日期顺序重新整理好凭证号的记录时失败!", e);
			}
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
		String strSql = "";
		boolean strRs = true;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = loadNewConnection();
			// Flags entries whose stored year-month differs from the yyyyMM of their check date,
			// e.g. C_YEAR_MONTH 202301 on an entry dated in February.
			strSql = "SELECT A.N_VCH_NUM,A.N_FL_NUM FROM T_D_AI_ACT_VAL A "
					+ "WHERE C_PORT_CODE = ? AND D_CHK_ACC BETWEEN ? AND ? "
					+ " AND C_YEAR_MONTH != TO_CHAR(D_CHK_ACC,'yyyyMM')  AND N_CHECK_STATE = 1";
			pst = openPreparedStatement(strSql, conn);
			pst.setString(1, portCode);
			pst.setDate(2, DbFun.sqlDate(beginDate));
			pst.setDate(3, DbFun.sqlDate(endDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				// Any single mismatching row makes the whole check fail, but every row is still
				// logged so all offenders appear in the detail message.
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
			// Violations are only appended to the record; the returned flag is never set to false
			// here.
			while (rs.next()) {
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
			// Parameter order differs from the other queries: dates first, port code last.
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
			// The record is written once at start so the running task is visible, and again in
			// finally with its end state.
			sender.write(execProcCode, ben_Record);
			ben_Record.appendDetailMes("查询组合代码:" + cPortCode + ",日期区间："
					+ YssFun.formatDate(dStartDate) + "——"
					+ YssFun.formatDate(dEndDate) + "凭证金额为空的检测！");
			finaCheck = checkVchPzIsNulls(cPortCode, dStartDate, dEndDate);
			// Pass or fail comes from the FinaCheck object, so a query error appended as detail
			// text also affects the result as that object decides.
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
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		FinaCheck finaCheck = new FinaCheck();
		try {
			conn = loadNewConnection();
			// The join on currency code restricts the check to entries in the portfolio's own
			// currency; entries in other currencies are not examined for zero amounts.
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
			// Errors are not rethrown; the message becomes detail text of the check result
			// instead.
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
		BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext()
				.getUserCode());
		Connection conn = null;
		String result = "";
		AdmSumAssetStats admStats = null;
		try {
			conn = loadNewConnection();
			// Auto-commit is off so the statistics written through this connection commit together
			// at line 340, or not at all if an exception occurs first.
			conn.setAutoCommit(false);
			ben_Record.init(cPortCode, "SUMASTSTAT", null);
			ben_Record.BeginLog();
			sender.write(execProcCode, ben_Record);
			admStats = new AdmSumAssetStats(conn);
			ben_Record.appendDetailMes("组合代码:" + cPortCode + ",日期区间："
					+ YssFun.formatDate(dStartDate) + "——"
					+ YssFun.formatDate(dEndDate) + "估值表非明细科目统计处理！");
			result = admStats.hzxAssetOper(cPortCode, dStartDate, dEndDate,
					conn, ben_Record);
			if (result.equalsIgnoreCase("Success")) {
				ben_Record.EndLog_Success("估值表非明细科目统计执行成功");
			} else {
				ben_Record.EndLog_Success("估值表非明细科目统计执行失败");
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception e) {
			result = "Fault";
			// An exception with an empty message is reported as a missing accounting-level scheme
			// for the portfolio.
			if (StringUtil.IsNullOrEmpty(e.getMessage())) {
				ben_Record.appendDetailMes("请检查组合" + cPortCode
						+ "是否设置对应的核算级别方案！");
				ben_Record.EndLog_Fail("估值表非明细科目统计执行失败");
			} else {
				ben_Record.appendDetailMes(e.getMessage());
				ben_Record.EndLog_Fail("估值表非明细科目统计执行失败");
			}
		} finally {
			// The connection is released without an explicit rollback after an exception.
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
		String result = "Success";
		AccountDetailLog detailLog = (AccountDetailLog) accountLog
				.createFirstTitle("凭证检查");
		DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(
				CacheGroup.DAI);// 资产核算缓存
		DvaItemCache dvaitemCache = (DvaItemCache) CacheManager.getInstance()
				.getCache(CacheGroup.DVAITEM);// 估值调整缓存
		try {
			// 无凭证数据时直接返回
			if (!this.isExist(cPortCode, dStartDate, dEndDate)) {
				detailLog.createVchCheckSuccessTableLog("当日无凭证数据");
				return result;
			}
			// 1、凭证科目是否为空
			FinaCheck finaCheckKmIsNull = this.checkVchKmIsNullsNew(cPortCode,
					dStartDate, dEndDate, hmDaeLevel, planCode, detailLog);
			if (!finaCheckKmIsNull.isCheckState()) {
				result = "Fault";
			} else {
				detailLog.createVchCheckSuccessTableLog("凭证科目为空");
			}
			// Each result is dropped once read so its detail text can be reclaimed before the next
			// check.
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
			// Reference comparison works because result only ever holds the literals "Success" or
			// "Fault" assigned in this method.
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

}
