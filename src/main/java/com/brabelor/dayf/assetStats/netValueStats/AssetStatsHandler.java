/*
 * Runs the net-value statistics for one portfolio and date, then checks the results against bank
 * balance data. assetStats deletes that day's statistics rows and runs a fixed chain of
 * AbAssetStats steps: securities, cash, fees, total-name configuration, sums, then a check. All
 * steps share one set of port parameters. After the statistics, execute reports pending
 * index-quote warnings and can reconcile the bank-deposit total against the real-time balance
 * table. It then compares balances account by account and writes each result through the supplied
 * ILogger as a BEN_RECORD. Every query runs on the caller's connection, and no method here commits
 * or closes it.
 */
package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemConfig;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.uco.support.comm.pojo.EConfirm;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetStatsHandler {
	private static Logger logger = LogManager.getLogger(AssetStatsHandler.class);
	/**
	 * Holds null until setEConfirm is called. execute and executeJztj call it as their first
	 * statement, so it must be set before either runs. They mark it Success or Fault.
	 */
	private EConfirm confirm = null;

	public AssetStatsHandler() {
	}

	public void setEConfirm(EConfirm confirm) {
		this.confirm = confirm;
	}
	/**
	 * Runs the full statistics, then the warning and reconciliation reports, in that order. When
	 * port or date is null, nothing runs and only the business item is set on confirm. Any
	 * exception marks confirm as Fault and is rethrown unchanged.
	 */
	public void execute(Connection conn, String port, Date assetStatsDate, ILogger sender, String execProcCode,
			StatsExecuteDetailLog detailLog) throws Exception {
		try {
			this.confirm.setC_BIZ_ITEM("净值统计");
			if ((port != null) && (assetStatsDate != null)) {
				logger.debug(port + " " + YssFun.formatDate(assetStatsDate) + " 净值统计开始");
				// Must come before the reconciliation queries below, because they read the
				// T_R_FR_ASTSTAT rows for this port and date that this call deletes and rebuilds.
				assetStats(port, assetStatsDate, conn, false, execProcCode, detailLog); // 正常统计，非单只证券统计
				List<HashMap<String, Object>> warningList = this.queryWarningInfo(conn, assetStatsDate, detailLog);
				// queryWarningInfo reads every warning row for the date and each is reported. The
				// delete below then removes every warning row for that date, whatever the port.
				for (HashMap<String, Object> warningInfo : warningList) {
					String msg = "【" + YssFun.formatDate((Date) warningInfo.get("D_MKT")) + "标的指数" + warningInfo.get("C_INDEX_CODE") + "行情未读取，请读取后再生成估值表！" + "】";
					this.addWarningLog(port, assetStatsDate, sender, execProcCode, msg);
				}
				// The delete is skipped when no warning rows were read, so an empty list leaves
				// the table untouched.
				if (warningList.size() != 0) {
					this.deleteWarningInfo(conn, assetStatsDate, detailLog);// 删除t_d_od_mpindex_warning表中对应资产日期的中间值
				}
				// 判断是否做检查
				PortParameter portParameter = new PortParameter();
				portParameter.setDbConn(conn);
				// The total check runs only when this parameter is exactly "1". A null value or
				// any other value skips it.
				String isFlag = portParameter.queryStatsParamDefault(port, " ", "SV_TX_YEANDTC_BYZ", assetStatsDate);
				if (isFlag != null && "1".equals(isFlag)) {
					HashMap<String, Object> warningInfo = this.queryTcInfo(conn, port, assetStatsDate, detailLog);
					// queryTcInfo returns an empty map when both totals are zero, so no message is
					// written in that case.
					if (warningInfo.size() > 0) {
						String msg = "组合：" + port;
						// ce holds the formatted value of zhcx minus gzb. For example, totals of
						// 1,000.00 on each side give "0.00", which takes the consistent branch.
						if (YssFun.toDouble(warningInfo.get("ce").toString()) != 0) {
							msg += ",实时头寸余额为：" + warningInfo.get("zhcx") + ",估值表银行存款余额为：" + warningInfo.get("gzb") + "," + "差额：" + warningInfo.get("ce");
						} else {
							msg += ",核对一致" + ",银行存款余额为：" + warningInfo.get("gzb") + "。";
						}
						this.addTcLog(port, assetStatsDate, sender, execProcCode, msg);
						detailLog.createWarnTableLog(msg);
					}
				}
				// This empty map is replaced straight away by the query result.
				HashMap<String, HashMap<String, BigDecimal>> detaiAccBalanceMap = new HashMap<String, HashMap<String, BigDecimal>>();
				// 获取银行账户的估值表余额和实时头寸余额
				detaiAccBalanceMap = this.queryDetailAccBalanceMap(conn, port, assetStatsDate);
				// An empty result means the query returned neither GZB nor YECX rows, so the
				// per-account comparison is skipped.
				if (detaiAccBalanceMap.size() > 0) {
					HashMap<String, BigDecimal> gzbMap = detaiAccBalanceMap.get("GZB");
					HashMap<String, BigDecimal> yxMap = detaiAccBalanceMap.get("YECX");
					// Both early returns log completion and set Success, exactly as the normal end
					// of the method does.
					if (gzbMap == null) {
						logger.debug(port + " " + YssFun.formatDate(assetStatsDate) + " 估值表无相关账户余额数据！");
						logger.debug(port + " " + YssFun.formatDate(assetStatsDate) + " 净值统计完成");
						this.confirm.setC_EXECUTE("Success");
						return;
					}
					if (yxMap == null) {
						logger.debug(port + " " + YssFun.formatDate(assetStatsDate) + " 余额查询界面无相关开户账户余额数据！");
						logger.debug(port + " " + YssFun.formatDate(assetStatsDate) + " 净值统计完成");
						this.confirm.setC_EXECUTE("Success");
						return;
					}
					// Keys take the form "accountNo|caCode|accountName". Because map keys are
					// unique, each valuation key matches at most one real-time key. msg stays
					// empty when there is no match.
					for (Map.Entry<String, BigDecimal> gzbEntry : gzbMap.entrySet()) {
						String msg = "";
						String gzbKey = gzbEntry.getKey();
						double diffNumber = 0;
						for (Map.Entry<String, BigDecimal> YeEntry : yxMap.entrySet()) {
							if (YeEntry.getKey() != null && YeEntry.getKey().equals(gzbKey)) {
								msg = "组合：" + port;
								double b1 = gzbEntry.getValue().doubleValue();
								double b2 = YeEntry.getValue().doubleValue();
								// The difference is real-time minus valuation. For example, YECX
								// 500.00 and GZB 480.00 give 20.00, which is reported as
								// inconsistent.
								diffNumber = YssD.sub(b2, b1);
								if (diffNumber == 0) {
									// Parts [0] and [2] of the key are the account number and the
									// account name. A null column becomes the text "null" when the
									// key is built.
									msg += ",核对一致,银行账户:" + gzbKey.split("\\|")[0] + "_" + gzbKey.split("\\|")[2] + "余额为："
											+ YssFun.formatNumber(gzbMap.get(gzbKey), "#,##0.00") + "。";
								} else {
									msg += ",核对不一致,估值表银行账户:" + gzbKey.split("\\|")[0] + "_" + gzbKey.split("\\|")[2] + "和余额查询中账户差额为："
											+ YssFun.formatNumber(diffNumber, "#,##0.00") + "。";
								}
							}
						}
						if (msg.length() > 0) {
							// 只有一个银行账户能对应上时，补充提示没有对应银行账户的现金账户
							double caCodeNum = isExistOneYhzh(conn, port, assetStatsDate);
							if (caCodeNum == 1) {
								String caCode = this.getOtherCaCode(conn, port, assetStatsDate);
								// Removes every full-width full stop from the message before the
								// extra note is appended.
								msg = msg.replace("。", "") + " ,现金账户：" + caCode + " 对应没有银行账户 。";
								this.addTcLog(port, assetStatsDate, sender, execProcCode, msg);
							} else {
								this.addTcLog(port, assetStatsDate, sender, execProcCode, msg);
							}
						} else {
							this.addTcLog(port, assetStatsDate, sender, execProcCode,
									gzbKey.split("\\|")[0] + "估值系统开户行在余额查询页面中找不到相应的对比数据！");
						}
					}
				}

				logger.debug(port + " " + YssFun.formatDate(assetStatsDate) + " 净值统计完成");
				this.confirm.setC_EXECUTE("Success");
			}
		} catch (Exception ex) {
			this.confirm.setC_EXECUTE("Fault");
			throw ex;
		}
	}

	/**
	 * 单只证券统计
	 * 
	 * @param conn
	 * @param portCode
	 * @param assetStatsDate
	 * @param execProcCode
	 * @param detailLog
	 * @throws Exception
	 */
	public void executeStockOne(Connection conn, String portCode, Date assetStatsDate, String execProcCode,
			StatsExecuteDetailLog detailLog) throws Exception {
		try {
			if ((portCode != null) && (assetStatsDate != null)) {
				assetStats(portCode, assetStatsDate, conn, true, execProcCode, detailLog);
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * 资产统计
	 * 
	 * @param port
	 * @param assetStatsDate
	 * @param conn
	 * @param isAststat_One
	 * @param execProcCode
	 * @param detailLog
	 * @throws Exception
	 */
	private void assetStats(String port, Date assetStatsDate, Connection conn, boolean isAststat_One,
			String execProcCode, StatsExecuteDetailLog detailLog) throws Exception {
		// The parameters are loaded once, and the same actSummaryParams object is handed to every
		// step below.
		AdmPortActParams actParams = new AdmPortActParams(port, assetStatsDate);
		actParams.setDbConn(conn);
		actParams.initActParams();
		AbAssetStats admStats = null;

		// Old rows are removed first so the steps write into an empty slot. The flag selects the
		// _ONE table for single-security runs.
		deleteHitoryStatsData(conn, port, assetStatsDate, isAststat_One, detailLog);

		// 证券资产统计
		admStats = new AdmSecAssetStats(conn);
		admStats.setIsAststat_One(isAststat_One);
		admStats.setdetailLog(detailLog);
		admStats.statsParams = actParams.actSummaryParams;
		admStats.assetStats(port, assetStatsDate);
		// 现金资产统计
		admStats = new AdmCashAssetStats(conn);
		admStats.setIsAststat_One(isAststat_One);
		admStats.setdetailLog(detailLog);
		admStats.statsParams = actParams.actSummaryParams;
		// The cash step is the only one that receives the execution process code.
		admStats.setExecProcCode(execProcCode);
		admStats.assetStats(port, assetStatsDate);
		// 费用资产统计
		admStats = new AdmFeeAssetStats(conn);
		admStats.setIsAststat_One(isAststat_One);
		admStats.setdetailLog(detailLog);
		admStats.statsParams = actParams.actSummaryParams;
		admStats.assetStats(port, assetStatsDate);
		// 根据配置排序的值设置合计名称
		admStats = new AdmTotalItemConfig(conn);
		admStats.setIsAststat_One(isAststat_One);
		admStats.setdetailLog(detailLog);
		admStats.statsParams = actParams.actSummaryParams;
		admStats.assetStats(port, assetStatsDate);
		// 合计存储统计
		admStats = new AdmSumAssetStats(conn);
		admStats.setIsAststat_One(isAststat_One);
		admStats.setdetailLog(detailLog);
		admStats.statsParams = actParams.actSummaryParams;
		admStats.assetStats(port, assetStatsDate);

		// 检查 统计 合计行的和是否跟合计行相等
		admStats = new AdmCheckAssetStats(conn);
		admStats.setdetailLog(detailLog);
		admStats.statsParams = actParams.actSummaryParams;
		admStats.setIsAststat_One(isAststat_One);
		admStats.assetStats(port, assetStatsDate);
	}

	/**
	 * 删除历史统计数据
	 * 
	 * @param conn
	 * @param port
	 * @param assetStatsDate
	 * @throws SQLException
	 */
	public static void deleteHitoryStatsData(Connection conn, String port, Date assetStatsDate,
			boolean isAststat_One, StatsExecuteDetailLog detailLog1) throws SQLException {
		// Deletes rows whose date equals the given date exactly. A SQL error is recorded in the
		// detail log, then logged and rethrown. The statement is always closed.
		PreparedStatement pst = null;
		try {
			String sql = "DELETE FROM T_R_FR_ASTSTAT WHERE C_PORT_CODE = ? AND D_ASTSTAT = ?";
			String sql1 = "DELETE FROM T_R_FR_ASTSTAT_ONE WHERE C_PORT_CODE = ? AND D_ASTSTAT = ?";
			if (isAststat_One) {
				pst = conn.prepareStatement(sql1);
			} else {
				pst = conn.prepareStatement(sql);
			}
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));

			pst.executeUpdate();
		} catch (SQLException e) {
			detailLog1.setBusiItemName("删除历史统计数据");
			detailLog1.createErrorTableLog("统计分析：删除运营类资产统计数据出错" + e.getMessage());

			logger.log("统计分析：删除运营类资产统计数据出错", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 删除余额统计数据
	 * 
	 * @param port
	 * @param actDate
	 * 
	 * @throws SQLException
	 */
	public void deleteBalanceStatsData(Connection conn, String port, Date actDate, StatsExecuteDetailLog detailLog)
			throws SQLException {
		// Removes this portfolio's T_F_BM_BAL rows for one date. On failure it records an error in
		// the detail log and rethrows.
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(" DELETE FROM T_F_BM_BAL WHERE C_PORT_CODE = ? AND D_BAL = ?");

			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.executeUpdate();
		} catch (SQLException e) {
			detailLog.setBusiItemName("余额统计表");
			detailLog.createErrorTableLog("根据条件删除余额表数据失败。原因：" + e.getMessage());

			logger.log("根据条件删除余额表数据失败", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * The record is written twice: once after the two fixed detail lines, and again after
	 * EndLog_Warn closes it with the warning text.
	 */
	private void addWarningLog(String portCode, Date accDate, ILogger sender, String execProcCode, String msg) {
		BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());

		ben_Record.init(portCode, "RP_NAVDATA", accDate);
		ben_Record.setC_Item_Name("净值统计表");
		ben_Record.BeginLog();
		ben_Record.appendDetailMes("开始检查指数行情信息....");
		ben_Record.appendDetailMes("检查指数行情信息完成！");
		sender.write(execProcCode, ben_Record);
		ben_Record.EndLog_Warn(msg);
		sender.write(execProcCode, ben_Record);
	}

	/**
	 * A message containing the consistent phrase is written on its own. Any other message is
	 * preceded by a violation header. Like addWarningLog, it writes the record before and after
	 * EndLog_Warn.
	 */
	public void addTcLog(String portCode, Date accDate, ILogger sender, String execProcCode, String msg) {
		BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());

		ben_Record.init(portCode, "RP_NAVDATA", accDate);
		ben_Record.setC_Item_Name("净值统计表");
		ben_Record.BeginLog();
		ben_Record.appendDetailMes("开始检查银行存款余额信息....");
		if (msg.contains("核对一致")) {
			ben_Record.appendDetailMes_Red(msg);
		} else {
			ben_Record.appendDetailMes_Red("其中违规如下：");
			ben_Record.appendDetailMes_Red(msg);
		}
		ben_Record.appendDetailMes("检查银行存款余额信息完成！");
		sender.write(execProcCode, ben_Record);
		ben_Record.EndLog_Warn(msg);
		sender.write(execProcCode, ben_Record);
	}

	/**
	 * Filters by date only, so warning rows of every portfolio for that date are deleted. A
	 * failure is recorded as a warning, not an error, and then rethrown.
	 */
	private void deleteWarningInfo(Connection conn, Date actDate, StatsExecuteDetailLog detailLog)
			throws SQLException {
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(" DELETE FROM t_d_od_mpindex_warning WHERE d_act_date = ?");

			pst.setDate(1, YssFun.toSqlDate(actDate));
			pst.executeUpdate();
		} catch (SQLException e) {
			detailLog.setBusiItemName("删除预警提示");
			detailLog.createWarnTableLog("删除预警提示数据失败" + e.getMessage());

			logger.log("删除预警提示数据失败", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * Returns one map per warning row with D_MKT and C_INDEX_CODE. When no rows exist the list is
	 * empty, never null.
	 */
	private List<HashMap<String, Object>> queryWarningInfo(Connection conn, Date actDate, StatsExecuteDetailLog detailLog)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		try {
			pst = conn.prepareStatement(" select * from t_d_od_mpindex_warning WHERE d_act_date = ?");
			pst.setDate(1, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Object> warning = new HashMap<String, Object>();
				warning.put("D_MKT", rs.getDate("D_MKT"));
				warning.put("C_INDEX_CODE", rs.getString("C_INDEX_CODE"));
				result.add(warning);
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createWarnTableLog("查询预警提示数据失败" + e.getMessage());

			logger.log("查询预警提示数据失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}

	/**
	 * A UNION ALL returns real-time rows ('zhcx') and one valuation SUM row ('gzb'). The real-time
	 * date is shifted to the previous working day by getday_hday when actDate is a checked holiday
	 * in the portfolio's calendar; otherwise it is actDate. Both parts require that at most one
	 * HBZJ/ACC_SAV statistics row exists. queryDetailAccBalanceMap requires more than one, so each
	 * date takes one path or the other.
	 */
	public HashMap<String, Object> queryTcInfo(Connection conn, String port, Date actDate,
			StatsExecuteDetailLog detailLog) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, Object> result = new HashMap<String, Object>();
		String sql = "";
		double zhcx = 0;
		double gzb = 0;
		try {
			sql = "select N_BALANCE,'zhcx' as type from t_c_cp_accbalance a left join t_p_ab_port c on c.c_ass_code = a.c_port_code  where c.c_port_code =?"
					+ " AND A.D_T_DATE = ( CASE WHEN 1 =  (SELECT 1 FROM T_P_BI_HDAY_SUB HDAY WHERE HDAY.N_CHECK_STATE = 1 and HDAY.D_HDAY = ? and HDAY.C_HDay_Code = C.C_HDAY_CODE)"
					+ "  THEN getday_hday(C.C_HDAY_CODE, ?, -1, 'W') ELSE ? END )  AND a.N_CHECK_STATE >= 0 and not exists("
					+ "select 1  from t_r_fr_aststat t where t.c_port_code = c.c_port_code and t.d_aststat = a.d_t_date and t.c_dai_code = 'HBZJ' and t.c_dv_acc_type = 'ACC_SAV' having count(*) > 1)"
					+ " union all select sum(n_port_mv) as n_balance,'gzb' as type from t_r_fr_aststat a where c_port_code=? and d_aststat=? and c_dai_code='HBZJ' and c_dv_acc_type='ACC_SAV' and not exists( select 1 "
					+ " from t_r_fr_aststat t where t.c_port_code = a.c_port_code and t.d_aststat = a.d_aststat and t.c_dai_code = 'HBZJ' and t.c_dv_acc_type = 'ACC_SAV' having count(*) > 1 )";
			pst = conn.prepareStatement(sql);
			// The bind order follows the placeholders: port, three copies of the date for the
			// real-time part, then port and date for the valuation part.
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setDate(3, YssFun.toSqlDate(actDate));
			pst.setDate(4, YssFun.toSqlDate(actDate));
			pst.setString(5, port);
			pst.setDate(6, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			// Real-time balances are added up across rows. The valuation side is already a single
			// SUM, and a SQL NULL from an empty sum is read as 0 by getDouble.
			while (rs.next()) {
				if (rs.getString("type").equals("zhcx")) {
					zhcx += rs.getDouble("n_balance");
				} else {
					gzb = rs.getDouble("n_balance");
				}
			}
			if (zhcx == 0 && gzb == 0)
				return result;
			result.put("zhcx", YssFun.formatNumber(zhcx, "#,##0.00"));
			result.put("gzb", YssFun.formatNumber(gzb, "#,##0.00"));
			// For example, zhcx 1,200.00 and gzb 1,000.00 give ce "200.00". A negative value means
			// the valuation side is larger.
			result.put("ce", YssFun.formatNumber(YssD.sub(zhcx, gzb), "#,##0.00"));
		} catch (SQLException e) {
			detailLog.setBusiItemName("净值表统计");
			detailLog.createErrorTableLog("查询存款余额与账户查询的明细信息失败" + e.getMessage());
			logger.log("查询存款余额与账户查询的明细信息失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}

	/**
	 * Builds two maps, GZB and YECX, each keyed "accountNo|caCode|accountName". An outer key is
	 * added only when at least one row of that type exists. The GZB part needs more than one
	 * HBZJ/ACC_SAV row and a balance row on the holiday-adjusted date for the same account. Fund
	 * accounts with a null port apply to any portfolio, and a null cash account code defaults to
	 * '0001'.
	 */
	private HashMap<String, HashMap<String, BigDecimal>> queryDetailAccBalanceMap(Connection conn, String portCode,
			Date actDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, HashMap<String, BigDecimal>> result = new HashMap<String, HashMap<String, BigDecimal>>();
		StringBuffer buf = new StringBuffer();
		try {
			buf.append(" SELECT   ");
			buf.append("   A.C_CA_CODE,  ");
			buf.append("   B.C_OPEN_ACC_NO,  ");
			buf.append("   B.C_OPEN_ACC_NAME,  ");
			buf.append("   SUM(A.N_PORT_MV) AS N_PORT_MV,  ");
			buf.append("   'GZB' AS C_TYPE  ");
			buf.append("   FROM (SELECT C_PORT_CODE, C_CA_CODE, N_PORT_MV ,d_aststat  ");
			buf.append("   FROM T_R_FR_ASTSTAT A  ");
			buf.append("   WHERE A.C_PORT_CODE = ?  ");
			buf.append("   AND A.D_ASTSTAT = ? ");
			buf.append("   AND A.C_DAI_CODE = 'HBZJ' ");
			buf.append("   AND A.C_DV_ACC_TYPE = 'ACC_SAV') A ");
			buf.append("   LEFT JOIN (SELECT C_OPEN_ACC_NO,  ");
			buf.append("   C_OPEN_ACC_NAME, ");
			buf.append("   NVL(C_PORT_CODE, ?) AS C_PORT_CODE,  ");
			buf.append("   NVL(C_CA_CODE, '0001') AS C_CA_CODE  ");
			buf.append("   FROM T_C_CP_FUND_ACC  ");
			buf.append("   WHERE C_PORT_CODE IS NULL ");
			buf.append("   OR C_PORT_CODE = ?) B  ");
			buf.append("   ON A.C_PORT_CODE = B.C_PORT_CODE ");
			buf.append("   AND A.C_CA_CODE = B.C_CA_CODE  ");
			buf.append(
					" where exists(select 1  from t_r_fr_aststat t where t.c_port_code = a.c_port_code and t.d_aststat = a.d_aststat and t.c_dai_code = 'HBZJ' and t.c_dv_acc_type = 'ACC_SAV' having count(*) > 1)");
			buf.append(
					" and exists(select 1 from T_C_CP_ACCBALANCE c left join t_p_ab_port d on d.c_ass_code = c.c_port_code  where d.c_port_code=a.c_port_code and c.d_t_date = ");
			buf.append(
					" ( CASE WHEN 1 = (SELECT 1 FROM T_P_BI_HDAY_SUB HDAY WHERE HDAY.N_CHECK_STATE = 1 and HDAY.D_HDAY =  a.D_ASTSTAT and HDAY.C_HDay_Code = d.C_HDAY_CODE) ");
			buf.append(
					" THEN getday_hday(d.C_HDAY_CODE, a.D_ASTSTAT, -1, 'W') ELSE a.D_ASTSTAT END ) ");
			buf.append(" and b.C_OPEN_ACC_NO=c.c_acc_no ) ");
			buf.append(" group by A.C_CA_CODE,B.C_OPEN_ACC_NO,B.C_OPEN_ACC_NAME");
			buf.append(" UNION ALL ");
			buf.append(" SELECT  ");
			buf.append("   B.C_CA_CODE,A.C_ACC_NO as C_OPEN_ACC_NO,   ");
			buf.append("   B.C_OPEN_ACC_NAME,  ");
			buf.append("   A.N_BALANCE AS N_PORT_MV,  ");
			buf.append("   'YECX' AS C_TYPE  ");
			buf.append("   FROM T_C_CP_ACCBALANCE A  ");
			buf.append("   LEFT JOIN T_P_AB_PORT C ON C.C_ASS_CODE = A.C_PORT_CODE");
			buf.append("   LEFT JOIN (SELECT C_OPEN_ACC_NO,  ");
			buf.append("   C_OPEN_ACC_NAME, ");
			buf.append("   NVL(C_PORT_CODE, ?) AS C_PORT_CODE,  ");
			buf.append("   NVL(C_CA_CODE, '0001') AS C_CA_CODE  ");
			buf.append("   FROM T_C_CP_FUND_ACC  ");
			buf.append("   WHERE C_PORT_CODE IS NULL ");
			buf.append("   OR C_PORT_CODE = ?) B  ");
			buf.append("   ON C.C_PORT_CODE = B.C_PORT_CODE ");
			buf.append("   AND A.C_ACC_NO = B.C_OPEN_ACC_NO  ");
			buf.append("  WHERE C.C_PORT_CODE = ? ");
			buf.append(
					"   AND A.D_T_DATE = ( CASE WHEN 1 = (SELECT 1 FROM T_P_BI_HDAY_SUB HDAY WHERE HDAY.N_CHECK_STATE = 1 and HDAY.D_HDAY = ? and HDAY.C_HDay_Code = C.C_HDAY_CODE) ");
			buf.append(
					"   THEN getday_hday(C.C_HDAY_CODE, ?, -1, 'W') ELSE ? END )  ");
			buf.append("   AND A.N_CHECK_STATE >= 0 ");
			pst = conn.prepareStatement(buf.toString());
			// The ten parameters bind in this order: port and date for the statistics rows, then
			// port twice for the first fund-account subquery. Next come port twice for the second
			// subquery, port for the balance filter, and three dates for the holiday CASE.
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, portCode);
			pst.setString(4, portCode);
			pst.setString(5, portCode);
			pst.setString(6, portCode);
			pst.setString(7, portCode);
			pst.setDate(8, YssFun.toSqlDate(actDate));
			pst.setDate(9, YssFun.toSqlDate(actDate));
			pst.setDate(10, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				// When two rows build the same key, the later row overwrites the earlier value. In
				// YECX rows, the code and name come from the fund-account join and read as null
				// when no account matches.
				if ("GZB".equals(rs.getString("C_TYPE"))) {
					if (result.containsKey("GZB")) {
						HashMap<String, BigDecimal> map = result.get("GZB");
						map.put(rs.getString("C_OPEN_ACC_NO") + "|" + rs.getString("C_CA_CODE") + "|"
								+ rs.getString("C_OPEN_ACC_NAME"), rs.getBigDecimal("N_PORT_MV"));
					} else {
						HashMap<String, BigDecimal> map = new HashMap<String, BigDecimal>();
						map.put(rs.getString("C_OPEN_ACC_NO") + "|" + rs.getString("C_CA_CODE") + "|"
								+ rs.getString("C_OPEN_ACC_NAME"), rs.getBigDecimal("N_PORT_MV"));
						result.put("GZB", map);
					}
				}
				if ("YECX".equals(rs.getString("C_TYPE"))) {
					if (result.containsKey("YECX")) {
						HashMap<String, BigDecimal> map = result.get("YECX");
						map.put(rs.getString("C_OPEN_ACC_NO") + "|" + rs.getString("C_CA_CODE") + "|"
								+ rs.getString("C_OPEN_ACC_NAME"), rs.getBigDecimal("N_PORT_MV"));
					} else {
						HashMap<String, BigDecimal> map = new HashMap<String, BigDecimal>();
						map.put(rs.getString("C_OPEN_ACC_NO") + "|" + rs.getString("C_CA_CODE") + "|"
								+ rs.getString("C_OPEN_ACC_NAME"), rs.getBigDecimal("N_PORT_MV"));
						result.put("YECX", map);
					}
				}
			}
		} catch (Exception e) {
			logger.log("查询存款余额与账户查询的明细信息失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			buf.delete(0, buf.length());
		}
		return result;
	}

	/**
	 * 统计估值表银行存款中能在实时头寸余额表对应上的银行账户条数
	 * 
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws Exception
	 */
	private double isExistOneYhzh(Connection conn, String portCode, Date actDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		double result = 0;
		StringBuffer buf = new StringBuffer();
		try {
			buf.append(" SELECT   ");
			buf.append("   A.C_CA_CODE,  ");
			buf.append("   B.C_OPEN_ACC_NO,  ");
			buf.append("   B.C_OPEN_ACC_NAME,  ");
			buf.append("   SUM(A.N_PORT_MV) AS N_PORT_MV,  ");
			buf.append("   'GZB' AS C_TYPE  ");
			buf.append("   FROM (SELECT C_PORT_CODE, C_CA_CODE, N_PORT_MV ,d_aststat  ");
			buf.append("   FROM T_R_FR_ASTSTAT A  ");
			buf.append("   WHERE A.C_PORT_CODE = ?  ");
			buf.append("   AND A.D_ASTSTAT = ? ");
			buf.append("   AND A.C_DAI_CODE = 'HBZJ' ");
			buf.append("   AND A.C_DV_ACC_TYPE = 'ACC_SAV') A ");
			buf.append("   LEFT JOIN (SELECT C_OPEN_ACC_NO,  ");
			buf.append("   C_OPEN_ACC_NAME, ");
			buf.append("   NVL(C_PORT_CODE, ?) AS C_PORT_CODE,  ");
			buf.append("   NVL(C_CA_CODE, '0001') AS C_CA_CODE  ");
			buf.append("   FROM T_C_CP_FUND_ACC  ");
			buf.append("   WHERE C_PORT_CODE IS NULL ");
			buf.append("   OR C_PORT_CODE = ?) B  ");
			buf.append("   ON A.C_PORT_CODE = B.C_PORT_CODE ");
			buf.append("   AND A.C_CA_CODE = B.C_CA_CODE  ");
			buf.append(
					" where exists(select 1  from t_r_fr_aststat t where t.c_port_code = a.c_port_code and t.d_aststat = a.d_aststat and t.c_dai_code = 'HBZJ' and t.c_dv_acc_type = 'ACC_SAV' having count(*) > 1)");
			buf.append(
					" and exists(select 1 from T_C_CP_ACCBALANCE c left join t_p_ab_port d on d.c_ass_code = c.c_port_code  where d.c_port_code=a.c_port_code and a.d_aststat=c.d_t_date  and b.C_OPEN_ACC_NO=c.c_acc_no )");
			buf.append(" group by A.C_CA_CODE,B.C_OPEN_ACC_NO,B.C_OPEN_ACC_NAME");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, portCode);
			pst.setString(4, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				result += 1;
			}
		} catch (Exception e) {
			logger.log("判断当估值表有两个现金账户的时候，银行账户是否只有一个信息失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			buf.delete(0, buf.length());
		}
		return result;
	}

	/**
	 * Returns the cash account code whose bank account has no balance row on the statistics date.
	 * When several qualify, the last row read wins; when none qualify, it returns an empty string.
	 */
	private String getOtherCaCode(Connection conn, String portCode, Date actDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String result = "";
		StringBuffer buf = new StringBuffer();
		try {
			buf.append(" SELECT   ");
			buf.append("   A.C_CA_CODE,  ");
			buf.append("   SUM(A.N_PORT_MV) AS N_PORT_MV,  ");
			buf.append("   'GZB' AS C_TYPE  ");
			buf.append("   FROM (SELECT C_PORT_CODE, C_CA_CODE, N_PORT_MV ,d_aststat  ");
			buf.append("   FROM T_R_FR_ASTSTAT A  ");
			buf.append("   WHERE A.C_PORT_CODE = ?  ");
			buf.append("   AND A.D_ASTSTAT = ? ");
			buf.append("   AND A.C_DAI_CODE = 'HBZJ' ");
			buf.append("   AND A.C_DV_ACC_TYPE = 'ACC_SAV') A ");
			buf.append("   LEFT JOIN (SELECT C_OPEN_ACC_NO,  ");
			buf.append("   C_OPEN_ACC_NAME, ");
			buf.append("   NVL(C_PORT_CODE, ?) AS C_PORT_CODE,  ");
			buf.append("   NVL(C_CA_CODE, '0001') AS C_CA_CODE  ");
			buf.append("   FROM T_C_CP_FUND_ACC  ");
			buf.append("   WHERE C_PORT_CODE IS NULL ");
			buf.append("   OR C_PORT_CODE = ?) B  ");
			buf.append("   ON A.C_PORT_CODE = B.C_PORT_CODE ");
			buf.append("   AND A.C_CA_CODE = B.C_CA_CODE  ");
			buf.append(
					" where not exists(select 1 from T_C_CP_ACCBALANCE c left join t_p_ab_port d on d.c_ass_code = c.c_port_code  where d.c_port_code=a.c_port_code and a.d_aststat=c.d_t_date  and b.C_OPEN_ACC_NO=c.c_acc_no )");
			buf.append(" group by A.C_CA_CODE ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, portCode);
			pst.setString(4, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				result = rs.getString("C_CA_CODE");
			}
		} catch (Exception e) {
			logger.log("判断当估值表有两个现金账户的时候，银行账户是否只有一个信息失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			buf.delete(0, buf.length());
		}
		return result;
	}

	/**
	 * jztj层统计的执行方法
	 * 
	 * @param conn
	 * @param port
	 * @param assetStatsDate
	 * @param sender
	 * @param execProcCode
	 * @param detailLog
	 * @throws Exception
	 */
	public void executeJztj(Connection conn, String port, Date assetStatsDate, ILogger sender, String execProcCode,
			StatsExecuteDetailLog detailLog) throws Exception {
		try {
			this.confirm.setC_BIZ_ITEM("净值统计");
			if ((port != null) && (assetStatsDate != null)) {
				logger.debug(port + " " + YssFun.formatDate(assetStatsDate) + " 净值统计开始");

				deleteHitoryStatsData(conn, port, assetStatsDate, false, detailLog);
				AbAssetStats admStats = null;
				// 根据配置排序的值设置合计名称
				admStats = new AdmTotalItemConfig(conn);
				admStats.setdetailLog(detailLog);
				admStats.assetStats(port, assetStatsDate);
				// 检查 统计 合计行的和是否跟合计行相等
				admStats = new AdmCheckAssetStats(conn);
				admStats.setdetailLog(detailLog);
				admStats.assetStats(port, assetStatsDate);
				logger.debug(port + " " + YssFun.formatDate(assetStatsDate) + " 净值统计完成");
				this.confirm.setC_EXECUTE("Success");
			}
		} catch (Exception ex) {
			this.confirm.setC_EXECUTE("Fault");
			throw ex;
		}
	}

	/**
	 * 删除未来统计数据
	 * 
	 * @param conn
	 * @param port
	 * @param assetStatsDate
	 * @throws SQLException
	 */
	public static void deleteFutureStatsData(Connection conn, String port, Date assetStatsDate,
			StatsExecuteDetailLog detailLog1) throws SQLException {
		PreparedStatement pst = null;
		try {
			String sql = "DELETE FROM T_R_FR_ASTSTAT WHERE C_PORT_CODE = ? AND D_ASTSTAT > ?";
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));

			pst.executeUpdate();
		} catch (SQLException e) {
			detailLog1.setBusiItemName("删除未来统计数据");
			detailLog1.createErrorTableLog("统计分析：删除运营类资产统计数据出错" + e.getMessage());

			logger.log("统计分析：删除运营类资产统计数据出错", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}
}
