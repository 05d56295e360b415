package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.fun.zqQskEnum;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

/**
 * Gathers the asset and liability figures of the securities clearing items for the portfolio in
 * port on the date in assetStatsDate.
 */
public class AdmTotalItemStats extends AbAssetStats {
	// 投资组合
	private String port = null;
	// 估值日期
	private Date assetStatsDate = null;

	/**
	 * 计算证券清算款资产、负债的值
	 *
	 * @param strType
	 *            字符串类型： ZCL：资产类 FZL：负债类
	 * @param mapQsk
	 *            和hsx对应的结果Map
	 * @param hsx
	 *            套账代码
	 * @param params
	 *            综合参数
	 * @param zclx
	 *            清算款资产、负债类型 QSK_ZC:清算款资产 QSK_FZ:清算款负债
	 * @throws SQLException
	 * @throws YssException
	 */
	private void calcQskzx(String strType, HashMap<String, Double> mapQsk,
			String hsx, String params, String zclx) throws SQLException,
			YssException {
		// Sums the rows for one account code and adds them into mapQsk. zclx picks the query
		// shape: QSK_ZC reads everything as assets, QSK_FZ reads everything as liabilities, and
		// any other value splits the sum by sign.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		if ("QSK_ZC".equalsIgnoreCase(zclx)) {
			// For SV_ZB_QSK_KTTDGZ the cost column is forced to 0 while market value and valuation
			// increment are still summed.
			if (zqQskEnum.SV_ZB_QSK_KTTDGZ.toString().equals(hsx)) {
				strsql = "SELECT 0 AS N_PORT_COST,";
			} else {
				strsql = "SELECT NVL(SUM(A.N_PORT_COST*A.N_WAY), 0) AS N_PORT_COST,";
			}
			strsql += "NVL(SUM(A.N_PORT_MV*A.N_WAY), 0) AS N_PORT_MV,"
					+ " NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) AS N_PORT_IV,"
					+ "0 AS N_PORT_COST_FZ,0 AS N_PORT_MV_FZ,0 AS N_PORT_IV_FZ FROM "
					+ switchAststatTable() + " A"
					+ " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
					+ "AND A.C_DV_KM_CLS = 'KC_GT'  AND A.C_DAI_CODE = "
					+ hsx;

		} else if ("QSK_FZ".equalsIgnoreCase(zclx)) {
			if (zqQskEnum.SV_ZB_QSK_KTTDGZ.toString().equals(hsx)) {
				strsql = "SELECT 0 AS N_PORT_COST,0 AS N_PORT_MV,0 AS N_PORT_IV,0 AS N_PORT_COST_FZ, ";
			} else {
				strsql = "SELECT 0 AS N_PORT_COST,0 AS N_PORT_MV,0 AS N_PORT_IV,NVL(SUM(A.N_PORT_COST*A.N_WAY), 0) AS N_PORT_COST_FZ, ";
			}
			strsql += " NVL(SUM(A.N_PORT_MV*A.N_WAY), 0) AS N_PORT_MV_FZ,"
					+ "NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) AS N_PORT_IV_FZ FROM "
					+ switchAststatTable()
					+ " A "
					+ " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
					+ "AND A.C_DV_KM_CLS = 'KC_GT' AND A.C_DAI_CODE = " + hsx;
		} else {
			if (zqQskEnum.SV_ZB_QSK_KTTDGZ.toString().equals(hsx)) {
				strsql = "SELECT 0 AS N_PORT_COST,0 AS N_PORT_COST_FZ,";
			} else {
				// For net mode one aggregate row yields both sides: a non-negative sum fills the
				// asset column and leaves the liability column NULL, a negative sum does the
				// reverse. getDouble reads NULL as 0, so e.g. a sum of -120 gives asset 0 and
				// liability -120.
				strsql = "SELECT CASE WHEN NVL(SUM(A.N_PORT_COST*A.N_WAY), 0) >=0 THEN NVL(SUM(A.N_PORT_COST*A.N_WAY), 0) END AS N_PORT_COST, CASE WHEN NVL(SUM(A.N_PORT_COST*A.N_WAY), 0) < 0 THEN NVL(SUM(A.N_PORT_COST*A.N_WAY), 0) END AS N_PORT_COST_FZ,";
			}
			strsql += " CASE WHEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0)  >=0 THEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0) END AS N_PORT_MV,"
					+ " CASE WHEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0)  < 0 THEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0) END AS N_PORT_MV_FZ,"
					+ " CASE WHEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) >=0 THEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0)  END AS N_PORT_IV,"
					+ " CASE WHEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) < 0 THEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0)  END AS N_PORT_IV_FZ FROM "
					+ switchAststatTable()
					+ " A "
					+ " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
					+ "AND A.C_DV_KM_CLS = 'KC_GT' AND A.C_DAI_CODE = " + hsx;

		}
		try {
			pst = conn.prepareStatement(strsql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			// The aggregate query has no GROUP BY, so it returns exactly one row even when nothing
			// matches; NVL turns the empty sum into 0.
			while (rs.next()) {
				if ("ZCL".equalsIgnoreCase(strType)) {
					// The map may already hold totals from earlier calls, and the presence of
					// N_PORT_COST is taken to mean all three keys exist, so new values are added
					// rather than replacing them.
					if (mapQsk.containsKey("N_PORT_COST")) {
						mapQsk.put("N_PORT_COST", mapQsk.get("N_PORT_COST") + rs.getDouble("N_PORT_COST"));
						mapQsk.put("N_PORT_MV", mapQsk.get("N_PORT_MV") + rs.getDouble("N_PORT_MV"));
						mapQsk.put("N_PORT_IV", mapQsk.get("N_PORT_IV") + rs.getDouble("N_PORT_IV"));
					} else {
						mapQsk.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
						mapQsk.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
						mapQsk.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
					}
				} else if ("FZL".equalsIgnoreCase(strType) && !"QSK_FZ".equalsIgnoreCase(zclx)) {
					if (mapQsk.containsKey("N_PORT_COST")) {
						mapQsk.put("N_PORT_COST", mapQsk.get("N_PORT_COST") + Math.abs(rs.getDouble("N_PORT_COST_FZ")));
						mapQsk.put("N_PORT_MV", mapQsk.get("N_PORT_MV") + Math.abs(rs.getDouble("N_PORT_MV_FZ")));
						mapQsk.put("N_PORT_IV", mapQsk.get("N_PORT_IV") + Math.abs(rs.getDouble("N_PORT_IV_FZ")));
					} else {
						mapQsk.put("N_PORT_COST", Math.abs(rs.getDouble("N_PORT_COST_FZ")));
						mapQsk.put("N_PORT_MV", Math.abs(rs.getDouble("N_PORT_MV_FZ")));
						mapQsk.put("N_PORT_IV", Math.abs(rs.getDouble("N_PORT_IV_FZ")));
					}
				} else if ("FZL".equalsIgnoreCase(strType) && "QSK_FZ".equalsIgnoreCase(zclx)) {
					if (mapQsk.containsKey("N_PORT_COST")) {
						mapQsk.put("N_PORT_COST", mapQsk.get("N_PORT_COST") - rs.getDouble("N_PORT_COST_FZ"));
						mapQsk.put("N_PORT_MV", mapQsk.get("N_PORT_MV") - rs.getDouble("N_PORT_MV_FZ"));
						mapQsk.put("N_PORT_IV", mapQsk.get("N_PORT_IV") - rs.getDouble("N_PORT_IV_FZ"));
					} else {
						mapQsk.put("N_PORT_COST", -rs.getDouble("N_PORT_COST_FZ"));
						mapQsk.put("N_PORT_MV", -rs.getDouble("N_PORT_MV_FZ"));
						mapQsk.put("N_PORT_IV", -rs.getDouble("N_PORT_IV_FZ"));
					}
				}
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("根据参数值设置统计证券清算款子项出错" + e.getMessage());
			// The warning is logged and the exception rethrown, so the caller still sees the
			// failure; the finally block closes rs and pst on both paths.
			throw e;
		} finally {
			DBUtils.cleanUp(rs,pst);
		}
	}

	/***
	 * 根据市场进行证券清算款子项正进资产负进负债统计
	 *
	 * @param strType
	 * @param mapQsk
	 * @param hsx
	 * @throws SQLException
	 * @throws YssException
	 */
	private void calcQskzxByMkt(String strType, HashMap<String, Double> mapQsk, String hsx) throws SQLException, YssException {
		// Nets each market separately, then routes the result by sign: a market whose total is
		// non-negative counts as an asset, a negative one counts as a liability. This way a gain
		// in one market does not offset a loss in another.
		double N_PORT_COST = 0;
		double N_PORT_COST_FZ = 0;
		double N_PORT_MV = 0;
		double N_PORT_MV_FZ = 0;
		double N_PORT_IV = 0;
		double N_PORT_IV_FZ = 0;
		try {
			// statsParams must be present because it decides which per-market query is used.
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			HashMap<String, HashMap<String, Double>> qskmap = null;
			if ("QSK_ZC/FZ_SCGGT".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
				qskmap = getQskzxByMktSCGGT(hsx);
			} else {
				qskmap = getQskzxByMkt(hsx);
			}
			HashMap<String, Double> ysgjmap = new HashMap<String, Double>();
			for (String strMKT : qskmap.keySet()) {
				// The per-market totals are reset on every pass; only mapQsk accumulates across
				// markets.
				N_PORT_COST = 0;
				N_PORT_COST_FZ = 0;
				N_PORT_MV = 0;
				N_PORT_MV_FZ = 0;
				N_PORT_IV = 0;
				N_PORT_IV_FZ = 0;
				HashMap<String, Double> qskstat = qskmap.get(strMKT);
				// 非负值计入资产，负值计入负债
				if (qskSubYsgj("N_PORT_COST", strMKT, qskstat, ysgjmap) >= 0)
					N_PORT_COST = YssD.add(N_PORT_COST, qskSubYsgj("N_PORT_COST", strMKT, qskstat, ysgjmap));
				else
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, qskSubYsgj("N_PORT_COST", strMKT, qskstat, ysgjmap));
				if (qskSubYsgj("N_PORT_MV", strMKT, qskstat, ysgjmap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgj("N_PORT_MV", strMKT, qskstat, ysgjmap));

				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, qskSubYsgj("N_PORT_MV", strMKT, qskstat, ysgjmap));
				}
				// Valuation increment is never split here, so both of its variables stay 0 and IV
				// always adds 0 on both sides.
				if ("ZCL".equalsIgnoreCase(strType)) {
					if (mapQsk.containsKey("N_PORT_COST")) {
						mapQsk.put("N_PORT_COST", mapQsk.get("N_PORT_COST") + N_PORT_COST);
						mapQsk.put("N_PORT_MV", mapQsk.get("N_PORT_MV") + N_PORT_MV);
						mapQsk.put("N_PORT_IV", mapQsk.get("N_PORT_IV") + N_PORT_IV);
					} else {
						mapQsk.put("N_PORT_COST", N_PORT_COST);
						mapQsk.put("N_PORT_MV", N_PORT_MV);
						mapQsk.put("N_PORT_IV", N_PORT_IV);
					}
				} else {
					if (mapQsk.containsKey("N_PORT_COST")) {
						mapQsk.put("N_PORT_COST", mapQsk.get("N_PORT_COST") + Math.abs(N_PORT_COST_FZ));
						mapQsk.put("N_PORT_MV", mapQsk.get("N_PORT_MV") + Math.abs(N_PORT_MV_FZ));
						mapQsk.put("N_PORT_IV", mapQsk.get("N_PORT_IV") + Math.abs(N_PORT_IV_FZ));
					} else {
						mapQsk.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
						mapQsk.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
						mapQsk.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
					}
				}
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("统计证券清算款子项选择根据市场正进资产负进负债出错" + e.getMessage());
			throw e;
		}
	}

	/***
	 * 根据市场类别统计证券清算款子项
	 * @param hsx String 套账设置查询语句特殊符号传过来
	 * @throws SQLException
	 * @throws YssException
	 * @return HashMap<String,HashMap<String,Double>>
	 */
	private HashMap<String, HashMap<String, Double>> getQskzxByMkt(String hsx) throws SQLException, YssException {
		HashMap<String, HashMap<String, Double>> qskmap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buff = new StringBuffer();
		String hsxTemp = hsx;
		//若hsx为SV_ZB_QSK_YTTB，则改用套账明细中"QSK_YTTBK"对应的套账代码
		if (new StringBuilder("'").append(zqQskEnum.SV_ZB_QSK_YTTB.toString()).append("'").toString()
				.equalsIgnoreCase(hsx)) {
			String _hsx = installDaiCode("QSK_YTTBK");
			if (!StringUtil.IsNullOrEmptyT(_hsx)) {
				hsxTemp = _hsx;
			}
		}
		// This compares the unquoted enum name, unlike the quoted comparison above, so it matches
		// only when hsx is passed without quotes.
		if(zqQskEnum.SV_ZB_QSK_KTTDGZ.toString().equals(hsx)){
		buff.append(" SELECT 0 AS N_PORT_COST, ");
		}else{
		buff.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");}
		buff.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buff.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buff.append(" A.C_MKT_CODE ");
		buff.append(" FROM " + switchAststatTable() + " A ");
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buff.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		buff.append(" AND A.C_DAI_CODE IN (").append(hsxTemp)
				.append(")");
		buff.append(" GROUP BY A.C_MKT_CODE ");
		try {
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> hm = new HashMap<String, Double>();
				hm.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				hm.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				hm.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				// Each market code is a key in the result; a market with no rows is simply absent
				// from the map.
				qskmap.put(rs.getString("C_MKT_CODE"), hm);
			}
			return qskmap;
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("证券清算款子项按市场别统计" + e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/***
	 * 根据市场类别统计证券清算款子项，港股通市场并入对应的沪深市场
	 * @param hsx String 套账设置查询语句特殊符号传过来
	 * @throws SQLException
	 * @throws YssException
	 * @return HashMap<String,HashMap<String,Double>>
	 */
	private HashMap<String, HashMap<String, Double>> getQskzxByMktSCGGT(String hsx) throws SQLException, YssException {
		HashMap<String, HashMap<String, Double>> qskmap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buff = new StringBuffer();
		// This path does not zero the cost column for SV_ZB_QSK_KTTDGZ, and does not remap the
		// SV_ZB_QSK_YTTB account code.
		buff.append("SELECT NVL(SUM(B.N_PORT_COST), 0) AS N_PORT_COST,");
		buff.append("NVL(SUM(B.N_PORT_MV), 0) AS N_PORT_MV,");
		buff.append("NVL(SUM(B.N_PORT_IV), 0) AS N_PORT_IV,");
		buff.append("B.C_MKT_CODE ");
		buff.append("FROM ( ");
		buff.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buff.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buff.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		// HKCG归入XSHG，HKCS归入XSHE
		buff.append(" (CASE A.C_MKT_CODE WHEN 'HKCG' THEN 'XSHG' WHEN 'HKCS' THEN 'XSHE' ELSE C_MKT_CODE END) AS C_MKT_CODE ");
		buff.append(" FROM " + switchAststatTable() + " A ");
		buff.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buff.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		buff.append(" AND A.C_DAI_CODE IN (").append(hsx)
				.append(")");
		buff.append(" GROUP BY A.C_MKT_CODE ");
		buff.append(" ) B GROUP BY B.C_MKT_CODE");
		try {
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> hm = new HashMap<String, Double>();
				hm.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				hm.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				hm.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				qskmap.put(rs.getString("C_MKT_CODE"), hm);
			}
			return qskmap;
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("证券清算款子项按市场别统计" + e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
