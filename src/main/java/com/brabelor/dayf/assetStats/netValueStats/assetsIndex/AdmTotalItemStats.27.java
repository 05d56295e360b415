package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AdmSumAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the total rows for one portfolio and stat date. port, assetStatsDate and portPojo are
 * per-instance state, so each method here reads them rather than taking parameters.
 */
public class AdmTotalItemStats extends AbAssetStats {
	private String port = null;
	private Date assetStatsDate = null;
	private Port portPojo = null;// 组合实体

	/**
	 * 资产合计_计费
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void zchjjfOper() throws SQLException, YssException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try {
			// 计算转让金额
			double zrje = calcZrje(conn, assetStatsDate);
			String selSql = "";// 返回统计结果的查询sql
			String insertZchjSql = "";// 保存资产合计数据的sql
			String commonSelectSql = getTotalItemCommonSelectSql();
			java.sql.Date sqlAssetStatsDate = YssFun
					.toSqlDate(assetStatsDate);
			List<AssetStatsPojo> pojoList = null;
			
			double zcl_N_PORT_COST, zcl_N_PORT_MV, zcl_N_PORT_IV, zcl_N_CLOSE_PORT_MV, zcl_N_COST_PORT_MV, zcl_N_BUY_PORT_MV, zcl_N_SELL_PORT_MV;
			// All market-value style totals start at minus the transfer amount, so the later sums
			// come out already net of it. For example, zrje = 100 and assets of 1000 give 900.
			zcl_N_PORT_COST = zcl_N_PORT_MV = zcl_N_CLOSE_PORT_MV = zcl_N_COST_PORT_MV = zcl_N_BUY_PORT_MV = zcl_N_SELL_PORT_MV = 0 - zrje;// 先扣除转让金额
			// Interest is kept gross: it starts at 0, not at -zrje, in line with the net-value
			// calculation further down.
			zcl_N_PORT_IV = 0;// 利息不扣除转让金额
			
			ArrayList<Object> list = AdmSumAssetStats.getPlanLevel(port, conn,
					detailLog, assetStatsDate);

			// Without an accounting-level plan the subject join below has no plan code to bind, so
			// the method stops here rather than writing a total.
			if (list.size() == 0) {
				throw new YssException("请检查组合" + port + "是否设置对应的核算级别方案！");
			}

			// Only the first plan returned is used.
			String planCode = list.get(0).toString();// 核算级别方案

			// 资产类
			String zclSql = " SELECT "
					+ "NVL(SUM(case when b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC' then 0 else A.N_PORT_COST end), 0) AS N_PORT_COST,";
			// portPojo is loaded from the port cache only once and then reused on later calls. A
			// port code that is missing from the cache gives a null here, and the next line then
			// fails.
			if (portPojo == null) {
				// 查询组合类型
				PortCache portCache = (PortCache) CacheManager.getInstance()
						.getCache(CacheGroup.PORT);
				portPojo = portCache.getCacheByKey(port);
			}
			// For money-market portfolios, ETF holdings count at cost instead of market value in
			// N_PORT_MV. The SV_ZB_CYDQ_SZL branch below replaces this whole query, so this rule
			// does not apply when that parameter is on.
			if (portPojo.getC_DAT_CLS().equals("CLS_HB")) {
				// 货币型组合中ETF取成本
				zclSql += "NVL(SUM(decode(SEC.C_SEC_VAR_CODE, 'JJ_KFS_ETF', A.N_PORT_COST, N_PORT_MV)),0) AS N_PORT_MV,";
			} else {
				zclSql += "NVL(SUM(N_PORT_MV),0) AS N_PORT_MV,";
			}
			zclSql += "NVL(SUM(CASE WHEN A.C_DAI_CODE LIKE 'YSGJ%' THEN 0 ELSE A.N_PORT_IV END),0) AS N_PORT_IV, "
					+ "NVL(SUM(A.N_CLOSE_PORT_MV),0) AS N_CLOSE_PORT_MV,  NVL(SUM(A.N_COST_PORT_MV),0) AS N_COST_PORT_MV,  NVL(SUM(A.N_BUY_PORT_MV),0) AS N_BUY_PORT_MV,  NVL(SUM(A.N_SELL_PORT_MV),0) AS N_SELL_PORT_MV "
					+ " FROM "
					+ switchAststatTable()
					+ " A "
					+ " join (select A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, aa.C_DV_KM_CLS,A.C_DAI_CODE from t_f_sc_km a,t_f_sc_km aa "
					+ " where a.C_PLAN_CODE = ? and  GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE "
					+ " AND A.C_PLAN_CODE = aa.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER) b on a.c_km_code_t = b.C_KM_CODE "
					+ " LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE "
					+ " WHERE "
					+ " A.C_PORT_CODE = ? "
					+ " AND A.D_ASTSTAT = ? "
					+ "AND (A.C_DV_KM_CLS = 'KC_ZC' OR (A.C_DV_KM_CLS ='KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND A.C_SEC_VAR_CODE NOT LIKE'QH%' AND A.C_SEC_VAR_CODE <> 'XH_YQ') "
					+ "or (b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC')) ";
			
			// 参数SV_ZB_CYDQ_SZL开启时，持有至到期类按成本取市值
			if ("1".equals(statsParams.get("SV_ZB_CYDQ_SZL"))) {
				// This variant swaps the ETF rule for held-to-maturity (IC_HM) at cost. It has no
				// SEC join and no XH_YQ exclusion. It binds the same three parameters in the same
				// order as the default query.
				zclSql = " SELECT "
						+ "NVL(SUM(case when b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC' then 0 else A.N_PORT_COST end), 0) AS N_PORT_COST, "
						+ "NVL(SUM(CASE WHEN A.C_DV_INVEST_CLS = 'IC_HM' THEN A.N_PORT_COST ELSE A.N_PORT_MV END),0) AS N_PORT_MV, "
						+ "NVL(SUM(CASE WHEN A.C_DAI_CODE LIKE 'YSGJ%' THEN 0 ELSE A.N_PORT_IV END),0) AS N_PORT_IV, "
						+ "NVL(SUM(A.N_CLOSE_PORT_MV),0) AS N_CLOSE_PORT_MV,  NVL(SUM(A.N_COST_PORT_MV),0) AS N_COST_PORT_MV,  NVL(SUM(A.N_BUY_PORT_MV),0) AS N_BUY_PORT_MV,  NVL(SUM(A.N_SELL_PORT_MV),0) AS N_SELL_PORT_MV "
						+ " FROM "
						+ switchAststatTable()
						+ " A "
						+ " join (select A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, aa.C_DV_KM_CLS,A.C_DAI_CODE from t_f_sc_km a,t_f_sc_km aa "
						+ " where a.C_PLAN_CODE = ? and  GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE "
						+ " AND A.C_PLAN_CODE = aa.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER) b on a.c_km_code_t = b.C_KM_CODE "
						+ " WHERE "
						+ " A.C_PORT_CODE = ? "
						+ " AND A.D_ASTSTAT = ? "
						+ "AND (A.C_DV_KM_CLS = 'KC_ZC' OR (A.C_DV_KM_CLS ='KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND A.C_SEC_VAR_CODE NOT LIKE'QH%') or (b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC')) ";
			}
			
			// This is a one-row DUAL select that feeds the totals computed in Java into the shared
			// insert-select. Its seven placeholders follow the six header placeholders of
			// commonSelectSql, giving indexes 7 to 13.
			selSql = " SELECT 0 AS N_AMOUNT, ? AS N_PORT_COST,"
					+ "? AS N_PORT_MV," + "? AS N_PORT_IV,"
					+ "? AS N_CLOSE_PORT_MV," + "? AS N_COST_PORT_MV,"
					+ "? AS N_BUY_PORT_MV," + "? AS N_SELL_PORT_MV"
					+ " FROM DUAL ";

			insertZchjSql = commonSelectSql + "( " + selSql + ") A ";
			
			pst = conn.prepareStatement(zclSql);

			pst.setString(1, planCode);
			pst.setString(2, port);
			pst.setDate(3, sqlAssetStatsDate);
			rs = pst.executeQuery();
			
			// The query is an aggregate and returns one row. NVL makes empty data add 0, so the
			// totals stay at -zrje.
			while(rs.next()){
				zcl_N_PORT_COST += rs.getDouble("N_PORT_COST");
				zcl_N_PORT_MV += rs.getDouble("N_PORT_MV");
				zcl_N_PORT_IV += rs.getDouble("N_PORT_IV");
				zcl_N_CLOSE_PORT_MV += rs.getDouble("N_CLOSE_PORT_MV");
				zcl_N_COST_PORT_MV += rs.getDouble("N_COST_PORT_MV");
				zcl_N_BUY_PORT_MV += rs.getDouble("N_BUY_PORT_MV");
				zcl_N_SELL_PORT_MV += rs.getDouble("N_SELL_PORT_MV");
			}

			// These are closed early because pst and rs are reassigned below. The finally block
			// only sees the second statement.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);

			// 按资产类取出清算款数据并累加
			HashMap<String, Double> mapQsk = getZqqsk("ZCL");
			if(mapQsk != null){
				for(Map.Entry<String, Double> entry : mapQsk.entrySet()){
					// Key matching ignores case. A settlement N_PORT_MV amount is added to every
					// market-value variant, while N_PORT_COST and N_PORT_IV go only to their own
					// total. Any other key is ignored.
					if("N_PORT_COST".equalsIgnoreCase(entry.getKey())){
						zcl_N_PORT_COST += entry.getValue();
					}else if("N_PORT_MV".equalsIgnoreCase(entry.getKey())){
						zcl_N_PORT_MV += entry.getValue();
						zcl_N_CLOSE_PORT_MV += entry.getValue();
						zcl_N_COST_PORT_MV += entry.getValue();
						zcl_N_BUY_PORT_MV += entry.getValue();
						zcl_N_SELL_PORT_MV += entry.getValue();
					}else if("N_PORT_IV".equalsIgnoreCase(entry.getKey())){
						zcl_N_PORT_IV += entry.getValue();
					}
				}
			}
			
			pst = conn.prepareStatement(insertZchjSql);
			pst.setDate(1, sqlAssetStatsDate);// -日期
			pst.setString(2, port);// -组合代码
			pst.setString(3, AssetItemsConsts.TOTAL);// -统计大类代码
			pst.setString(4, "ZCHJJF");// -统计子类代码
			pst.setString(5, "资产合计(计费)");// -统计子类名称
			pst.setString(6, "611");// -业务细类
			pst.setDouble(7, zcl_N_PORT_COST);
			pst.setDouble(8, zcl_N_PORT_MV);
			pst.setDouble(9, zcl_N_PORT_IV);
			pst.setDouble(10, zcl_N_CLOSE_PORT_MV);
			pst.setDouble(11, zcl_N_COST_PORT_MV);
			pst.setDouble(12, zcl_N_BUY_PORT_MV);
			pst.setDouble(13, zcl_N_SELL_PORT_MV);
			// The insert SQL is a select, so the row to save is read back through setTotalEntity
			// and not written directly.
			rs = pst.executeQuery();

			pojoList = setTotalEntity(rs);

			saveAssetStatsData(pojoList);

			logger.debug("插入合计项-资产合计(计费)"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException ex) {
			// SQL errors go to the caller unchanged. The finally block still closes both
			// resources.
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	
	/**
	 * 资产净值_社保（计费）：资产合计减负债合计再减转让金额，利息不扣除转让金额
	 * 
	 * @throws SQLException
	 * @throws YssException
	 */
	public void zcjzsbjfOper() throws SQLException, YssException {
		// Net value is computed in SQL: (ZCHJ - FZHJ) - zrje for every value column except
		// interest. The amount is concatenated into the SQL text as a Java double, not bound.
		double zrje = calcZrje(conn, assetStatsDate);

		// 查询sql块
		String commonSelectSql = getTotalItemCommonSelectSql();
		
		String insertZcjzSql = "";// 保存资产净值数据的sql
		String zcjzSql = " SELECT 0 AS N_AMOUNT, "
				+ "SUM(ZC_PORT_COST-FZ_PORT_COST) - "
				+ zrje
				+ " AS N_PORT_COST, "
				+ "SUM(ZC_PORT_MV-FZ_PORT_MV) -" + zrje + " AS N_PORT_MV ,"
				+ "SUM(ZC_PORT_IV-FZ_PORT_IV) AS N_PORT_IV ,"
				+ " SUM(ZC_CLOSE_PORT_MV-FZ_CLOSE_PORT_MV) -"
				+ zrje
				+ " AS N_CLOSE_PORT_MV,"
				+ "SUM(ZC_COST_PORT_MV-FZ_COST_PORT_MV) -"
				+ zrje
				+ " AS N_COST_PORT_MV,"
				+ " SUM(ZC_BUY_PORT_MV-FZ_BUY_PORT_MV)-"
				+ zrje
				+ " AS N_BUY_PORT_MV,"
				+ "SUM(ZC_SELL_PORT_MV-FZ_SELL_PORT_MV)- "
				+ zrje
				+ " AS N_SELL_PORT_MV "
				+ " FROM ( "
				+ " SELECT N_PORT_COST AS ZC_PORT_COST,"
				+ "N_PORT_MV AS ZC_PORT_MV ,"
				+ "N_PORT_IV AS ZC_PORT_IV ,"
				+ "0 AS FZ_PORT_COST,"
				+ "0 AS FZ_PORT_MV,"
				+ "0 AS FZ_PORT_IV ,"
				+ "N_CLOSE_PORT_MV AS ZC_CLOSE_PORT_MV,"
				+ "N_COST_PORT_MV AS ZC_COST_PORT_MV,"
				+ "N_BUY_PORT_MV AS ZC_BUY_PORT_MV,"
				+ "N_SELL_PORT_MV AS ZC_SELL_PORT_MV, "
				+ "0 AS FZ_CLOSE_PORT_MV,"
				+ "0 AS FZ_COST_PORT_MV,"
				+ "0 AS FZ_BUY_PORT_MV,"
				+ "0 AS FZ_SELL_PORT_MV "
				+ " FROM "
				+ switchAststatTable()
				+ " A  "
				+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ "AND A.C_NAV_TYPE = 'TOTAL' "
				+ " AND A.C_KEY_CODE = 'ZCHJ' AND INSTR(A.C_KM_CODE, '_') = 0 ";
		// The liability rows carry FZ_* values with zero ZC_* values, so a single SUM of (ZC - FZ)
		// gives the difference. With no rows at all, SUM is NULL rather than 0.
		zcjzSql += " UNION ALL SELECT 0 AS ZC_PORT_COST,0 AS ZC_PORT_MV ,0 AS ZC_PORT_IV ,"
				+ "N_PORT_COST AS FZ_PORT_COST,N_PORT_MV AS FZ_PORT_MV,N_PORT_IV AS FZ_PORT_IV, "
				+ "0 AS ZC_CLOSE_PORT_MV,0 AS ZC_COST_PORT_MV, 0 AS ZC_BUY_PORT_MV,0 AS ZC_SELL_PORT_MV, "
				+ " N_CLOSE_PORT_MV AS FZ_CLOSE_PORT_MV,N_COST_PORT_MV AS FZ_COST_PORT_MV, N_BUY_PORT_MV AS FZ_BUY_PORT_MV,N_SELL_PORT_MV AS FZ_SELL_PORT_MV "
				+ " FROM "
				+ switchAststatTable()
				+ " A "
				+ " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+ "AND A.C_NAV_TYPE = 'TOTAL' "
				+ " AND A.C_KEY_CODE = 'FZHJ' AND INSTR(A.C_KM_CODE, '_') = 0"
				+ ")";
		// Parameter order follows the text: six header fields first, then port and date for the
		// asset branch, then port and date for the liability branch.
		insertZcjzSql = commonSelectSql + "(" + zcjzSql + ") A ";

		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);

		List<AssetStatsPojo> pojoList = null;

		try {
			pst = conn.prepareStatement(insertZcjzSql);

			pst.setDate(1, sqlAssetStatsDate);// -日期
			pst.setString(2, port);// -组合代码
			pst.setString(3, AssetItemsConsts.TOTAL);// -统计大类代码
			pst.setString(4, "ZCJZSBJF");// -统计子类代码
			pst.setString(5, "资产净值_社保（计费）");// -统计子类名称
			pst.setString(6, "711");// -业务细类

			// Positions 7 to 10 must match the two WHERE clauses of zcjzSql in order.
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);

			rs = pst.executeQuery();

			pojoList = setTotalEntity(rs);

			// 保存资产净值统计数据
			saveAssetStatsData(pojoList);

			logger.debug("插入合计项-资产净值_社保（计费）"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			// Unlike zchjjfOper, SQL errors are only logged, so the caller continues without a
			// ZCJZSBJF row.
			logger.log("统计分析_指标计算：资产净值_社保（计费）计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}


	
	/**
	 * 计算转让金额：追加金额减去提取金额，小于0时取0
	 * 
	 * @param conn
	 *            数据库连接
	 * @param actDate
	 *            截止日期
	 * @return 转让金额
	 * @throws SQLException
	 * @throws YssException
	 */
	private double calcZrje(Connection conn, Date actDate)
			throws SQLException, YssException {
		// Transfer amount equals additions (ZJZJTQ_ZQZJ_SB) minus withdrawals (ZJZJTQ_ZQTQ_SB),
		// counting only checked trades up to actDate. For example, 500 added and 300 withdrawn
		// gives 200.
		double zrje = 0;

		PreparedStatement pst = null;
		ResultSet rs = null;

		String strsql = "";

		try {
			strsql = " SELECT "
					+ "sum(case when c_td_type = 'ZJZJTQ_ZQZJ_SB' then n_td_money else 0-n_td_money end)"
					+ " FROM t_d_ac_trade_zjzj"
					+ " WHERE c_port_code = ?"
					+ " and d_trade <= ?"
					+ " and c_td_type in ('ZJZJTQ_ZQZJ_SB','ZJZJTQ_ZQTQ_SB')"
					+ " and n_check_state = 1";

			pst = conn.prepareStatement(strsql);

			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();

			// A null SUM, meaning no trades, reads as 0. A negative result is clamped to 0, so
			// withdrawals never raise the net value.
			if (rs.next()) {
				zrje = rs.getDouble(1);
				if (zrje < 0) {
					zrje = 0;
				}
			}
		} catch (SQLException e) {
			logger.log("计算资金追加提取出错!", e);
			// On error this returns the value reached so far, which is usually 0, so callers
			// cannot tell a failure from "no transfer".
			return zrje;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return zrje;
	}

	/**
	 * 计算净值增长率：按分红日分段，连乘各段单位净值之比，再乘以各次拆分的（1+比例），最后减1
	 * 
	 * @param conn
	 *            数据库连接
	 * @param beginDate
	 *            区间开始日期
	 * @return double 计算出的净值增长率
	 * @throws SQLException
	 * @throws YssException
	 */
	private double calcJzzzl(Connection conn, Date beginDate)
			throws SQLException, YssException {
		// Chain-links unit NAV across dividend dates. For example, begin 1.0, then 1.2 before a
		// 0.2 dividend, then 1.1 at the end gives 1.2/1.0 × 1.1/1.0 - 1 = 0.32.
		double zzl = 0;// 收益率
		double scCqhDwjz = 0;// 上次除权除息日单位净值
		try {
			// 取出开始日期的单位净值，若没有数据则为1
			double beginNetValue = AdmTempAssetStats.getTotalItemValue(conn,
					this.port, beginDate, AssetItemsConsts.TOTAL_ALL,
					AssetItemsConsts.DWJZ);// 期初数据
			// Missing NAV values are read as 0 and replaced by 1, which avoids dividing by zero.
			beginNetValue = (beginNetValue == 0) ? 1 : beginNetValue;
			// 取得区间内的分红数据
			LinkedHashMap<Date, Double> fhPojos = queryAssetEquity(conn,
					beginDate, this.assetStatsDate, TradeMarksConsts.AE_FH);
			// ScCqjz duplicates scCqhDwjz, but it is also forced to 1 when zero. Only the final
			// segment divides by it.
			double ScCqjz = 0;// 上期除权净值
			double curNetValue = 0.0;
			if (fhPojos != null) {
				int count = 0;
				// The LinkedHashMap keeps date order, which the segment chaining depends on.
				for (Map.Entry<Date, Double> entry : fhPojos.entrySet()) {
					count++;
					Date fhDate = entry.getKey();
					// 取出分红日前一天的单位净值
					double beforeFhNetValue = 0;
					beforeFhNetValue = AdmTempAssetStats.getTotalItemValue(conn,
							this.port, YssFun.addDay(fhDate, -1), AssetItemsConsts.TOTAL_ALL,
							AssetItemsConsts.DWJZ);
					beforeFhNetValue = (beforeFhNetValue == 0) ? 1
							: beforeFhNetValue;
					// 第一段：分红前一天单位净值/区间开始日单位净值
					if (count == 1) {
						zzl = beforeFhNetValue / beginNetValue;
						scCqhDwjz = beforeFhNetValue
								- fhPojos.get(fhDate).doubleValue();
					} else {// 其他各段：本段分红前单位净值/上一段除权后单位净值
						// scCqhDwjz is not guarded against 0 here, so a dividend equal to the
						// prior NAV yields Infinity or NaN.
						zzl = (zzl * beforeFhNetValue) / scCqhDwjz;
						scCqhDwjz = beforeFhNetValue
								- fhPojos.get(fhDate).doubleValue();
					}

					ScCqjz = beforeFhNetValue
							- fhPojos.get(fhDate).doubleValue();
					ScCqjz = (ScCqjz == 0) ? 1 : ScCqjz;
				}
				// 最后一段：统计日单位净值/最后一次除权后单位净值
				curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, this.assetStatsDate, AssetItemsConsts.TOTAL_ALL,
						AssetItemsConsts.DWJZ);
				// This runs even when fhPojos is empty but not null. zzl is then 0, and the result
				// becomes 0 - 1 = -1 before splits.
				zzl = (zzl * curNetValue) / ScCqjz;
			}else{
				curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, this.assetStatsDate, AssetItemsConsts.TOTAL_ALL,
						AssetItemsConsts.DWJZ);
				zzl = curNetValue / beginNetValue;
			} 

			LinkedHashMap<Date, Double> cfPojos = queryAssetEquity(conn,
					beginDate, this.assetStatsDate, TradeMarksConsts.AE_CF);
			if (cfPojos != null) {
				for (Map.Entry<Date, Double> entry : cfPojos.entrySet()) {
					// Each split with ratio r scales cumulative growth by (1 + r). For example, a
					// 10-for-1 split stored as 9 multiplies by 10.
					zzl = zzl * (1 + entry.getValue().doubleValue());
				}
			}

			zzl = zzl - 1;
		} catch (SQLException ex) {
			detailLog.setBusiItemName("警告");
			detailLog
					.createWarnTableLog("SQL错误" + ex.getMessage());
			logger.log("SQL错误:" + ex.getMessage());
		} catch (YssException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算净值增长率错误"
					+ ex.getMessage());
			logger.log("计算净值增长率错误:" + ex.getMessage());
		}

		return zzl;
	}

}
