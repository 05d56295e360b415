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

public class ProcessDao extends GeneralDao {
	private ILogger sender = null;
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

	public ProcessDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		sender = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
	}

    @Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap,
			Class<?> clazz) {
		// On a query failure the error is logged and an empty or partly filled list is returned;
		// nothing is thrown to the caller. paraMap and clazz are not used.
		List<BasePojo> lstPojo = new ArrayList<BasePojo>();
		ResultSet rs = null;
		Statement st = null;
		Connection conn = null;
		String sql = "";
		try {
			conn = this.loadNewConnection();
			// Reads every finance item with no filter and no ORDER BY, so the list order is
			// whatever the database returns; N_ORDER is only copied onto each item.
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
	 * Sets N_CHECK_STATE on T_D_AI_ACT_VAL for one portfolio and date range, 1 when checkAudit is
	 * true and 0 otherwise. Returns "Success", "Fault", or "" when the range is locked.
	 */
	public String AuditVch(String cPortCode, Date dStartDate, Date dEndDate,
			boolean checkAudit) throws Exception {
		String strSql = "";
		PreparedStatement pst = null;
		BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
		Connection conn = null;
		String result = "";
		PreparedStatement pst1 = null;
		ResultSet rs1 = null;
		long nCount = 0;
		try {
			conn = this.loadNewConnection();
			ben_Record.init(cPortCode, checkAudit ? YssCons.AUDIT : YssCons.UNAUDIT, null);
			ben_Record.BeginLog();
			sender.write(execProcCode, ben_Record);
			//获取指定日期区间内被锁定的最小日期，用于提示接下来的审核或反审核操作是否在当前净值锁定期间
			strSql = "SELECT MIN(D_BIZ_DATE) FROM T_E_CONFIRM WHERE C_BIZ_CLS = 'eConfirm'  AND C_EXECUTE = 'LOCK' AND C_PORT_CODE = ? AND D_BIZ_DATE BETWEEN ? AND ?";
			pst1 = this.openPreparedStatement(strSql, conn);
			pst1.setString(1, cPortCode);
			pst1.setDate(2, YssFun.toSqlDate(dStartDate));
			pst1.setDate(3, YssFun.toSqlDate(dEndDate));
			rs1 = pst1.executeQuery();
			Date date = null;
			if (rs1.next()) {
				date = rs1.getDate(1);
			}
			if (date != null) {
				ben_Record.appendDetailMes("组合:" + cPortCode + ","
						+ YssFun.formatDate(date) + "已经净值锁定，不能进行"
						+ (checkAudit ? "审核" : "反审核") + "数据的处理！");
				ben_Record.EndLog_Warn("组合:" + cPortCode + ","
						+ YssFun.formatDate(date) + "已经净值锁定，不能进行"
						+ (checkAudit ? "审核" : "反审核") + "数据的处理！");
			} else {
				// Runs only when no lock date falls in the range: any locked day in [dStartDate,
				// dEndDate] blocks the whole range, so no rows are touched and the result stays ""
				// rather than "Success" or "Fault".
				strSql="UPDATE T_D_AI_ACT_VAL SET N_CHECK_STATE = ? , C_CHECK_BY = ? , C_CHECK_TIME = ? "
					+ "WHERE C_PORT_CODE = ? AND D_CHK_ACC BETWEEN ? AND ? AND N_CHECK_STATE = ?";
				pst = this.openPreparedStatement(strSql, conn);
				ben_Record.appendDetailMes("组合代码:" + cPortCode + ",日期区间："
						+ YssFun.formatDate(dStartDate) + "——"
						+ YssFun.formatDate(dEndDate)
						+ (checkAudit ? "审核" : "反审核") + "数据的处理！");
				pst.setInt(1, checkAudit ? 1 : 0); // 设置审核状态
				pst.setString(2, ContextFactory.getContext().getLogInfo()
						.getLoggingUserCode()); // 设置审核人
				pst.setString(3, YssFun.formatDatetime(new Date())); // 设置审核时间
				pst.setString(4, cPortCode); // 设置组合代码
				pst.setDate(5, YssFun.toSqlDate(dStartDate));
				pst.setDate(6, YssFun.toSqlDate(dEndDate));
				// The WHERE clause matches only rows in the opposite state, so a repeated call
				// updates 0 rows instead of re-stamping reviewer and time; nCount therefore counts
				// real state changes only.
				pst.setInt(7, checkAudit ? 0 : 1); // 审核前的审核状态
				nCount = nCount + pst.executeUpdate();
				ben_Record.EndLog_Success("成功"
						+ (checkAudit ? "审核" : "反审核") + nCount + "条数据！");
				result = "Success";
			}
		} catch (Exception e) {
			result = "Fault";
			ben_Record.appendDetailMes(e.getMessage());
			ben_Record.EndLog_Fail("审核数据错误！");
			// Returning inside catch still runs the finally block, so the failure record is
			// written and resources are released before "Fault" reaches the caller.
			return result;
		} finally {
			// The record is written twice per call: once after BeginLog to announce the start, and
			// here again with the final outcome, whether that is success, warning or failure.
			sender.write(execProcCode, ben_Record);
			this.closeResultSetFinal(rs1);
			// pst stays null when the lock branch is taken, so this close call must accept a null
			// statement.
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
		String result = "Success";
		try {
			ben_Record.appendDetailMes("=================以下为凭证检查信息=================");
			ben_Record.appendDetailMes("组合代码:"
					+ cPortCode + ","
					+ "日期区间：" + YssFun.formatDate(dStartDate) + "——"
					+ YssFun.formatDate(dEndDate));
			
			// With no vouchers in the range, the method stops here with "Success" and runs no
			// further checks.
			if(!isExist(cPortCode,dStartDate,dEndDate)){
				ben_Record.appendDetailMes_Green("检查完毕，当日无凭证数据！");
				return result;
			}
			
			// Each check still runs after an earlier one fails, so one pass reports every rule
			// that is broken, not just the first.
			ben_Record.appendDetailMes("");

			FinaCheck finaCheckKmIsNull = this.checkVchKmIsNulls(cPortCode,dStartDate, dEndDate);
			ben_Record.appendDetailMes("以下为凭证科目为空的检测：");
			if (!finaCheckKmIsNull.autoCheckState()) {
				result = "Fault";
				ben_Record.appendDetailMes_Red("其中违规如下：");
				ben_Record.appendDetailMes_Red(finaCheckKmIsNull.getUnCheckDetailMes());
			}else{
				ben_Record.appendDetailMes("检查完毕，无违规数据！");
			}
			finaCheckKmIsNull = null;

			ben_Record.appendDetailMes("");
			FinaCheck finaCheckPzIsNull = this.checkVchPzIsNulls(cPortCode,
					dStartDate, dEndDate);
			ben_Record.appendDetailMes("以下为凭证金额为0的检测：");
			if (!finaCheckPzIsNull.autoCheckState()) {
				result = "Fault";
				ben_Record.appendDetailMes_Red("其中违规如下：");
				ben_Record.appendDetailMes_Red(finaCheckPzIsNull.getUnCheckDetailMes());
			}else{
				ben_Record.appendDetailMes("检查完毕，无违规数据！");
			}
			finaCheckPzIsNull = null;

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

			
			FinaCheck finaCheckVchDateTimes = this.checkVchDateTimes(cPortCode,dStartDate, dEndDate);
			ben_Record.appendDetailMes("");
			ben_Record.appendDetailMes("以下为凭证分录日期与凭证年月是否匹配的检测：");
			if (!finaCheckVchDateTimes.autoCheckState()) {
				// Mismatches between entry date and voucher year-month, like the amount/quantity
				// and reviewer checks below, are reported in yellow and leave result unchanged;
				// only the red checks set "Fault".
				ben_Record.appendDetailMes_Yellow("其中违规如下：");
				ben_Record.appendDetailMes_Yellow(finaCheckVchDateTimes.getUnCheckDetailMes());
			}else{
				ben_Record.appendDetailMes("检查完毕，无违规数据！");
			}
			finaCheckVchDateTimes = null;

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
			ben_Record.appendDetailMes("=================凭证检查完成=================");
		}

		// result only ever holds one of the two literals assigned in this method, so == compares
		// as expected here. Any other value would become "Success".
		result = result == "Fault" ? "Fault" : "Success";
		return result;
	}

	/**
	 * 科目检测
	 * @param cPortCode 组合代码
	 */
	public boolean checkFLKmIsDetail(String cPortCode, Date dStartDate,Date dEndDate) throws Exception {
		BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
		FinaCheck finaCheck = null;
		boolean bCheck = false;
		try {
			// Logged under YssCons.REDSUB, although the record covers the subject detail check.
			ben_Record.init(cPortCode, YssCons.REDSUB, null);
			ben_Record.BeginLog();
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

}
