/*
 * Builds the valuation exchange rates for a portfolio on an accounting date. valueErProcess clears
 * the existing records and looks up the portfolio's conversion plan through queryErPlan. It then
 * turns that plan's rules into a map from currency-plus-market key to rate expression through
 * queryERRules, makes sure the base currency is present and hands the map to the DAO for
 * insertion. proceedExpr resolves the expression for a single trading currency through
 * queryExprRules, falling back to "0". Every query here and in the DAO runs on the one connection
 * passed to setDbConn.
 */
package com.brabelor.dayf.act.valuePara.er;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

public class ValueERProcess extends BaseAct {

	/**
	 * Created in the constructor; it gets its connection only when setDbConn is called, so the DAO
	 * and this class run on the same connection.
	 */
	private ValueErMpDAO valueErDAO = null;

	public ValueERProcess() {
		super();
		this.valueErDAO = new ValueErMpDAO();

	}

	/**
	 * Passing the same connection to the base class and the DAO keeps the DAO's delete and insert
	 * in the same session as the queries here, including the manual transaction opened in
	 * queryERRules.
	 */
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
		valueErDAO.setDbConn(conn);
	}

	/**
	 * 处理当前组合每一种币种和本位币和所有品种的交易平台的汇率
	 * 
	 * @param port
	 * @param accDate
	 * @throws Exception
	 */
	public void valueErProcess(String port, Date accDate) throws Exception {

		// 删除已有的估值汇率记录
		valueErDAO.delete(port, accDate, VocabularyConsts.R,
				VocabularyConsts.Z);

		// 组合的核算本位币
		String portCury = ActUtil.getPortCury(port);
		// 查询组合汇率转换方案
		String planCode = queryErPlan(port, accDate);

		// Keys have the form currency + splitMark + market code. The base-currency key uses
		// VocabularyConsts.Blank as its market part, and the containsKey check below builds the
		// same key. planCode is passed on to insertValueEr even when it is null.
		HashMap<String, String> curyErMap = null;
		// 如果没有找到组合汇率转换方案,也需要把核算本位币的汇率设置为1并入库
		if (null == planCode) {
			// With no plan there are no rules to read, so the map holds only the base currency at
			// "1*1". The insert therefore still writes a unit rate for the base currency.
			curyErMap = new HashMap<String, String>();
			curyErMap
					.put(portCury + VocabularyConsts.splitMark
							+ VocabularyConsts.Blank, "1*1");
		} else {
			// 查询组合汇率转换比例方案配置
			curyErMap = queryERRules(port, portCury, planCode, accDate);

			// 汇率规则中没有核算本位币时，补充其汇率为1
			if (!curyErMap.containsKey(portCury + VocabularyConsts.splitMark
					+ VocabularyConsts.Blank)) {
				// Added only when the rules did not already yield a base-currency entry, so a
				// configured rule for the base currency is kept as it is.
				curyErMap.put(portCury + VocabularyConsts.splitMark
						+ VocabularyConsts.Blank, "1*1");
			}
		}
		// 把查询到的汇率入库
		valueErDAO.insertValueEr(port, accDate, curyErMap, planCode, portCury);
	}

	/**
	 * 根据组合估值表配置的计算公式取所有公式中用到的币兑的汇率值
	 * 
	 * @param port
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	public String proceedExpr(String port, Date accDate, String tdCury)
			throws Exception {

		// 组合的核算本位币
		String portCury = ActUtil.getPortCury(port);
		// 查询组合汇率转换方案
		String planCode = queryErPlan(port, accDate);

		// Only the entry for tdCury is read at the end. Every branch that cannot find a rule
		// leaves "0" under that key.
		HashMap<String, String> curyErMap = null;
		// 如果没有找到组合汇率转换方案。币兑汇率全部按照0处理
		if (null == planCode) {
			curyErMap = new HashMap<String, String>();
			curyErMap.put(tdCury, "0");
		} else {
			// 查询组合汇率转换比例方案配置
			curyErMap = queryExprRules(portCury, planCode, accDate, tdCury);

			// Covers both an empty result and a result without tdCury. A fresh one-entry map is
			// built rather than adding to the old one, because only tdCury is read afterwards.
			if (null == curyErMap) {
				curyErMap = new HashMap<String, String>();
				curyErMap.put(tdCury, "0");
			} else if (!curyErMap.containsKey(tdCury)) {
				curyErMap = new HashMap<String, String>();
				curyErMap.put(tdCury, "0");
			}
		}

		// If a matching rule row has a null C_RATE_EXPR, the key exists with a null value, so this
		// returns null rather than "0".
		return curyErMap.get(tdCury);
	}

	/**
	 * 查询组合汇率转换方案
	 * 
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public String queryErPlan(String port, Date accDate) throws SQLException {
		String planCode = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			
			// Matches only checked plans of type AO_ROE whose validity range contains accDate,
			// with both ends inclusive.
			String sql = "SELECT C_PLAN_CODE "
					+ "FROM  V_E_EXEC_PLAN_RELA A "
					+ " WHERE A.C_PLAN_TYPE = 'AO_ROE' AND N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ?";
			
			Object[] params = new Object[3];
			params[0] = port;
			params[1] = accDate;
			params[2] = accDate;
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
			rs = pst.executeQuery();
			// Only the first row is used. With no ORDER BY, which plan wins is not fixed when
			// several plans match.
			if (rs.next()) {
				planCode = rs.getString("C_PLAN_CODE");
			}
		} catch (SQLException e) {
			logger.log("估值汇率行情处理：根据组合关联设置查询汇率转换方案失败", e);
			// Rethrown after logging, so valueErProcess and proceedExpr stop before the DAO
			// inserts anything.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return planCode;
	}

	/**
	 * 查询组合汇率转换比例方案配置
	 * 
	 * @param portCode
	 * @param portCury
	 * @param planCode
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, String> queryERRules(String portCode,
			String portCury, String planCode, Date accDate)
			throws SQLException {
		HashMap<String, String> curyErMap = new HashMap<String, String>();
		PreparedStatement pst = null;
		PreparedStatement pstEr1 = null;
		PreparedStatement pstEr2 = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			
			//MP中的所有汇率
			StringBuffer sqlBufferEr = new StringBuffer();

			// 先把组合可用的最新MP汇率写入R_D_MP_SEC_ER表
			this.getDbConn().setAutoCommit(false);
			// Auto-commit is turned off first, so this delete and the insert below are committed
			// together at the end of the method. The whole scratch table is emptied, not just this
			// portfolio's rows.
			pstEr1 = this.getDbConn().prepareStatement(
					"DELETE FROM R_D_MP_SEC_ER");
			pstEr1.executeUpdate();
			
			// Copies into the scratch table the latest checked ER quote up to accDate for each
			// security code and platform. DENSE_RANK orders by D_MKT descending, then C_PORT_CODE
			// descending with nulls last, so on the same date a row for this portfolio ranks ahead
			// of a row with a blank portfolio.
			sqlBufferEr
			.append(" INSERT INTO R_D_MP_SEC_ER(N_PRICE_CLOSE,C_SEC_CODE,C_DV_PLAT,N_QTE_FACTO)  ");
			sqlBufferEr
					.append(" SELECT A.N_PRICE_CLOSE,A.C_SEC_CODE, A.C_DV_PLAT, ");
			// A quote factor of 0 becomes 1, and any other value is kept. When the pair is not
			// found in T_P_BI_CURY_PAIR, the factor stays null.
			sqlBufferEr
					.append(" DECODE(D.N_QTE_FACTO, 0, 1, D.N_QTE_FACTO) AS N_QTE_FACTO ");
			sqlBufferEr
					.append("    FROM (SELECT N_PRICE_CLOSE, ");
			sqlBufferEr
					.append("                 C_SEC_CODE, ");
			sqlBufferEr
					.append("                 C_DV_PLAT, ");
			sqlBufferEr
					.append("                 C_PORT_CODE, ");
			sqlBufferEr
					.append("                 DENSE_RANK() OVER(PARTITION BY C_SEC_CODE, C_DV_PLAT ORDER BY D_MKT DESC, C_PORT_CODE DESC NULLS LAST) AS N_NUMBER ");
			sqlBufferEr.append("            FROM T_D_MP_SEC_MKT ");
			sqlBufferEr.append("           WHERE C_MKT_CLS = 'ER' ");
			sqlBufferEr.append("             AND D_MKT <= ? ");
			sqlBufferEr.append("             AND N_CHECK_STATE = 1 ");
			sqlBufferEr.append("             AND (C_PORT_CODE = ? OR trim(C_PORT_CODE) IS NULL)) A ");
			sqlBufferEr.append("    LEFT JOIN T_P_BI_CURY_PAIR D ");
			sqlBufferEr
					.append("      ON A.C_SEC_CODE = D.C_CURY_PAIR_CODE ");
			sqlBufferEr.append("   WHERE A.N_NUMBER = 1 ");
			sqlBufferEr.append("   order by c_sec_code, c_dv_plat, c_port_code ");

			Object[] paramsEr = new Object[2];
			paramsEr[0] = accDate;
			paramsEr[1] = portCode;
			pstEr2 = QueryRunner.preparedStatement(this.getDbConn(),
					sqlBufferEr.toString(), paramsEr);
			pstEr2.executeUpdate();

			// The market code comes from the rule: HKCS and HKCG are kept, platform PLAT_HGT maps
			// to HKCG, PLAT_SGT maps to HKCS, and everything else becomes a single space.
			sqlBuffer.append(" SELECT C_DC_CODE_TD, ");
			sqlBuffer.append("       CASE ");
			sqlBuffer.append("         WHEN A.C_MKT_CODE IN ('HKCS', 'HKCG') THEN ");
			sqlBuffer.append("          A.C_MKT_CODE ");
			sqlBuffer.append("         WHEN A.C_DV_PLAT_MID = 'PLAT_HGT' THEN ");
			sqlBuffer.append("          'HKCG' ");
			sqlBuffer.append("         WHEN A.C_DV_PLAT_MID = 'PLAT_SGT' THEN ");
			sqlBuffer.append("          'HKCS' ");
			sqlBuffer.append("         ELSE ");
			sqlBuffer.append("          ' ' ");
			sqlBuffer.append("       END AS C_MKT_CODE, ");
			// Replaces the token MP in the rule expression with "price/factor". The quote on the
			// portfolio platform (B) is preferred over the one on the mid platform (D). For
			// example, price 7.1 with factor 1 gives "7.1/1". Only when both price and factor are
			// missing is the joined string exactly '/', and then the DECODE puts 1 in place of the
			// price.
			sqlBuffer
					.append("       REPLACE(REPLACE(C_RATE_EXPR, ");
			sqlBuffer
					.append("                       'MP', ");
			sqlBuffer
					.append("                       DECODE(NVL(B.N_PRICE_CLOSE, D.N_PRICE_CLOSE) || '/' || ");
			sqlBuffer
					.append("                              NVL(B.N_QTE_FACTO, D.N_QTE_FACTO), ");
			sqlBuffer
					.append("                              '/', ");
			sqlBuffer
					.append("                              1 || '/' || NVL(B.N_QTE_FACTO, D.N_QTE_FACTO), ");
			sqlBuffer
					.append("                              NVL(B.N_PRICE_CLOSE, D.N_PRICE_CLOSE) || '/' || ");
			sqlBuffer
					.append("                              NVL(B.N_QTE_FACTO, D.N_QTE_FACTO))), ");
			// TM is replaced the same way from quote C. When both of its parts are missing, NVL
			// turns the result into "1/1".
			sqlBuffer.append("               'TM', ");
			sqlBuffer
					.append("               DECODE(C.N_PRICE_CLOSE || '/' || C.N_QTE_FACTO, ");
			sqlBuffer.append("                      '/', ");
			sqlBuffer
					.append("                      1 || '/' || NVL(C.N_QTE_FACTO, 1), ");
			sqlBuffer
					.append("                      C.N_PRICE_CLOSE || '/' || C.N_QTE_FACTO)) AS C_RATE_EXPR ");
			sqlBuffer.append("  FROM T_P_AO_RATE_RULE A ");
			// The scratch table is joined three times. B is the MP security on the portfolio
			// platform, D is the MP security on the mid platform, and C is the TM security on the
			// mid platform.
			sqlBuffer.append("  LEFT JOIN R_D_MP_SEC_ER B ");
			sqlBuffer
					.append("    ON A.C_SEC_CODE_MP = B.C_SEC_CODE ");
			sqlBuffer
					.append("   AND A.C_DV_PLAT_PORT = B.C_DV_PLAT ");
			sqlBuffer.append("  LEFT JOIN R_D_MP_SEC_ER D ");
			sqlBuffer
					.append("    ON A.C_SEC_CODE_MP = D.C_SEC_CODE ");
			sqlBuffer
					.append("   AND A.C_DV_PLAT_MID = D.C_DV_PLAT ");
			sqlBuffer.append("  LEFT JOIN R_D_MP_SEC_ER C ");
			sqlBuffer
					.append("    ON A.C_SEC_CODE_TM = C.C_SEC_CODE ");
			sqlBuffer
					.append("   AND A.C_DV_PLAT_MID = C.C_DV_PLAT ");

			sqlBuffer.append(" WHERE A.C_PLAN_CODE = ? ");
			sqlBuffer.append("   AND A.C_DC_CODE_PORT = ? ");
			sqlBuffer.append("   AND N_CHECK_STATE = 1 ");

			Object[] params = new Object[2];
			params[0] = planCode;
			params[1] = portCury;

			pst = QueryRunner.preparedStatement(this.getDbConn(),
					sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// When two rules yield the same currency and market code, the later row overwrites the
			// earlier one in the map.
			while (rs.next()) {
				curyErMap.put(rs.getString("C_DC_CODE_TD")
						+ VocabularyConsts.splitMark + rs.getString("C_MKT_CODE"),rs
						.getString("C_RATE_EXPR"));
			}
			// Commits the scratch-table rewrite and turns auto-commit back on for later callers of
			// the shared connection.
			this.getDbConn().commit();
			this.getDbConn().setAutoCommit(true);
		} catch (SQLException e) {
			logger.log("估值汇率行情处理：查询汇率规则失败", e);
			throw e;
		} finally {
			// All three statements are closed whether or not the work succeeded.
			DBUtils.cleanUp(rs, pst);
			DBUtils.cleanUp(pstEr1);
			DBUtils.cleanUp(pstEr2);
		}

		return curyErMap;
	}

	/**
	 * Reads prices straight from T_D_MP_SEC_MKT with no portfolio filter instead of using the
	 * scratch table. It substitutes only the price, with no quote factor, and a missing price
	 * becomes 1. It returns a new map with at most the entry for tdCury, keyed by currency alone.
	 */
	public HashMap<String, String> queryExprRules(String portCury,
			String planCode, Date accDate, String tdCury) throws SQLException {
		HashMap<String, String> curyErMap = new HashMap<String, String>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT C_DC_CODE_TD, ");
			sqlBuffer
					.append(" REPLACE(REPLACE(C_RATE_EXPR, 'MP', NVL(B.N_PRICE_CLOSE,NVL(D.N_PRICE_CLOSE, 1))), 'TM', NVL(C.N_PRICE_CLOSE,1)) AS C_RATE_EXPR");
			sqlBuffer.append(" FROM T_P_AO_RATE_RULE A");
			sqlBuffer.append(" LEFT JOIN (");
			sqlBuffer
					.append(" SELECT A.N_PRICE_CLOSE, A.C_SEC_CODE, A.C_DV_PLAT FROM T_D_MP_SEC_MKT A ");
			// Joining on the maximum D_MKT keeps every row at the latest date up to accDate for
			// each security and platform.
			sqlBuffer
					.append(" JOIN (SELECT MAX(D_MKT) AS D_MKT, C_SEC_CODE, C_DV_PLAT  FROM T_D_MP_SEC_MKT WHERE C_MKT_CLS = 'ER' AND D_MKT <= ? AND N_CHECK_STATE = 1 GROUP BY C_SEC_CODE, C_DV_PLAT) B");
			sqlBuffer
					.append(" ON A.C_SEC_CODE = B.C_SEC_CODE  AND A.D_MKT = B.D_MKT AND A.C_DV_PLAT = B.C_DV_PLAT ) B");
			sqlBuffer
					.append(" ON A.C_SEC_CODE_MP = B.C_SEC_CODE AND A.C_DV_PLAT_PORT = B.C_DV_PLAT ");
			sqlBuffer.append(" LEFT JOIN (");
			sqlBuffer
					.append(" SELECT A.N_PRICE_CLOSE, A.C_SEC_CODE, A.C_DV_PLAT FROM T_D_MP_SEC_MKT A ");
			sqlBuffer
					.append(" JOIN (SELECT MAX(D_MKT) AS D_MKT, C_SEC_CODE, C_DV_PLAT  FROM T_D_MP_SEC_MKT WHERE C_MKT_CLS = 'ER' AND D_MKT <= ? AND N_CHECK_STATE = 1 GROUP BY C_SEC_CODE, C_DV_PLAT) B");
			sqlBuffer
					.append(" ON A.C_SEC_CODE = B.C_SEC_CODE  AND A.D_MKT = B.D_MKT AND A.C_DV_PLAT = B.C_DV_PLAT ) D");
			sqlBuffer
					.append(" ON A.C_SEC_CODE_MP = D.C_SEC_CODE AND A.C_DV_PLAT_MID = D.C_DV_PLAT ");
			sqlBuffer.append(" LEFT JOIN (");
			sqlBuffer
					.append(" SELECT A.N_PRICE_CLOSE, A.C_SEC_CODE, A.C_DV_PLAT FROM T_D_MP_SEC_MKT A ");
			sqlBuffer
					.append(" JOIN (SELECT MAX(D_MKT) AS D_MKT, C_SEC_CODE, C_DV_PLAT  FROM T_D_MP_SEC_MKT WHERE C_MKT_CLS = 'ER' AND D_MKT <= ? AND N_CHECK_STATE = 1 GROUP BY C_SEC_CODE, C_DV_PLAT) B");
			sqlBuffer
					.append(" ON A.C_SEC_CODE = B.C_SEC_CODE  AND A.D_MKT = B.D_MKT AND A.C_DV_PLAT = B.C_DV_PLAT ) C");
			sqlBuffer
					.append(" ON A.C_SEC_CODE_TM = C.C_SEC_CODE AND A.C_DV_PLAT_MID = C.C_DV_PLAT ");

			sqlBuffer
					.append(" WHERE A.C_PLAN_CODE = ? AND A.C_DC_CODE_PORT = ? AND A.C_DC_CODE_TD = ? AND N_CHECK_STATE = 1");

			// The order must follow the placeholders: accDate for each of the three subqueries,
			// then plan, base currency and trading currency in the WHERE clause.
			Object[] params = new Object[6];
			params[0] = accDate;
			params[1] = accDate;
			params[2] = accDate;
			params[3] = planCode;
			params[4] = portCury;
			params[5] = tdCury;

			pst = QueryRunner.preparedStatement(this.getDbConn(),
					sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				curyErMap.put(rs.getString("C_DC_CODE_TD"),
						rs.getString("C_RATE_EXPR"));
			}
		} catch (SQLException e) {
			logger.log("估值汇率行情处理：查询汇率规则失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return curyErMap;
	}

	/**
	 * 根据组合代码,date
	 * ,guzhi行情规则运算的币兑查询当前组合，当前日期，当前币兑页面传递的币兑的汇率值
	 * 
	 * @param port
	 * @param accDate
	 * @param cury
	 */
	public String queryCuryERExpr(String port, Date accDate, String cury)
			throws SQLException {
		// Delegates to the DAO, which reads the stored valuation records on the same connection.
		return valueErDAO.queryValueErExpr(port, accDate, cury);
	}

	/**
	 * 根据组合代码,date ,guzhi行情规则运算的币兑查询当前组合，当前日期，当前币兑页面传递的币兑的
	 * 交易场所的汇率值
	 * 
	 * @param port
	 * @param accDate
	 * @param cury
	 * @throws SQLException
	 */
	public String queryCuryERExprByMkt(String port, Date accDate, String cury,
			String mkt) throws SQLException {
		// Same as queryCuryERExpr, with the market code narrowing the lookup.
		return valueErDAO.queryCuryERExprByMkt(port, accDate, cury, mkt);
	}

	/**
	 * Returns N_NUM for the rule matching the trading currency, base currency and plan, or 0 when
	 * no row matches. This query has no check-state filter.
	 */
	public int queryRateNumber(String cury, String portCury, String planCode)
			throws SQLException {
		int number = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer
					.append(" SELECT N_NUM FROM T_P_AO_RATE_RULE WHERE C_DC_CODE_TD =? AND C_DC_CODE_PORT = ? AND C_PLAN_CODE = ? ");

			Object[] params = new Object[3];
			params[0] = cury;
			params[1] = portCury;
			params[2] = planCode;

			pst = QueryRunner.preparedStatement(this.getDbConn(),
					sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// Each row overwrites number, so with several matches the last row returned wins, and
			// that row's order is not fixed.
			while (rs.next()) {
				number = rs.getInt("N_NUM");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return number;
	}
	
	/**
	 * Returns the trading currency of the first checked rule for the plan and base currency, or
	 * null when there is none.
	 */
	public String queryCury(String portCury, String planCode, Date accDate)
			throws SQLException {
		String Cury = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT C_DC_CODE_TD ");
			sqlBuffer.append(" FROM T_P_AO_RATE_RULE A");
			sqlBuffer
					.append(" WHERE A.C_PLAN_CODE = ? AND A.C_DC_CODE_PORT = ? AND N_CHECK_STATE = 1");

			Object[] params = new Object[2];
			params[0] = planCode;
			params[1] = portCury;

			pst = QueryRunner.preparedStatement(this.getDbConn(),
					sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			if(rs.next()){
				Cury = rs.getString("C_DC_CODE_TD");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return Cury;
	}
	
	/**
	 * Lists the latest checked ER quote up to accDate for every pair on one platform. Each is
	 * keyed by the security code with "/" plus the base currency removed; for example, code
	 * USD/CNY with base CNY gives key USD. The value is "price/factor", and a factor of 0 is
	 * turned into 1.
	 */
	public HashMap<String, String> queryERRulesForPlat(String portCury, String dvPlat, Date accDate) throws SQLException {

		HashMap<String, String> curyErMap = new HashMap<String, String>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer
					.append(" SELECT REPLACE(C_SEC_CODE, '/' || ?) C_DC_CODE_TD, ' ' C_MKT_CODE, N_PRICE_CLOSE || '/' || N_QTE_FACTO C_RATE_EXPR");
			sqlBuffer
					.append("   FROM (SELECT A.N_PRICE_CLOSE, A.C_SEC_CODE, A.C_DV_PLAT, DECODE(D.N_QTE_FACTO, 0, 1, D.N_QTE_FACTO) AS N_QTE_FACTO");
			sqlBuffer
					.append("           FROM T_D_MP_SEC_MKT A");
			sqlBuffer
					.append("           JOIN (SELECT MAX(D_MKT) AS D_MKT, C_SEC_CODE, C_DV_PLAT");
			sqlBuffer
					.append("                  FROM T_D_MP_SEC_MKT");
			sqlBuffer
					.append("                 WHERE C_MKT_CLS = 'ER' AND D_MKT <= ? AND N_CHECK_STATE = 1");
			sqlBuffer
					.append("                 GROUP BY C_SEC_CODE, C_DV_PLAT) B");
			sqlBuffer
					.append("             ON A.C_SEC_CODE = B.C_SEC_CODE AND A.D_MKT = B.D_MKT AND A.C_DV_PLAT = B.C_DV_PLAT");
			sqlBuffer.append("           LEFT JOIN T_P_BI_CURY_PAIR D");
			sqlBuffer
					.append("             ON A.C_SEC_CODE = D.C_CURY_PAIR_CODE");
			sqlBuffer
					.append("          WHERE A.C_DV_PLAT = ? AND A.C_MKT_CLS = 'ER' ) A");
			
			// The base currency comes first because the REPLACE in the SELECT list holds the first
			// placeholder, ahead of the date and platform in the WHERE clauses.
			Object[] params = new Object[3];
			params[0] = portCury;
			params[1] = accDate;
			params[2] = dvPlat;
			
			pst = QueryRunner.preparedStatement(this.getDbConn(),
					sqlBuffer.toString(),params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// The selected C_MKT_CODE column is not read. A later row with the same derived
				// key overwrites an earlier one.
				curyErMap.put(rs.getString("C_DC_CODE_TD"), rs
						.getString("C_RATE_EXPR"));
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return curyErMap;
	
	}
}
