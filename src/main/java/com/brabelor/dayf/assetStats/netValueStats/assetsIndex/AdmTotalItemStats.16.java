package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdmTotalItemStats extends AbAssetStats {
	
	private String port = null;
	private Date assetStatsDate = null;

	// 分别汇总 QY 与 GS 类交收金额，按各自比例折算后除以交易天数，作为合计项写入
	private void xwbzjOper(Map<String, String> param) throws Exception {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT NVL(SUM(CASE ");
	    sb.append("                  WHEN MTYPE = 'QY' THEN ");
	    sb.append("                   MONEY ");
	    sb.append("                 ELSE ");
	    sb.append("                  0 ");
	    sb.append("                END), ");
	    sb.append("            0) AS QY_MONEY, ");
	    sb.append("        NVL(SUM(CASE ");
	    sb.append("                  WHEN MTYPE = 'GS' THEN ");
	    sb.append("                   MONEY ");
	    sb.append("                 ELSE ");
	    sb.append("                  0 ");
	    sb.append("                END), ");
	    sb.append("            0) AS GS_MONEY ");
	    sb.append("   FROM ( ");
	    sb.append("         SELECT C_PORT_CODE, ");
	    sb.append("                 C_MKT_CODE, ");
	    sb.append("                 C_DT_CODE, ");
	    sb.append("                 D_TRADE, ");
	    sb.append("                 D_SETT_DUE, ");
	    sb.append("                 N_TD_MONEY AS MONEY, ");
	    sb.append("                 'QY' AS MTYPE ");
	    sb.append("           FROM (SELECT T.C_PORT_CODE, ");
	    sb.append("                         T.C_MKT_CODE, ");
	    sb.append("                         T.C_DT_CODE, ");
	    sb.append("                         T.D_TRADE, ");
	    sb.append("                         T.D_SETT_DUE, ");
	    sb.append("                         T.N_TD_MONEY, ");
	    sb.append("                         T.N_INCOME ");
	    sb.append("                    FROM T_D_AC_TRADE_IVT T ");
	    sb.append("                   WHERE C_PORT_CODE = ? ");
	    sb.append("                     AND C_MKT_CODE = ? ");
	    sb.append("                     AND D_SETT_DUE BETWEEN ? AND ? ");
	    sb.append("                     AND C_DT_CODE IN ('GPJY_BUY', ");
	    sb.append("                                       'QZJY_BUY', ");
	    sb.append("                                       'JJJY_BUY', ");
	    sb.append("                                       'CNSS_SG', ");
	    sb.append("                                       'CNSS_XJCE_SG') ");
	    sb.append("                     AND N_CHECK_STATE = 1) ");
	    sb.append("         UNION ALL ");
	    sb.append("         SELECT C_PORT_CODE, ");
	    sb.append("                 C_MKT_CODE, ");
	    sb.append("                 C_DT_CODE, ");
	    sb.append("                 D_TRADE, ");
	    sb.append("                 D_SETT_DUE, ");
	    sb.append("                 N_TD_MONEY + N_INCOME AS MONEY, ");
	    sb.append("                 'GS' AS MTYPE ");
	    sb.append("           FROM (SELECT T.C_PORT_CODE, ");
	    sb.append("                         T.C_MKT_CODE, ");
	    sb.append("                         T.C_DT_CODE, ");
	    sb.append("                         T.D_TRADE, ");
	    sb.append("                         T.D_SETT_DUE, ");
	    sb.append("                         T.N_TD_MONEY, ");
	    sb.append("                         T.N_INCOME ");
	    sb.append("                    FROM T_D_AC_TRADE_IVT T ");
	    sb.append("                   WHERE C_PORT_CODE = ? ");
	    sb.append("                     AND C_MKT_CODE = ? ");
	    sb.append("                     AND D_SETT_DUE BETWEEN ? AND ? ");
	    sb.append("                     AND C_DT_CODE = 'ZQJY_BUY' ");
	    sb.append("                     AND N_CHECK_STATE = 1) ");
	    sb.append("         UNION ALL ");
	    sb.append("         SELECT C_PORT_CODE, ");
	    sb.append("                 C_MKT_CODE, ");
	    sb.append("                 C_DT_CODE, ");
	    sb.append("                 D_TRADE, ");
	    sb.append("                 D_SETT_DUE, ");
	    sb.append("                 N_TD_MONEY AS MONEY, ");
	    sb.append("                 'GS' AS MTYPE ");
	    sb.append("           FROM (SELECT T.C_PORT_CODE, ");
	    sb.append("                         T.C_MKT_CODE, ");
	    sb.append("                         T.C_DT_CODE, ");
	    sb.append("                         T.D_TRADE, ");
	    sb.append("                         T.D_SETT_DUE, ");
	    sb.append("                         T.N_TD_MONEY, ");
	    sb.append("                         T.N_INCOME ");
	    sb.append("                    FROM T_D_AC_TRADE_IVT T ");
	    sb.append("                   WHERE C_PORT_CODE = ? ");
	    sb.append("                     AND C_MKT_CODE = ? ");
	    sb.append("                     AND D_SETT_DUE BETWEEN ? AND ? ");
	    sb.append("                     AND C_DT_CODE = 'HGJY_NHG' ");
	    sb.append("                     AND C_DV_TYPE_SUB = 'HGJY_SQ' ");
	    sb.append("                     AND N_CHECK_STATE = 1) ");
	    sb.append("         UNION ALL ");
	    sb.append("         SELECT C_PORT_CODE, ");
	    sb.append("                 C_MKT_CODE, ");
	    sb.append("                 C_DT_CODE, ");
	    sb.append("                 D_TRADE, ");
	    sb.append("                 D_SETT_DUE, ");
	    sb.append("                 N_TD_MONEY + N_INCOME AS MONEY, ");
	    sb.append("                 'GS' AS MTYPE ");
	    sb.append("           FROM (SELECT T.C_PORT_CODE, ");
	    sb.append("                         T.C_MKT_CODE, ");
	    sb.append("                         T.C_DT_CODE, ");
	    sb.append("                         T.D_TRADE, ");
	    sb.append("                         T.D_SETT_DUE, ");
	    sb.append("                         T.N_TD_MONEY, ");
	    sb.append("                         T.N_INCOME ");
	    sb.append("                    FROM T_D_AC_TRADE_IVT T ");
	    sb.append("                   WHERE C_PORT_CODE = ? ");
	    sb.append("                     AND C_MKT_CODE = ? ");
	    sb.append("                     AND D_SETT_DUE BETWEEN ? AND ? ");
	    sb.append("                     AND C_DT_CODE = 'HGJY_ZHG' ");
	    sb.append("                     AND C_DV_TYPE_SUB = 'HGJY_DQ' ");
	    sb.append("                     AND N_CHECK_STATE = 1 ");
	    sb.append("                     AND EXISTS (SELECT 1 ");
	    sb.append("                            FROM T_D_AC_TRADE_IVT TT ");
	    sb.append("                           WHERE TT.C_IDEN = T.C_IDEN_SUB ");
	    sb.append("                             AND TT.D_SETT_DUE <= ? and TT.C_PORT_CODE =? AND TT.C_MKT_CODE =?  ");
	    sb.append("                             AND TT.N_CHECK_STATE = 1))) ");
		String xwbzjSql = sb.toString();
		// The single bound value becomes A.N_PORT_COST; the common select copies it into N_VA_RATE
		// and, through decode, into C_KM_NAME, with null or 0 turned into 0.00, while N_PORT_COST
		// itself is written as 0.
		String xwbzjInsertSql = new StringBuilder(commonSelectSql).append(" (SELECT ? AS N_PORT_COST FROM DUAL) A").toString();
		PreparedStatement pst = null, pst1 = null;
		ResultSet rs = null, rs1 = null;
		List<AssetStatsPojo> pojoList = null;
		String mkt = param.get("C_MKT_CODE"); // 市场
		java.util.Date startDate = YssFun.toDate(param.get("D_START")); // 开始时间
		java.util.Date endDate = YssFun.toDate(param.get("D_END")); // 结束时间
		// Ratios above 1 are replaced by 0.2, so a value such as 20 is treated as 0.2. Values of 1
		// or less, including negatives, are used as they are.
		double qybl = Double.parseDouble(param.get("QYBL"));
		if(qybl >1 ) {
			qybl = 0.2;
		}
		double gsbl = Double.parseDouble(param.get("GSBL"));
		if(gsbl >1 ) {
			gsbl = 0.2;
		}
		// JYTS is the divisor of the result; it is parsed with no check for zero. A missing or
		// non-numeric QYBL, GSBL or JYTS throws before the try block, so that failure reaches the
		// caller instead of being logged here.
		double jyts = Double.parseDouble(param.get("JYTS")); // 交易天数
		String keyCode = param.get("C_KEY_CODE"); // 关键字编号
		String keyName = param.get("C_KEY_NAME"); // 关键字名称
		String kmCode = param.get("C_KM_CODE"); // 科目编号
		try {
		    double result = 0;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			// Parameters bind in text order: four groups of port, market, start and end date, one
			// per UNION ALL branch, then the three EXISTS parameters, 19 in all. Adding or
			// reordering a branch shifts every later index.
			pst = conn.prepareStatement(xwbzjSql);
			pst.setString(1, port);
			pst.setString(2, mkt);
			pst.setDate(3, YssFun.toSqlDate(startDate));
			pst.setDate(4, YssFun.toSqlDate(endDate));
			pst.setString(5, port);
			pst.setString(6, mkt);
			pst.setDate(7, YssFun.toSqlDate(startDate));
			pst.setDate(8, YssFun.toSqlDate(endDate));
			pst.setString(9, port);
			pst.setString(10, mkt);
			pst.setDate(11, YssFun.toSqlDate(startDate));
			pst.setDate(12, YssFun.toSqlDate(endDate));
			pst.setString(13, port);
			pst.setString(14, mkt);
			pst.setDate(15, YssFun.toSqlDate(startDate));
			pst.setDate(16, YssFun.toSqlDate(endDate));
			// Parameters 17 to 19 belong to the EXISTS subquery of the HGJY_ZHG branch; the linked
			// TT row must settle on or before endDate, in the same port and market.
			pst.setDate(17, YssFun.toSqlDate(endDate));
			pst.setString(18, port);
			pst.setString(19, mkt);
			rs = pst.executeQuery();
			if(rs.next()) {
			    double qyje = rs.getDouble("QY_MONEY");
			    double gsje = rs.getDouble("GS_MONEY");
			    
			    // Example: QY 1000000 at 0.2 and GS 500000 at 0.1 over 20 days gives (200000 +
			    // 50000) / 20 = 12500. With no matching rows both sums are 0 through NVL, so the
			    // result is 0.
			    result = YssD.div(YssD.add(YssD.mul(qyje, qybl), YssD.mul(gsje, gsbl)), jyts);
			}
			pst1 = conn.prepareStatement(xwbzjInsertSql);
			pst1.setDate(1, sqlAssetStatsDate);
			pst1.setString(2, port);
			pst1.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst1.setString(4, keyCode);
			pst1.setString(5, keyName);
			pst1.setString(6, kmCode);
			pst1.setDouble(7, result);
			rs1 = pst1.executeQuery();
			pojoList = this.setTotalAllEntity(rs1);
			// When the insert select yields no entity, the list is built from the key fields
			// alone, so the total item is still saved.
			if(pojoList == null) {
			    pojoList = this.setTotalAllEntity(keyCode, keyName, kmCode);
			}
			// The total is rounded to 2 decimal places with the JW_ROUND rule before saving.
			int blws = 2;
	        String jwfs = VocabularyConsts.JW_ROUND;
	        pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,blws,jwfs, "");
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-" + keyName + ((pojoList == null) ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
		    logger.log("统计分析_指标计算：" + keyName + "计算出错", e);
		}
		finally {
			// Both statement pairs are cleaned up, including when the second one was never opened.
			DBUtils.cleanUp(rs, pst);
			DBUtils.cleanUp(rs1, pst1);
		}
	}

	/**
	 * Sums the fhMap values whose dates are on or after beginDate and strictly before endDate,
	 * judging by the signs tested on dateDiff. A null map gives 0.0.
	 */
	private double calcLjjz(java.util.Date beginDate, java.util.Date endDate, HashMap<java.util.Date, Double> fhMap) {
		double ljjz = 0.0;
		if (fhMap != null) {
			java.util.Set<java.util.Date> fhDateSet = fhMap.keySet();
			for (java.util.Date fhDate : fhDateSet) {
				// Keys come from a HashMap, so they are visited in no fixed order; this only
				// affects summation order.
				if (YssFun.dateDiff(beginDate, fhDate) >= 0) {
					if (YssFun.dateDiff(fhDate, endDate) > 0) {
						ljjz += fhMap.get(fhDate);
					}
				}
			}
		}
		return ljjz;
	}

	/**
	 * 查询一个时间段的资产权益信息
	 *
	 * @param conn
	 *            Connection 数据库联接
	 * @param beginDate
	 *            java.util.Date 开始日期（不包括）
	 * @param endDate
	 *            java.util.Date 结束日期（包括）
	 * @param qyType
	 *            String 权益类型：参见数据字典 权益类型
	 * @return LinkedHashMap 无数据返回null
	 * @throws SQLException
	 */
	public LinkedHashMap<java.util.Date, Double> queryAssetEquity(Connection conn, java.util.Date beginDate, java.util.Date endDate, String qyType)
			throws SQLException, YssException {
		LinkedHashMap<java.util.Date, Double> qyInfo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer strsql = null;
		try {
			strsql = new StringBuffer();
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(conn);
			strsql.append("SELECT N_UNIT_MONEY_AT,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 ");
			// For class ports, the class whose level is PCFT_BASE_CUR supplies the class code. If
			// several match, the last one wins; if none matches or its class is null, a single
			// space is used, the same as for non-class ports.
			if (ActUtil.isClssPort_Curry(port)) {
				List<PortCls> protClsList = portParameter.queryPortCls(port,assetStatsDate);
				PortCls portls = null;
				for (PortCls portCls : protClsList) {
					if ("PCFT_BASE_CUR".equals(portCls.getC_DV_PORT_CLS_LEVEL())) {
						portls = portCls;
					}
				}
				// The class code is put into the SQL text directly rather than bound as a
				// parameter.
				strsql.append("AND C_PORT_CLS_CODE ='").append(portls != null && portls.getC_DV_PORT_CLS() != null ? portls.getC_PORT_CLS_CODE() : ' ').append("' ");
			} else {
				strsql.append("AND C_PORT_CLS_CODE = ' '  ");
			}
			// The window excludes beginDate and includes endDate, as the Javadoc states.
			strsql.append(" AND D_EXR > ? AND D_EXR <= ?  ");
			strsql.append(" AND C_PORT_CODE = ? AND C_DS_CODE = ? ORDER BY D_EXR ASC ");
			pst = conn.prepareStatement(strsql.toString());
			pst.setDate(1, YssFun.toSqlDate(beginDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, port);
			pst.setString(4, qyType);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (qyInfo == null) {
					qyInfo = new LinkedHashMap<java.util.Date, Double>();
				}
				// Rows come in ascending D_EXR order, so the LinkedHashMap keeps date order. A
				// repeated date keeps the last amount, and the map stays null when no rows are
				// found.
				qyInfo.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错" + e.getMessage());
			logger.log("统计分析_指标计算：查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错", e);
			// The warning is logged, then the exception is rethrown so the caller still sees the
			// failure.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qyInfo;
	}

	/**
	 * 查询一个时间段的资产权益信息
	 *
	 * @param conn
	 *            Connection 数据库联接
	 * @param beginDate
	 *            java.util.Date 开始日期（不包括）
	 * @param endDate
	 *            java.util.Date 结束日期（包括）
	 * @param qyType
	 *            String 权益类型：参见数据字典 权益类型
	 * @return LinkedHashMap 无数据返回null
	 */
	public LinkedHashMap<java.util.Date, Double> queryAssetEquityS(Connection conn, java.util.Date beginDate,
			java.util.Date endDate, String qyType, double sszb) throws SQLException, YssException {
		LinkedHashMap<java.util.Date, Double> qyInfo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		try {
			// C_DS_CODE is matched with LIKE, so qyType may hold SQL wildcards. Amounts are summed
			// per ex-date across all matching codes.
			strsql = "SELECT nvl(sum(N_EQU_MONEY),0) N_EQU_MONEY,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 AND D_EXR > ? AND D_EXR <= ?  AND C_PORT_CODE = ? AND C_DS_CODE LIKE ? GROUP BY D_EXR ORDER BY D_EXR ASC ";
			pst = conn.prepareStatement(strsql);
			pst.setDate(1, YssFun.toSqlDate(beginDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, port);
			pst.setString(4, qyType);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (qyInfo == null) {
					qyInfo = new LinkedHashMap<java.util.Date, Double>();
				}
				// Each day's sum is divided by sszb, for example 5000 / 10000 = 0.5 per unit; sszb
				// is not checked for zero.
				qyInfo.put(rs.getDate("D_EXR"), YssD.div(rs.getDouble("N_EQU_MONEY"), sszb));
			}
		} catch (SQLException e) {
			detailLog.setBusiItemName("净警告");
			detailLog.createWarnTableLog("权益数据查询出错" + e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qyInfo;
	}

	private String getTotalItemCommonSelectSql() {
		// The leading 1 is a constant first column where the total-all select draws from a
		// sequence. Amount, cost and market values come from alias A, with NVL turning nulls into
		// 0.
		String commonSelectSql = " SELECT 1, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE, NVL(A.N_AMOUNT,0) N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, NVL(A.N_PORT_COST,0) N_PORT_COST, NVL(A.N_PORT_MV,0) N_PORT_MV , NVL(A.N_PORT_IV,0) N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF, NVL(A.N_CLOSE_PORT_MV,0) N_CLOSE_PORT_MV , NVL(A.N_COST_PORT_MV,0) N_COST_PORT_MV, NVL(A.N_BUY_PORT_MV,0) N_BUY_PORT_MV , NVL(A.N_SELL_PORT_MV,0) N_SELL_PORT_MV FROM ";
		return commonSelectSql;
	}
	private String getTotalAllItemCommonSelectSql() {
		// Each row takes a fresh sequence value. The four placeholders bind, in order, the stats
		// date, port, NAV type and key code; key name and subject code bind next.
		String commonSelectSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, NVL(A.N_PORT_COST,0) N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, decode(A.N_PORT_COST,null,0.00,0,0.00,A.N_PORT_COST) C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM ";
		return commonSelectSql;
	}
}
