package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Builds total-item rows of the net value statistics: paid-in capital, its
 * share adjustment and the realised / unrealised equalization reserve.
 */
public class AdmTotalItemStats extends AbAssetStats {
	/**
	 * port and assetStatsDate start null; they must be set before any Oper method runs, since both
	 * are bound into every query.
	 */
	private String port = null;
	private Date assetStatsDate = null;

	/**
	 * 实收资本（AccountItems.SSZB）
	 *
	 * @throws SQLException
	 */
	public void sszbJeOper() throws SQLException {

		String sszbsl = null;// 实收资本面值，作为份额折算的除数
		try {
			// The YssException raised here is caught just below, so a missing map only logs a
			// warning and leaves sszbsl null.
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}

			sszbsl = statsParams.get(ParamsConsts.SV_ZB_SSZBMZ);
		} catch (Exception e1) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取综合参数出错");
		}

		String sszbjezb = null;// "0"为实收资本，其他为实收资本金额
		try {
			sszbjezb = statsParams.get(ParamsConsts.SV_ZB_SSZBJEZB);
		} catch (Exception e1) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取综合参数出错");
		}
		// Unlike the two lookups above, this call is not guarded, so a null statsParams throws a
		// NullPointerException here.
		String sszbjetjfw = statsParams.get(ParamsConsts.SV_ZB_SSZBJE);// 实收资本取数范围，SSZB_HSX_PZJ 时包含损益平准金

		// sszbsl is spliced into the SQL text, not bound, so it must be a numeric literal; if the
		// parameter lookup failed it stays null and the query reads "/null", which yields a null
		// amount that NVL turns into 0.
		String commonAssetSql = new StringBuilder(" SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, 'TOTAL' C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE , NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/")
				.append(sszbsl).append("),0) N_AMOUNT,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_ORIG_COST,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_ORIG_MV ,").append(" 0 N_ORIG_IV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_PORT_COST,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_PORT_MV ,").append(" 0 N_PORT_IV,")

				.append(" ? C_KEY_CODE,").append(" ? C_KEY_NAME,").append(" ? C_KM_CODE,").append(" ' ' C_KM_NAME,")
				.append(" ' ' C_DV_KM_CLS,").append(" ' ' C_DC_CODE,").append(" ' ' C_SEC_CODE,")
				.append(" ' ' C_SEC_VAR_CODE,").append(" ' ' C_MKT_CODE,").append(" ' ' C_DTA_CODE,")
				.append(" ' ' C_DV_ISSUE_MODE,").append(" ' ' C_DV_VAR_DUR,").append(" ' ' C_DV_INVEST_CLS,")
				.append(" ' ' C_DAI_CODE,").append(" ' ' C_CA_CODE,").append(" ' ' C_FEE_CODE,")
				.append(" ' ' C_NET_CODE,").append(" ' ' C_DV_ACC_TYPE,").append(" ' ' C_DV_FEE_TYPE,")
				.append(" ' ' C_DS_CODE,").append(" ' ' C_TD_CHAN_CODE,").append(" ' ' C_SUSPENSION,")
				.append(" ' ' AS C_RT_IF,").append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_CLOSE_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_CLOSE_PORT_MV ,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_COST_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_COST_PORT_MV ,")

				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_BUY_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_BUY_PORT_MV ,")

				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_SELL_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_SELL_PORT_MV ")

				.append(" FROM     T_D_AI_STOCK A ")
				.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE")
				.append(" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ?").toString();

		String insertSszbSql = "";
		// In SSZB_HSX_PZJ mode the amount row sums paid-in capital plus both equalization reserve
		// items; otherwise only paid-in capital is summed.
		if ("SSZB_HSX_PZJ".equals(sszbjetjfw)) {// 实收资本金额取数口径为实收资本+未实现平准金+已实现平准金
			insertSszbSql = new StringBuilder(commonAssetSql).append("  AND A.C_DAI_CODE in (?,?,?)").toString();
		} else {
			insertSszbSql = new StringBuilder(commonAssetSql).append("  AND A.C_DAI_CODE = ? ").toString();
		}

		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		try {
			// Placeholder order: 1 date and 2 port fill the selected columns, 3 to 5 the key code,
			// key name and KM code, 6 and 7 the WHERE port and date, then the item codes.
			pst = conn.prepareStatement(insertSszbSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);

			// sszbjezb "0" selects the paid-in capital key (SSZB, 811); any other value, including
			// null, selects the paid-in capital amount key (SSZBJE, 810).
			if ("0".equals(sszbjezb)) {
				pst.setString(3, AccountItems.SSZB.name());
			} else {
				pst.setString(3, AccountItems.SSZBJE.name());
			}
			if ("0".equals(sszbjezb)) {
				pst.setString(4, "实收资本");
			} else {
				pst.setString(4, "实收资本金额");
			}
			if ("0".equals(sszbjezb)) {
				pst.setString(5, "811");
			} else {
				pst.setString(5, "810");
			}
			pst.setString(6, port);
			pst.setDate(7, sqlAssetStatsDate);
			// Parameters 8 to 10 must follow the placeholders added at line 89; binding three
			// values against the single-placeholder SQL would fail.
			if ("SSZB_HSX_PZJ".equals(sszbjetjfw)) {
				pst.setString(8, AccountItems.SSZB.name());
				pst.setString(9, AccountItems.SYPZJ_WSX.name());
				pst.setString(10, AccountItems.SYPZJ_YSX.name());
			} else {
				pst.setString(8, AccountItems.SSZB.name());
			}

			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			// The "0" mode always saves, even an empty list; the amount mode skips saving when the
			// share total equals the portfolio cost rounded to 2 places, or is zero.
			if ("0".equals(sszbjezb) || pojoList == null || pojoList.isEmpty()) {

			} else if (pojoList.get(0).getAmount()
					.equals(new BigDecimal(pojoList.get(0).getPortCost()).setScale(2, BigDecimal.ROUND_HALF_UP))
					|| pojoList.get(0).getAmount().equals(BigDecimal.ZERO)) {// 份额等于成本或为0时，不保存实收资本金额的合计行
				return;
			}
			saveAssetStatsData(pojoList);
			if ("0".equals(sszbjezb)) {
				logger.debug(("插入合计项-实收资本") + (pojoList == null ? 0 : pojoList.size()) + ("条记录"));
			} else {
				logger.debug(("插入合计项-实收资本金额") + (pojoList == null ? 0 : pojoList.size()) + ("条记录"));
			}

		} catch (SQLException e) {
			if ("0".equals(sszbjezb)) {
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog(("实收资本指标计算出错") + e.getMessage());
				logger.log(("统计分析_指标计算：实收资本指标计算出错"), e);
			} else {
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog(("实收资本金额指标计算出错") + e.getMessage());
				logger.log(("统计分析_指标计算：实收资本金额指标计算出错"), e);
			}
			// The error is logged as a warning and rethrown, so the caller still decides whether
			// the run stops; the finally block closes rs and pst either way.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 实收资本份额调整
	 */

	public void sszbFezsOper() throws SQLException {

		// Unlike sszbJeOper, the amount here is not divided by the face value, and the close,
		// cost, buy and sell columns are not selected.
		String commonAssetSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, 'TOTAL' C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE "
				+ ", NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY),0) N_AMOUNT," + " NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_ORIG_COST,"
				+ " NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_ORIG_MV , 0 N_ORIG_IV,"
				+ " NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_PORT_COST,"
				+ " NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_PORT_MV , 0 N_PORT_IV,"

				+ " ? C_KEY_CODE," + " ? C_KEY_NAME," + " ? C_KM_CODE," + " ' ' C_KM_NAME," + " ' ' C_DV_KM_CLS,"
				+ " ' ' C_DC_CODE," + " ' ' C_SEC_CODE," + " ' ' C_SEC_VAR_CODE," + " ' ' C_MKT_CODE," + " ' ' C_DTA_CODE,"
				+ " ' ' C_DV_ISSUE_MODE," + " ' ' C_DV_VAR_DUR," + " ' ' C_DV_INVEST_CLS," + " ' ' C_DAI_CODE," + " ' ' C_CA_CODE,"
				+ " ' ' C_FEE_CODE," + " ' ' C_NET_CODE," + " ' ' C_DV_ACC_TYPE," + " ' ' C_DV_FEE_TYPE," + " ' ' C_DS_CODE,"
				+ " ' ' C_TD_CHAN_CODE," + " ' ' C_SUSPENSION," + " ' ' AS C_RT_IF" + " FROM     T_D_AI_STOCK A "
				+ " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE" + " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? "
				+ " AND A.D_STOCK = ? " + " AND A.C_DAI_CODE = ?";

		String insertFezsSql = commonAssetSql;
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		try {
			pst = conn.prepareStatement(insertFezsSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);

			pst.setString(3, AccountItems.SSZB_FETZ.name());
			pst.setString(4, "实收资本-份额调整");
			pst.setString(5, "812");
			pst.setString(6, port);
			pst.setDate(7, sqlAssetStatsDate);
			pst.setString(8, AccountItems.SSZB_FETZ.name());
			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug(("插入合计项-实收资本份额调整") + (pojoList == null ? 0 : pojoList.size()) + ("条记录"));
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog(("实收资本份额调整指标计算出错") + e.getMessage());
			logger.log(("统计分析_指标计算：实收资本份额调整指标计算出错"), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 损益平准金已实现（AccountItems.SYPZJ_YSX）
	 */

	public void sypzjYsxOper() throws SQLException {

		String commonAssetSql = getTotalItemCommonSelectSql();

		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		ResultSet rs = null;
		try {
			// Realised reserve has no share amount, so N_AMOUNT is 0; only port-currency money is
			// summed, and the MV fields other than N_PORT_MV are 0.
			String sypzjSql = " SELECT 0 AS N_AMOUNT,"+
							 "SUM(A.N_PORT_MONEY* B.N_FUND_WAY) AS N_PORT_COST,"+
							 "SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MV , 0 AS N_PORT_IV, 0 AS N_CLOSE_PORT_MV, "+
							 " 0 AS N_COST_PORT_MV, "+
							 " 0 AS N_BUY_PORT_MV, "+
							 " 0 AS N_SELL_PORT_MV  "+
							 " FROM T_D_AI_STOCK A "+
							 " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "+
							 " WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ?";

			// The inner query is wrapped as derived table A, so its placeholders come after the
			// three bound into the common select (date, port, TOTAL).
			String insertYsxWsxSql = new StringBuilder(commonAssetSql).append("(").append(sypzjSql)
					.append(")A").toString();

			pst = conn.prepareStatement(insertYsxWsxSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			// Parameters 1 to 6 belong to getTotalItemCommonSelectSql; 7 to 9 are port, date and
			// item code for the inner query.
			pst.setString(3, AssetItemsConsts.TOTAL);

			pst.setString(4, AccountItems.SYPZJ_YSX.name());
			pst.setString(5, "损益平准金-已实现");
			pst.setString(6, "821");

			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_YSX.name());

			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);

			saveAssetStatsData(pojoList);
			logger.debug(("插入合计项-损益平准金已实现") + (pojoList == null ? 0 : pojoList.size()) + ("条记录"));
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog(("损益平准金已实现指标计算出错") + e.getMessage());
			logger.log(("统计分析_指标计算：损益平准金已实现指标计算出错"), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 损益平准金未实现（AccountItems.SYPZJ_WSX）
	 */
	public void sypzjWsxOper() throws SQLException {
		String commonAssetSql = getTotalItemCommonSelectSql();
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// Same inner query as the realised reserve; only the bound item code (SYPZJ_WSX), key
			// name and KM code 822 differ.
			String sypzjSql = " SELECT 0 AS N_AMOUNT,"+
							  "SUM(A.N_PORT_MONEY* B.N_FUND_WAY) AS N_PORT_COST," +
							 "SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MV , 0 AS N_PORT_IV, 0 AS N_CLOSE_PORT_MV, "+
							 " 0 AS N_COST_PORT_MV, "+
							 " 0 AS N_BUY_PORT_MV, "+
							 " 0 AS N_SELL_PORT_MV "+
							 " FROM T_D_AI_STOCK A "+
							 " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "+
							 " WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ?";

			String insertWsxSql = new StringBuilder(commonAssetSql).append("(").append(sypzjSql)
					.append(")A").toString();
			pst = conn.prepareStatement(insertWsxSql);

			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);

			pst.setString(4, AccountItems.SYPZJ_WSX.name());
			pst.setString(5, "损益平准金-未实现");
			pst.setString(6, "822");

			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_WSX.name());
			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug(("插入合计项-损益平准金未实现") + (pojoList == null ? 0 : pojoList.size()) + ("条记录"));
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog(("损益平准金未实现指标计算出错") + e.getMessage());
			logger.log(("统计分析_指标计算：损益平准金未实现指标计算出错"), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

}
