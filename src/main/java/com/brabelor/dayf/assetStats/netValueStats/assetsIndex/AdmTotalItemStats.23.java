package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AdmSumAssetStats;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Aggregates the securities settlement amounts of portfolio `port` on `assetStatsDate` into one
 * asset-side or one liability-side total.
 */
public class AdmTotalItemStats extends  AbAssetStats{

	private String port = null;
	private Date assetStatsDate = null;

	/**
	 * 获取拟合后的应收清算款
	 * @param strType String:ZCL(资产类)、FZL（负债类）
	 * @return HashMap<String, Double>：key：N_PORT_COST（成本）、N_PORT_MV（市值）、N_PORT_IV；资产类取正数合计，其它取负数合计的绝对值
	 */
	private HashMap<String, Double> calcQskByMktAndMxDai(String strType) {
		// If anything below throws, the exception is only logged and this map may come back empty
		// or without some keys, so callers must expect missing keys.
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		try {
			// ---- 准备数据--------------------------------------------------
			// 证券清算款
			HashMap<String, HashMap<String, Double>> qskMap1 = getQskForZQQSKSQK();
			// 证券清算款--按市场
			HashMap<String, HashMap<String, Double>> qskMap4 = getQskForZQQSKSQKByMkt();
			// key：C_MKT_CODE+C_DAI_CODE+C_KM_CODE ,value：N_PORT_COST，N_PORT_MV，N_PORT_IV
			HashMap<List<String>, HashMap<String, Double>> qskMap2 = getQskForCWSC();
			// key：市场代码
			HashMap<String, HashMap<String, Double>> qskMap3 = getQskForQTSC();
			// key：市场代码
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt();

			// -----------------------------------------------
			// 正数计入资产类合计，负数计入负债类合计
			double N_PORT_COST = 0, N_PORT_COST_FZ = 0;
			// Every amount is routed by its own sign, separately for each of the three measures.
			// One group can therefore add to the asset cost and to the liability market value at
			// the same time.
			double N_PORT_MV = 0, N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0, N_PORT_IV_FZ = 0;
			// 取证券清算款
			for (String dataType : qskMap1.keySet()) {
				HashMap<String, Double> moneyMap = qskMap1.get(dataType);
				// 成本
				if (moneyMap.get("N_PORT_COST") >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST, moneyMap.get("N_PORT_COST"));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, moneyMap.get("N_PORT_COST"));
				}
				// 市值
				if (moneyMap.get("N_PORT_MV") >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, moneyMap.get("N_PORT_MV"));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, moneyMap.get("N_PORT_MV"));
				}
				// N_PORT_IV
				if (moneyMap.get("N_PORT_IV") >= 0) {
					N_PORT_IV = YssD.add(N_PORT_IV, moneyMap.get("N_PORT_IV"));
				} else {
					N_PORT_IV_FZ = YssD.add(N_PORT_IV_FZ, moneyMap.get("N_PORT_IV"));
				}
			}
			// 取证券清算款--按市场
			for (String mktCode : qskMap4.keySet()) {
				HashMap<String, Double> moneyMap = qskMap4.get(mktCode);
				// 成本
				if (moneyMap.get("N_PORT_COST") >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST, moneyMap.get("N_PORT_COST"));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, moneyMap.get("N_PORT_COST"));
				}
				// 市值
				if (moneyMap.get("N_PORT_MV") >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, moneyMap.get("N_PORT_MV"));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, moneyMap.get("N_PORT_MV"));
				}
				// N_PORT_IV
				if (moneyMap.get("N_PORT_IV") >= 0) {
					N_PORT_IV = YssD.add(N_PORT_IV, moneyMap.get("N_PORT_IV"));
				} else {
					N_PORT_IV_FZ = YssD.add(N_PORT_IV_FZ, moneyMap.get("N_PORT_IV"));
				}
			}
			// 取按市场、核算项目、科目汇总的清算款
			for (List<String> mktAndDaiKm : qskMap2.keySet()) {
				HashMap<String, Double> moneyMap = qskMap2.get(mktAndDaiKm);
				// 成本
				if (qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDaiKm, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST, qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDaiKm, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDaiKm, moneyMap, ysgjMap));
				}
				// 市值
				if (qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDaiKm, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDaiKm, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDaiKm, moneyMap, ysgjMap));
				}
				// N_PORT_IV
				if (qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDaiKm, moneyMap, ysgjMap) >= 0) {
					N_PORT_IV = YssD.add(N_PORT_IV, moneyMap.get("N_PORT_IV"));
				} else {
					N_PORT_IV_FZ = YssD.add(N_PORT_IV_FZ, moneyMap.get("N_PORT_IV"));
				}
				// 资产类且参数 SV_ZB_WFZJZC 为是时，减去 ysgjMap 中对应市场的金额
				if ("ZCL".equalsIgnoreCase(strType)) {
					if(statsParams.get("SV_ZB_WFZJZC")!= null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						if (mktAndDaiKm.get(1).equals("ZQQSK")
								&&ysgjMap.containsKey(mktAndDaiKm.get(0))){
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktAndDaiKm.get(0)));
							N_PORT_IV = YssD.sub(N_PORT_IV, ysgjMap.get(mktAndDaiKm.get(0)));
						}
					}
				}
			}
			// 取按市场汇总的清算款
			for (String mktCode : qskMap3.keySet()) {
				HashMap<String, Double> moneyMap = qskMap3.get(mktCode);
				// 成本
				if (qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST, qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, qskSubYsgj("N_PORT_COST", mktCode, moneyMap, ysgjMap));
				}
				// 市值
				if (qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, qskSubYsgj("N_PORT_MV", mktCode, moneyMap, ysgjMap));
				}
				// 资产类且参数 SV_ZB_WFZJZC 为是时，减去 ysgjMap 中对应市场的金额
				if ("ZCL".equalsIgnoreCase(strType)) {
					if(statsParams.get("SV_ZB_WFZJZC")!= null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						if (ysgjMap.containsKey(mktCode)) {
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktCode));
							N_PORT_MV = YssD.sub(N_PORT_MV, ysgjMap.get(mktCode));
						}
					}
				}
			}
			// -----------------------------------------------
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
			logger.log("根据市场和详细核算项目分别进共同类(正进资产负进负债)计算证券清算款出错！",e);
		}
		return qskMap;
	}

	/**
	 * 计算证券清算款(情况一)
	 * 
	 * @return HashMap<String, HashMap<String, Double>>:<br>
	 *         key：XGXZ：新股新债，JJKFS：开放式基金<br>
	 *         value：N_PORT_COST、N_PORT_MV、N_PORT_IV<br>
	 */
	private HashMap<String, HashMap<String, Double>> getQskForZQQSKSQK() throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		// The first element of the plan level list is used as the plan code that filters
		// `T_F_SC_KM`.
		ArrayList<Object> list = AdmSumAssetStats.getPlanLevel(port,conn,detailLog,assetStatsDate);
		if (list.size() == 0)
			logger.log("请检查组合" + port + "是否设置对应的核算级别方案！");
		String planCode = list.get(0)
				.toString();
		StringBuffer buffer = new StringBuffer();
		// Multiplying by `N_WAY` applies each row's direction, so the sums are signed net amounts.
		// `NVL` turns a sum over no rows into 0 instead of null.
		buffer.append(" SELECT 'XGXZ' AS DTTYPE, ")// 新股新债
				.append(" NVL(SUM(A.N_PORT_COST * A.N_WAY), 0) AS N_PORT_COST, ")
				.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY), 0) AS N_PORT_MV, ")
				.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY), 0) AS N_PORT_IV ")
				.append(" FROM ").append(switchAststatTable()).append(" A ")
				.append(
						" JOIN (SELECT A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, AA.C_DV_KM_CLS, A.C_DAI_CODE, ")
				.append(
						" A.C_DS_CODE, A.C_DV_ISSUE_MODE, A.C_SEC_VAR_CODE , aux.c_plat_code ")
				.append(
						" FROM T_F_SC_KM A, T_F_SC_KM AA, T_F_SC_KM_AUX aux  WHERE A.C_PLAN_CODE = ?")
				.append(
						" AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE and a.c_km_code = aux.c_km_code and a.c_plan_code = aux.c_plan_code")
				.append(
						" AND A.C_PLAN_CODE = AA.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER AND A.N_ORDER = AUX.N_ORDER) B ON A.C_KM_CODE_T = B.C_KM_CODE ")
				.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
				.append(" AND A.C_DV_KM_CLS = 'KC_GT' ")
				.append(" AND B.C_DAI_CODE = 'ZQQSK_SQK' ")
				.append(
						" AND ((B.C_DS_CODE = 'XGSG' AND B.C_DV_ISSUE_MODE IN ('WSS_WX', 'WSS_WX_FGK')) OR B.C_DS_CODE = 'XZSG') ")
				.append(" UNION ALL ")
				.append(" SELECT 'JJKFS' AS DTTYPE, ") // 开放式基金
				.append(" NVL(SUM(A.N_PORT_COST * A.N_WAY), 0) AS N_PORT_COST, ")
				.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY), 0) AS N_PORT_MV, ")
				.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY), 0) AS N_PORT_IV ")
				.append(" FROM ").append(switchAststatTable()).append(" A ")
				.append(
						" JOIN (SELECT A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, AA.C_DV_KM_CLS, A.C_DAI_CODE, ")
				.append(
						" A.C_DS_CODE, A.C_DV_ISSUE_MODE, A.C_SEC_VAR_CODE ")
				.append(
						" FROM T_F_SC_KM A, T_F_SC_KM AA WHERE A.C_PLAN_CODE = ?")
				.append(
						" AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE ")
				.append(
						" AND A.C_PLAN_CODE = AA.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER AND A.N_ORDER = AUX.N_ORDER) B ON A.C_KM_CODE_T = B.C_KM_CODE ")
				.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
				.append(" AND A.C_DV_KM_CLS = 'KC_GT' ")
				.append(" AND A.C_DAI_CODE = 'ZQQSK_SQK' ")
				.append(
						" AND B.C_DS_CODE IN ('TAXS_SG', 'TAXS_RG', 'TAXS_SH') ")
				.append(" AND B.C_SEC_VAR_CODE LIKE 'JJ_KFS%' ");
		
			try {
				pst = conn.prepareStatement(buffer.toString());
				// The bind order follows the placeholders as they appear in the text: plan code,
				// portfolio and date for the first branch, then the same three for the second
				// branch.
				int i = 1;
				pst.setString(i++, planCode);
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(assetStatsDate));
				pst.setString(i++, planCode);
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(assetStatsDate));
				rs = pst.executeQuery();
				// Each branch is an aggregate without `GROUP BY`, so it yields exactly one row.
				// `DTTYPE` ("XGXZ" or "JJKFS") becomes the map key, and each value holds cost,
				// market value and `N_PORT_IV`.
				while (rs.next()) {
					HashMap<String, Double> tempMap = new HashMap<String, Double>();
					tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
					tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
					tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
					qskMap.put(rs.getString("DTTYPE"), tempMap);
				}
			} catch (Exception ex) {
				// A query failure is logged rather than rethrown, so the caller receives whatever
				// rows were read before the failure.
				logger.log("计算情况一证券清算款出错！", ex);
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		return qskMap;
	}
	

	/**
	 * 计算证券清算款-按市场
	 * 
	 * @return HashMap<String, HashMap<String, Double>>：目前始终为空map
	 */
	private HashMap<String, HashMap<String, Double>> getQskForZQQSKSQKByMkt() throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		return qskMap;
	}
		
	/**
	 * 按市场、核算项目、科目汇总 COTC、XCFE 市场的证券清算款，排除情况一已计入的新股新债及开放式基金部分
	 * @return HashMap<List<String>, HashMap<String, Double>>,key:C_MKT_CODE+C_DAI_CODE+C_KM_CODE ,value：N_PORT_COST，N_PORT_MV，N_PORT_IV
	 */
	private HashMap<List<String>, HashMap<String, Double>> getQskForCWSC() throws Exception {
		HashMap<List<String>, HashMap<String, Double>> qskMap = new HashMap<List<String>, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		ArrayList<Object> list = AdmSumAssetStats.getPlanLevel(port,conn,detailLog,assetStatsDate);
		if (list.size() == 0)
			logger.log("请检查组合" + port + "是否设置对应的核算级别方案！");
		String planCode = list.get(0)
				.toString();
		StringBuffer buffer = new StringBuffer();
		
		// The result rows are grouped by market, `C_DAI_CODE` and `C_KM_CODE`, limited to the COTC
		// and XCFE markets and to `C_DAI_CODE` values starting with "ZQQSK".
		buffer.append(" SELECT A.C_MKT_CODE, A.C_DAI_CODE, A.C_KM_CODE, ")
				.append(
						" NVL(SUM(A.N_PORT_COST * A.N_WAY), 0) AS N_PORT_COST, ")
				.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY), 0) AS N_PORT_MV, ")
				.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY), 0) AS N_PORT_IV ")
				.append(" FROM ").append(switchAststatTable()).append(" A ")
				.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
				.append(" AND A.C_DV_KM_CLS = 'KC_GT' ")
				.append(" AND A.C_DAI_CODE LIKE 'ZQQSK%' ")
				.append(" AND A.C_MKT_CODE IN ('COTC', 'XCFE') ")
				// 排除情况一已计入的数据
				.append(" AND NOT EXISTS( ")
				.append(" SELECT '1' FROM ( ")
				.append(" SELECT ID_R_FR_ASTSTAT ")
				.append(" FROM ").append(switchAststatTable()).append(" A ")
				.append(
						" JOIN (SELECT A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, AA.C_DV_KM_CLS, A.C_DAI_CODE, ")
				.append(
						" A.C_DS_CODE, A.C_DV_ISSUE_MODE, A.C_SEC_VAR_CODE , aux.c_plat_code  ")
				.append(
						" FROM T_F_SC_KM A, T_F_SC_KM AA , T_F_SC_KM_AUX aux WHERE A.C_PLAN_CODE = ? AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE  and a.c_km_code = aux.c_km_code and a.c_plan_code = aux.c_plan_code  ")
				.append(
						" AND A.C_PLAN_CODE = AA.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER AND A.N_ORDER = AUX.N_ORDER) B ON A.C_KM_CODE_T = B.C_KM_CODE ")
				.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
				.append(" AND A.C_DV_KM_CLS = 'KC_GT' ")
				.append(" AND B.C_DAI_CODE = 'ZQQSK_SQK' ")
				.append(
						" AND ((B.C_DS_CODE = 'XGSG' AND B.C_DV_ISSUE_MODE IN ('WSS_WX', 'WSS_WX_FGK')) OR B.C_DS_CODE = 'XZSG') ")
				.append(" UNION ALL ")
				.append(" SELECT ID_R_FR_ASTSTAT ")
				.append(" FROM ").append(switchAststatTable()).append(" A ")
				.append(
						" JOIN (SELECT A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, AA.C_DV_KM_CLS, A.C_DAI_CODE, ")
				.append(
						" A.C_DS_CODE, A.C_DV_ISSUE_MODE, A.C_SEC_VAR_CODE ")
				.append(
						" FROM T_F_SC_KM A, T_F_SC_KM AA WHERE A.C_PLAN_CODE = ? AND GETLEVEL_KM(A.C_KM_CODE, 1) = AA.C_KM_CODE ")
				.append(
						" AND A.C_PLAN_CODE = AA.C_PLAN_CODE AND A.N_ORDER = AA.N_ORDER AND A.N_ORDER = AUX.N_ORDER) B ON A.C_KM_CODE_T = B.C_KM_CODE ")
				.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
				.append(" AND A.C_DV_KM_CLS = 'KC_GT' ")
				.append(" AND A.C_DAI_CODE = 'ZQQSK_SQK' ")
				.append(
						" AND B.C_DS_CODE IN ('TAXS_SG', 'TAXS_RG', 'TAXS_SH') ")
				.append(" AND B.C_SEC_VAR_CODE LIKE 'JJ_KFS%' ")
				.append(
						" ) P WHERE P.ID_R_FR_ASTSTAT = A.ID_R_FR_ASTSTAT ")
				.append(
						" ) GROUP BY A.C_MKT_CODE, A.C_DAI_CODE, A.C_KM_CODE ");
		try {
			pst = conn.prepareStatement(buffer.toString());
			// The outer `WHERE` comes first in the text, so its portfolio and date are bound
			// first. After that come plan code, portfolio and date for each of the two subquery
			// branches, eight values in all.
			int i = 1;
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(assetStatsDate));
			pst.setString(i++, planCode);
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(assetStatsDate));
			pst.setString(i++, planCode);
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				// An `ArrayList` key compares by content, so a list with the same three codes in
				// the same order finds the entry. The order market, `C_DAI_CODE`, `C_KM_CODE` is
				// relied on in `calcQskByMktAndMxDai`.
				List<String> mktAndDaiKm = new ArrayList<String>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				mktAndDaiKm.add(rs.getString("C_MKT_CODE"));
				mktAndDaiKm.add(rs.getString("C_DAI_CODE"));
				mktAndDaiKm.add(rs.getString("C_KM_CODE"));
				// `GROUP BY` gives one row per key combination, so no entry is overwritten here.
				qskMap.put(mktAndDaiKm, tempMap);
			}
		} catch (Exception ex) {
			logger.log("计算情况二证券清算款出错！", ex);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}

	
	
}
