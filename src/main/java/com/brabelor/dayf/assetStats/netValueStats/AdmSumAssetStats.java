/*
 * Builds summary, non-detail account, asset statistics for a portfolio, one day or a range of days
 * at a time. The private hzxAssetOper gets the portfolio's active AO_LEVEL plan and account level
 * through getPlanLevel and deletes the day's summary rows through AssetSumDAO. It then sums level
 * by level from the deepest level up to 1, inserting only non-detail rows. assetStats runs this
 * for one date and rethrows failures, while the public range overload repeats it per day and
 * reports Success or Fault instead of throwing.
 */
package com.brabelor.dayf.assetStats.netValueStats;

import com.brabelor.dayf.assetStats.dao.AssetSumDAO;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.dayf.assetStats.pojo.AssetSumPojo;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <h3>Description: 汇总项资产统计，按核算方案的科目级别汇总非明细科目的资产统计数据。</h3>
 * 
 */
public class AdmSumAssetStats extends AbAssetStats {
	public AdmSumAssetStats(Connection conn) {
		super(conn);
	}

	private String port = null;
	private Date assetStatsDate = null;

	public void assetStats() {

	}

	@Override
	public void assetStats(String port, Date assetStatsDate) throws Exception {
		try {
			this.port = port;
			this.assetStatsDate = assetStatsDate;
			this.hzxAssetOper(port, assetStatsDate, conn);
		} catch (Exception e) {
			// Unlike the range overload, this path logs the failure and rethrows it unchanged.
			detailLog.setBusiItemName("汇总项统计");
			detailLog.createErrorTableLog("汇总项统计获取失败 " + e.getMessage());
			throw e;
		}
	}

	
	/**
	 * Returns how many summary rows were inserted over all levels for this one day.
	 */
	private int hzxAssetOper(String port, Date assetStatsDate, Connection conn)
			throws SQLException, YssException {

		int sum = 0;
		String planCode = "";
		int level = 0;
		List<AssetSumPojo> assetPojoTotal = null;
		List<AssetSumPojo> assetPojoHz = new ArrayList<AssetSumPojo>();
		// Only the first plan code and level pair is used; getPlanLevel adds one pair per matching
		// plan row.
		ArrayList<Object> list = getPlanLevel(port, conn, detailLog, assetStatsDate);
		// An empty list means no active plan with a checked account spec covers this date, which
		// stops the run with an error.
		if (list.size() == 0) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("请检查组合" + port
					+ "是否设置对应的核算级别方案！");
			throw new YssException("请检查组合" + port + "是否设置对应的核算级别方案！");
		}

		planCode = list.get(0).toString();
		// Without a level, level stays 0, so the loop below does nothing while the delete still
		// clears the day's summary rows.
		if (list.size() > 1 && list.get(1) != null) {
			level = Integer.parseInt(list.get(1).toString());
		} else {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createWarnTableLog("请检查组合" + port + "是否设置方案对应的级别！");
		}

		// Deleting before inserting makes a rerun for the same portfolio and date replace, rather
		// than add to, earlier summary rows.
		AssetSumDAO assetSumDAO = new AssetSumDAO(conn);
		// 删除已有的汇总数据
		assetSumDAO.delete(port, assetStatsDate, detailLog);
		// 按核算方案的级别自下而上汇总，跳过明细科目的数据
		for (int i = level; i >= 1; i--) {
			// The loop counts down, so for example a level of 4 gives passes 4, 3, 2, 1, each
			// summed and inserted before the next.
			assetPojoTotal = assetSumDAO.sumAssetByLevel(port, assetStatsDate,
					planCode, i);

			if (assetPojoTotal != null && !assetPojoTotal.isEmpty()) {
				for (AssetSumPojo assetPojo : assetPojoTotal) {
					// Rows flagged N_DETAIL 1 are detail accounts and are skipped; only summary
					// accounts are inserted.
					if (assetPojo.getN_DETAIL() == 1) {
						continue;
					}
					assetPojoHz.add(assetPojo);
				}
			}

			// insert runs on every pass, even with an empty list; clearing after counting lets the
			// list be reused for the next level.
			assetSumDAO.insert(assetPojoHz);
			sum = sum + assetPojoHz.size();
			assetPojoHz.clear();
		}

		return sum;

	}

	/**
	 * Removes every T_R_FR_AST_ALL row for the portfolio and date; any failure is rethrown as a
	 * YssException.
	 */
	private void delAllAstDataOper(String port, Date assetStatsDate,
			Connection conn) throws YssException {
		String strSql = "";
		PreparedStatement pst = null;
		try {
			strSql = "delete from T_R_FR_AST_ALL where C_PORT_CODE = ? and D_ASTSTAT = ?";

			pst = conn.prepareStatement(strSql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			pst.executeUpdate();

		} catch (Exception e) {
			throw new YssException(e);
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * Copies the day's T_R_FR_ASTSTAT rows for the portfolio into T_R_FR_AST_ALL, each with a new
	 * SEQ_R_FR_AST_ALL id and N_LEVEL 0. Existing rows are not removed, so running
	 * delAllAstDataOper first for the same portfolio and date avoids duplicate copies.
	 */
	private void jzbAndhzxInsertOper(String port, Date assetStatsDate,
			Connection conn) throws YssException {
		String strSql = "";
		PreparedStatement pst = null;
		try {
			strSql = " INSERT INTO T_R_FR_AST_ALL (N_WAY, N_VA_RATE, N_VA_PRICE, N_PORT_MV, "
					+ " N_PORT_IV, N_PORT_COST, N_ORIG_MV, N_ORIG_IV, N_ORIG_COST, "
					+ " N_LEVEL, N_AMOUNT, "
					+ " C_IDEN, D_ASTSTAT, C_TD_CHAN_CODE, C_SUSPENSION, "
					+ " C_SEC_VAR_CODE, C_SEC_CODE, C_RT_IF, C_PORT_CODE, C_NET_CODE, "
					+ " C_NAV_TYPE, C_MKT_CODE, C_KM_NAME, C_KM_CODE_T, C_KM_CODE, "
					+ " C_KEY_NAME, C_KEY_CODE, C_FEE_CODE, C_DV_VAR_DUR, C_DV_KM_CLS,"
					+ " C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_DV_FEE_TYPE, C_DV_ACC_TYPE, C_DTA_CODE, "
					+ " C_DS_CODE, C_DC_CODE, C_DAI_CODE, C_CA_CODE) "
					+ " select  N_WAY,  N_VA_RATE,  N_VA_PRICE,  N_PORT_MV,  N_PORT_IV,  N_PORT_COST, N_ORIG_MV, N_ORIG_IV, N_ORIG_COST, "
					+ " 0 AS N_LEVEL,  N_AMOUNT, "
					+ " SEQ_R_FR_AST_ALL.nextval,D_ASTSTAT,  C_TD_CHAN_CODE,  C_SUSPENSION, "
					+ " C_SEC_VAR_CODE,  C_SEC_CODE,  C_RT_IF,  C_PORT_CODE,  C_NET_CODE, "
					+ " C_NAV_TYPE,  C_MKT_CODE, C_KM_NAME, C_KM_CODE_T, C_KM_CODE, "
					+ " C_KEY_NAME,  C_KEY_CODE,  C_FEE_CODE,  C_DV_VAR_DUR,  C_DV_KM_CLS, "
					+ " C_DV_ISSUE_MODE,  C_DV_INVEST_CLS,  C_DV_FEE_TYPE,  C_DV_ACC_TYPE, "
					+ " C_DTA_CODE,  C_DS_CODE,  C_DC_CODE,  C_DAI_CODE,  C_CA_CODE "
					+ " from T_R_FR_ASTSTAT t where  C_PORT_CODE = ? and D_ASTSTAT = ? ";

			pst = conn.prepareStatement(strSql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			pst.executeUpdate();

		} catch (Exception e) {
			throw new YssException(e);
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * Returns a flat list of plan code then level for each active AO_LEVEL plan row covering the
	 * date. The level is the length of the checked account spec string, so a spec of 4222 gives 4.
	 * Rows missing either value are skipped, and an empty list is returned when none match.
	 */
	public static ArrayList<Object> getPlanLevel(String portCode, Connection conn,
			StatsExecuteDetailLog detailLog, Date assetStatsDate)
			throws YssException, SQLException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		String strSql = "";
		ArrayList<Object> list = new ArrayList<Object>();
		try {
			// 查询方案的科目层次以及方案代码
			
			strSql = "select a.C_PLAN_CODE,c_km_spec from V_E_EXEC_PLAN_RELA a left join "
					+ " (select c_km_spec,c_plan_code from T_F_SC_KM_RELA where N_CHECK_STATE = 1)b "
					+ " on a.C_PLAN_CODE = b.c_plan_code "
					+ " where a.C_PLAN_Type='AO_LEVEL' "
					+ " and C_PORT_CODE = ?"
					+" and n_check_state = 1 and ? between d_begin and d_end "; 
			
			pst = conn.prepareStatement(strSql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (rs.getString("C_PLAN_CODE") != null
						&& rs.getString("c_km_spec") != null) {
					list.add(rs.getString("C_PLAN_CODE"));
					// 科目级别取科目规格串的长度
					list.add(rs.getString("c_km_spec").length());
				}
			}
			return list;
		} catch (Exception e) {
			detailLog.setBusiItemName("汇总项资产统计数据处理");
			detailLog.createErrorTableLog("获取方案代码和方案级别失败 " + e.getMessage());
			throw new YssException(e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * Runs the single-day summary difDays + 1 times, once for each day from the start date, so a
	 * difDays of 2 covers the start date and the next two days. Errors are logged and make the
	 * result Fault instead of being thrown. Days finished before an error are not undone here.
	 */
	public String hzxAssetOper(String port, Date assetStatsDate,
			Date assetStatsDateEnd, Connection conn, BEN_RECORD record)
			throws Exception {
		String result = "Fault";
		int difDays = YssFun.dateDiff(assetStatsDate, assetStatsDateEnd);
		Date dStatDate = null;
		int sum=0;
		int num=0;
		try {
			for (int i = 0; i <= difDays; i++) {
				dStatDate = YssFun.addDay(assetStatsDate, i);
				// Keeps the field in step with the day currently being processed.
				this.assetStatsDate=dStatDate;
				num=hzxAssetOper(port, dStatDate, conn);
				sum=sum+num;
			}
			result = "Success";
		} catch (Exception e) {
			detailLog.setBusiItemName("汇总项资产统计数据处理"); 
			detailLog.createErrorTableLog("估值表非明细科目统计错误！" + e.getMessage());
		}
		return result;
	}

}
