package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.fun.zqQskEnum;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

/**
 * ClassName: AdmTotalItemStats <br/>
 * Function: 净值统计表—各种明细统计. <br/>
  */
public class AdmTotalItemStats extends AbAssetStats {
	
	private String port = null;

	private Date assetStatsDate = null;
	
	/**
	 * getQskzxByMktETFSSSC: 按市场代码（ETF组合取ETF的市场代码）汇总清算款. <br/>
	 * @param hsx
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	private HashMap<String, HashMap<String, Double>> getQskzxByMktETFSSSC(String hsx) throws SQLException, YssException {
		// Keyed by market code; for ETF-class portfolios the key is the ETF's market code from
		// T_P_AA_ETF, otherwise the row's own code. A null key is possible when an ETF portfolio
		// has no checked ETF row.
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// hsx 为 SV_ZB_QSK_KTTDGZ 时成本按 0 统计
		if (zqQskEnum.SV_ZB_QSK_KTTDGZ.toString().equals(hsx)) {
			// For this code set the cost column is forced to 0 while market value and valuation
			// increase are still summed with their N_WAY signs.
			buffer.append(" SELECT 0 AS N_PORT_COST, ");
			buffer.append("    NVL(SUM(D.N_PORT_MV * D.N_WAY), 0) AS N_PORT_MV, ");
			buffer.append("    NVL(SUM(D.N_PORT_IV * D.N_WAY), 0) AS N_PORT_IV, ");
			buffer.append("     D.C_MKT_CODE ");
			buffer.append(" FROM (select A.N_PORT_COST, ");
			buffer.append(" A.N_WAY, ");
			buffer.append(" A.N_PORT_MV, ");
			buffer.append(" A.N_PORT_IV, ");
			buffer.append(" CASE WHEN C.C_DAT_CLS = 'CLS_ETF' THEN B.C_MKT_CODE   ELSE A.C_MKT_CODE END AS C_MKT_CODE ");
			buffer.append(" FROM " + switchAststatTable() + " A ");
			buffer.append("  left  JOIN T_P_AA_ETF B ");
			buffer.append(" \t            ON A.C_PORT_CODE = B.C_PORT_CODE ");
			buffer.append(" \t           AND B.N_CHECK_STATE = 1 ");
			buffer.append(" \t          JOIN T_P_AB_PORT C ");
			buffer.append(" \t            ON A.C_PORT_CODE = c.C_PORT_CODE ");
			buffer.append("            AND C.N_CHECK_STATE = 1");
			buffer.append("          WHERE A.C_PORT_CODE = ? ");
			buffer.append("            AND A.D_ASTSTAT = ? ");
			buffer.append("            AND A.C_DV_KM_CLS = 'KC_GT' ");
			// hsx is placed into the IN list as written, so it must already be a comma-separated
			// list of quoted codes.
			buffer.append("            AND A.C_DAI_CODE IN (" + hsx + ")");
			buffer.append("         ) D ");
			buffer.append(" \t GROUP BY D.C_MKT_CODE ");
		} else {
			buffer.append(" SELECT NVL(SUM(D.N_PORT_COST * D.N_WAY), 0) AS N_PORT_COST, ");
			buffer.append("    NVL(SUM(D.N_PORT_MV * D.N_WAY), 0) AS N_PORT_MV, ");
			buffer.append("    NVL(SUM(D.N_PORT_IV * D.N_WAY), 0) AS N_PORT_IV, ");
			buffer.append("     D.C_MKT_CODE ");
			buffer.append(" FROM (select A.N_PORT_COST, ");
			buffer.append(" A.N_WAY, ");
			buffer.append(" A.N_PORT_MV, ");
			buffer.append(" A.N_PORT_IV, ");
			buffer.append(" CASE WHEN C.C_DAT_CLS = 'CLS_ETF' THEN B.C_MKT_CODE   ELSE A.C_MKT_CODE END AS C_MKT_CODE ");
			buffer.append(" FROM " + switchAststatTable() + " A ");
			buffer.append("  left  JOIN T_P_AA_ETF B ");
			buffer.append(" \t            ON A.C_PORT_CODE = B.C_PORT_CODE ");
			buffer.append(" \t           AND B.N_CHECK_STATE = 1 ");
			buffer.append(" \t          JOIN T_P_AB_PORT C ");
			buffer.append(" \t            ON A.C_PORT_CODE = c.C_PORT_CODE ");
			buffer.append("            AND C.N_CHECK_STATE = 1");
			buffer.append("          WHERE A.C_PORT_CODE = ? ");
			buffer.append("            AND A.D_ASTSTAT = ? ");
			buffer.append("            AND A.C_DV_KM_CLS = 'KC_GT' ");
			buffer.append("            AND A.C_DAI_CODE IN (" + hsx + ")");
			buffer.append("         ) D ");
			buffer.append(" \t GROUP BY D.C_MKT_CODE ");
		}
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
				// GROUP BY makes each market code appear once, so put never overwrites an earlier
				// market.
				qskMap.put(rs.getString("C_MKT_CODE"), tempMap);
			}
			return qskMap;
		} catch (SQLException e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 证券清算款统计pojo. <br/>
	 */
	public HashMap<String, Double> getZqqskStock(String strType)
			throws SQLException, YssException {
		// A null lastStockDate is passed through to whichever calculation the SV_ZB_QSK parameter
		// selects.
		return getZqqskStock(strType, null);
	}

	/**
	 * getZqqskStock:证券清算款统计pojo<br/>
	 * @param strType
	 * @param lastStockDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 * @see com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats#calcQskByMktStock(java.lang.String, java.util.Date)
	 * @see com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats#calcQskByMktAndDaiStock(java.lang.String)
	 * @see com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats#calcQskStock(java.lang.String, java.util.Date)
	 */
	public HashMap<String, Double> getZqqskStock(String strType,
			Date lastStockDate) throws SQLException, YssException {
		HashMap<String, Double> mapQsk = null;
		// Every branch below reads statsParams, so a missing parameter map is logged and rejected
		// first.
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		if ("QSK_ZC/FZ_SC".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) { // 按交易市场统计
			mapQsk = this.calcQskByMktStock(strType, lastStockDate);
		} else if ("QSK_ZC/FZ_SCHSXM".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
			// 按交易市场和划分细目统计
			mapQsk = this.calcQskByMktAndDaiStock(strType);
		} else {
			// Any SV_ZB_QSK value other than the two market-based ones, including null, falls
			// through to this path.
			mapQsk = this.calcQskStock(strType, lastStockDate);
		}
		return mapQsk;
	}
	
	/**
	 * calcQsk:清算款统计. <br/>
	 * 
	 * @param strType
	 * @param arithResult 期货、远期估值增值的统计结果，为空时在此统计
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 * @see com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult
	 * @see com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats#statsActItemBalance(java.sql.Connection, java.lang.String, 
	 *                                                                    java.lang.String, java.util.Date, java.lang.String, java.lang.String)
	 */
	private HashMap<String, Double> calcQsk(String strType, ArithResult arithResult)
			throws SQLException, YssException {
		// 返回的Map
		HashMap<String, Double> mapQsk = new HashMap<String, Double>();
		// 数据库连接相关
		PreparedStatement pst = null;
		ResultSet rs = null;
		String hzsql = "";
		// 存放sql
		String strsql = "";
		// 期货、远期估值增值金额
		double YsgjMoney = 0;
		// 期权成本金额
		double qqMoney = 0;
		// When the caller has no precomputed futures/forward result, it is computed here; the
		// variable is then reused for the option cost result.
		if (arithResult == null) {
			arithResult = AdmStockStats.statsActItemBalance(conn, port, "", assetStatsDate, "YSGJ_GYBD", " AND (A.C_SEC_VAR_CODE LIKE'QH%' OR A.C_SEC_VAR_CODE = 'XH_YQ' OR A.C_SEC_VAR_CODE LIKE 'YQ_WH' ) ");
		}
		// 获取期货、远期估值增值金额
		YsgjMoney = arithResult.getPortMoney();
		// 期权成本
		arithResult = AdmStockStats.statsActItemBalance(conn, port, "", assetStatsDate, "YSGJ_CB", " AND A.C_SEC_VAR_CODE LIKE'QQ%' ");
		// 获取期权成本金额
		qqMoney = arithResult.getPortMoney();
		// 根据核算综合中的参数值，取划分细目条件
		String condition = this.installDaiCode("QSK_QSK");
		// Holds the inner WHERE clause and closes the outer "FROM (" opened by hzsql.
		String sql = null;
		// 根据核算综合参数确定外层汇总语句
		if ("QSK_ZC/FZ".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
			// 正负合计后再按方向拆分
			hzsql = " select "
					+ "CASE WHEN NVL(NVL(SUM(N_PORT_COST), 0)+NVL(SUM(N_PORT_COST_FZ), 0),0) > 0 "
					+ " THEN NVL(NVL(SUM(N_PORT_COST), 0)+NVL(SUM(N_PORT_COST_FZ), 0),0) "
					+ "ELSE 0 END AS N_PORT_COST, "
					+ " CASE WHEN NVL(NVL(SUM(N_PORT_COST), 0)+NVL(SUM(N_PORT_COST_FZ), 0),0) < 0 "
					+ " THEN NVL(NVL(SUM(N_PORT_COST), 0)+NVL(SUM(N_PORT_COST_FZ), 0),0) "
					+ "ELSE 0 END AS N_PORT_COST_FZ, "
					+ " CASE WHEN NVL(NVL(SUM(N_PORT_MV), 0)+NVL(SUM(N_PORT_MV_FZ), 0),0) > 0 "
					+ " THEN NVL(NVL(SUM(N_PORT_MV), 0)+NVL(SUM(N_PORT_MV_FZ), 0),0) "
					+ "ELSE 0 END AS N_PORT_MV, "
					+ " CASE WHEN NVL(NVL(SUM(N_PORT_MV), 0)+NVL(SUM(N_PORT_MV_FZ), 0),0) < 0 "
					+ " THEN NVL(NVL(SUM(N_PORT_MV), 0)+NVL(SUM(N_PORT_MV_FZ), 0),0) "
					+ "ELSE 0 END AS N_PORT_MV_FZ, "
					+ " NVL(SUM(N_PORT_IV), 0) AS N_PORT_IV,NVL(SUM(N_PORT_IV_FZ), 0) AS N_PORT_IV_FZ FROM ( ";
		} else {
			hzsql = " select "
					+ "NVL(SUM(N_PORT_COST),0) AS N_PORT_COST,NVL(SUM(N_PORT_COST_FZ),0) AS N_PORT_COST_FZ,"
					+ "NVL(SUM(N_PORT_MV),0) AS N_PORT_MV, "
					+ " NVL(SUM(N_PORT_MV_FZ),0) AS N_PORT_MV_FZ,NVL(SUM(N_PORT_IV),0) AS N_PORT_IV,"
					+ "NVL(SUM(N_PORT_IV_FZ),0) AS N_PORT_IV_FZ FROM ( ";
		}
		// With no configured detail codes, the fixed ZQQSK code list below is used.
		if (condition != null && !condition.isEmpty()) {
			sql = " WHERE A.C_PORT_CODE = ? "
					+ "AND A.D_ASTSTAT = ? AND A.C_DV_KM_CLS = 'KC_GT' "
					+ " AND A.C_DAI_CODE IN (" + condition + ")"
					+ " ) ";
		} else {
			sql = " WHERE A.C_PORT_CODE = ? "
					+ "AND A.D_ASTSTAT = ? AND A.C_DV_KM_CLS = 'KC_GT' "
					+ " AND A.C_DAI_CODE IN ('ZQQSK','ZQQSK_SQK','ZQQSK_XG','ZQQSK_XJCE_YG','ZQQSK_XJTD'," +
					"'ZQQSK_XJCE','ZQQSK_YTTD_KS','ZQQSK_YTTD','ZQQSK_XJTD_KS') ) ";
		}
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}

		// 按清算款方向参数拼接内层统计语句
		if ("QSK_ZC".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
			// This branch ignores the configured condition and matches every ZQQSK-prefixed code.
			// It appends its own WHERE and closing parenthesis instead of using sql.
			strsql = new StringBuilder(
					"SELECT NVL(SUM((CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_COST END) * A.N_WAY), 0)+ ").append(YsgjMoney)	
					.append("  AS N_PORT_COST,").append("NVL(SUM(A.N_PORT_MV*A.N_WAY), 0)+ ")
			        .append(YsgjMoney).append(" AS N_PORT_MV,")
					.append(" NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) AS N_PORT_IV,0 AS N_PORT_COST_FZ,0 AS N_PORT_MV_FZ,0 AS N_PORT_IV_FZ").append(" FROM ")
					.append(this.switchAststatTable()).append(" A ").toString();
			strsql += " WHERE A.C_PORT_CODE = ? ";
			strsql += "AND A.D_ASTSTAT = ? AND A.C_DV_KM_CLS = 'KC_GT' AND A.C_DAI_CODE LIKE 'ZQQSK%' )";
		} else if ("QSK_FZ".equalsIgnoreCase(statsParams.get("SV_ZB_QSK"))) {
			// 全部计入负债方向
			strsql = new StringBuilder(
					"SELECT 0 AS N_PORT_COST,0 AS N_PORT_MV,0 AS N_PORT_IV,")
					.append("NVL(SUM((CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_COST END)*A.N_WAY), 0)+ ").append(YsgjMoney).append(" AS N_PORT_COST_FZ, ")
			        .append(" NVL(SUM(A.N_PORT_MV*A.N_WAY), 0)+ ")
			                .append(YsgjMoney).append(" AS N_PORT_MV_FZ,")
					.append("NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) AS N_PORT_IV_FZ FROM ")
					.append(this.switchAststatTable()).append(" A ").toString();
			strsql += sql;
		} else {
			// 按正负方向分别计入资产和负债
			strsql = new StringBuilder(
					"SELECT CASE WHEN NVL(SUM((CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_COST END)*A.N_WAY), 0)+ ").append(YsgjMoney)
					.append(" >=0 THEN NVL(SUM((CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_COST END )*A.N_WAY), 0)+ ").append(YsgjMoney)
					.append(" END AS N_PORT_COST,")
					.append(" CASE WHEN NVL(SUM((CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_COST END)*A.N_WAY), 0)+ ").append(YsgjMoney)
					.append(" < 0 THEN NVL(SUM((CASE WHEN A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' THEN 0 ELSE A.N_PORT_COST END)*A.N_WAY), 0)+ ").append(YsgjMoney)
					.append(" END AS N_PORT_COST_FZ,")
					.append(" CASE WHEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0) + ").append(YsgjMoney).append(" >=0 THEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0)+ ").append(YsgjMoney)
					.append(" END AS N_PORT_MV,")
					.append(" CASE WHEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0) + ").append(YsgjMoney).append(" < 0 THEN NVL(SUM(A.N_PORT_MV*A.N_WAY), 0)+ ").append(YsgjMoney)
					.append(" END AS N_PORT_MV_FZ,")
					.append(" CASE WHEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) >=0 THEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0)  END AS N_PORT_IV,")
					.append(" CASE WHEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0) < 0 THEN NVL(SUM(A.N_PORT_IV*A.N_WAY), 0)  END AS N_PORT_IV_FZ")
					.append(" FROM ").append(this.switchAststatTable()).append(" A ").toString();
			strsql += sql;
		}
		try {
			// Both inner variants carry exactly two placeholders, in the order portfolio code then
			// statistics date.
			pst = conn.prepareStatement(hzsql + strsql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			// The outer query aggregates without GROUP BY, so it yields one row even when no
			// detail rows match.
			while (rs.next()) {
				if ("ZCL".equalsIgnoreCase(strType)) {
					if(statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)){
						// The futures/forward amount added in SQL is moved from cost into
						// valuation increase. For example, SQL cost 1000 with YsgjMoney 200 gives
						// cost 800 and valuation increase +200. Market value is unchanged.
						mapQsk.put("N_PORT_COST", rs.getDouble("N_PORT_COST") - YsgjMoney
								- (VocabularyConsts.JIA.equals(statsParams.get("SV_ZB_QQJCB")) ? qqMoney : 0.0));
						mapQsk.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
						mapQsk.put("N_PORT_IV", rs.getDouble("N_PORT_IV") + YsgjMoney);
					}else {
						mapQsk.put("N_PORT_COST", rs.getDouble("N_PORT_COST")
								- (VocabularyConsts.JIA.equals(statsParams.get("SV_ZB_QQJCB")) ? qqMoney : 0.0));
						mapQsk.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
						mapQsk.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
					}
				} else if ("FZL".equalsIgnoreCase(strType)) {
					// Liability amounts are negative in SQL and are returned as positives, e.g.
					// -200 becomes 200. Any strType other than ZCL or FZL leaves the map empty.
					mapQsk.put("N_PORT_COST",
							YssD.sub(0, rs.getDouble("N_PORT_COST_FZ")));
					mapQsk.put("N_PORT_MV", YssD.sub(0, rs.getDouble("N_PORT_MV_FZ")));
					mapQsk.put("N_PORT_IV", YssD.sub(0, rs.getDouble("N_PORT_IV_FZ")));
				}
			}

			return mapQsk;
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("calcQsk出错" + e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
