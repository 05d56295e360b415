package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

public class AdmTotalItemStats extends AbAssetStats {

	private String port = null;
	private Date assetStatsDate = null;
	
	/**
	 * 计算证券清算款（含衍生工具公允价值）的资产类或负债类金额
	 * 
	 * @param strType
	 *            ZCL-资产类；FZL-负债类
	 */
	private HashMap<String, Double> calcQskStock(String strType, Date lastStockDate) throws SQLException, YssException{
		HashMap<String, Double> mapQsk = new HashMap<String, Double>();
		//衍生工具公允价值
		double YsgjMoney = 0;

		ArithResult arithResult = AdmStockStats.statsActItemBalance(conn, port,"", assetStatsDate, "YSGJ_GYBD"," AND (A.C_SEC_VAR_CODE LIKE'QH%' OR A.C_SEC_VAR_CODE = 'XH_YQ' OR A.C_SEC_VAR_CODE LIKE 'YQ_WH' )  ",lastStockDate);
		
		//证券清算款余额
		ArithResult qskResult = AdmStockStats.statsActItemBalanceLike(conn, port,null, assetStatsDate, "ZQQSK%"," AND A.C_DV_KM_CLS = 'KC_GT' ",lastStockDate);	
		
		
		YsgjMoney = arithResult.getPortMoney();
		
		HashMap<String, Double> tempMap = new HashMap<String,Double>();
		tempMap.put("N_PORT_COST",0.0);
		tempMap.put("N_PORT_MV",0.0);
		tempMap.put("N_PORT_IV", 0.0);

		tempMap.put("N_PORT_COST_FZ",0.0);
		tempMap.put("N_PORT_MV_FZ",0.0);
		tempMap.put("N_PORT_IV_FZ", 0.0);
		
		// Checked only after both balance queries have run, so a missing parameter map still costs
		// two database calls before failing.
		if (statsParams == null) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		
		// QSK_ZC forces the whole net amount to assets and QSK_FZ to liabilities regardless of
		// sign, so a negative total can appear as an asset.
		if ("QSK_ZC".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
			
			tempMap.put("N_PORT_COST", YssD.add(qskResult.getPortMoney(),YsgjMoney));
			tempMap.put("N_PORT_MV", YssD.add(qskResult.getPortMoney(),YsgjMoney));
			tempMap.put("N_PORT_IV", 0.0);
			
			tempMap.put("N_PORT_COST_FZ",0.0);
			tempMap.put("N_PORT_MV_FZ",0.0);
			tempMap.put("N_PORT_IV_FZ", 0.0);			
		}else if("QSK_FZ".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
		
			tempMap.put("N_PORT_COST",0.0);
			tempMap.put("N_PORT_MV",0.0);
			tempMap.put("N_PORT_IV", 0.0);
			
			tempMap.put("N_PORT_COST_FZ",YssD.add(qskResult.getPortMoney(),YsgjMoney));
			tempMap.put("N_PORT_MV_FZ",YssD.add(qskResult.getPortMoney(),YsgjMoney));
			tempMap.put("N_PORT_IV_FZ", 0.0);	
		}else {
			// Sign decides the side when neither QSK_ZC nor QSK_FZ is configured: zero or positive
			// goes to assets, negative to liabilities. Example: clearing 100, fair value -150
			// gives -50, so the liability fields get -50 and assets keep 0.
			if (0 <= YssD.add(qskResult.getPortMoney(),YsgjMoney)) {
				tempMap.put("N_PORT_COST", YssD.add(qskResult.getPortMoney(),YsgjMoney));
				tempMap.put("N_PORT_MV", YssD.add(qskResult.getPortMoney(),YsgjMoney));
			} else {
				tempMap.put("N_PORT_COST_FZ",YssD.add(qskResult.getPortMoney(),YsgjMoney));
				tempMap.put("N_PORT_MV_FZ",YssD.add(qskResult.getPortMoney(),YsgjMoney));
			}
			tempMap.put("N_PORT_IV", 0.0);
			tempMap.put("N_PORT_IV_FZ", 0.0);
				
		}
		
		
		if ("ZCL".equalsIgnoreCase(strType)) {
			
			// 参数SV_ZB_WFZJZC为“是”时，成本和估增中扣除衍生工具公允价值
			if (statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)) {
				// Fair value was added into the combined total above, so subtracting it here
				// leaves cost and valuation change net of derivatives while market value still
				// includes them. Example: total 120 with fair value 20 gives cost 100, MV 120, IV
				// -20.
				mapQsk.put("N_PORT_COST", YssD.sub(tempMap.get("N_PORT_COST"), YsgjMoney));
				mapQsk.put("N_PORT_MV", tempMap.get("N_PORT_MV"));
				mapQsk.put("N_PORT_IV", YssD.sub(tempMap.get("N_PORT_IV"), YsgjMoney));
			} else {
				mapQsk.put("N_PORT_COST", tempMap.get("N_PORT_COST"));
				mapQsk.put("N_PORT_MV", tempMap.get("N_PORT_MV"));
				mapQsk.put("N_PORT_IV", tempMap.get("N_PORT_IV"));
			}
		} else if ("FZL".equalsIgnoreCase(strType)) {
			// Liability fields hold negative sums; callers receive the absolute value. Any strType
			// other than ZCL or FZL returns an empty map.
			mapQsk.put("N_PORT_COST", Math.abs(tempMap.get("N_PORT_COST_FZ")));
			mapQsk.put("N_PORT_MV", Math.abs(tempMap.get("N_PORT_MV_FZ")));
			mapQsk.put("N_PORT_IV", Math.abs(tempMap.get("N_PORT_IV_FZ")));
		}
			
        		
		return mapQsk;
	}
	
	/**
	 * Adds the group's fair value for this key to the named amount. Only returns 0 when ysgjMap is
	 * null; a null ysgjMap means the key's own amount is dropped entirely, not kept unadjusted.
	 */
	private double qskSubYsgj(String field,String mktCode, HashMap<String,Double> moneyMap,HashMap<String,Double> ysgjMap ){
		
		if (ysgjMap != null) {
			if (ysgjMap.containsKey(mktCode)) {
				return moneyMap.get(field) + ysgjMap.get(mktCode);
			} else {
				return moneyMap.get(field);
			}
		}
		
		return 0;		
	}

	/**
	 * 根据市场计算证券清算款，正数计入资产，负数计入负债
	 * 
	 * @param strType
	 *            ZCL-返回资产类金额；其他-返回负债类金额的绝对值
	 */
	private HashMap<String, Double> calcQskByMkt(String strType, Date lastStockDate) {
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		
		try {
			
			HashMap<String, HashMap<String, Double>> qskMktMap = null;
			
			if (statsParams == null) {
				this.detailLog.setBusiItemName("净值统计表");
				this.detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			
			// QSK_ZC/FZ_SCGGT selects a different per-market source; any other value, including
			// null, uses the plain market grouping.
			if ("QSK_ZC/FZ_SCGGT".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
				qskMktMap = getQskByMktSCGGT();
			} else {
				qskMktMap = getQskByMkt();
			}
					
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt(lastStockDate);
			HashMap<String,Double> qqMap = getQqCbByMkt(lastStockDate);
			
			double N_PORT_COST = 0, N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0, N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0, N_PORT_IV_FZ = 0;
			// Each market is classified separately, so positive and negative markets are not
			// netted against each other. Example: markets +80 and -30 give asset 80 and liability
			// 30, not asset 50.
			for (String mktCode : qskMktMap.keySet()) {
								
				HashMap<String, Double> moneyMap = qskMktMap.get(mktCode);
				if (qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST,qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ,qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap));
				}
				
				if (qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ,qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap));
				}
				// The sign test uses the fair-value-adjusted valuation change, but only the raw
				// N_PORT_IV from moneyMap is accumulated, so the sign and the amount added can
				// come from different figures.
				if (qskSubYsgj("N_PORT_IV", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_IV += moneyMap.get("N_PORT_IV");
				} else {
					N_PORT_IV_FZ += moneyMap.get("N_PORT_IV");
				}
				
				// 参数SV_ZB_WFZJZC为“是”时，成本中扣除该市场的衍生工具公允价值并计入估增
				if ("ZCL".equalsIgnoreCase(strType)) {
					if (statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						// Throws if ysgjMap is null; the catch below then logs a warning and
						// returns whatever entries qskMap holds, which is empty since it is filled
						// only after the loop.
						if (ysgjMap.containsKey(mktCode)) {
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktCode));
							N_PORT_IV = YssD.add(N_PORT_IV, ysgjMap.get(mktCode));
						}
					}						
				}
				
				// With SV_ZB_QQJCB set to JIA, this market's option cost is taken out of the asset
				// cost after the sign split, independent of the fair-value parameter.
				if ("ZCL".equalsIgnoreCase(strType)) {
					if (VocabularyConsts.JIA.equals(statsParams.get("SV_ZB_QQJCB"))) {
						if (qqMap.containsKey(mktCode)) {
							N_PORT_COST = YssD.sub(N_PORT_COST, qqMap.get(mktCode));
						}						
					}
				}				
				
			}
			
			if ("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			} else {
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
			}
			
		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("证券清算款根据市场正进资产负进负债计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：证券清算款根据市场正进资产负进负债计算出错", e);
		}
		return qskMap;
	}

	/**
	 * 根据二级科目计算证券清算款，正数计入资产，负数计入负债
	 * 
	 * @param strType
	 *            ZCL-返回资产类金额；其他-返回负债类金额的绝对值
	 */
	private HashMap<String, Double> calcQskBySecondKm(String strType, Date lastStockDate) {
		
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		
		try {
			// Fair values are grouped by market code but looked up here by second-level subject
			// code, so an adjustment only applies where the two codes coincide.
			HashMap<String, HashMap<String, Double>> qskMktMap = getQskBySecondKm();
			
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt(lastStockDate);
			
			double N_PORT_COST = 0, N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0, N_PORT_MV_FZ = 0;
			// Valuation change is never accumulated in this variant; both IV outputs are always 0.
			double N_PORT_IV = 0, N_PORT_IV_FZ = 0;
			for (String secondKmCode : qskMktMap.keySet()) {
								
				HashMap<String, Double> moneyMap = qskMktMap.get(secondKmCode);
				if (qskSubYsgj("N_PORT_COST", secondKmCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST,qskSubYsgj("N_PORT_COST", secondKmCode, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ,qskSubYsgj("N_PORT_COST", secondKmCode, moneyMap, ysgjMap));
				}
				
				if (qskSubYsgj("N_PORT_MV", secondKmCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgj("N_PORT_MV", secondKmCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ,qskSubYsgj("N_PORT_MV", secondKmCode, moneyMap, ysgjMap));
				}
				
				// 参数SV_ZB_WFZJZC为“是”时，成本和市值中扣除衍生工具公允价值
				if ("ZCL".equalsIgnoreCase(strType)) {
					if (statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						if (ysgjMap.containsKey(secondKmCode)) {
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(secondKmCode));
							N_PORT_MV = YssD.sub(N_PORT_MV, ysgjMap.get(secondKmCode));					
						}
					}						
				}
				
			}			
			
			if ("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			} else {
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
			}
			
		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("证券清算款根据二级科目正进资产负进负债计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：证券清算款根据二级科目正进资产负进负债计算出错", e);
		}

		return qskMap;
	}

	/**
	 * 根据市场库存计算证券清算款，正数计入资产，负数计入负债
	 * 
	 * @param strType
	 *            ZCL-返回资产类金额；其他-返回负债类金额的绝对值
	 */
	private HashMap<String, Double> calcQskByMktStock(String strType, Date lastStockDate) {
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		
		try {
			
			HashMap<String, HashMap<String, Double>> qskMktMap = getQskByMktStock(lastStockDate);
					
			// Called without a last stock date, unlike the market clearing amounts fetched with
			// lastStockDate just above.
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt();
			
			double N_PORT_COST = 0, N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0, N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0, N_PORT_IV_FZ = 0;
			for (String mktCode : qskMktMap.keySet()) {
								
				HashMap<String, Double> moneyMap = qskMktMap.get(mktCode);
				if (qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST,qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ,qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap));
				}
				
				if (qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ,qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap));
				}
				
				// 参数SV_ZB_WFZJZC为“是”时，成本和市值中扣除该市场的衍生工具公允价值
				if ("ZCL".equalsIgnoreCase(strType)) {
					if (statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						if (ysgjMap.containsKey(mktCode)) {
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktCode));
							N_PORT_MV = YssD.sub(N_PORT_MV, ysgjMap.get(mktCode));
						}
					}						
				}
				
			}
			
			if ("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			} else {
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
			}
			
		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("证券清算款根据市场正进资产负进负债计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：证券清算款根据市场正进资产负进负债计算出错", e);
		}
		return qskMap;
	}

	/**
	 * 按市场获取衍生工具公允价值，不指定最后库存日期
	 */
	private HashMap<String, Double> getYsgjGybdByMkt() throws Exception {
		return getYsgjGybdByMkt(null);
	}

	/**
	 * 按市场分组获取衍生工具公允价值
	 * 
	 * @param lastStockDate
	 *            最后库存日期
	 */
	private HashMap<String, Double> getYsgjGybdByMkt(Date lastStockDate) throws Exception {

		// Results are keyed by C_MKT_CODE, which is the key the per-market loops look up.
		GroupCondition group = new GroupCondition();
		group.addField("C_MKT_CODE");

		HashMap<String, Double> ysgjMap = new HashMap<String, Double>();

		try {
			ysgjMap = AdmStockStats.statsActItemBalanceWithGroup(conn, port,"", assetStatsDate, "YSGJ_GYBD"," AND (A.C_SEC_VAR_CODE LIKE'QH%' OR A.C_SEC_VAR_CODE = 'XH_YQ' OR A.C_SEC_VAR_CODE LIKE 'YQ_WH' )", group,lastStockDate);

		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取不同市场衍生工具公允价值出错" + e.getMessage());
		}

		return ysgjMap;
	}

	/**
	 * 按市场分组获取清算款
	 */
	private HashMap<String, HashMap<String, Double>> getQskByMkt() throws Exception {
		
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// N_WAY carries the direction sign, so sums are net per market; NVL makes a group with
		// all-null amounts return 0.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buffer.append(" A.C_MKT_CODE ");
		buffer.append(" FROM " + switchAststatTable() + " A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' " );
		// Configured daily codes under QSK_QSK replace the default clearing subjects; the defaults
		// apply only when no codes are configured.
		String condition = installDaiCode("QSK_QSK");
		if (condition != null && !condition.isEmpty()) {
			buffer.append(" AND A.C_DAI_CODE IN (" + condition + ")");
		} else {
			buffer.append(" AND A.C_DAI_CODE IN ('ZQQSK','ZQQSK_SQK','ZQQSK_XG') ");
		}
		
		buffer.append(" GROUP BY A.C_MKT_CODE ");
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				tempMap.put("N_PORT_COST",rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV",rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV",rs.getDouble("N_PORT_IV"));
				// One entry per market; a null market code becomes a single null key.
				qskMap.put(rs.getString("C_MKT_CODE"), tempMap);
			}
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取清算款，根据市场分组出错" + e.getMessage());
			logger.log("统计分析_指标计算：获取清算款，根据市场分组出错", e);
		} finally {
			// Releases the result set and statement on every path; the connection stays open for
			// the other queries.
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}

}
