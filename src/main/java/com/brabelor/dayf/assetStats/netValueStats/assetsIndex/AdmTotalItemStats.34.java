package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Total-item statistics calculations: each operation builds a query, runs it
 * and saves the resulting rows.
 */
public class AdmTotalItemStats extends AbAssetStats {

	// 组合代码
	private String port = null;

	// 统计分析日期
	private Date assetStatsDate = null;

	/**
	 * 获取增值税余额
	 * 
	 * @throws SQLException
	 */
	private BigDecimal getZRZZSYE() throws SQLException {
		BigDecimal n_KM_BAL = BigDecimal.ZERO;
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT SUM(NVL(N_KM_BAL, 0)) as N_KM_BAL ");
			// RANK ranks by C_TAX_TYPE within one port and date, so only rows of the lowest tax
			// type present are summed; if both XXS_JZ and XXS_QD exist, only XXS_JZ rows count.
			// Ties in rank all pass, so several rows of that type are all added.
			buffer.append(" FROM (SELECT T.*, RANK() OVER(PARTITION BY C_PORT_CODE, D_BOOK_DATE ORDER BY C_TAX_TYPE) AS ROW_NUMBER");
			buffer.append("         FROM T_R_FR_VAT_ZR t");
			buffer.append("        WHERE T.C_PORT_CODE = ? " + " AND T.D_BOOK_DATE = ? ");
			buffer.append("          AND T.C_SEC_CODE = '*' AND T.C_TAX_TYPE IN ('XXS_QD', 'XXS_JZ')");
			buffer.append("          AND T.C_TAX_WAY = 'Y_TAX' AND T.N_CHECK_STATE = 1)");
			buffer.append(" WHERE ROW_NUMBER = 1");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, sqlAssetStatsDate);
			rs = pst.executeQuery();
			if (rs.next()) {
				// SUM over no rows yields one row holding SQL NULL, so this can return null rather
				// than zero; callers must allow for that.
				n_KM_BAL = rs.getBigDecimal("N_KM_BAL");
			}
		} catch (SQLException e) {
			detailLog.createWarnTableLog("增值税余额计算出错" + e.getMessage());
			logger.log("增值税余额计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return n_KM_BAL;
	}

	/**
	 * 附加税发生额
	 * 
	 * @throws SQLException
	 */
	public void fjsfseOper() throws SQLException {
		BigDecimal fjsfse = BigDecimal.ZERO;
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT SUM(NVL(N_VAL_MONEY, 0)) AS N_VAL_MONEY ");
			buffer.append("   FROM T_R_FR_VAT_SURTAX T ");
			buffer.append("  WHERE T.C_PORT_CODE = ? ");
			buffer.append("    AND T.D_BOOK_DATE = ? ");
			buffer.append("    AND T.C_FEE_CODE LIKE 'ZZS_FJ_%' ");
			buffer.append("    AND T.C_TAX_TYPE = 'FJS_QD' " + "    AND T.N_CHECK_STATE = 1 ");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, this.port);
			pst.setDate(2, sqlAssetStatsDate);
			rs = pst.executeQuery();
			// The aggregate returns exactly one row, so the loop runs once; with no matching rows
			// the value read is null, which the null check below turns into "0.00".
			while (rs.next()) {
				fjsfse = rs.getBigDecimal("N_VAL_MONEY");
			}
			AssetStatsPojo onePojo = new AssetStatsPojo();
			onePojo.setAssetStatsDate(this.assetStatsDate);
			onePojo.setPort(this.port);
			onePojo.setType(AssetItemsConsts.TOTAL_ALL);
			onePojo.setWay(0);
			onePojo.setValuePrice(0.0);
			onePojo.setValueRate(0.0);
			onePojo.setAmount(0.0);
			onePojo.setOrigCost(0.0);
			onePojo.setOrigMarketValue(0.0);
			onePojo.setOrigIncreaseValue(0.0);
			onePojo.setPortCost(0.0);
			onePojo.setPortMarketValue(0.0);
			onePojo.setPortIncreaseValue(0.0);
			onePojo.setKeyCode(AssetItemsConsts.FJSFSE);
			onePojo.setKeyName("附加税发生额");
			onePojo.setKmCode("1803");
			// The amount is stored as text in the name field, formatted to two decimals, e.g.
			// 1234.5 becomes "1234.50"; the numeric fields stay zero.
			if (fjsfse != null) {
				DecimalFormat df = new DecimalFormat("0.00");
				onePojo.setKmName(df.format(fjsfse));
			} else {
				onePojo.setKmName("0.00");
			}
			onePojo.setKmClass(" ");
			onePojo.setCury(" ");
			onePojo.setSuspension(" ");
			onePojo.setRights(" ");
			onePojo.setKmCode_T(" ");
			pojoList.add(onePojo);
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-附加税发生额" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			detailLog.createWarnTableLog("附加税发生额计算出错" + e.getMessage());
			logger.log("附加税发生额计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 附加税余额
	 * 
	 * @throws SQLException
	 */
	public void fjsyeOper() throws SQLException {
		BigDecimal fjsye = BigDecimal.ZERO;
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("  SELECT SUM(NVL(N_KM_BAL, 0)) as N_KM_BAL ");
			buffer.append("   FROM (SELECT T.*, ");
			// Partitioning also by C_FEE_CODE keeps one tax type per fee code: each fee code
			// contributes its FJS_JZ rows when present, otherwise its FJS_QD rows, and the
			// per-code balances are then summed.
			buffer.append("                RANK() OVER(PARTITION BY C_PORT_CODE, D_BOOK_DATE, C_FEE_CODE ORDER BY C_TAX_TYPE) AS ROW_NUMBER ");
			buffer.append("           FROM T_R_FR_VAT_SURTAX t ");
			buffer.append("          WHERE T.C_PORT_CODE = ? ");
			buffer.append("            AND T.D_BOOK_DATE = ? ");
			buffer.append("            AND T.C_FEE_CODE LIKE 'ZZS_FJ_%' ");
			buffer.append("            AND T.C_TAX_TYPE IN ('FJS_QD', 'FJS_JZ') ");
			buffer.append("            AND T.N_CHECK_STATE = 1) ");
			buffer.append("  WHERE ROW_NUMBER = 1 ");
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, this.port);
			pst.setDate(2, sqlAssetStatsDate);
			rs = pst.executeQuery();
			if (rs.next()) {
				fjsye = rs.getBigDecimal("N_KM_BAL");
			}
			AssetStatsPojo onePojo = new AssetStatsPojo();
			onePojo.setAssetStatsDate(this.assetStatsDate);
			onePojo.setPort(this.port);
			onePojo.setType(AssetItemsConsts.TOTAL_ALL);
			onePojo.setWay(0);
			onePojo.setValuePrice(0.0);
			onePojo.setValueRate(0.0);
			onePojo.setAmount(0.0);
			onePojo.setOrigCost(0.0);
			onePojo.setOrigMarketValue(0.0);
			onePojo.setOrigIncreaseValue(0.0);
			onePojo.setPortCost(0.0);
			onePojo.setPortMarketValue(0.0);
			onePojo.setPortIncreaseValue(0.0);
			onePojo.setKeyCode(AssetItemsConsts.FJSYE);
			onePojo.setKeyName("附加税余额");
			onePojo.setKmCode("1804");
			if (fjsye != null) {
				DecimalFormat df = new DecimalFormat("0.00");
				onePojo.setKmName(df.format(fjsye));
			} else {
				onePojo.setKmName("0.00");
			}
			onePojo.setKmClass(" ");
			onePojo.setCury(" ");
			onePojo.setSuspension(" ");
			onePojo.setRights(" ");
			onePojo.setKmCode_T(" ");
			pojoList.add(onePojo);
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-附加税余额" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			detailLog.createWarnTableLog("附加税余额计算出错" + e.getMessage());
			logger.log("附加税余额计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 虚拟资产净值
	 * 
	 * @throws Exception
	 */
	public void xnzcjzOper() throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		boolean withFee = true;// 是否扣减费用
		String insertSql = "";
		try {
			// Any matching class-day row of type KFR for the whole portfolio (blank class code) on
			// this date switches off the fee deduction below.
			String yyfySql = "select 1 from T_P_AA_PORT_CLS_DAY a where a.c_port_code = ? and a.c_port_cls_code = ' ' and ? >= a.d_to_list and ? <= a.d_off_list and a.c_dv_date_type = 'KFR' and a.n_check_state = 1 ";
			pst = conn.prepareStatement(yyfySql);
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				withFee = false;
			}
			// The first statement and result set are closed here because pst and rs are reused for
			// the insert query; the finally block only closes the last pair.
			pst.clearBatch();
			DBUtils.cleanUp(rs, pst);
			String commonSelectSql = getTotalAllItemCommonSelectSql();
			// The fee is joined on port and date, so a day with no fee row subtracts zero through
			// NVL; several fee rows for one day would give several result rows.
			String insertSqlWithFee = "select N_PORT_MV - NVL(FEE.N_MONEY,0) as N_PORT_COST, 0 as N_AMOUNT, 0 as N_PORT_MV, 0 as N_PORT_IV, 0 as N_CLOSE_PORT_MV, 0 as N_COST_PORT_MV, 0 as N_BUY_PORT_MV, 0 as N_SELL_PORT_MV from T_R_FR_ASTSTAT AST left join T_D_AI_INVEFEE FEE on AST.C_PORT_CODE = FEE.c_port_code and AST.D_ASTSTAT = FEE.D_DATE AND trim(FEE.C_PORT_CLS_CODE) IS null where AST.C_PORT_CODE = ? and D_ASTSTAT = ? and C_KEY_CODE = 'ZCJZ' and C_KEY_NAME = '资产净值' ";
			String insertSqlWithoutFee = "select N_PORT_MV as N_PORT_COST, 0 as N_AMOUNT, 0 as N_PORT_MV, 0 as N_PORT_IV, 0 as N_CLOSE_PORT_MV, 0 as N_COST_PORT_MV, 0 as N_BUY_PORT_MV, 0 as N_SELL_PORT_MV  from T_R_FR_ASTSTAT AST where AST.C_PORT_CODE = ? and D_ASTSTAT = ? and C_KEY_CODE = 'ZCJZ' AND trim(C_PORT_CLS_CODE) IS null and C_KEY_NAME = '资产净值' ";

			if (withFee) {
				insertSql = commonSelectSql + "(" + insertSqlWithFee + ")A";
			} else {
				insertSql = commonSelectSql + "(" + insertSqlWithoutFee + ")A";
			}

			// Parameter order must match the placeholders: the common select takes the first six
			// (date, port, nav type, key code, key name, km code), the inner query takes the last
			// two.
			pst = conn.prepareStatement(insertSql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.XNZCJZ);
			pst.setString(5, "虚拟资产净值");
			pst.setString(6, "1603");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-虚拟资产净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算：虚拟资产净值计算出错", e);
			e.printStackTrace();
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 虚拟单位净值
	 * 
	 * @throws SQLException
	 */
	public void xndwjzOper() throws SQLException {
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		String dwjzSql = "";
		// Net value is divided by paid-in units when nonzero, otherwise by paid-in amount,
		// otherwise the result is 0; e.g. 1,050,000 over 1,000,000 units gives 1.05. This reads
		// the XNZCJZ row, so xnzcjzOper must run first for the same date.
		dwjzSql = " SELECT" + " ( CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ) / SUM(SSZB) "
				+ " WHEN SUM(SSZB) =0 AND SUM(SSJE) != 0 THEN SUM(ZCJZ) / SUM(SSJE) "
				+ " ELSE 0 END ) AS N_PORT_COST, 0 as N_AMOUNT, 0 as N_PORT_MV, 0 as N_PORT_IV, 0 as N_CLOSE_PORT_MV, 0 as N_COST_PORT_MV, 0 as N_BUY_PORT_MV, 0 as N_SELL_PORT_MV  FROM ( "
				+ " SELECT to_number(C_KM_NAME) AS ZCJZ, 0 AS SSZB,0 AS SSJE"
				+ " FROM T_R_FR_ASTSTAT A "
				+ "  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ " AND A.C_NAV_TYPE = 'TOTAL_ALL' "
				+ " AND A.C_KEY_CODE = 'XNZCJZ' AND INSTR(A.C_KM_CODE, '_') = 0 "
				+ "UNION ALL "
				+ "SELECT 0 AS ZCJZ, N_AMOUNT AS SSZB,N_PORT_MV AS SSJE FROM T_R_FR_ASTSTAT A "
				+ "  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ " AND A.C_NAV_TYPE = 'TOTAL' "
				+ " AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE, '_') = 0)";

		String insertDwjzSql = commonSelectSql + "(" + dwjzSql
				+ ") A  ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		// Decimal places default to 8 and rounding mode to JW_ROUND when the parameter is missing
		// or blank; a non-numeric setting goes through YssFun.toInt unchecked.
		String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null
				&& statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
		String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null
				&& statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0 ? statsParams
				.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;

		try {
			pst = conn.prepareStatement(insertDwjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.XNDWJZ);
			pst.setString(5, "虚拟单位净值");
			pst.setString(6, "1604");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			// Placeholders 7-8 bind the first branch of the union and 9-10 the second; both must
			// be the same port and date.
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			// Rounding is applied in Java after the query, so the stored unit value carries the
			// configured precision rather than the raw division.
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
					YssFun.toInt(blws), jwfs, "");
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-虚拟单位净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算：虚拟单位净值计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 虚拟累计单位净值
	 * 
	 * @throws SQLException
	 */
	public void xnljdwjzOper() throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		String xnljdwjz = null;
		// This adds the virtual unit value to the accumulated distribution amount (LJPXJE), so it
		// depends on xndwjzOper having saved XNDWJZ for the date; a missing distribution row
		// simply adds nothing.
		xnljdwjz = "SELECT SUM(ZCJZ) AS N_PORT_COST ,0 as N_AMOUNT,0 as N_PORT_MV,0 as N_PORT_IV,0 as N_CLOSE_PORT_MV,0 as N_COST_PORT_MV,0 as N_BUY_PORT_MV,0 as N_SELL_PORT_MV FROM ("
				+ "SELECT to_number(C_KM_NAME) AS ZCJZ, 0 AS SSZB, 0 AS SSJE "
				+ "FROM T_R_FR_ASTSTAT A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ "AND A.C_NAV_TYPE = 'TOTAL_ALL' AND A.C_KEY_CODE = 'XNDWJZ' AND INSTR(A.C_KM_CODE, '_') = 0 "
				+ "UNION ALL "
				+ "SELECT NVL(to_number(C_KM_NAME),0) AS ZCJZ, N_AMOUNT AS SSZB, N_PORT_MV AS SSJE "
				+ "FROM T_R_FR_ASTSTAT A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ "AND A.C_NAV_TYPE = 'TOTAL_ALL' AND A.C_KEY_CODE = 'LJPXJE' AND INSTR(A.C_KM_CODE, '_') = 0)";

		xnljdwjz = commonSelectSql + "(" + xnljdwjz + ")A ";
		try {
			pst = conn.prepareStatement(xnljdwjz);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.XNLJDWJZ);
			pst.setString(5, "虚拟累计单位净值");
			pst.setString(6, "1605");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-虚拟累计单位净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算：虚拟累计单位净值计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
