package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes total-level statistic rows for one portfolio on the statistics date: the restored
 * cumulative NAV for ETF portfolios, and the Shanghai and Shenzhen seat margin items.
 */
public class AdmTotalItemStats extends AbAssetStats {
	
	private String port = null;
	private Date assetStatsDate = null;  //统计日期
	private Port portPojo = null;
	
	
	/**
	 * 合计-还原后份额累计净值
	 */
	public void hyhljjzOper() throws Exception {
		// 仅ETF组合计算
		if (!ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF)) {
			return;
		}
		
		// 获取公共部分SQL
		String commonSelectSql = " SELECT 1, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE, 0 N_AMOUNT, "
				+ "0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, "
				+ "' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, "
				+ "' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, "
				+ "' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, "
				+ "' ' C_SUSPENSION, ' ' AS C_RT_IF FROM DUAL";

		try {
			PreparedStatement pst = null;
			ResultSet rs = null;
			HashMap<String, HashMap<Date, Double>> zcqyMap = null; //记录统计日前所有的权益事件（分红、拆分）
			HashMap<Date, Double> cfMap = null; //拆分单位档
			HashMap<Date, Double> fhMap = null; //分红单位档
			List<Date> cfDateLis = null; //存储拆分日期
			
			double hyhljjz = 0;
			double dwjz = 0; //单位净值
			String dwjzSql = new StringBuilder(" SELECT N_VA_RATE AS DWJZ FROM ").append(switchAststatTable())
					.append(" A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, '_') = 0 ").toString();
			
			String zcqySql = " SELECT N_UNIT_MONEY_AT,D_EXR,C_DS_CODE FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 AND D_EXR <= ? AND C_PORT_CODE = ? AND C_DS_CODE IN('AE_FH','AE_CF') ORDER BY C_DS_CODE,D_EXR DESC ";

			
			// 获取保留位数
			String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
			// 获取舍位方式
			String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;

			String insertHyhljjzSql = "";
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			List<AssetStatsPojo> pojoList = null;
			
			//计算单位净值
			try {
				pst = this.conn.prepareStatement(dwjzSql);

				pst.setString(1, this.port);
				pst.setDate(2, sqlAssetStatsDate);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				pst.setString(4, AssetItemsConsts.DWJZ);
				rs = pst.executeQuery();

				// If several rows match, the last row read wins; with no row, dwjz stays 0.
				while (rs.next()) {
					dwjz = rs.getDouble("DWJZ");
				}
			} catch (SQLException e) {
				this.detailLog.setBusiItemName("警告");
				this.detailLog.createWarnTableLog("还原后份额累计净值计算出错" + e.getMessage());
				this.logger.log("统计分析_指标计算： 还原后份额累计净值计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
			
			//获取资本权益事件数据
			try {
				pst = this.conn.prepareStatement(zcqySql);
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, this.port);
				rs = pst.executeQuery();

				while (rs.next()) {
					if (zcqyMap == null) {
						zcqyMap = new HashMap<String, HashMap<Date, Double>>();
					}
					
					// Rows come only as AE_FH or AE_CF, so every row that is not a split is
					// treated as a dividend. Rows for both kinds on one date are kept in separate
					// maps.
					if (rs.getString("C_DS_CODE").equalsIgnoreCase(TradeMarksConsts.AE_CF)) {
						if (cfMap == null) {
							cfMap = new HashMap<Date, Double>();
						}
						if (cfDateLis == null) {
							cfDateLis = new ArrayList<Date>();
						}
						cfDateLis.add(rs.getDate("D_EXR"));
						// Two split rows on the same date give a duplicate in the list but a
						// single map entry, the last one read.
						cfMap.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
					} else {
						if (fhMap == null) {
							fhMap = new HashMap<Date, Double>();
						}
						fhMap.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
					}
				}
				
				if (cfMap != null) {
					zcqyMap.put(TradeMarksConsts.AE_CF, cfMap);
				}
				
				if (fhMap != null) {
					zcqyMap.put(TradeMarksConsts.AE_FH, fhMap);
				}
			} catch (SQLException e) {
				this.detailLog.setBusiItemName("警告");
				this.detailLog.createWarnTableLog("还原后份额累计净值计算出错" + e.getMessage());
				this.logger.log("统计分析_指标计算： 还原后份额累计净值计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
			
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			this.portPojo = portCache.getCacheByKey(this.port);

			// If the portfolio is not in the cache, an empty Port is used so the build date lookup
			// can still be made.
			if (this.portPojo == null) {
				this.portPojo = new Port();
			}

			Date buildDate = YssFun.toDate(YssFun.formatDate(this.portPojo.getD_BUILD()));
			
			// With no dividend or split rows, the restored cumulative NAV is just the unit NAV,
			// which stays 0 when no NAV row was found.
			if (zcqyMap == null) {
				hyhljjz += dwjz;
			} else {
				//计算前，先获取累计分红
				if (cfDateLis != null) {
					double ljjz = 0;
					double tempLjjz = 0;
					double tempLjjz1 = 0;
					Date cfDate = null;
					Date cfDate1 = null;
					// cfDateLis is in descending date order because the query sorts by D_EXR DESC,
					// so index 0 is the split closest to the statistics date and the last index is
					// the oldest.
					for (int i = 0; i < cfDateLis.size(); i++) {
						cfDate = cfDateLis.get(i);
						if (i == cfDateLis.size() - 1) {
							// The oldest split is paired with the portfolio build date, so
							// dividends before that split are collected back to inception.
							cfDate1 = buildDate;
						} else {
							cfDate1 = cfDateLis.get(i + 1);
						}
						
						if (zcqyMap.containsKey(TradeMarksConsts.AE_FH)) {
							tempLjjz1 = calcLjjz(cfDate1, cfDate, zcqyMap.get(TradeMarksConsts.AE_FH)); //累计分红
						}
						
						if (i == 0) {
							if (zcqyMap.containsKey(TradeMarksConsts.AE_FH)) {
								// The end date is the statistics date plus one day, so a dividend
								// dated on the statistics date is still counted.
								tempLjjz = calcLjjz(cfDate, YssFun.addDay(assetStatsDate, 1), zcqyMap.get(TradeMarksConsts.AE_FH)); //累计分红
							}	
							
							// First split (the latest, since dates are read in descending order):
							// dividends after this split up to the statistics date are added back
							// to the unit NAV, the sum is scaled by (1 + split ratio), then
							// dividends between this split and the next older one are added.
							// Example: dwjz 1.0, later dividends 0.1, ratio 1.0, earlier dividends
							// 0.05 gives (1.0+0.1)*2+0.05 = 2.25.
							ljjz = (dwjz + tempLjjz) * (1 + zcqyMap.get(TradeMarksConsts.AE_CF).get(cfDate)) + tempLjjz1;
						} else {
							// Older splits compound onto the running value: each one multiplies by
							// (1 + its ratio), then adds the dividends between it and the next
							// older split, or the build date for the last split.
							ljjz = ljjz * (1 + zcqyMap.get(TradeMarksConsts.AE_CF).get(cfDate)) + tempLjjz1;
						}
					}
					hyhljjz += ljjz;
				} else {
					double fhje = 0;//分红金额，累计分红，需要处理一天
					if (zcqyMap.containsKey(TradeMarksConsts.AE_FH)) {
						fhje = calcLjjz(buildDate, YssFun.addDay(assetStatsDate, 1), zcqyMap.get(TradeMarksConsts.AE_FH)); 
					}
					
					hyhljjz += dwjz + fhje;
				}
			}
			
			insertHyhljjzSql = commonSelectSql;
			try {
				pst = this.conn.prepareStatement(insertHyhljjzSql);
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, this.port);
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);
				pst.setDouble(4, hyhljjz);
				pst.setString(5, AssetItemsConsts.HYHLJJZ);
				pst.setString(6, "还原后份额累计净值");

				// The value is bound both as N_VA_RATE and as the key name column. The result rows
				// are then rounded with the configured decimals and rounding mode.
				pst.setString(7, "974");
				pst.setString(8, String.valueOf(hyhljjz));
				rs = pst.executeQuery();
				pojoList = setTotalAllEntity(rs);
				// 根据舍位方式和保留位数进行处理
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,""); // 根据配置进行处理,默认4舍5入保留8位小数
				// 保存插入的数据
				this.saveAssetStatsData(pojoList);
				this.logger.debug("插入合计项-还原后份额累计净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				this.detailLog.setBusiItemName("警告");
				this.detailLog.createWarnTableLog("还原后份额累计净值计算出错" + e.getMessage());
				this.logger.log("统计分析_指标计算： 还原后份额累计净值计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		} catch (SQLException e) {
			throw e;
		}
	}
	
	/**
	 * 根据交易市场与日期区间，获取该区间内的交易日天数
	 * @param mktCode
	 *            交易市场
	 * @param startDate
	 *            起始日期
	 * @param endDate
	 *            结束日期 终止日期
	 * @return 返回交易天数
	 */
	public double queryJytsByMkt(String mktCode, java.util.Date startDate, java.util.Date endDate) throws Exception {
        double result = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			// Trading days = calendar days in [start, end] inclusive minus holidays of type 'H' in
			// the market's calendar. Example: 1st to 31st with 9 holidays gives 31-1+1-9 = 22.
			buf.append(" select (?-?+1-jjrts) as jyts from ( select count(*)  as jjrts ");
			buf.append(" from T_P_BI_HDAY_SUB h where h.d_hday between ? and ? and h.c_date_type = 'H' ");
			buf.append(" and h.c_hday_code = (select C_HDAY_CODE from T_P_BI_MKT WHERE C_MKT_CODE = ? )) ");			
			pst = this.conn.prepareStatement(buf.toString());
			pst.setDate(1, YssFun.toSqlDate(endDate));
			pst.setDate(2,YssFun.toSqlDate(startDate));
			pst.setDate(3,YssFun.toSqlDate(startDate));
			pst.setDate(4,YssFun.toSqlDate(endDate));
			pst.setString(5,mktCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				// With no result row, 0 is returned.
				result = rs.getInt("jyts");		
			}
		} catch (SQLException e) {
			this.logger.log("获取交易天数时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buf);
		}
		
		return result;
	}

	
	public void shxwbzjOper() throws Exception  {
		String qybl = "0.2";
		try {
			qybl = this.statsParams.get("SV_ZB_SHBZJ_QY");
			// The parameter is a whole percent, so 20 becomes 0.2. If the value is missing or not
			// an integer, the exception is swallowed, and qybl may be left as the raw string or
			// null rather than "0.2".
			qybl = Double.valueOf(Integer.valueOf(qybl)/100d ).toString();
		} catch (Exception e) {
		}
		String gsbl = "0.2";
		try {
			gsbl = this.statsParams.get("SV_ZB_SHBZJ_GS");
			gsbl = Double.valueOf(Integer.valueOf(gsbl)/100d ).toString();
		} catch (Exception e) {
		}
		String jyts = "0";
		java.util.Date accDate = assetStatsDate;
		// The trading day count runs from the day after the statistics date to the end of the
		// following month. Any failure leaves jyts at "0".
		java.util.Date startDate = YssFun.addDay(YssFun.endOfDate(accDate),1);
		java.util.Date monthEndDate =  YssFun.endOfDate(YssFun.addMonth(accDate, 1));
		java.util.Date endDate = accDate;		
		// Shanghai market code, which selects that market's holiday calendar.
		String mkt = "XSHG";
		try {			
			double ts = queryJytsByMkt(mkt,startDate,monthEndDate);
			jyts = Double.valueOf(ts).toString();
		} catch (Exception e) {
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("C_MKT_CODE", mkt);
		param.put("D_START", YssFun.formatDate(startDate));
		param.put("D_END", YssFun.formatDate(endDate));
		param.put("QYBL", qybl);
		param.put("GSBL", gsbl);
		param.put("JYTS", jyts);
		param.put("C_KEY_CODE", "XWBZJ_SH");
		param.put("C_KEY_NAME", "上交所席位保证金");
		param.put("C_KM_CODE", "947");		
		xwbzjOper(param);
	}
	
	/**
	 * Same steps as the Shanghai version, but with the Shenzhen parameters, market code, key and
	 * account code.
	 */
	public void szxwbzjOper() throws Exception {
		String qybl = "0.2";
		try {
			qybl = this.statsParams.get("SV_ZB_SZBZJ_QY");
			qybl = Double.valueOf(Integer.valueOf(qybl)/100d ).toString();
		} catch (Exception e) {
		}
		String gsbl = "0.2";
		try {
			gsbl = this.statsParams.get("SV_ZB_SZBZJ_GS");
			gsbl = Double.valueOf(Integer.valueOf(gsbl)/100d ).toString();
		} catch (Exception e) {
		}
		String jyts = "0";
		java.util.Date accDate = assetStatsDate;
		java.util.Date startDate = YssFun.addDay(YssFun.endOfDate(accDate),1);
		java.util.Date monthEndDate =  YssFun.endOfDate(YssFun.addMonth(accDate, 1));
		java.util.Date endDate = accDate;		
		// Shenzhen market code, which selects that market's holiday calendar.
		String mkt = "XSHE";
		try {
			double ts = queryJytsByMkt(mkt,startDate,monthEndDate);
			jyts = Double.valueOf(ts).toString();
		} catch (Exception e) {
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("C_MKT_CODE", mkt);
		param.put("D_START", YssFun.formatDate(startDate));
		param.put("D_END", YssFun.formatDate(endDate));
		param.put("QYBL", qybl);
		param.put("GSBL", gsbl);
		param.put("JYTS", jyts);
		param.put("C_KEY_CODE", "XWBZJ_SZ");
		param.put("C_KEY_NAME", "深交所席位保证金");
		param.put("C_KM_CODE", "948");		
		xwbzjOper(param);
	}
	
}
