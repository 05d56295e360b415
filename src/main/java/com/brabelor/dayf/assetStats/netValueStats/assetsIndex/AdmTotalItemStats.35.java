package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {

	private String port = null;

	private Date assetStatsDate = null;

	private Port portPojo = null;

	//预算最低备付金：两个交易所的查询结果各自保留两位小数后相加
	public void yszdbfjOper() throws Exception {
		// This SELECT FROM DUAL reads no table. It only shapes the bound values into one row with
		// the full column layout that setTotalAllEntity expects. Every column other than the bound
		// ones is a fixed 0 or a single space.
		String yszdbfjInsertSql = " SELECT 1, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		PreparedStatement pst = null;
		PortParameter portParameter = new PortParameter();
		double yszdbfjSz = 0;
		double yszdbfjSh = 0;
		double yszdbfj = 0;
		Date startDate = YssFun.addDay(YssFun.endOfDate(assetStatsDate), 1);
		portParameter.setDbConn(conn);
		yszdbfjSz = portParameter.queryYszdbfj(port, "XSHG", startDate, assetStatsDate);
		yszdbfjSh = portParameter.queryYszdbfj(port, "XSHE", startDate, assetStatsDate);
		// Each exchange's amount is rounded to two decimals before the two are added, so the total
		// equals the sum of the figures shown per exchange. For example, 100.004 and 200.006
		// become 100.00 + 200.01 = 300.01, not the 300.01 of the raw sum rounded once, which could
		// differ by a cent in other cases.
		yszdbfj = YssD.add(YssD.round(yszdbfjSz, 2), YssD.round(yszdbfjSh, 2));
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		try {
			pst = conn.prepareStatement(yszdbfjInsertSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			// The unformatted amount goes into N_VA_RATE. Parameter 8 carries the same value as
			// text.
			pst.setDouble(4, yszdbfj);
			pst.setString(5, AssetItemsConsts.YSZDBFJ);
			pst.setString(6, "预算最低备付金");
			pst.setString(7, "950");
			// The display name is the amount formatted with "#.##". It has at most two decimals
			// and drops trailing zeros, so 300.10 shows as "300.1" and 300 shows as "300".
			pst.setString(8, YssFun.formatNumber(yszdbfj, "#.##"));
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			// Rows are saved only after the result set has been mapped. The finally block then
			// closes rs and pst, so any failure in saving still releases them.
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-预算最低备付金" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			e.printStackTrace();
			// The exception is rethrown after printing, so a failed item stops the caller instead
			// of being skipped silently.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	//其中上海预算最低备付金
	public void yszdbfjForShOper() throws Exception {
		// The row layout and bindings are the same as in yszdbfjOper. Only the item code, name,
		// subject code and the exchange passed to queryYszdbfj differ.
		String yszdbfjForShInsertSql = " SELECT 1, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		PreparedStatement pst = null;
		PortParameter portParameter = new PortParameter();
		double yszdbfjForSh = 0;
		Date startDate = YssFun.addDay(YssFun.endOfDate(assetStatsDate), 1);
		portParameter.setDbConn(conn);
		yszdbfjForSh = portParameter.queryYszdbfj(port, "XSHG", startDate, assetStatsDate);
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		try {
			pst = conn.prepareStatement(yszdbfjForShInsertSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(4, yszdbfjForSh);
			pst.setString(5, AssetItemsConsts.YSZDBFJ_SH);
			pst.setString(6, "其中上海预算最低备付金");
			pst.setString(7, "951");
			// This single-exchange figure is not rounded before formatting, unlike the combined
			// total in yszdbfjOper.
			pst.setString(8, YssFun.formatNumber(yszdbfjForSh, "#.##"));
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-其中上海预算最低备付金" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	//其中深圳预算最低备付金
	public void yszdbfjForSzOper() throws Exception {
		// This uses the same fixed-row SELECT as the other two reserve items. Parameter positions
		// 1 to 8 must stay in the order of the placeholders.
		String yszdbfjForShInsertSql = " SELECT 1, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		PreparedStatement pst = null;
		PortParameter portParameter = new PortParameter();
		double yszdbfjForSz = 0;
		Date startDate = YssFun.addDay(YssFun.endOfDate(assetStatsDate), 1);
		portParameter.setDbConn(conn);
		yszdbfjForSz = portParameter.queryYszdbfj(port, "XSHE", startDate, assetStatsDate);
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		try {
			pst = conn.prepareStatement(yszdbfjForShInsertSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setDouble(4, yszdbfjForSz);
			pst.setString(5, AssetItemsConsts.YSZDBFJ_SZ);
			pst.setString(6, "其中深圳预算最低备付金");
			pst.setString(7, "951");
			pst.setString(8, YssFun.formatNumber(yszdbfjForSz, "#.##"));
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-其中深圳预算最低备付金" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	public void queryJSJZYE() throws SQLException {

		// The common header's placeholders come first (parameters 1 to 6). The appended subquery's
		// placeholders follow (7 and 8), so the binding order depends on the concatenation order.
		String jsjzyeInsertSql = getTotalAllItemCommonSelectSql();//合计类型下通用sql头

		// The subquery sums N_BASE_BAL over all matching rows. It returns one row even when
		// nothing matches, with N_PORT_COST null in that case.
		String jrspzrSql = " select  N_PORT_COST from (select sum(a.N_BASE_BAL) as N_PORT_COST from t_r_fr_vat_zr a where a.d_book_date = ? and a.c_port_code = ? AND A.C_SEC_CODE = '*' and a.c_tax_type = 'XXS_QD'  and a.c_tax_way = 'Y_TAX' ) ";
		jsjzyeInsertSql = jsjzyeInsertSql + "( " + jrspzrSql + ") A ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			pst = conn.prepareStatement(jsjzyeInsertSql);

			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);

			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.ZZS_JSJZYE);
			pst.setString(5, "计税基准余额(差价收入)");
			pst.setString(6, "974");

			//子查询的业务日期与资产代码
			pst.setDate(7, sqlAssetStatsDate);
			// The subquery filters c_port_code by the portfolio's asset code from portPojo, not by
			// the port field. portPojo must therefore be set before this call.
			pst.setString(8, portPojo.getC_ASS_CODE());

			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-计税基准余额(差价收入)" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			logger.log("统计分析_指标计算：计税基准余额(差价收入)", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}



	/*
	 * 损益平准金未实现-申购
	 */
	public void sypzjWsxsgOper() throws SQLException {
		// The common total-item header supplies parameters 1 to 6. The appended subquery supplies
		// 7 to 9, which are port, stock date and item code, in that order.
		String sypzjWsxInsertSql = getTotalItemCommonSelectSql();
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// The amount is signed by multiplying it with N_FUND_WAY from the item definition.
			// Cost and market value get the same signed amount. The condition on the last two
			// characters of c_year_month excludes rows whose month part is '00'. Only subscription
			// data sources (TAXS_SG, ETFXS_SG) are included.
			String sypzjSql = " SELECT 0 AS N_AMOUNT,"
							  + "A.N_PORT_MONEY* B.N_FUND_WAY AS N_PORT_COST,"
							  + "A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MV , 0 AS N_PORT_IV,"
							  + " 0 AS N_CLOSE_PORT_MV,  0 AS N_COST_PORT_MV,  0 AS N_BUY_PORT_MV,  0 AS N_SELL_PORT_MV "
							  + " FROM T_D_AI_STOCK A "
							  + " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
							  + " WHERE " + " substr(a.c_year_month, -2, 2) <> '00'"
							  + " and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ? AND A.C_DS_CODE IN ('TAXS_SG','ETFXS_SG') ";
			sypzjWsxInsertSql += "(" + sypzjSql + ")A";
			pst = conn.prepareStatement(sypzjWsxInsertSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			pst.setString(4, AccountItems.SYPZJ_WSX.name());
			pst.setString(5, "— —申购");
			pst.setString(6, "822_SG");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_WSX.name());
			rs = pst.executeQuery();
			// setTotalEntity is used here rather than setTotalAllEntity, because this SQL comes
			// from the TOTAL header and not the TOTAL_ALL header.
			pojoList = setTotalEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-损益平准金未实现-申购" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：损益平准金未实现-申购指标计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/*
	 * 损益平准金未实现-赎回
	 */
	public void sypzjWsxshOper() throws SQLException {
		String sypzjInsertSql = getTotalItemCommonSelectSql();
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// This is the same query as the subscription variant, but it is restricted to
			// redemption data sources (TAXS_SH, ETFXS_SH).
			String sypzjSql = " SELECT 0 AS N_AMOUNT,"
							  + "A.N_PORT_MONEY* B.N_FUND_WAY AS N_PORT_COST,"
							  + "A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MV , 0 AS N_PORT_IV,"
							  + " 0 AS N_CLOSE_PORT_MV,  0 AS N_COST_PORT_MV,  0 AS N_BUY_PORT_MV,  0 AS N_SELL_PORT_MV "
							  + " FROM T_D_AI_STOCK A "
							  + " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
							  + " WHERE " + " substr(a.c_year_month, -2, 2) <> '00'"
							  + " and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ? AND A.C_DS_CODE IN ('TAXS_SH','ETFXS_SH') ";
			sypzjInsertSql += "(" + sypzjSql + ")A";
			pst = conn.prepareStatement(sypzjInsertSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			pst.setString(4, AccountItems.SYPZJ_WSX.name());
			pst.setString(5, "— —赎回");
			// The subject code suffix _SH separates this redemption row from the _SG subscription
			// row under the same item.
			pst.setString(6, "822_SH");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_WSX.name());
			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-损益平准金未实现-赎回" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：损益平准金未实现-赎回指标计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/*
	 * 损益平准金已实现-申购
	 */
	public void sypzjYsxsgOper() throws SQLException {
		String sypzjInsertSql = getTotalItemCommonSelectSql();
		PreparedStatement pst = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			// The SQL here is identical to sypzjWsxsgOper. The realised and unrealised items
			// differ only in the item code bound to parameters 4 and 9.
			String sypzjSql = " SELECT 0 AS N_AMOUNT,"
							  + "A.N_PORT_MONEY* B.N_FUND_WAY AS N_PORT_COST,"
							  + "A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MV , 0 AS N_PORT_IV,"
							  + " 0 AS N_CLOSE_PORT_MV,  0 AS N_COST_PORT_MV,  0 AS N_BUY_PORT_MV,  0 AS N_SELL_PORT_MV "
							  + " FROM T_D_AI_STOCK A "
							  + " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
							  + " WHERE " + " substr(a.c_year_month, -2, 2) <> '00'"
							  + " and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ? AND A.C_DS_CODE IN ('TAXS_SG','ETFXS_SG') ";
			sypzjInsertSql += "(" + sypzjSql + ")A";
			pst = conn.prepareStatement(sypzjInsertSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			// The same item code must be bound again at parameter 9, so that the row label and the
			// selected stock data stay consistent.
			pst.setString(4, AccountItems.SYPZJ_YSX.name());
			pst.setString(5, "— —申购");
			pst.setString(6, "821_SG");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_YSX.name());
			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-损益平准金已实现-申购" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：损益平准金已实现-申购指标计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

}
