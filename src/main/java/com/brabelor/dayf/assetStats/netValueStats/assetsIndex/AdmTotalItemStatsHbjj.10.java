package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStatsHbjj extends AbAssetStats {

	private String port = null;

	private Date assetStatsDate = null;

	/**
	 * Writes the per-class paid-in capital total; unclassed portfolios return before any query
	 * runs.
	 */
	public void qyItemOper() throws Exception {
		// 如果不是分级组合,不重新统计
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		// 实收资本 公共数据
		String commonAssetSql = new StringBuilder()
				.append(" SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE")
				.append(", 0 N_VA_RATE ")
				.append(", NVL(SUM(N_AMOUNT), 0) N_AMOUNT")
				.append(", NVL(SUM(N_ORIG_COST), 0) N_ORIG_COST")
				.append(", NVL(SUM(N_ORIG_MV), 0) N_ORIG_MV, 0 N_ORIG_IV")
				.append(", NVL(SUM(N_PORT_COST), 0) N_PORT_COST, NVL(SUM(N_PORT_MV), 0) N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME")
				.append(", ' ' C_DV_KM_CLS, ' ' C_DC_CODE, C_DAI_CODE ")
				.append("  FROM (SELECT A.C_PORT_CODE, ")
				.append("  A.C_PORT_CLS_CODE, ")
				.append("  A.C_DAI_CODE, ")
				.append("  NVL(A.N_AMOUNT * B.N_FUND_WAY*nvl(TO_NUMBER(C.C_DV_PARAMS_VALUE), 1), 0) N_AMOUNT, ").append("  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_COST, ")
				.append("  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_MV, ")
				.append("  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_COST, ")
				.append("  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_MV")
				.append(" FROM T_D_AI_STOCK A ")
				.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY").append(" FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ")
				.append(" left join (SELECT C_PORT_CODE, C_DV_PARAMS_VALUE, C_PORT_CLS_CODE")
				.append(" FROM V_P_AO_PARAMS where N_CHECK_STATE = 1 and C_DSP_CODE = 'SV_ZB_SSZBMZ' and C_PORT_CLS_CODE <> ' '")
				.append(")C on A.C_PORT_CODE = C.C_PORT_CODE and A.C_PORT_CLS_CODE = c.C_PORT_CLS_CODE ")
				.append(" WHERE substr(a.c_year_month, -2, 2) <> '00'")
				.append(" and A.C_PORT_CODE = ?  AND A.D_STOCK =  ? ")
				.append(" AND A.C_DAI_CODE = ? ").append(" AND A.C_PORT_CLS_CODE != ' '")
				.append(" ) ")
				.append(" GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,C_DAI_CODE").toString();

		PreparedStatement pst = null;

		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		try {

			pst = conn.prepareStatement(commonAssetSql);
			// Bind order matches the placeholders: nav type, key code, key name and KM code in the
			// select list, then port, date and DAI code in the filter.
			pst.setString(1, AssetItemsConsts.TOTAL);
			pst.setString(2, AccountItems.SSZB.name());
			pst.setString(3, "实收资本");
			pst.setString(4, "811");
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			pst.setString(7, AccountItems.SSZB.name());
			rs = pst.executeQuery();

			// The true flag is passed only here, for class-level rows; the other methods pass
			// false.
			pojoList = setEntity(rs, true);

			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-实收资本_分级组合")
					.append((pojoList == null ? 0 : pojoList.size()))
					.append("条记录").toString());

		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：实收资本_分级组合计算出错", e);

			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * Deviation amount: copies N_PORT_IV from the portfolio asset-net-value total into a TOTAL_ALL
	 * row.
	 */
	public void pljeOper() throws SQLException {
		// Outer select over a one-row derived table: the source amount goes to N_VA_RATE and also
		// to C_KM_NAME as text with two decimals, while every amount column is written as 0. For
		// example, 1234.5 becomes "1234.50" and 0.4 becomes "0.40" because of the 0 before the
		// decimal point.
		String commonSelectSql = new StringBuilder()
				.append(" SELECT C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE")
				.append(", N_PORT_COST N_VA_RATE ")
				.append(", 0 N_AMOUNT").append(", 0 N_ORIG_COST")
				.append(", 0 N_ORIG_MV, 0 N_ORIG_IV")
				.append(", 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ")
				.append("trim(to_char(nvl(N_PORT_COST,0),'999999999999999990.99')) as C_KM_NAME")
				.append(", ' ' C_DV_KM_CLS, ' ' C_DC_CODE ")
				.append(" FROM ").toString();

		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		// Reads the portfolio total asset-net-value row already saved for this date; that row must
		// exist first or nothing is inserted. Rows whose KM code contains '_' are excluded, so
		// only the undivided total is taken.
		String mwfsySql = new StringBuilder()
				.append("  SELECT A.N_PORT_IV AS N_PORT_COST,' ' C_PORT_CLS_CODE")
				.append(" FROM T_R_FR_ASTSTAT A")
				.append(" WHERE  A.C_PORT_CODE = ?").append(" AND A.D_ASTSTAT = ? ").append(" AND A.C_NAV_TYPE = ? ").append(" AND A.C_KEY_CODE = ?")
				.append(" AND instr(a.c_km_code, '_')  =0").toString();
		String insertSql = commonSelectSql + "(" + mwfsySql + ")";

		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		try {

			pst = conn.prepareStatement(insertSql);
			// Binds 1 to 4 fill the outer select's constant columns; 5 to 8 filter the inner
			// query.
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.PLJE);
			pst.setString(3, "偏离金额");
			pst.setString(4, "958");
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			pst.setString(7, AssetItemsConsts.TOTAL);
			pst.setString(8, AssetItemsConsts.ZCJZ);

			rs = pst.executeQuery();

			pojoList = setEntity(rs, false);

			// 将计算数据更新到数据库中
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-偏离金额")
					.append((pojoList == null ? 0 : pojoList.size()))
					.append("条记录").toString());

		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：偏离金额计算出错", e);

			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * Net value at cost: same shape as pljeOper but reads N_PORT_COST.
	 */
	public void jzcbOper() throws SQLException {
		String commonSelectSql = new StringBuilder()
				.append(" SELECT C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE")
				.append(", N_PORT_COST N_VA_RATE ")
				.append(", 0 N_AMOUNT").append(", 0 N_ORIG_COST")
				.append(", 0 N_ORIG_MV, 0 N_ORIG_IV")
				.append(", 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ")
				.append("trim(to_char(nvl(N_PORT_COST,0),'999999999999999990.99')) as C_KM_NAME")
				.append(", ' ' C_DV_KM_CLS, ' ' C_DC_CODE ")
				.append(" FROM ").toString();

		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		String mwfsySql = new StringBuilder()
				.append("  SELECT A.N_PORT_COST AS N_PORT_COST,' ' C_PORT_CLS_CODE")
				.append(" FROM T_R_FR_ASTSTAT A")
				.append(" WHERE  A.C_PORT_CODE = ?").append(" AND A.D_ASTSTAT = ? ").append(" AND A.C_NAV_TYPE = ? ").append(" AND A.C_KEY_CODE = ?")
				.append(" AND instr(a.c_km_code, '_')  =0").toString();
		String insertSql = commonSelectSql + "(" + mwfsySql + ")";

		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		try {

			pst = conn.prepareStatement(insertSql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.JZCB);
			pst.setString(3, "净值(成本)");
			pst.setString(4, "845");
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			pst.setString(7, AssetItemsConsts.TOTAL);
			pst.setString(8, AssetItemsConsts.ZCJZ);

			rs = pst.executeQuery();

			pojoList = setEntity(rs, false);

			// 将计算数据更新到数据库中
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-净值成本")
					.append((pojoList == null ? 0 : pojoList.size()))
					.append("条记录").toString());

		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：净值成本计算出错", e);

			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * 市值为资产净值_市值
	 * 
	 * @throws SQLException
	 */
	public void jzszOper() throws SQLException {
		String commonSelectSql = new StringBuilder()
				.append(" SELECT C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE")
				.append(", N_PORT_COST N_VA_RATE ")
				.append(", 0 N_AMOUNT").append(", 0 N_ORIG_COST")
				.append(", 0 N_ORIG_MV, 0 N_ORIG_IV")
				.append(", 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ")
				.append("trim(to_char(nvl(N_PORT_COST,0),'999999999999999990.99')) as C_KM_NAME")
				.append(", ' ' C_DV_KM_CLS, ' ' C_DC_CODE ")
				.append(" FROM ").toString();

		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		// Its first placeholder is the CASE switch, so here the parameter order is port-level
		// flag, port, date, nav type, key code, unlike the sibling methods.
		String mwfsySql = new StringBuilder()
				.append("  SELECT CASE WHEN ? = '1' THEN (A.N_PORT_COST+A.N_PORT_IV) ELSE A.N_PORT_MV END N_PORT_COST, ")
				.append("' ' C_PORT_CLS_CODE").append(" FROM T_R_FR_ASTSTAT A").append(" WHERE  A.C_PORT_CODE = ?")
				.append(" AND A.D_ASTSTAT = ? ").append(" AND A.C_NAV_TYPE = ? ")
				.append(" AND A.C_KEY_CODE = ?").append(" AND instr(a.c_km_code, '_')  =0").toString();
		String insertSql = commonSelectSql + "(" + mwfsySql + ")";

		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		try {
			if (this.statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				try {
					throw new YssException("核算综合参数map为空");
				} catch (YssException e) {
					logger.log(e.getMessage(), e);
				}
			}

			// If statsParams was null, the block above only logs, so the get call below still
			// throws NullPointerException; that escapes the SQLException handler.
			pst = conn.prepareStatement(insertSql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.JZSZ);
			pst.setString(3, "净值(市值)");
			pst.setString(4, "846");
			// Bound to the CASE in the inner query: when this parameter equals "1", the value is
			// cost plus N_PORT_IV, otherwise N_PORT_MV. A missing parameter binds null, which
			// never equals '1', so market value is used.
			pst.setString(5, this.statsParams.get("SV_ZB_CYDQ_SZL"));
			pst.setString(6, port);
			pst.setDate(7, sqlAssetStatsDate);
			pst.setString(8, AssetItemsConsts.TOTAL);
			pst.setString(9, AssetItemsConsts.ZCJZ);

			rs = pst.executeQuery();

			pojoList = setEntity(rs, false);

			// 将计算数据更新到数据库中
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-净值(市值)")
					.append((pojoList == null ? 0 : pojoList.size()))
					.append("条记录").toString());

		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：净值(市值)计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 收益未结转前, 收益调整份额
	 * @throws SQLException
	 */
	public void sszbBeforeSYJZOper() throws SQLException {
		//市值比率
		String sszbsl = this.statsParams.get(ParamsConsts.SV_ZB_SSZBMZ);
		//显示收益未结转前份额 
		String showIndex = this.statsParams.get("SV_ZB_XSSYWJZQFE");
		// Only the value "0" skips this indicator; a missing parameter or any other value still
		// runs the calculation below.
		if ("0".equals(showIndex)) {//若不显示则不调后续方法
			return;
		}
		// sszbsl is spliced into the SQL text, not bound, so it must be a numeric literal; if the
		// parameter is missing, the concatenated text reads "null" and the statement fails to
		// parse.
		String commonAssetSql = new StringBuilder()
				.append(" SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, 'TOTAL' C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE , ")
				.append("NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*").append(sszbsl).append("),0) - ABS(SUM(NVL(C.N_AMOUNT,0)))  N_AMOUNT,")
				.append(" case when NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*").append(sszbsl).append("),0)= 0 then ")
				.append("NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) else NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/")
				.append(sszbsl).append("),0) end - ABS(SUM(NVL(C.N_ORIG_MONEY,0))) as N_ORIG_COST,")
				.append(" case when NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*").append(sszbsl).append("),0)= 0 then ")
				.append("NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) else NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/").append(sszbsl).append("),0) ")
				.append("end - ABS(SUM(NVL(C.N_PORT_MONEY,0))) as N_ORIG_MV ,")
				.append(" 0 N_ORIG_IV,")
				.append(" case when NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*").append(sszbsl).append("),0)=0 then ")
				.append("NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) else NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/").append(sszbsl).append("),0) ")
				.append("end - ABS(SUM(NVL(C.N_ORIG_MONEY,0))) as N_PORT_COST,")
				.append(" case when NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY*").append(sszbsl).append("),0)=0 then ")
				.append("NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) else NVL(SUM(A.N_AMOUNT * B.N_FUND_WAY/").append(sszbsl).append("),0) ")
				.append("end - ABS(SUM(NVL(C.N_PORT_MONEY,0))) as N_PORT_MV ,")
				.append(" 0 N_PORT_IV,")
				.append(" ? C_KEY_CODE,")
				.append(" ? C_KEY_NAME,")
				.append(" ? C_KM_CODE,")
				.append(" ' ' C_KM_NAME,")
				.append(" ' ' C_DV_KM_CLS,")
				.append(" ' ' C_DC_CODE,")
				.append(" ' ' C_SEC_CODE,")
				.append(" ' ' C_SEC_VAR_CODE,")
				.append(" ' ' C_MKT_CODE,")
				.append(" ' ' C_DTA_CODE,")
				.append(" ' ' C_DV_ISSUE_MODE,")
				.append(" ' ' C_DV_VAR_DUR,")
				.append(" ' ' C_DV_INVEST_CLS,")
				.append(" ' ' C_DAI_CODE,")
				.append(" ' ' C_CA_CODE,")
				.append(" ' ' C_FEE_CODE,")
				.append(" ' ' C_NET_CODE,")
				.append(" ' ' C_DV_ACC_TYPE,")
				.append(" ' ' C_DV_FEE_TYPE,")
				.append(" ' ' C_DS_CODE,")
				.append(" ' ' C_TD_CHAN_CODE,")
				.append(" ' ' C_SUSPENSION,")
				.append(" ' ' AS C_RT_IF,")
				.append("  ' ' C_PORT_CLS_CODE,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_CLOSE_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_CLOSE_PORT_MV ,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_COST_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_COST_PORT_MV ,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_BUY_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_BUY_PORT_MV ,")
				.append(" NVL(SUM(A.N_ORIG_MONEY * B.N_FUND_WAY),0) N_SELL_ORIG_MV,")
				.append(" NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_SELL_PORT_MV ")
				.append(" FROM     T_D_AI_STOCK A ")
				.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE")
				// 收益结转金额小于0，用-收益结转金额，大于0，用收益结转金额  与市值比率调整后的实收资本相减
				// 若市值比率调整后的实收资本为0, 则不乘以市值比率
				.append(" LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CLS_CODE,D_CHK_ACC,")
				// 成本
				.append("SUM(N_AMOUNT) N_AMOUNT,SUM(N_ORIG_MONEY) N_ORIG_MONEY, ")
				//市值
				.append("SUM(N_PORT_MONEY) N_PORT_MONEY ")
				.append(" FROM T_D_AI_ACT_VAL WHERE ").append("C_DVA_ITEM_CODE = 'SYJZ_JZSY'")
				.append(" AND C_DAI_CODE = 'SSZB'")
				.append(" GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,D_CHK_ACC) C ")
				.append(" ON A.C_PORT_CODE = C.C_PORT_CODE AND A.C_PORT_CLS_CODE = C.C_PORT_CLS_CODE ")
				.append("AND A.D_STOCK = C.D_CHK_ACC")
				.append(" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ?")
				.append("  AND A.C_DAI_CODE = ?")
				.toString();

		String insertSszbSql = commonAssetSql;

		PreparedStatement pst = null;
		ResultSet rs = null;

		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		List<AssetStatsPojo> pojoList = null;
		try {
			pst = conn.prepareStatement(insertSszbSql);
			// Bind order follows the placeholders as they appear: date and port for the select
			// list, then key code, name and KM code, then port, date and DAI code in the WHERE
			// clause.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, "SYWJZQFE");
			pst.setString(4, "收益未结转前份额");
			// Binds 1 and 2 fill the row's date and port columns; the select writes the port code
			// itself.
			pst.setString(5, "989");
			pst.setString(6, port);
			pst.setDate(7, sqlAssetStatsDate);
			pst.setString(8, AccountItems.SSZB.name());

			rs = pst.executeQuery();
			
			pojoList = setEntity(rs, false);

			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-收益未结转前份额")
					.append((pojoList == null ? 0 : pojoList.size()))
					.append("条记录").toString());

		} catch (SQLException e) {
			logger.log("统计分析_指标计算：收益未结转前份额计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

}
