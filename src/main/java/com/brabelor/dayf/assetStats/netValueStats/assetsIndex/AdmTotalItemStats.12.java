package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.sevenDayParam.pojo.SevenDayParam;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {

	/** 定义计算的组合 */
	private String port = null;

	/** 定义统计分析日期 */
	private Date assetStatsDate = null;

	/**
	 * 七日可变现资产(7个工作日其他应收款)计算
	 * @param setlist List<>
	 * @return List<AssetStatsPojo>
	 * @throws SQLException 
	 */
	private List<AssetStatsPojo> qrkbxqtysk(List<BasePojo> setlist) throws SQLException {
		// Every query block below reuses sqlbuf, sqlParams, pst and rs in turn. Each block must
		// clear the buffer and the parameter list and release rs and pst before the next block
		// appends or binds again, or the next statement inherits stale SQL and parameters.
		StringBuffer sqlbuf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		try {
			SevenDayParam tz = new SevenDayParam();
			SevenDayParam yhck = new SevenDayParam();
			SevenDayParam ckt = new SevenDayParam();
			SevenDayParam nhg = new SevenDayParam();
			SevenDayParam qt = new SevenDayParam();
			// Each parameter row is routed by its display code. If a code repeats, the last row
			// wins. A code that never appears leaves the default SevenDayParam in place.
			for (BasePojo basePojo : setlist) {
				SevenDayParam tempPojo = (SevenDayParam) basePojo;
				if ("股票、债券、基金投资".equals(tempPojo.getC_DSP_CODE())) {
					tz = tempPojo;
					continue;
				} else if ("银行存款".equals(tempPojo.getC_DSP_CODE())) {
					yhck = tempPojo;
					continue;
				} else if ("存款投资".equals(tempPojo.getC_DSP_CODE())) {
					ckt = tempPojo;
					continue;
				} else if ("逆回购".equals(tempPojo.getC_DSP_CODE())) {
					nhg = tempPojo;
					continue;
				} else if ("其他应收款".equals(tempPojo.getC_DSP_CODE())) {
					qt = tempPojo;
					continue;
				}
			}
			// Both the statistics date and the port come from the fields, so they must be set
			// before this method runs.
			java.sql.Date d_ASTSTAT = YssFun.toSqlDate(assetStatsDate);

			ArrayList<Object> sqlParams = new ArrayList<Object>();
			// The "other receivables" parameter value is a "|"-separated list of switches. Each
			// branch below runs only when its switch is in this list.
			List<String> splitList = Arrays.asList(qt.getC_DV_PARAMS_VALUE().split("\\|"));

			if (splitList.contains("YSK_SGK")) {
				sqlbuf.append(" SELECT (CASE A.C_DAI_CODE          ");
				sqlbuf.append("          WHEN 'HBZJ' THEN          ");
				sqlbuf.append("           A.C_KM_CODE              ");
				sqlbuf.append("          ELSE                      ");
				sqlbuf.append("           B.C_SEC_MKT_CODE         ");
				sqlbuf.append("        END) AS C_SEC_MKT_CODE,     ");
				sqlbuf.append("        N_PORT_MV AS KBXZC          ");
				sqlbuf.append("   FROM T_R_FR_ASTSTAT A            ");
				sqlbuf.append("   LEFT JOIN T_P_SV_SEC_BASE B      ");
				sqlbuf.append("     ON A.C_SEC_CODE = B.C_SEC_CODE ");
				sqlbuf.append("  WHERE A.C_PORT_CODE = ?           ");
				sqlbuf.append("    AND A.D_ASTSTAT = ?             ");
				sqlbuf.append("    AND A.C_DAI_CODE = 'YSK_SGK'    ");

				sqlParams.add(port);
				sqlParams.add(d_ASTSTAT);

				logger.debug(com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(sqlbuf.toString(), sqlParams));
				pst = QueryRunner.preparedStatement(conn, sqlbuf.toString(), sqlParams);
				rs = pst.executeQuery();
				AssetStatsPojo onePojo = null;
				// Each row becomes its own AssetStatsPojo. The same market code can be added more
				// than once across the branches, and no merging happens in this method.
				while (rs.next()) {
					onePojo = new AssetStatsPojo();
					onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
					onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
					pojoList.add(onePojo);
				}

				DBUtils.cleanUp(rs, pst);
				com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
				sqlParams.clear();
			}

			if (splitList != null && !splitList.isEmpty()) {
				List<String> zqqskList = new ArrayList<String>();
				for (String item : splitList) {
					// Every entry with the ZQQSK prefix is collected and matched exactly against
					// C_DAI_CODE. The guard at line 109 prevents an empty IN list.
					if (item.startsWith("ZQQSK")) {
						zqqskList.add(item);
					}
				}

				if (!zqqskList.isEmpty()) {
					sqlbuf.append(" SELECT (CASE A.C_DAI_CODE            ");
					sqlbuf.append("          WHEN 'HBZJ' THEN            ");
					sqlbuf.append("           A.C_KM_CODE                ");
					sqlbuf.append("          ELSE                        ");
					sqlbuf.append("           B.C_SEC_MKT_CODE           ");
					sqlbuf.append("        END) AS C_SEC_MKT_CODE,       ");
					sqlbuf.append("        N_PORT_MV AS KBXZC            ");
					sqlbuf.append("   FROM T_R_FR_ASTSTAT A              ");
					sqlbuf.append("   LEFT JOIN T_P_SV_SEC_BASE B        ");
					sqlbuf.append("     ON A.C_SEC_CODE = B.C_SEC_CODE   ");
					sqlbuf.append("  WHERE A.C_PORT_CODE = ?             ");
					sqlbuf.append("    AND A.D_ASTSTAT = ?               ");
					// Only positive market values are counted for these receivables. Zero and
					// negative balances are excluded.
					sqlbuf.append("    AND A.N_PORT_MV > 0               ");
					sqlbuf.append("    AND A.C_DAI_CODE in (").append(placeholders(zqqskList.size())).append(")");

					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);
					sqlParams.addAll(zqqskList);

					logger.debug(com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(sqlbuf.toString(), sqlParams));
					pst = QueryRunner.preparedStatement(conn, sqlbuf.toString(), sqlParams);
					rs = pst.executeQuery();
					AssetStatsPojo onePojo = null;
					while (rs.next()) {
						onePojo = new AssetStatsPojo();
						onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
						onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
						pojoList.add(onePojo);
					}

					DBUtils.cleanUp(rs, pst);
					com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
					sqlParams.clear();
				}
			}
			if (splitList.contains("ZQ_YSLX")) {

				String secvar = tz.getC_DV_PARAMS_VALUE();
				if (!com.brabelor.framework.api.util.StringUtil.IsNullOrEmptyT(secvar)) {
					// The limit -1 keeps trailing empty entries, so a value ending in "|" adds an
					// empty string to the IN list and its bind values. The plain split on line 65
					// drops trailing empties instead.
					List<String> secvarList = Arrays.asList(secvar.split("\\|", -1));
					sqlbuf.append(" \tSELECT B.C_SEC_MKT_CODE,                                                    ");
					// A security whose portfolio class is CLS_HB contributes its cost, and all
					// others contribute market value. The class comes from the portfolio table
					// joined in the subquery.
					sqlbuf.append("        (CASE B.C_DAT_CLS                                                        ");
					sqlbuf.append("          WHEN 'CLS_HB' THEN                                                     ");
					sqlbuf.append("           A.N_PORT_COST                                                         ");
					sqlbuf.append("          ELSE                                                                   ");
					sqlbuf.append("           A.N_PORT_MV                                                           ");
					sqlbuf.append("        END) AS KBXZC                                                            ");
					sqlbuf.append("   FROM T_R_FR_ASTSTAT A                                                         ");
					sqlbuf.append("   join (SELECT C.C_SEC_MKT_CODE, A.C_SEC_CODE, B.C_DAT_CLS                      ");
					sqlbuf.append("           FROM T_R_FR_ASTSTAT A                                                 ");
					sqlbuf.append("           LEFT JOIN T_P_AB_PORT B                                               ");
					sqlbuf.append("             ON A.C_PORT_CODE = B.C_PORT_CODE                                    ");
					sqlbuf.append("           LEFT JOIN T_P_SV_SEC_BASE C                                           ");
					sqlbuf.append("             ON A.C_SEC_CODE = C.C_SEC_CODE                                      ");
					sqlbuf.append("          WHERE A.C_PORT_CODE = ?                                                ");
					sqlbuf.append("            AND A.D_ASTSTAT = ?                                                  ");
					// Only listed, non-suspended stock, bond and fund holdings whose variety code
					// is also in the configured list feed the receivable-interest rows below.
					sqlbuf.append("            AND A.C_NAV_TYPE = 'SEC'                                             ");
					sqlbuf.append("            AND A.C_DV_ISSUE_MODE = 'SS'                                         ");
					sqlbuf.append("            AND A.C_SEC_VAR_CODE in (").append(placeholders(secvarList.size())).append(")");
					sqlbuf.append("            AND (A.C_SEC_VAR_CODE LIKE 'GP%' OR A.C_SEC_VAR_CODE LIKE 'ZQ%' OR   ");
					sqlbuf.append("                A.C_SEC_VAR_CODE LIKE 'JJ%')                                     ");
					sqlbuf.append("            AND NVL(A.C_SUSPENSION, ' ') NOT LIKE '停牌%') B                     ");
					sqlbuf.append("     ON A.C_SEC_CODE = B.C_SEC_CODE                                              ");
					sqlbuf.append("  WHERE A.C_PORT_CODE = ?                                                        ");
					sqlbuf.append("    AND A.D_ASTSTAT = ?                                                          ");
					sqlbuf.append("    AND A.C_DAI_CODE = 'YSLX_ZQ'                                                 ");

					// Port and date are bound twice. The first pair serves the inner security
					// filter and the second pair serves the outer YSLX_ZQ query, matching their
					// order in the SQL. The variety codes sit between the two pairs because their
					// IN list comes first.
					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);
					sqlParams.addAll(secvarList);
					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);

					logger.debug(com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(sqlbuf.toString(), sqlParams));
					pst = QueryRunner.preparedStatement(conn, sqlbuf.toString(), sqlParams);
					rs = pst.executeQuery();
					AssetStatsPojo onePojo = null;
					while (rs.next()) {
						onePojo = new AssetStatsPojo();
						onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
						onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
						pojoList.add(onePojo);
					}

					DBUtils.cleanUp(rs, pst);
					com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
					sqlParams.clear();
				}
			}
			if (splitList.contains("CK_YSLX")) {

				String ckvar = ckt.getC_DV_PARAMS_VALUE();
				if (!com.brabelor.framework.api.util.StringUtil.IsNullOrEmptyT(ckvar)) {
					// Same -1 split as line 149. Each entry, including empty ones, becomes one
					// bind value, and the list is used twice.
					List<String> ckvarList = Arrays.asList(ckvar.split("\\|", -1));
					sqlbuf.append(" SELECT (CASE A.C_DAI_CODE                                               ");
					sqlbuf.append("          WHEN 'HBZJ' THEN                                               ");
					sqlbuf.append("           A.C_KM_CODE                                                   ");
					sqlbuf.append("          ELSE                                                           ");
					sqlbuf.append("           B.C_SEC_MKT_CODE                                              ");
					sqlbuf.append("        END) AS C_SEC_MKT_CODE,                                          ");
					sqlbuf.append("        N_PORT_MV AS KBXZC                                               ");
					sqlbuf.append("   FROM T_R_FR_ASTSTAT A                                                 ");
					sqlbuf.append("   JOIN (SELECT B.C_SEC_MKT_CODE, B.C_SEC_CODE                      ");
					sqlbuf.append("                FROM T_D_AC_TRADE_DEP T                                  ");
					sqlbuf.append("                JOIN T_P_SV_SEC_BASE B                                   ");
					sqlbuf.append("                  ON T.C_SEC_CODE = B.C_SEC_CODE                         ");
					sqlbuf.append("                 AND B.C_SEC_VAR_CODE IN (").append(placeholders(ckvarList.size())).append(")");
					sqlbuf.append("                LEFT JOIN (SELECT T.C_IDEN,                              ");
					sqlbuf.append("                                 SUM(NVL(C.N_TD_MONEY, 0)) AS N_TD_MONEY ");
					sqlbuf.append("                            FROM T_D_AC_TRADE_DEP T                      ");
					sqlbuf.append("                            JOIN T_P_SV_SEC_BASE B                       ");
					sqlbuf.append("                              ON T.C_SEC_CODE = B.C_SEC_CODE             ");
					sqlbuf.append("                             AND B.C_SEC_VAR_CODE IN (").append(placeholders(ckvarList.size())).append(")");
					sqlbuf.append("                            LEFT JOIN T_D_AC_TRADE_DEP C                 ");
					sqlbuf.append("                              ON T.C_IDEN = C.C_IDEN_SUB                 ");
					sqlbuf.append("                             AND C.N_CHECK_STATE = 1                     ");
					sqlbuf.append("                             AND C.C_DV_TYPE_SUB = 'CKTZ_ZQ'             ");
					sqlbuf.append("                             AND C.D_TRADE <= ?                          ");
					sqlbuf.append("                           WHERE T.C_PORT_CODE = ?                       ");
					sqlbuf.append("                             AND T.C_TD_TYPE = 'CKTZ'                    ");
					sqlbuf.append("                             AND T.C_DV_TYPE_SUB = 'CKTZ_SQ'             ");
					sqlbuf.append("                             AND T.D_TRADE <= ?                          ");
					sqlbuf.append("                             AND T.D_SETT_FACT > ?                       ");
					sqlbuf.append("                             AND T.D_SETT_FACT <=                        ");
					// The settlement date must fall after the statistics date and no later than
					// seven working days after it, as computed by GETDAY_SEC for that security.
					sqlbuf.append("                                 GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W')     ");
					sqlbuf.append("                             AND T.N_CHECK_STATE = 1                     ");
					// Only root trades are taken. Child rows linked through C_IDEN_SUB are summed
					// separately in this subquery by the join on line 224.
					sqlbuf.append("                             AND T.C_IDEN_SUB = '[root]'                 ");
					sqlbuf.append("                           GROUP BY T.C_IDEN) C                          ");
					sqlbuf.append("                  ON T.C_IDEN = C.C_IDEN                                 ");
					sqlbuf.append("               WHERE T.C_PORT_CODE = ?                                   ");
					sqlbuf.append("                 AND T.C_TD_TYPE = 'CKTZ'                                ");
					sqlbuf.append("                 AND T.C_DV_TYPE_SUB = 'CKTZ_SQ'                         ");
					sqlbuf.append("                 AND T.D_TRADE <= ?                                      ");
					sqlbuf.append("                 AND T.D_SETT_FACT > ?                                   ");
					sqlbuf.append("                 AND T.D_SETT_FACT <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W')");
					sqlbuf.append("                 AND T.N_CHECK_STATE = 1                                 ");
					sqlbuf.append("                 AND T.C_IDEN_SUB = '[root]'                             ");
					sqlbuf.append("               GROUP BY C_SEC_MKT_CODE, B.C_SEC_CODE                     ");
					sqlbuf.append("               ORDER BY C_SEC_MKT_CODE                                   ");
					sqlbuf.append("                                                                         ");
					sqlbuf.append("              ) B                                                        ");
					sqlbuf.append("                                                                         ");
					sqlbuf.append("     ON A.C_SEC_CODE = B.C_SEC_CODE                                      ");
					sqlbuf.append("  WHERE A.C_PORT_CODE = ?                                                ");
					sqlbuf.append("    AND A.D_ASTSTAT = ?                                                  ");
					sqlbuf.append("    AND A.C_DAI_CODE = 'YSLX_ZQ'                                         ");

					// Bind order follows the placeholder order in the SQL text. First come the two
					// IN lists, at lines 216 and 222. Then the aggregate subquery: sub-trade date,
					// port, trade date, settle lower bound, settle window date. Then the same port
					// and three dates for the middle query, and finally port and date for the
					// outer query. With two variety codes this is 2 + 2 + 11 = 15 values.
					sqlParams.addAll(ckvarList);
					sqlParams.addAll(ckvarList);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(d_ASTSTAT);
					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);

					logger.debug(com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(sqlbuf.toString(), sqlParams));
					pst = QueryRunner.preparedStatement(conn, sqlbuf.toString(), sqlParams);
					rs = pst.executeQuery();
					AssetStatsPojo onePojo = null;
					while (rs.next()) {
						onePojo = new AssetStatsPojo();
						onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
						onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
						pojoList.add(onePojo);
					}

					DBUtils.cleanUp(rs, pst);
					com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
					sqlParams.clear();
				}
			}
			if (splitList.contains("HQ_YSLX")) {
				List<String> yhckList = Arrays.asList(yhck.getC_DV_PARAMS_VALUE().split("\\|"));
				// The demand-deposit query runs only when the bank-deposit parameter also lists
				// YHCK_HQCK, in addition to HQ_YSLX being switched on.
				if (yhckList.contains("YHCK_HQCK")) {
					sqlbuf.append(" SELECT (CASE A.C_DAI_CODE          ");
					sqlbuf.append("          WHEN 'HBZJ' THEN          ");
					sqlbuf.append("           A.C_KM_CODE              ");
					sqlbuf.append("          ELSE                      ");
					sqlbuf.append("           B.C_SEC_MKT_CODE         ");
					sqlbuf.append("        END) AS C_SEC_MKT_CODE,     ");
					sqlbuf.append("        N_PORT_MV AS KBXZC          ");
					sqlbuf.append("   FROM T_R_FR_ASTSTAT A            ");
					sqlbuf.append("   JOIN T_P_SV_SEC_BASE B      ");
					sqlbuf.append("     ON A.C_SEC_CODE = B.C_SEC_CODE ");
					// An inner join is used here, unlike the other branches, so only rows whose
					// security is of variety CK_HQ are returned.
					sqlbuf.append("    and B.C_SEC_VAR_CODE = 'CK_HQ'  ");
					sqlbuf.append("  WHERE A.C_PORT_CODE = ?           ");
					sqlbuf.append("    AND A.D_ASTSTAT = ?             ");
					sqlbuf.append("    AND A.C_DAI_CODE ='YSLX_ZQ'     ");

					sqlParams.add(port);
					sqlParams.add(d_ASTSTAT);

					logger.debug(com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(sqlbuf.toString(), sqlParams));
					pst = QueryRunner.preparedStatement(conn, sqlbuf.toString(), sqlParams);
					rs = pst.executeQuery();
					AssetStatsPojo onePojo = null;
					while (rs.next()) {
						onePojo = new AssetStatsPojo();
						onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
						onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
						pojoList.add(onePojo);
					}

					DBUtils.cleanUp(rs, pst);
					com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
					sqlParams.clear();
				}
			}

			if (splitList.contains("HG_YSLX")) {
				List<String> cktzList = Arrays.asList(nhg.getC_DV_PARAMS_VALUE().split("\\|"));
				if (!cktzList.isEmpty()) {
					String nhgSelectSql = "";
					String str0 = " select C_SEC_MKT_CODE, SUM(KBXZC) AS KBXZC  from (";
					// This fragment has nine placeholders, in this order: sub-trade date, port,
					// trade date, first-settle lower bound, first-settle upper bound, then port,
					// trade date, lower bound and upper bound for the outer query. The block at
					// line 347 binds them in exactly that order.
					String str1 = " \tSELECT C.C_SEC_MKT_CODE, SUM(NVL(T.N_INCOME, 0) - NVL(B.N_INCOME, 0)) AS KBXZC \t\t  FROM T_D_AC_TRADE_IVT T \t\t  LEFT JOIN ( SELECT T.C_IDEN, SUM(NVL(B.N_INCOME, 0)) AS N_INCOME \t\t \t\t\t\tFROM T_D_AC_TRADE_IVT T \t\t  \t\t\t\tJOIN T_D_AC_TRADE_IVT B \t\t    \t\t\t\tON T.C_IDEN = B.C_IDEN_SUB \t\t   \t\t\t\t\tAND B.N_CHECK_STATE = 1 \t\t   \t\t\t\t\tAND B.D_TRADE <= ? \t\t   \t\t\t\t\tAND B.C_DV_TYPE_SUB = 'HGJY_ZQ' AND B.C_SEC_VAR_CODE LIKE 'HG_ZYS_XY%' \t\t \t\t\t    WHERE T.C_PORT_CODE = ? \t\t   \t\t\t\t\tAND T.C_TD_TYPE = 'HGJY' \t\t   \t\t\t\t\tAND T.C_DT_CODE = 'HGJY_NHG' \t\t  \t\t\t\t\tAND T.C_DV_TYPE_SUB = 'HGJY_SQ' \t\t   \t\t\t\t\tAND T.D_TRADE <= ? \t\t   \t\t\t\t\tAND T.D_SETT_FIRST > ? \t\t   \t\t\t\t\tAND T.D_SETT_FIRST <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') \t\t   \t\t\t\t\tAND T.N_CHECK_STATE = 1 \t\t   \t\t\t\t\tAND T.C_IDEN_SUB = '[root]' \t\t \t\t\t\tGROUP BY T.C_IDEN ) B \t\t    ON T.C_IDEN = B.C_IDEN \t\t  LEFT JOIN T_P_SV_SEC_BASE C\t\t    ON T.C_SEC_CODE = C.C_SEC_CODE\t\t WHERE T.C_PORT_CODE = ? \t\t   AND T.C_TD_TYPE = 'HGJY' \t\t   AND T.C_DT_CODE = 'HGJY_NHG' \t\t   AND T.C_DV_TYPE_SUB = 'HGJY_SQ' \t\t   AND T.D_TRADE <= ? \t\t   AND T.D_SETT_FIRST > ? \t\t   AND T.D_SETT_FIRST <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') \t\t   AND T.N_CHECK_STATE = 1 \t\t   AND T.C_IDEN_SUB = '[root]' \t\t GROUP BY C_SEC_MKT_CODE ";
					String str2 = " UNION ALL ";
					// This fragment also has nine placeholders in the same positional pattern as
					// str1, but it filters on D_SETT_FACT and C_TD_NO instead. The block at line
					// 358 binds them. Keep the parameter blocks in the same order as the fragments
					// are appended.
					String str3 = " \tSELECT C.C_SEC_MKT_CODE, SUM(NVL(T.N_INCOME, 0) - NVL(B.N_INCOME, 0)) AS KBXZC \t\t  FROM T_D_AC_TRADE_IVT T \t\t  LEFT JOIN ( SELECT T.C_TD_NO, SUM(NVL(B.N_INCOME, 0)) AS N_INCOME \t\t \t\t\t\tFROM T_D_AC_TRADE_IVT T \t\t  \t\t\t\tJOIN T_D_AC_TRADE_IVT B \t\t    \t\t\t\tON T.C_TD_NO = B.C_TD_NO \t\t   \t\t\t\t\tAND B.N_CHECK_STATE = 1 \t\t   \t\t\t\t\tAND B.D_SETT_FACT <= ? \t\t   \t\t\t\t\tAND B.C_DV_TYPE_SUB = 'HGJY_GHJY' \t\t \t\t\t    WHERE T.C_PORT_CODE = ? \t\t   \t\t\t\t\tAND T.C_TD_TYPE = 'HGJY_GP' \t\t   \t\t\t\t\tAND T.C_DT_CODE = 'HGJY_NHG' \t\t  \t\t\t\t\tAND T.C_DV_TYPE_SUB = 'HGJY_CSHG' \t\t   \t\t\t\t\tAND T.D_TRADE <= ? \t\t   \t\t\t\t\tAND T.D_SETT_FACT > ? \t\t   \t\t\t\t\tAND T.D_SETT_FACT <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') \t\t   \t\t\t\t\tAND T.N_CHECK_STATE = 1 \t\t \t\t\t\tGROUP BY T.C_TD_NO ) B \t\t    ON T.C_TD_NO = B.C_TD_NO \t\t  LEFT JOIN T_P_SV_SEC_BASE C\t\t    ON T.C_SEC_CODE = C.C_SEC_CODE\t\t WHERE T.C_PORT_CODE = ? \t\t   AND T.C_TD_TYPE = 'HGJY_GP' \t\t   AND T.C_DT_CODE = 'HGJY_NHG' \t\t   AND T.C_DV_TYPE_SUB = 'HGJY_CSHG' \t\t   AND T.D_TRADE <= ? \t\t   AND T.D_SETT_FACT > ? \t\t   AND T.D_SETT_FACT <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') \t\t   AND T.N_CHECK_STATE = 1 \t\t GROUP BY C_SEC_MKT_CODE ";
					String str4 = " )   GROUP BY C_SEC_MKT_CODE  ORDER BY C_SEC_MKT_CODE ";

					// The SQL is assembled from optional pieces. UNION ALL is inserted only when
					// both flags are present, so either branch can stand alone inside the outer
					// wrapper. The outer query then sums KBXZC again per market code, because one
					// code can appear in both branches.
					nhgSelectSql = str0;
					if (cktzList.contains("HGLX_HGJY")) {
						nhgSelectSql += str1;
					}
					if (cktzList.contains("HGLX_HGJY") && cktzList.contains("HGLX_GPZYS")) {
						nhgSelectSql += str2;
					}
					if (cktzList.contains("HGLX_GPZYS")) {
						nhgSelectSql += str3;
					}
					nhgSelectSql += str4;

					// Parameters are positional. Each flag adds its nine values only when its
					// fragment was appended, and in the same order as the fragments (HGLX_HGJY
					// before HGLX_GPZYS). Reordering either list mismatches the binds.
					if (cktzList.contains("HGLX_HGJY")) {
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(port);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(port);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
					}
					if (cktzList.contains("HGLX_GPZYS")) {
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(port);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(port);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
						sqlParams.add(d_ASTSTAT);
					}

					logger.debug(com.brabelor.dayf.actProvider.dbUtils.SqlWrapper.getExecutableSql(nhgSelectSql, sqlParams));
					pst = QueryRunner.preparedStatement(conn, nhgSelectSql, sqlParams);
					rs = pst.executeQuery();
					AssetStatsPojo onePojo = null;
					while (rs.next()) {
						onePojo = new AssetStatsPojo();
						onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
						onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
						pojoList.add(onePojo);
					}

					DBUtils.cleanUp(rs, pst);
					com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
					sqlParams.clear();
				}
			}
			return pojoList;
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：七日可变现资产(7个工作日其他应收款)计算出错", e);
		} finally {
			// This releases whatever statement was open when an exception left a block early. On
			// the normal path this is a second cleanup of objects already released.
			DBUtils.cleanUp(rs, pst);
			com.brabelor.framework.api.util.StringUtil.clearStringBuffer(sqlbuf);
		}
		return pojoList;
	}

	/**
	 * Builds a comma-separated placeholder list, for example 3 gives "?,?,?". A count of 0 returns
	 * an empty string, which would produce "IN ()", so callers pass non-empty lists.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

}
