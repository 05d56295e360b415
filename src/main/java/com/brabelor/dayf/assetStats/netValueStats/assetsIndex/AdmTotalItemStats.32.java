package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {

	private String port = null;
	private Date assetStatsDate = null;

	/**
	 * <p>
	 * Description: sums the bond clearing deposits (ZQQSK_SQK) grouped by C_DC_CODE
	 * </p>
	 * 
	 * @return HashMap[C_DC_CODE{N_PORT_COST,N_PORT_MV,N_PORT_IV}]
	 * @throws Exception
	 */
	private HashMap<String, HashMap<String, Double>> getQskQSKAndZQByDC()
			throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// Multiplying by N_WAY nets opposite-direction rows within each C_DC_CODE.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buffer.append(" A.C_DC_CODE ");
		buffer.append(" FROM " + switchAststatTable() + " A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		buffer.append(" and a.c_sec_var_code  like 'ZQ%' ");
		// Only the ZQQSK_SQK item on ZQ-prefixed securities is counted, unlike the market version,
		// which takes a configurable list.
		buffer.append(" AND A.C_DAI_CODE ='ZQQSK_SQK' ");
		buffer.append(" GROUP BY A.C_DC_CODE ");
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				// A null C_DC_CODE group becomes the null key of the map.
				qskMap.put(rs.getString("C_DC_CODE"), tempMap);
			}
			return qskMap;
		} catch (SQLException e) {
			logger.log("\u7edf\u8ba1\u5206\u6790_\u6307\u6807\u8ba1\u7b97\uff1a\u83b7\u53d6\u6e05\u7b97\u6b3e\uff0c\u6839\u636e\u5e02\u573a\u5206\u7ec4\u51fa\u9519", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}

	/**
	 * <p>
	 * Description: YSGJ_GYBD balance of futures and XH_YQ items grouped by C_DC_CODE
	 * </p>
	 * 
	 * @return HashMap[C_DC_CODE,N_PORT_MV]
	 * @throws Exception
	 */
	private HashMap<String, Double> getYsgjNoYQTZGybdByDC(Date lastStockDate)
			throws Exception {
		GroupCondition group = new GroupCondition();
		group.addField("C_DC_CODE");
		HashMap<String, Double> ysgjMap = AdmStockStats.statsActItemBalanceWithGroup(
				conn, port, "", assetStatsDate, "YSGJ_GYBD",
				" AND (A.C_SEC_VAR_CODE LIKE'QH%' OR A.C_SEC_VAR_CODE LIKE'XH_YQ')",
				group, lastStockDate);
		return ysgjMap;
	}

	/**
	 * <p>
	 * Description: clearing deposits per market; an empty map if loading fails
	 * </p>
	 */
	private HashMap<String, HashMap<String, Double>> calcQskByMktETFSSSC(
			String strType, Date lastStockDate) {
		HashMap<String, HashMap<String, Double>> qskMktMap = new HashMap<String, HashMap<String, Double>>();
		try {
			// Any failure is logged and an empty map is returned, so callers see no markets rather
			// than an error.
			qskMktMap = getQskByMktSCGGTETFSSSC();
		} catch (Exception e) {
			logger.log("\u7edf\u8ba1\u5206\u6790_\u6307\u6807\u8ba1\u7b97\uff1a\u8bc1\u5238\u6e05\u7b97\u6b3e\u6839\u636e\u5e02\u573a\u6b63\u8fdb\u8d44\u4ea7\u8d1f\u8fdb\u8d1f\u503a\u8ba1\u7b97\u51fa\u9519", e);
		}
		return qskMktMap;
	}
	
	// Per market, a non-negative net balance goes to the asset side and a negative one to the
	// liability side; "ZCL" returns the asset totals, any other type the absolute liability totals
	private HashMap<String, Double> calcQskByMktETFSSSC(String strType,
			HashMap<String, HashMap<String, Double>> qskMktMap, Date lastStockDate) {
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		try {
			// Loaded once and looked up per market in qskSubYsgj and in the ZHEN adjustment below.
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt(lastStockDate);
			double N_PORT_COST = 0, N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0, N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0, N_PORT_IV_FZ = 0;
			for (String mktCode : qskMktMap.keySet()) {
				HashMap<String, Double> moneyMap = qskMktMap.get(mktCode);
				// Which side a market lands on depends on the sign of its deposit net of ysgjMap,
				// recomputed per call; a market at exactly 0 counts as asset.
				if (qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST, qskSubYsgj(
							"N_PORT_COST", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, qskSubYsgj(
							"N_PORT_COST", mktCode, moneyMap, ysgjMap));
				}
				if (qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgj("N_PORT_MV",
							mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, qskSubYsgj(
							"N_PORT_MV", mktCode, moneyMap, ysgjMap));
				}
				// The side is chosen from the netted N_PORT_IV, but the raw N_PORT_IV from
				// moneyMap is what gets summed.
				if (qskSubYsgj("N_PORT_IV", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_IV = N_PORT_IV + moneyMap.get("N_PORT_IV");
				} else {
					N_PORT_IV_FZ = N_PORT_IV_FZ + moneyMap.get("N_PORT_IV");
				}
				// With SV_ZB_WFZJZC = ZHEN the market's ysgjMap value moves from cost to valuation increment
				if ("ZCL".equalsIgnoreCase(strType)) {	
					// The parameter is compared by equals on ZHEN, so a null parameter or any
					// other value skips the move.
					if(statsParams.get("SV_ZB_WFZJZC") != null &&  statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						if(ysgjMap.containsKey(mktCode)){
							// This runs after the sign tests, so the asset cost total can drop
							// below zero. Example: cost 100 and a ysgjMap value of 10 give cost 90
							// and valuation increment +10.
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktCode));
							N_PORT_IV = YssD.add(N_PORT_IV, ysgjMap.get(mktCode));
						}
					}
				}
				
			}
			// Any strType other than "ZCL", including null, returns the liability side.
			if ("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			} else {
				// Liability sums are negative, so they are reported as magnitudes. Example:
				// markets at -30 and -20 give 50.
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
			}
		} catch (Exception e) {
			logger.log("\u7edf\u8ba1\u5206\u6790_\u6307\u6807\u8ba1\u7b97\uff1a\u8bc1\u5238\u6e05\u7b97\u6b3e\u6839\u636e\u5e02\u573a\u6b63\u8fdb\u8d44\u4ea7\u8d1f\u8fdb\u8d1f\u503a\u8ba1\u7b97\u51fa\u9519", e);
		}
		return qskMap;
	}

	/**
	 * <p>
	 * Description: sums the clearing deposits grouped by market
	 * </p>
	 * 
	 * @return HashMap[C_MKT_CODE{N_PORT_COST,N_PORT_MV,N_PORT_IV}]
	 * @throws Exception
	 */
	private HashMap<String, HashMap<String, Double>> getQskByMktSCGGTETFSSSC()
			throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT NVL(SUM(B.N_PORT_COST), 0) AS N_PORT_COST,");
		buffer.append("NVL(SUM(B.N_PORT_MV), 0) AS N_PORT_MV,");
		buffer.append("NVL(SUM(B.N_PORT_IV), 0) AS N_PORT_IV,");
		buffer.append("B.C_MKT_CODE ");
		buffer.append("FROM ( ");
		// N_WAY gives each row's direction, so the sums are net balances per market.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buffer.append("  A.C_MKT_CODE AS C_MKT_CODE ");
		buffer.append(" FROM " + switchAststatTable() + " A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		// Configured item codes, else the default clearing deposit codes
		String condition = installDaiCode("QSK_QSK");
		if(condition == null || condition.isEmpty()){
			// An empty or missing configuration falls back to these three clearing deposit codes.
			buffer.append(" AND A.C_DAI_CODE IN ('ZQQSK','ZQQSK_SQK','ZQQSK_XG') ");
		}else{
			// The configured list is pasted into the SQL as-is, so it must already be a
			// comma-separated list of quoted codes.
			buffer.append(" AND A.C_DAI_CODE IN (" + condition + ")");
		}
		buffer.append(" GROUP BY A.C_MKT_CODE ");
		// The outer query regroups rows that are already one per market, so each market keeps its
		// inner totals.
		buffer.append(" ) B GROUP BY B.C_MKT_CODE");
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				qskMap.put(rs.getString("C_MKT_CODE"), tempMap);
			}
			return qskMap;
		} catch (SQLException e) {
			logger.log("\u7edf\u8ba1\u5206\u6790_\u6307\u6807\u8ba1\u7b97\uff1a\u83b7\u53d6\u6e05\u7b97\u6b3e\uff0c\u6839\u636e\u5e02\u573a\u5206\u7ec4\u51fa\u9519", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}
	
	// Adds the ETF amounts per market into the given market map's entries
	private void calcQskzxByMktETFSSSC(String strType,
			HashMap<String, HashMap<String, Double>> qskMktMap, String hsx) throws SQLException, YssException {
		try {
			HashMap<String, HashMap<String, Double>> qskMktMapetf = null;
			qskMktMapetf = getQskzxByMktETFSSSC(hsx);
			// Markets found only in the ETF result are added as new entries. A market missing an
			// amount in the target map counts it as 0 before the ETF value is added.
			for (String mktCode : qskMktMapetf.keySet()) {
				double N_PORT_COST = 0, N_PORT_MV = 0, N_PORT_IV = 0;
				HashMap<String, Double> moneyMapetf = qskMktMapetf.get(mktCode);
				if (qskMktMap == null) {
					qskMktMap = new HashMap<String, HashMap<String, Double>>();
				}
				// The entry is updated in place and put back, so the caller's map sees the
				// combined amounts.
				HashMap<String, Double> moneyMap = qskMktMap.get(mktCode) != null ? qskMktMap.get(mktCode) : new HashMap<String, Double>();
				N_PORT_COST = YssD.add((moneyMap.get("N_PORT_COST")!= null ? moneyMap.get("N_PORT_COST") :0), moneyMapetf.get("N_PORT_COST"));
				N_PORT_MV = YssD.add((moneyMap.get("N_PORT_MV")!= null ? moneyMap.get("N_PORT_MV") :0), moneyMapetf.get("N_PORT_MV"));
				N_PORT_IV = YssD.add((moneyMap.get("N_PORT_IV")!= null ? moneyMap.get("N_PORT_IV") :0), moneyMapetf.get("N_PORT_IV"));
				
				moneyMap.put("N_PORT_COST", N_PORT_COST);
				moneyMap.put("N_PORT_MV", N_PORT_MV);
				moneyMap.put("N_PORT_IV", N_PORT_IV);
				qskMktMap.put(mktCode, moneyMap);
			}
		} catch (SQLException e) {
			throw new SQLException("\u6c47\u603b\u8d44\u4ea7\u5408\u8ba1\u51fa\u9519", e);
		}
	}
	
	/**
	 * <p>
	 * Description: Shanghai (XSHG) stock 20-day average market value
	 * </p> 
	 * 
	 */
	public void shgpesrpjszOper() throws Exception {
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		double totalSz = 0;
		String holidaysCode = "";
		// This selects a single constant row from DUAL, shaped like an asset stats record, for
		// setTotalAllEntity to map. It writes nothing itself; saveAssetStatsData stores the
		// result.
		String insertSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		// Daily stock market values of the last 20 working days
		String stockSql = "select * from(select sum(a.n_port_money*c.n_fund_way) AS N_PORT_MONEY from t_d_ai_stock a left join T_P_BI_HDAY_sub b on a.d_stock = b.d_hday and b.c_hday_code=? left join T_S_DAI_ITEM c on a.c_dai_code=c.c_dai_code where a.c_port_code = ? and a.d_stock <= ? and substr(a.c_year_month, -2, 2) <> '00' and b.d_hday is null and a.c_sec_var_code like 'GP%' and a.c_mkt_code='XSHG' and a.c_dai_code in ('ZQTZ_CB','ZQTZ_GYBD') group by a.d_stock order by a.d_stock desc) where rownum < 21";
		try {	
			PortCache cache = (PortCache) (CacheManager.getInstance()
					.getCache(CacheGroup.PORT));
			// The portfolio's own holiday calendar comes first. Only when it is null or empty does
			// the exchange default apply.
			holidaysCode = cache.getCacheByKey(port).getC_HDAY_CODE();
			if (StringUtil.IsNullOrEmpty(holidaysCode)) {
				holidaysCode = HolidaysAide.getHolidaysCode("XSHG");
			}
			pst = conn.prepareStatement(stockSql);
			pst.setString(1, holidaysCode);
			pst.setString(2, this.port);
			pst.setDate(3, sqlAssetStatsDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				totalSz += rs.getDouble("N_PORT_MONEY");
			}
			pst1 = conn.prepareStatement(insertSql);
			pst1.setDate(1, sqlAssetStatsDate);
			pst1.setString(2, this.port);
			pst1.setString(3, AssetItemsConsts.TOTAL_ALL);
			// The divisor is always 20, even when fewer working days have data. Example: 15 days
			// summing 3000 give 150, not 200.
			pst1.setDouble(4, YssD.div(totalSz, 20.0, 2));
			pst1.setString(5, AssetItemsConsts.SHGPESRPJSZ);
			pst1.setString(6, "\u4e0a\u4ea4\u6240\u80a1\u796820\u65e5\u5e73\u5747\u5e02\u503c");
			pst1.setString(7, "9999");
			// The KM name holds the same average as text with two decimals, e.g. 150.00.
			pst1.setString(8, YssFun.formatNumber(
					YssD.divD(totalSz, 20.0, 2), "#.00"));

			rs1 = pst1.executeQuery();
			pojoList = setTotalAllEntity(rs1);
			saveAssetStatsData(pojoList);
			logger.debug("\u63d2\u5165\u5408\u8ba1\u9879-\u4e0a\u4ea4\u6240\u80a1\u796820\u65e5\u5e73\u5747\u5e02\u503c" + (pojoList == null ? 0 : pojoList.size()) + "\u6761\u8bb0\u5f55");
		} catch (SQLException e) {
			logger.log("\u7edf\u8ba1\u5206\u6790_\u6307\u6807\u8ba1\u7b97\uff1a\u4e0a\u4ea4\u6240\u80a1\u796820\u65e5\u5e73\u5747\u5e02\u503c\u8ba1\u7b97\u51fa\u9519", e);
			// Unlike the helpers above, a SQL failure here is logged and rethrown, so the caller
			// sees it.
			throw e;
		} finally {
			// Both statement and result set pairs are released whether or not the calculation
			// succeeded.
			DBUtils.cleanUp(rs, pst);
			DBUtils.cleanUp(rs1, pst1);
		}
	}

	/**
	 * <p>
	 * Description: Shenzhen (XSHE) stock 20-day average market value
	 * </p>
	 */
	public void szgpesrpjszOper() throws Exception {
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		double totalSz = 0;
		String holidaysCode = "";
		// Same row template as the Shanghai method; the column order must match what
		// setTotalAllEntity reads.
		String insertSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";
		// Daily stock market values of the last 20 working days
		String stockSql = "select * from(select sum(a.n_port_money*c.n_fund_way) AS N_PORT_MONEY from t_d_ai_stock a left join T_P_BI_HDAY_sub b on a.d_stock = b.d_hday and b.c_hday_code=? left join T_S_DAI_ITEM c on a.c_dai_code=c.c_dai_code where a.c_port_code = ? and a.d_stock <= ? and substr(a.c_year_month, -2, 2) <> '00' and b.d_hday is null and a.c_sec_var_code like 'GP%' and a.c_mkt_code='XSHE' and a.c_dai_code in ('ZQTZ_CB','ZQTZ_GYBD') group by a.d_stock order by a.d_stock desc) where rownum < 21";
		try {	
			PortCache cache = (PortCache) (CacheManager.getInstance()
					.getCache(CacheGroup.PORT));
			// Falls back to the Shenzhen calendar when the portfolio has none.
			holidaysCode = cache.getCacheByKey(port).getC_HDAY_CODE();
			if (StringUtil.IsNullOrEmpty(holidaysCode)) {
				holidaysCode = HolidaysAide.getHolidaysCode("XSHE");
			}
			pst = conn.prepareStatement(stockSql);
			pst.setString(1, holidaysCode);
			pst.setString(2, this.port);
			pst.setDate(3, sqlAssetStatsDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				totalSz += rs.getDouble("N_PORT_MONEY");
			}
			pst1 = conn.prepareStatement(insertSql);
			pst1.setDate(1, sqlAssetStatsDate);
			pst1.setString(2, this.port);
			pst1.setString(3, AssetItemsConsts.TOTAL_ALL);
			// Same fixed divisor of 20 as the Shanghai figure, however many days are found.
			pst1.setDouble(4, YssD.div(totalSz, 20.0, 2));
			pst1.setString(5, AssetItemsConsts.SZGPESRPJSZ);
			pst1.setString(6, "\u6df1\u4ea4\u6240\u80a1\u796820\u65e5\u5e73\u5747\u5e02\u503c");
			pst1.setString(7, "9999");
			pst1.setString(8, YssFun.formatNumber(
					YssD.divD(totalSz, 20.0, 2), "#.00"));

			rs1 = pst1.executeQuery();
			pojoList = setTotalAllEntity(rs1);
			saveAssetStatsData(pojoList);
			logger.debug("\u63d2\u5165\u5408\u8ba1\u9879-\u6df1\u4ea4\u6240\u80a1\u796820\u65e5\u5e73\u5747\u5e02\u503c" + (pojoList == null ? 0 : pojoList.size()) + "\u6761\u8bb0\u5f55");
		} catch (SQLException e) {
			logger.log("\u7edf\u8ba1\u5206\u6790_\u6307\u6807\u8ba1\u7b97\uff1a\u6df1\u4ea4\u6240\u80a1\u796820\u65e5\u5e73\u5747\u5e02\u503c\u8ba1\u7b97\u51fa\u9519", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			DBUtils.cleanUp(rs1, pst1);
		}
	}

}
