/*
 * Reads and clears the data behind suspended-stock valuation: the last usable price of each
 * portfolio security, equity events since a start date, the index each security maps to, and index
 * closes. Every method except the two tempMethod ones opens its own pooled connection and turns
 * off auto-commit. It then stages its input codes in scratch tables (R_D_FEE_ID, R_D_ACT_AIDE,
 * R_D_CLR_PARAM), runs one SQL statement that joins against them, fills HashMaps from the rows,
 * commits and releases the connection in finally. The maps returned by batchQueryLastAdjustPrice
 * and batchQuerySecIndex have the same shapes that batchQueryPeriodEquity and the second
 * batchQueryIndexMp take as parameters, along with a per-security last-price map. No state is kept
 * in fields; staged rows are only shared within one connection's transaction.
 */
package com.brabelor.para.bi.suspendedstock.dao;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.actParams.pojo.SecMpBriefPojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.bi.suspendedstock.pojo.SuspendedStock;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 停牌股票信息：用来检索和停牌股票信息相关的数据
 */
public class BatchSuspendStockDao extends GeneralDao {
	/**
	 * Both collaborators are passed straight to the superclass, which also supplies the
	 * loadNewConnection and logger used by every method below.
	 */
	public BatchSuspendStockDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}

	/**
	 * 停牌股票信息：批量查询这些组合，证券最近一次调整日的评估行情
	 * 
	 * @param secCodes
	 *            证券代码集
	 * @param portCodes
	 *            组合代码集
	 * @param markDate
	 *            基准日期
	 * @return Key:组合代码,value:(Key:证券代码,value:停牌信息)
	 * @throws SQLException
	 */
	public HashMap<String, HashMap<String, SuspendedStock>> batchQueryLastAdjustPrice(
			List<String> secCodes, List<String> portCodes, Date markDate)
			throws SQLException {
		// The outer key is the portfolio code and the inner key is the security code. A portfolio
		// appears only if at least one of its securities produced a row.
		HashMap<String, HashMap<String, SuspendedStock>> portSecLastAdjustPrice = new HashMap<String, HashMap<String, SuspendedStock>>();
		// 连接对象
		Connection conn = loadNewConnection();
		// These start as null so the finally block can close whatever was actually opened, even if
		// prepareStatement or executeQuery fails first.
		PreparedStatement pst = null;
		ResultSet rs = null;
		// 执行SQL
		String sql = null;
		StringBuffer buffer = new StringBuffer();
		// Outer layer: D gives one adjustment date per portfolio and security, and P supplies the
		// N_VA_PRICE recorded on exactly that date.
		buffer.append(" SELECT D.C_PORT_CODE,D.C_VAL_PR_CODE, D.D_VAL_ACCT, P.N_VA_PRICE AS N_AJUST_VALUE_PRICE FROM ( ");
		// Middle layer: the MAX date per pair among the T_D_AI_VAL_PR rows whose date equals a
		// candidate date from MX, after the suspension-text filter below.
		buffer.append(" SELECT A.C_PORT_CODE,A.C_VAL_PR_CODE, MAX(A.D_VAL_ACCT) AS D_VAL_ACCT  ");
		buffer.append("  from T_D_AI_VAL_PR A  ");
		// First MX branch: dates strictly before markDate whose suspension text does not start
		// with 停牌 and whose (code, date) pair is absent from T_D_MP_SEC_lstp. The date must also
		// be a trading day of the security's market according to isholiday.
		buffer.append("  JOIN (SELECT A.C_PORT_CODE, A.C_VAL_PR_CODE, MAX(A.D_VAL_ACCT) D_VAL_ACCT ");
		buffer.append("  FROM T_D_AI_VAL_PR A  ");
		buffer.append("  JOIN R_D_FEE_ID B ON A.C_VAL_PR_CODE = B.ID_D_AC_TD_IVT  ");
		buffer.append("  JOIN R_D_ACT_AIDE C  ON A.C_PORT_CODE = C.C_VALUE1 ");
		buffer.append(" JOIN T_P_SV_SEC_BASE SEC ON SEC.C_SEC_CODE = A.C_VAL_PR_CODE ");
		buffer.append("  WHERE A.D_VAL_ACCT < ? AND C_SUSPENSION not like '停牌%'  ");
		buffer.append("  and (C_VAL_PR_CODE,D_VAL_ACCT) not in (SELECT C_SEC_CODE, D_MKT from T_D_MP_SEC_lstp)");
		buffer.append("  AND isholiday(SEC.C_MKT_CODE,A.D_VAL_ACCT) = 0 "); //判断行情日期为交易日
		buffer.append("  GROUP BY A.C_PORT_CODE, C_VAL_PR_CODE  ");
		// Second MX branch: rows whose suspension text contains AMAC count without the
		// T_D_MP_SEC_lstp exclusion. UNION ALL can give two candidate dates for one pair, and the
		// outer MAX keeps the later one.
		buffer.append("  UNION ALL SELECT A.C_PORT_CODE, A.C_VAL_PR_CODE, MAX(A.D_VAL_ACCT) D_VAL_ACCT ");
		buffer.append("  FROM T_D_AI_VAL_PR A  ");
		buffer.append("  JOIN R_D_FEE_ID B ON A.C_VAL_PR_CODE = B.ID_D_AC_TD_IVT  ");
		buffer.append("  JOIN R_D_ACT_AIDE C  ON A.C_PORT_CODE = C.C_VALUE1 ");
		buffer.append("  JOIN T_P_SV_SEC_BASE SEC ON SEC.C_SEC_CODE = A.C_VAL_PR_CODE ");
		buffer.append("  WHERE A.D_VAL_ACCT < ? AND C_SUSPENSION like '%AMAC%'  ");
		buffer.append("  AND isholiday(SEC.C_MKT_CODE,A.D_VAL_ACCT) = 0 "); //判断行情日期为交易日
		buffer.append("  GROUP BY A.C_PORT_CODE, C_VAL_PR_CODE)MX");
		buffer.append("  ON  A.C_PORT_CODE = MX.C_PORT_CODE");
		buffer.append("  AND A.C_VAL_PR_CODE = MX.C_VAL_PR_CODE");
		buffer.append("  AND A.D_VAL_ACCT = MX.D_VAL_ACCT");
		// The second condition has no wildcard, so it drops only rows whose text is exactly 无行情.
		// Rows starting with 停牌 are dropped again at this level.
		buffer.append(" WHERE C_SUSPENSION not like '停牌%' ");
		buffer.append(" and C_SUSPENSION not like '无行情' ");
		// Example: rows on day 5 (ordinary text) and day 9 (text starting with 停牌) with markDate
		// day 10. Branch one yields day 5, branch two yields nothing, so D holds day 5 and P
		// returns the day-5 price.
		buffer.append(" GROUP BY A.C_PORT_CODE, A.C_VAL_PR_CODE order by D_VAL_ACCT) D");
		// The join is on an exact date, so if several T_D_AI_VAL_PR rows share that date for the
		// pair, several rows come back and the later one overwrites the earlier one in the map.
		buffer.append(" JOIN (SELECT C_PORT_CODE,");
		buffer.append("  C_VAL_PR_CODE,");
		buffer.append("  D_VAL_ACCT,N_VA_PRICE");
		buffer.append(" FROM T_D_AI_VAL_PR ) P ");
		buffer.append(" ON P.C_PORT_CODE = D.C_PORT_CODE");
		buffer.append(" AND P.C_VAL_PR_CODE = D.C_VAL_PR_CODE");
		buffer.append(" AND P.D_VAL_ACCT = D.D_VAL_ACCT");
		sql = buffer.toString();
		// The SQL text is already captured in sql, so the buffer can be emptied here.
		StringUtil.clearStringBuffer(buffer);
		// 执行
		try {
			// 开启事务
			conn.setAutoCommit(false);
			// 先将所有证券代码插入到临时表中
			TempTableUtil.insertTempFeeId(conn, secCodes);
			// 再将所有组合代码插入到辅助表中
			List<Object[]> ports = new ArrayList<Object[]>();

			// Each row has five slots: slot 0 is the portfolio, which the queries read as
			// R_D_ACT_AIDE.C_VALUE1. Slot 1 (the date read as d_date1) stays null because this
			// query does not use it.
			for (String eachPort : portCodes) {
				Object[] os = new Object[5];
				os[0] = eachPort;
				os[2] = "";
				os[3] = "";
				os[4] = "";
				ports.add(os);
			}
			// The query reads these portfolios back through C.C_VALUE1 and the securities through
			// B.ID_D_AC_TD_IVT. Both inserts therefore have to happen on this connection, inside
			// this transaction, before executeQuery.
			TempTableUtil.insertActAideTable(conn, ports);
			pst = conn.prepareStatement(sql);
			int i = 1;
			// There are two placeholders, one per union branch, and both take markDate as a strict
			// upper bound.
			pst.setDate(i++, YssFun.toSqlDate(markDate));
			pst.setDate(i++, YssFun.toSqlDate(markDate));
			// 执行查询
			rs = pst.executeQuery();
			// A NULL price reads as 0.0 through getDouble, so it becomes BigDecimal zero. new
			// BigDecimal(double) keeps the exact binary value of the double, not its decimal text.
			while (rs.next()) {
				SuspendedStock suspendedPojo = new SuspendedStock();
				suspendedPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				suspendedPojo.setC_SEC_CODE(rs.getString("C_VAL_PR_CODE"));
				suspendedPojo.setN_AJUST_VALUE_PRICE(new BigDecimal(rs
						.getDouble("N_AJUST_VALUE_PRICE")));
				suspendedPojo.setD_MP(rs.getDate("D_VAL_ACCT"));
				// Rows are bucketed by portfolio; a repeated portfolio and security pair replaces
				// the earlier pojo.
				if (portSecLastAdjustPrice.containsKey(suspendedPojo
						.getC_PORT_CODE())) {
					portSecLastAdjustPrice.get(suspendedPojo.getC_PORT_CODE())
							.put(suspendedPojo.getC_SEC_CODE(), suspendedPojo);
				} else {
					HashMap<String, SuspendedStock> secSuspendMap = new HashMap<String, SuspendedStock>();
					secSuspendMap.put(suspendedPojo.getC_SEC_CODE(),
							suspendedPojo);
					portSecLastAdjustPrice.put(suspendedPojo.getC_PORT_CODE(),
							secSuspendMap);
				}
			}
			// 提交事务
			conn.commit();
			// 结束事务
			conn.setAutoCommit(true);
			// Returning from inside try still runs finally, so the result set, statement and
			// connection are closed after commit.
			return portSecLastAdjustPrice;
		} catch (SQLException e) {
			// 记录错误日志
			logger
					.log("停牌股票信息：批量查询停牌股票最近一次调整日的评估行情出错", e);
			// The exception is logged and then rethrown unchanged, so callers get no partial map.
			throw e;
		} finally {
			// Closing goes in dependency order: result set, then statement, then the connection
			// back to the pool.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 查询停牌表中基准日期之前最近一次的评估行情
	 * 
	 * @param secCodes
	 *            证券代码集
	 * @param portCodes
	 *            组合代码集
	 * @param markDate
	 *            评估日期
	 * @return HashMap<String, HashMap<String, SuspendedStock>>，Key:组合,value:停牌股票HashMap
	 *         ，key:股票代码,value:停牌信息
	 * @throws SQLException
	 */
	public HashMap<String, HashMap<String, SuspendedStock>> batchQueryLastAssessmentPrice(
			List<String> secCodes, List<String> portCodes, Date markDate)
			throws SQLException {
		// The nesting is the same as in batchQueryLastAdjustPrice: portfolio, then security, then
		// the SuspendedStock row.
		HashMap<String, HashMap<String, SuspendedStock>> portSecLastAssessmentPrice = new HashMap<String, HashMap<String, SuspendedStock>>();
		// 连接对象
		Connection conn = loadNewConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		// 执行SQL
		String sql = null;
		StringBuffer buffer = new StringBuffer();
		// For each staged portfolio and security, MX picks the latest D_MP strictly before
		// markDate, and the outer join returns that row with both stored prices. Example:
		// suspended rows on days 3 and 7 with markDate day 7 return the day-3 row.
		buffer.append("SELECT A.C_PORT_CODE,A.C_SEC_CODE,A.D_MP,A.N_AJUST_VALUE_PRICE,A.N_RECENT_VALUE_PRICE");
		buffer.append(" FROM T_P_SV_SUSPENDED A");
		buffer.append(" JOIN (  SELECT A.C_PORT_CODE, A.C_SEC_CODE, MAX (A.D_MP) D_MP");
		buffer.append("  FROM T_P_SV_SUSPENDED A");
		buffer.append(" JOIN R_D_FEE_ID B ON A.C_SEC_CODE = B.ID_D_AC_TD_IVT");
		buffer.append(" JOIN R_D_ACT_AIDE C ON A.C_PORT_CODE = C.C_VALUE1");
		buffer.append(" WHERE A.D_MP < ? ");
		buffer.append(" GROUP BY C_PORT_CODE, C_SEC_CODE) MX");
		buffer.append("  ON     A.C_PORT_CODE = MX.C_PORT_CODE");
		buffer.append(" AND A.C_SEC_CODE = MX.C_SEC_CODE");
		// If two rows share the maximum D_MP for a pair, both match here and the one read last
		// wins in the map.
		buffer.append("  AND A.D_MP = MX.D_MP");
		sql = buffer.toString();
		StringUtil.clearStringBuffer(buffer);
		// 执行
		try {
			// 开启事务
			conn.setAutoCommit(false);
			// 先将所有证券代码插入到临时表中
			TempTableUtil.insertTempFeeId(conn, secCodes);
			// 再将所有组合代码插入到辅助表中
			List<Object[]> ports = new ArrayList<Object[]>();

			for (String eachPort : portCodes) {
				Object[] os = new Object[5];
				os[0] = eachPort;
				os[2] = "";
				os[3] = "";
				os[4] = "";
				ports.add(os);
			}
			TempTableUtil.insertActAideTable(conn, ports);
			pst = conn.prepareStatement(sql);
			int i = 1;
			// There is one placeholder: the strict upper bound on D_MP.
			pst.setDate(i++, YssFun.toSqlDate(markDate));

			// 执行查询
			rs = pst.executeQuery();
			while (rs.next()) {
				SuspendedStock suspendedPojo = new SuspendedStock();
				suspendedPojo.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				suspendedPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				// NULL columns come back from getDouble as 0.0, so a missing adjusted or recent
				// price shows as zero, not as null.
				suspendedPojo.setN_AJUST_VALUE_PRICE(new BigDecimal(rs
						.getDouble("N_AJUST_VALUE_PRICE")));
				suspendedPojo.setN_RECENT_VALUE_PRICE(new BigDecimal(rs
						.getDouble("N_RECENT_VALUE_PRICE")));
				suspendedPojo.setD_MP(rs.getDate("D_MP"));
				// A repeated portfolio and security pair replaces the earlier entry; otherwise the
				// pojo is added to a new or existing inner map.
				if (portSecLastAssessmentPrice.containsKey(suspendedPojo
						.getC_PORT_CODE())) {
					portSecLastAssessmentPrice.get(suspendedPojo.getC_PORT_CODE())
							.put(suspendedPojo.getC_SEC_CODE(), suspendedPojo);
				} else {
					HashMap<String, SuspendedStock> secSuspendMap = new HashMap<String, SuspendedStock>();
					secSuspendMap.put(suspendedPojo.getC_SEC_CODE(),
							suspendedPojo);
					portSecLastAssessmentPrice.put(suspendedPojo.getC_PORT_CODE(),
							secSuspendMap);
				}
			}
			// 提交事务
			conn.commit();
			// 结束事务
			conn.setAutoCommit(true);
			return portSecLastAssessmentPrice;
		} catch (SQLException e) {
			// 记录错误日志
			logger.log("停牌股票信息：批量查询停牌股票最近一次的评估行情出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 停牌股票信息：批量查询多组合，多证券，在上次调整日期和基准日期之间的分红权益，送股权益两类权益各项之和
	 * 
	 * @param portSecCodeMap
	 *            组合下证券的Map
	 * @param portSecLastAdjustPrice
	 *            最靠近基准日之前停牌股票表里的信息
	 * @param lastSecMpMap
	 *            组合下对应证券最后一次行情日期的Map
	 * @param markDate
	 *            基准日期
	 * @return Key:组合代码,value:(Key:证券代码,value:[分红权益,送股权益])
	 * @throws SQLException
	 */
	public HashMap<String, HashMap<String, double[]>> batchQueryPeriodEquity(
			HashMap<String, List<String>> portSecCodeMap,
			HashMap<String, HashMap<String, SuspendedStock>> portSecLastAdjustPrice,
			HashMap<String, SecMpBriefPojo> lastSecMpMap, Date markDate)
			throws SQLException {
		// Each value is a two-element array: index 0 holds the dividend ratio sum and index 1
		// holds the stock-split ratio sum.
		HashMap<String, HashMap<String, double[]>> portSecPeriodEquityMap = new HashMap<String, HashMap<String, double[]>>();
		// 连接对象
		Connection conn = loadNewConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		// 执行SQL
		String sql = null;
		StringBuffer buffer = new StringBuffer();
		// For each staged portfolio and security row, this sums the checked equity ratios whose
		// ex-date falls after the staged start date and on or before markDate, with one row per
		// equity type.
		buffer
				.append("       SELECT SEC.C_VALUE1 AS C_PORT_CODE,");
		buffer.append(" SUM (EQU.N_EQU_RATIO_PT) AS N_EQU_RATIO_PT,SUM(EQU.N_EQU_RATIO_AT) AS N_EQU_RATIO_AT,");
		buffer
				.append(" EQU.C_SEC_CODE,");
		buffer
				.append("  EQU.C_DS_CODE");
		buffer.append(" FROM R_D_ACT_AIDE SEC");
		// The ex-date bound here is inclusive. Only rows with N_CHECK_STATE = 1 and one of the
		// three listed type codes are summed.
		buffer.append(" JOIN (SELECT N_EQU_RATIO_PT, N_EQU_RATIO_AT, C_SEC_CODE, C_DS_CODE,D_EXR FROM T_D_MP_SEC_EQU EQU WHERE  EQU.D_EXR <= ? AND EQU.C_DS_CODE IN ('DJPX_FHPX', 'DJPX_XJDJ', 'ZQSP_SG') AND EQU.N_CHECK_STATE = 1 ) EQU");
		// The lower bound is strict against d_date1, the start date staged in slot 1 of each
		// R_D_ACT_AIDE row.
		buffer
				.append(" ON SEC.C_VALUE2 = EQU.C_SEC_CODE AND EQU.D_EXR > SEC.d_date1 ");
		// Grouping by portfolio, security and type gives at most one summed row per triple, which
		// the loop below relies on when it assigns instead of adding.
		buffer.append(" GROUP BY C_VALUE1,C_SEC_CODE, C_DS_CODE");
		sql = buffer.toString();
		StringUtil.clearStringBuffer(buffer);
		try {
			// 组合、证券及起始日期写入辅助表
			List<Object[]> portSecDate = new ArrayList<Object[]>();
			// Every portfolio key is collected, including those whose securities are all skipped
			// below, so that getActParams looks up all of them.
			List<String> ports = new ArrayList<String>();
			for (Map.Entry<String, List<String>> entry : portSecCodeMap
					.entrySet()) {
				String port = entry.getKey();
				ports.add(port);
				List<String> secCodes = entry.getValue();
				for (String secCode : secCodes) {
					Object[] portSecDateArray = new Object[5];
					portSecDateArray[0] = port;
					// The start date is the last adjustment date when one exists, and that date
					// itself is excluded by the strict ">". Otherwise it is the last price date.
					// For example, with a last price on day 10 an ex-date on day 11 is included.
					// Securities with neither are skipped and get no equity entry.
					if (portSecLastAdjustPrice.containsKey(port)
							&& portSecLastAdjustPrice.get(port).containsKey(
									secCode)) {
						portSecDateArray[1] = portSecLastAdjustPrice.get(port)
								.get(secCode).getD_MP();
					} else if (lastSecMpMap.containsKey(secCode)) {
						portSecDateArray[1] = lastSecMpMap.get(secCode)
								.getLastMpDate();
					} else {
						continue;
					}
					// Slot 2 is read by the query as C_VALUE2 and matched to the equity security
					// code. Slots 3 and 4 are unused here and filled with empty strings.
					portSecDateArray[2] = secCode;
					portSecDateArray[3] = "";
					portSecDateArray[4] = "";
					portSecDate.add(portSecDateArray);
				}
			}
			// 开启事务
			conn.setAutoCommit(false);
			// Staging happens after auto-commit is off, so these rows live in the same transaction
			// as the query that reads them.
			TempTableUtil.insertActAideTable(conn, portSecDate);

			// 按组合的参数配置决定权益比例的取值
			Map<String, String> actParams = getActParams(ports);
			// getActParams ran on a separate connection of its own, so only its returned map
			// matters here; its staged rows are not part of this transaction.
			pst = conn.prepareStatement(sql);
			int i = 1;
			// markDate binds the inclusive upper bound on the ex-date.
			pst.setDate(i++, YssFun.toSqlDate(markDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				String port = rs.getString("C_PORT_CODE");
				String secCode = rs.getString("C_SEC_CODE");
				String equityType = rs.getString("C_DS_CODE");

				double equityMoney = 0;
				// A portfolio without its own parameter uses the platform default. Only the exact
				// string "0" selects N_EQU_RATIO_PT; any other value falls through to N_EQU_RATIO_AT.
				String param = actParams.containsKey(port) ? actParams.get(port) : actParams.get(" ");
				// A null param, which happens when the portfolio has no row and the default ' '
				// row is also absent, also takes the N_EQU_RATIO_AT branch.
				if ("0".equals(param)) {
					// 参数为"0"时取 N_EQU_RATIO_PT
					equityMoney = rs.getDouble("N_EQU_RATIO_PT");
				} else {
					// 其余情况取 N_EQU_RATIO_AT
					equityMoney = rs.getDouble("N_EQU_RATIO_AT");
				}

				// This gets or creates the portfolio's inner map and the security's array. A new
				// array starts as [0.0, 0.0].
				HashMap<String, double[]> secPeriodEquity = null;
				double[] fhsg = null;
				if (portSecPeriodEquityMap.containsKey(port)) {
					secPeriodEquity = portSecPeriodEquityMap.get(port);
					fhsg = secPeriodEquity.containsKey(secCode) ? secPeriodEquity
							.get(secCode)
							: new double[2];
				} else {
					secPeriodEquity = new HashMap<String, double[]>();
					fhsg = new double[2];
					portSecPeriodEquityMap.put(port, secPeriodEquity);
				}
				// The put comes before the type test, so a row whose type matches neither constant
				// still leaves an entry for the security, all zeros if the entry is new.
				secPeriodEquity.put(secCode, fhsg);
				if (equityType.equalsIgnoreCase(TradeMarksConsts.DJPX_FHPX)) {
					// Plain assignment is enough because the GROUP BY yields a single summed row
					// per type for each portfolio and security.
					fhsg[0] = equityMoney;
				} else if (equityType
						.equalsIgnoreCase(TradeMarksConsts.ZQSP_SG)) {
					fhsg[1] = equityMoney;
				}
			}
			// 提交事务
			conn.commit();
			// 结束事务
			conn.setAutoCommit(true);
			return portSecPeriodEquityMap;
		} catch (SQLException e) {
			// 记录错误日志
			logger
					.log(
							"停牌股票信息：批量查询多组合，多证券，在上次调整日期和基准日期之间的分红权益，送股权益两类权益各项之和出错",
							e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 取“股票是否按税后比例派息”得参数
	 * 
	 * @param ports
	 *            组合代码集
	 * @return Key:组合代码(平台默认值为' '),value:参数值
	 * @throws SQLException
	 */
	public Map<String, String> getActParams(List<String> ports)
			throws SQLException {
		// The map keys are portfolio codes plus ' ' for the platform-wide default value.
		Map<String, String> actParams = new HashMap<String, String>();
		Connection conn = loadNewConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		StringBuffer buffer = new StringBuffer();
		// Portfolio codes are staged in R_D_CLR_PARAM so the lookup query can filter with an IN
		// subquery instead of a long literal list.
		buffer.append(" insert into R_D_CLR_PARAM(c_port_code) values(?) ");
		try {
			conn.setAutoCommit(false);
			pst = conn.prepareStatement(buffer.toString());
			// Each portfolio becomes one batched insert. With an empty list the batch is empty and
			// only the default row can be returned.
			for (String port : ports) {
				pst.setString(1, port);
				pst.addBatch();
			}
			pst.executeBatch();
			pst.clearBatch();
			StringUtil.clearStringBuffer(buffer);
			buffer
					.append(" select c_dv_params_value,c_port_code from T_P_AO_PARAMS ");
			buffer
					.append(" where c_dsp_code = 'AO_PX_FH_SHPX' and c_port_code IN (SELECT C_PORT_CODE FROM R_D_CLR_PARAM) ");
			buffer.append(" union all ");
			// The second half adds the platform value under the key ' ', which
			// batchQueryPeriodEquity uses when a portfolio has no row of its own.
			buffer
					.append(" select c_dv_plat_value as c_dv_params_value,' ' as c_port_code ");
			buffer
					.append(" from T_S_DSP_PARA where c_dsp_code = 'AO_PX_FH_SHPX' ");
			sql = buffer.toString();
			StringUtil.clearStringBuffer(buffer);
			// The insert statement is closed before pst is reassigned, because finally only closes
			// the statement pst refers to at that point.
			DbFun.closeStatementFinal(pst);
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			// If a portfolio has several parameter rows, the last one read replaces the earlier
			// ones.
			while (rs.next()) {
				actParams.put(rs.getString("c_port_code"), rs
						.getString("c_dv_params_value"));
			}
			// The commit keeps the staged portfolio rows from the batch insert in the same unit as
			// the read.
			conn.commit();
			conn.setAutoCommit(true);
			return actParams;
		} catch (SQLException e) {
			// 记录错误日志
			logger.log("停牌股票信息：批量查询‘股票是否按税后比例派息’出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 根据证券代码数组，获取证券代码对应的指数证券代码
	 * 
	 * @param secCodes
	 *            证券代码数组
	 * @return HashMap ，Key:证券代码,value:指数证券代码
	 * @throws SQLException
	 */
	public HashMap<String, String> batchQuerySecIndex(List<String> secCodes)
			throws SQLException {
		// Each security maps to a single index security code, or is absent if no checked plate
		// links it to an index.
		HashMap<String, String> secIndexMap = new HashMap<String, String>();
		Connection conn = loadNewConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		StringBuffer buffer = new StringBuffer();

		// 通过证券所属板块获取对应的指数证券
		buffer
			.append("SELECT INDEXINFO.C_SEC_CODE C_INDEX_SEC_CODE,PLATE.C_INDEX_CODE,PLATE.C_SEC_CODE");
		buffer.append("\tFROM T_P_SV_INDEX INDEXINFO ");
		buffer
				.append(" JOIN (SELECT PLATE.C_INDEX_CODE, SUB.C_SEC_CODE");
		buffer.append(" FROM T_P_BI_PLATE PLATE");
		buffer.append(" JOIN");
		buffer.append(" (SELECT C_PLATE_CODE, C_SEC_CODE");
		buffer.append(" FROM T_P_BI_PLATE_SUB PLATESUB");
		buffer.append(" WHERE     N_CHECK_STATE = 1");
		buffer.append(" AND EXISTS");
		buffer.append(" (SELECT 1");
		buffer.append(" FROM R_D_FEE_ID SEC");
		buffer.append(" WHERE PLATESUB.C_SEC_CODE =SEC.ID_D_AC_TD_IVT)) SUB");
		buffer
				.append(" ON PLATE.C_PLATE_CODE = SUB.C_PLATE_CODE");
		buffer.append(" WHERE PLATE.N_CHECK_STATE = 1) PLATE");
		buffer
				.append(" ON INDEXINFO.C_INDEX_CODE = PLATE.C_INDEX_CODE");
		sql = buffer.toString();
		StringUtil.clearStringBuffer(buffer);
		try {
			// 开启事务
			conn.setAutoCommit(false);
			// 先将所有证券代码插入到临时表中
			TempTableUtil.insertTempFeeId(conn, secCodes);
			// 执行
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			// A security that belongs to several plates gives several rows. With no ORDER BY,
			// whichever row comes last decides its index.
			while (rs.next()) {
				String secCode = rs.getString("C_SEC_CODE");
				String indexSecCode = rs.getString("c_index_sec_code");
				secIndexMap.put(secCode, indexSecCode);
			}
			// 提交事务
			conn.commit();
			// 结束事务
			conn.setAutoCommit(true);
			return secIndexMap;
		} catch (SQLException e) {
			// 记录错误日志
			logger.log("停牌股票信息：批量查询证券代码对应的指数证券代码出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 根据指数证券代码数组，获取指数证券代码在基准日期的最近收盘价
	 * 
	 * @param secIndexCodes
	 *            指数证券代码数组
	 * @param markDate
	 *            日期
	 * @return HashMap ，Key:指数证券代码,value:指数行情
	 * @throws SQLException
	 */
	public HashMap<String, Double> batchQueryIndexMp(List<String> secIndexCodes,
			Date markDate) throws SQLException {
		// The map is keyed by index security code, with the close of the latest market date that
		// has data.
		HashMap<String, Double> secIndexMpMap = new HashMap<String, Double>();
		Connection conn = loadNewConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		StringBuffer buffer = new StringBuffer();
		// For each staged index code this picks the latest D_MKT on or before markDate, so the
		// bound is inclusive here, unlike the strict bounds above. Example: closes on days 8 and
		// 10 with markDate day 10 return day 10.
		buffer
				.append(" SELECT A.C_SEC_CODE, A.N_PRICE_CLOSE ");
		buffer
				.append(" FROM T_D_MP_INDEX A ");
		buffer
				.append(" JOIN (SELECT C_SEC_CODE, MAX(D_MKT) AS D_MKT ");
		buffer
				.append(" FROM T_D_MP_INDEX ");
		buffer.append(" WHERE C_SEC_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
		buffer.append(" AND D_MKT <= ? ");
		buffer.append(" GROUP BY C_SEC_CODE) B ");
		buffer.append(" ON A.C_SEC_CODE = B.C_SEC_CODE ");
		buffer.append(" AND A.D_MKT = B.D_MKT ");
		sql = buffer.toString();
		StringUtil.clearStringBuffer(buffer);

		try {
			// 开启事务
			conn.setAutoCommit(false);
			// 先将所有证券代码插入到临时表中
			TempTableUtil.insertTempFeeId(conn, secIndexCodes);
			// The index codes were just staged through insertTempFeeId, and the subquery reads
			// them back from R_D_FEE_ID.ID_D_AC_TD_IVT.
			pst = conn.prepareStatement(sql);
			int i = 1;
			pst.setDate(i++, YssFun.toSqlDate(markDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				String secCode = rs.getString("C_SEC_CODE");
				// A NULL close becomes 0.0 and is autoboxed into the map.
				double mp = rs.getDouble("N_PRICE_CLOSE");
				secIndexMpMap.put(secCode, mp);
			}
			// 提交事务
			conn.commit();
			// 结束事务
			conn.setAutoCommit(true);
			return secIndexMpMap;
		} catch (SQLException e) {
			// 记录错误日志
			logger.log("停牌股票信息：批量查询证券指数某一日期的行情出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 根据证券代码数组，和组合证券的对应关系，获取证券对应的指数在该组合证券最近一次调整日期
	 * （无调整信息时取最近一次行情日期）的收盘价。
	 * 
	 * @param portSecCodeMap
	 *            组合下证券的Map
	 * @param portSecLastAdjustPrice
	 *            ，查询出来的组合证券的最新一次调整日期
	 * @param lastSecMpMap
	 *            ，查询出来的最新一次行情的日期和收盘价
	 * @param secIndexMap
	 *            HashMap ，Key:证券代码,value:指数证券代码
	 * @return HashMap<String,HashMap<String,HashMap<String,Double>>>
	 * @throws SQLException
	 */
	public HashMap<String, HashMap<String, HashMap<String, Double>>> batchQueryIndexMp(
			HashMap<String, List<String>> portSecCodeMap,
			HashMap<String, HashMap<String, SuspendedStock>> portSecLastAdjustPrice,
			HashMap<String, SecMpBriefPojo> lastSecMpMap,
			HashMap<String, String> secIndexMap) throws SQLException {
		// The nesting runs portfolio, then security, then index security code, then the index
		// close on the staged date.
		HashMap<String, HashMap<String, HashMap<String, Double>>> portSecIndexMpMap = new HashMap<String, HashMap<String, HashMap<String, Double>>>();

		// 按组合代码和证券代码查询
		Connection conn = loadNewConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		StringBuffer buffer = new StringBuffer();
		// LEFT JOIN keeps every staged row, so a security whose index has no checked close on that
		// exact date still appears, with a NULL close.
		buffer
				.append(" SELECT SEC.C_VALUE1 AS C_PORT_CODE, SEC.C_VALUE2 AS C_SEC_CODE, SEC.C_VALUE3 AS C_SEC_INDEX_CODE,MP.N_PRICE_CLOSE");
		buffer.append(" FROM R_D_ACT_AIDE SEC");
		buffer.append(" LEFT JOIN (SELECT C_SEC_CODE,D_MKT,N_PRICE_CLOSE FROM T_D_MP_INDEX WHERE N_CHECK_STATE = 1)  MP");
		// Matching is on exact equality with d_date1 and only checked index prices are used; the
		// closest earlier date is not picked.
		buffer
				.append(" ON SEC.C_VALUE3 = MP.C_SEC_CODE AND MP.D_MKT = SEC.d_date1");

		sql = buffer.toString();
		StringUtil.clearStringBuffer(buffer);
		try {

			// Staged rows carry the portfolio, the start date, the security and its index code, in
			// the slots the query reads as C_VALUE1, d_date1, C_VALUE2 and C_VALUE3.
			List<Object[]> portSecIndexDate = new ArrayList<Object[]>();
			for (Map.Entry<String, List<String>> entry : portSecCodeMap
					.entrySet()) {
				String port = entry.getKey();
				List<String> secCodes = entry.getValue();
				for (String secCode : secCodes) {
					Object[] portSecDateArray = new Object[5];
					portSecDateArray[0] = port;

					// The lookup date is the last adjustment date, or else the last price date
					// itself, with no day added, as in batchQueryPeriodEquity. Securities with
					// neither are skipped.
					if (portSecLastAdjustPrice.containsKey(port)
							&& portSecLastAdjustPrice.get(port).containsKey(
									secCode)) {
						portSecDateArray[1] = portSecLastAdjustPrice.get(port)
								.get(secCode).getD_MP();
					} else if (lastSecMpMap.containsKey(secCode)) {
						portSecDateArray[1] = lastSecMpMap.get(secCode)
								.getLastMpDate();
					} else {
						continue;
					}
					portSecDateArray[2] = secCode;
					// If the security has no entry in secIndexMap this slot is null, so the join
					// cannot match and the row returns a NULL index code.
					portSecDateArray[3] = secIndexMap.get(secCode);
					portSecDateArray[4] = "";
					portSecIndexDate.add(portSecDateArray);
				}
			}
			// 开启事务
			conn.setAutoCommit(false);
			// Staging must happen before executeQuery on this connection, because the query reads
			// only R_D_ACT_AIDE.
			TempTableUtil.insertActAideTable(conn, portSecIndexDate);
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				String port = rs.getString("C_PORT_CODE");
				String secCode = rs.getString("C_SEC_CODE");
				String secIndexCode = rs.getString("C_SEC_INDEX_CODE");
				// A NULL close from an unmatched LEFT JOIN reads as 0.0, so a missing price looks
				// the same as a zero close.
				double secIndexMp = rs.getDouble("N_PRICE_CLOSE");

				HashMap<String, HashMap<String, Double>> secIndexMpMap = null;
				HashMap<String, Double> indexMpMap = null;
				if (portSecIndexMpMap.containsKey(port)) {
					secIndexMpMap = portSecIndexMpMap.get(port);
					indexMpMap = secIndexMpMap.containsKey(secCode) ? secIndexMpMap
							.get(secCode)
							: new HashMap<String, Double>();
				} else {
					secIndexMpMap = new HashMap<String, HashMap<String, Double>>();
					indexMpMap = new HashMap<String, Double>();
					portSecIndexMpMap.put(port, secIndexMpMap);
				}
				// secIndexCode may be null for securities without an index; HashMap accepts a null
				// key, so that case is stored under null.
				indexMpMap.put(secIndexCode, secIndexMp);
				// This put is required when indexMpMap was just created; for an existing inner map
				// it stores the same object again.
				secIndexMpMap.put(secCode, indexMpMap);
			}
			// 提交事务
			conn.commit();
			// 结束事务
			conn.setAutoCommit(true);
			return portSecIndexMpMap;
		} catch (SQLException e) {
			// 记录错误日志
			logger.log("停牌股票信息：批量查询证券指数某一日期的行情出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 获取发行方式以 WSS 开头的股票证券代码
	 * 
	 * @return 去重后的证券代码集，出错时返回已取得的部分
	 */
	public List<String> batchQueryNewGpMp() throws SQLException {
		// The result holds each qualifying code once, in the order first read.
		List<String> listNewGp = new ArrayList<String>();

		Connection conn = loadNewConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT C_SEC_CODE");
		buffer.append(" FROM T_D_AI_STOCK");
		// The code filters only on the issue mode prefix WSS; it does not use dates, portfolios or
		// staged codes.
		buffer.append(" WHERE  C_DV_ISSUE_MODE LIKE 'WSS%' ");
		sql = buffer.toString();
		StringUtil.clearStringBuffer(buffer);
		try {
			// 开启事务
			conn.setAutoCommit(false);
			// Auto-commit is turned off as in the other methods, although this query stages
			// nothing.
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				String secCode = rs.getString("C_SEC_CODE");
				// Null or blank codes are skipped.
				if (!(null == secCode || "".equals(secCode.trim()))) {
					// Duplicates are removed with List.contains, which scans the list each time,
					// so the cost grows with the square of the row count.
					if (!listNewGp.contains(secCode)) {
						listNewGp.add(secCode);
					}
				}
			}

			// 提交事务
			conn.commit();
			// 结束事务
			conn.setAutoCommit(true);
			return listNewGp;
		} catch (SQLException e) {
			// 记录错误日志
			logger.log("停牌股票信息：批量查询证券指数某一日期的行情出错", e);
			// Unlike the other methods, the error is not rethrown: the caller gets whatever codes
			// were read before the failure, and the commit is skipped.
			return listNewGp;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 批量查询停牌股票对应指数最新一次的行情日期和行情
	 * 
	 * @param secIndexCodes
	 *            证券对应指数代码
	 * @param markDate
	 *            基准日期
	 * @param lastSecMpMap
	 *            证券最近一次行情的日期和收盘价
	 * @param secIndexMap
	 *            Key:证券代码,value:指数证券代码
	 * @return Key:指数证券代码,value:最近一次行情
	 * @throws SQLException
	 */
	public HashMap<String, SecMpBriefPojo> batchQueryIndexLastMp(
			List<String> secIndexCodes, Date markDate,
			HashMap<String, SecMpBriefPojo> lastSecMpMap,
			HashMap<String, String> secIndexMap) throws SQLException {
		// The key is the index code itself, not the security that maps to it.
		HashMap<String, SecMpBriefPojo> lastMpMap = new HashMap<String, SecMpBriefPojo>();
		Connection conn = loadNewConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// The loop reads only C_SEC_CODE, D_MKT and N_PRICE_CLOSE, which all come from M. The LEFT
		// JOIN to N keeps every M row whether or not N matches.
		sqlBuffer.append("select M.C_SEC_CODE, M.D_MKT, M.N_PRICE_CLOSE N_PRICE_CLOSE,N.D_MKT D_TPR,N.N_PRICE_CLOSE N_PRICE_TPR from (");
		sqlBuffer.append(" SELECT  A.C_SEC_CODE, A.D_MKT, A.N_PRICE_CLOSE");
		sqlBuffer.append(" FROM  T_D_MP_INDEX A ,");
		sqlBuffer.append(" ( ");
		sqlBuffer.append(" SELECT  C_SEC_CODE, MAX (D_MKT) AS D_MKT ");
		sqlBuffer.append(" FROM T_D_MP_INDEX A, R_D_FEE_ID B  ");
		// 只取已审核的行情
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1  AND A.D_MKT < ?  AND A.C_SEC_CODE = B.ID_D_AC_TD_IVT");
		sqlBuffer.append(" GROUP BY C_SEC_CODE");
		sqlBuffer.append(" ) B ");
		// The check-state filter is repeated on the outer row so that an unchecked row sharing the
		// max date is not joined in as well.
		sqlBuffer.append(" WHERE A.C_SEC_CODE = B.C_SEC_CODE AND A.D_MKT = B.D_MKT AND A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(") M left join (");
		sqlBuffer.append(" SELECT  A.C_SEC_CODE, A.D_MKT, A.N_PRICE_CLOSE");
		sqlBuffer.append(" FROM  T_D_MP_INDEX A ,");
		sqlBuffer.append(" ( ");
		sqlBuffer.append(" SELECT  A.C_SEC_CODE, MAX (D_MKT) AS D_MKT ");
		sqlBuffer.append(" FROM T_D_MP_INDEX A, R_D_ACT_AIDE B, t_p_sv_sec_base C ");
		// 只取已审核的行情
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.c_value2");
		sqlBuffer.append(" and C.C_SEC_CODE= B.c_value1 AND A.D_MKT <= GETDAY_MKT(C.C_MKT_CODE, B.d_date1, -1, 'W')");
		sqlBuffer.append(" GROUP BY A.C_SEC_CODE");
		sqlBuffer.append(" ) B ");
		sqlBuffer.append(" WHERE A.C_SEC_CODE = B.C_SEC_CODE AND A.D_MKT = B.D_MKT AND A.N_CHECK_STATE = 1 ");
		sqlBuffer.append(") N on M.C_SEC_CODE = N.C_SEC_CODE");
		String sql = sqlBuffer.toString();
		try {
			// 开启事务
			conn.setAutoCommit(false);

			List<Object[]> portSecIndexDate = new ArrayList<Object[]>();
			for (String indexCode : secIndexCodes) {
				if (!secIndexMap.containsValue(indexCode)) {
					continue;
				}
				// 只取第一个对应该指数的证券
				for (Map.Entry<String, String> entry : secIndexMap.entrySet()) {
					if (entry.getValue().equals(indexCode)) {
						// 证券代码
						String secCode = entry.getKey();
						SecMpBriefPojo secMp = lastSecMpMap.get(secCode);
						if (secMp != null) {
							portSecIndexDate.add(new Object[] { secCode,
									YssFun.addDay(secMp.getLastMpDate(), 1),
									indexCode, "", "" });
						}
						break;
					}
				}
			}
			// The index codes are staged here for M's join on B.ID_D_AC_TD_IVT, which must happen
			// before executeQuery.
			TempTableUtil.insertTempFeeId(conn, secIndexCodes);
			pst = conn.prepareStatement(sql);

			int i = 1;
			// markDate binds the strict upper bound in M.
			pst.setDate(i++, YssFun.toSqlDate(markDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				String secCode = rs.getString("C_SEC_CODE");
				Date lastMpDate = rs.getDate("D_MKT");
				double lastMp = rs.getDouble("N_PRICE_CLOSE");
				SecMpBriefPojo briefPojo = new SecMpBriefPojo(secCode,
						lastMpDate, lastMp);
				// An index code appears at most once per max date; if two checked rows share it,
				// the last one read wins.
				lastMpMap.put(secCode, briefPojo);
			}
			// 提交事务
			conn.commit();
			// 结束事务
			conn.setAutoCommit(true);
			return lastMpMap;
		} catch (SQLException ex) {
			logger
					.log("停牌股票信息：批量查询证券指数最近一日的行情出错", ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 临时添加停牌除权的证券信息
	 * 
	 * @param conn
	 * @throws SQLException
	 */
	public void tempMethod(Connection conn) throws SQLException {
		// bTrans stays true until the commit succeeds, so it records whether the work ended
		// normally.
		boolean bTrans = true;
		PreparedStatement pst = null;
		String sql = new SuspendedStockSqlBuilder()
				.setcptpInfos();
		try {
			// This runs on the caller's connection, so it commits whatever else the caller has
			// pending on that connection too.
			pst = conn.prepareStatement(sql);
			pst.executeUpdate();
			conn.commit();
			// This point is reached only after executeUpdate and commit both succeeded.
			bTrans = false;
		} catch (SQLException ex) {
			logger
					.log(
							"停牌股票信息： 临时添加停牌除权的证券信息出错",
							ex);
			throw ex;
		} finally {
			// Only the statement is closed; the caller owns the connection and must release it.
			DbFun.closeStatementFinal(pst);
			// endTransFinal gets true exactly when the update or the commit threw.
			DbFun.endTransFinal(conn, bTrans);
		}
	}

	/**
	 * 临时删除停牌除权的证券信息
	 * 
	 * @param conn
	 * @throws SQLException
	 */
	public void tempMethod2(Connection conn) throws SQLException {
		// bTrans follows the same pattern as in tempMethod: it is cleared only after a successful
		// commit.
		boolean bTrans = true;
		PreparedStatement pst = null;
		String sql = new SuspendedStockSqlBuilder()
				.deletecptpInfo();
		try {
			pst = conn.prepareStatement(sql);
			// The statement text comes from the builder, and it runs and commits on the caller's
			// connection.
			pst.executeUpdate();
			conn.commit();
			bTrans = false;
		} catch (SQLException ex) {
			logger.log("停牌股票信息：临时删除停牌除权的证券信息出错", ex);
			throw ex;
		} finally {
			DbFun.closeStatementFinal(pst);
			// The connection is not released here, only handed to endTransFinal along with the
			// outcome flag.
			DbFun.endTransFinal(conn, bTrans);
		}
	}

	/**
	 * 删除一个组合一个证券下的停牌信息
	 * 
	 * @param markDate
	 *            评估日期
	 * @param portList
	 *            组合代码集
	 * @param secCode
	 *            证券代码
	 * @return 删除的记录数
	 * @throws SQLException
	 */
	public int batchDeleteSuspendedStock(Date markDate, List<String> portList,
			String secCode) throws SQLException {
		// The count stays 0 if nothing matched.
		int count = 0;
		Connection conn = loadNewConnection();
		PreparedStatement pst = null;
		StringBuffer buff = new StringBuffer();
		// Only rows whose D_MP equals markDate exactly are deleted, for the one security and the
		// portfolios staged in R_D_FEE_ID.
		buff
				.append("DELETE FROM  T_P_SV_SUSPENDED WHERE D_MP = ? AND C_PORT_CODE IN (SELECT ID_D_AC_TD_IVT FROM  R_D_FEE_ID) AND C_SEC_CODE = ? ");

		try {
			conn.setAutoCommit(false);
			// Portfolio codes go into the same scratch column that other methods fill with
			// security codes, and the delete reads them back from there.
			TempTableUtil.insertTempFeeId(conn, portList);
			pst = conn.prepareStatement(buff.toString());
			pst.setDate(1, YssFun.toSqlDate(markDate));
			pst.setString(2, secCode);
			// executeUpdate returns the number of deleted rows, which becomes the method's result
			// after the commit.
			count = pst.executeUpdate();
			// 提交事务
			conn.commit();
			// 结束事务
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			// 记录错误日志
			logger.log("停牌股票信息：批量删除停牌行情信息出错", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		// If an exception occurs it is rethrown before this line, so a returned count always comes
		// from a committed delete.
		return count;
	}

	/**
	 * 删除所有组合下的停牌信息
	 * @param markDate
	 *            评估日期
	 * @param portList
	 *            组合代码集
	 * @return 删除的记录数
	 * @throws SQLException
	 */
	public int batchDeleteSuspendedStock(Date markDate, List<String> portList) throws SQLException {
		int count = 0;
		Connection conn = loadNewConnection();
		PreparedStatement pst = null;
		StringBuffer buff = new StringBuffer();
		// Unlike the overload above, there is no security filter: every security's row dated
		// exactly markDate is deleted for the staged portfolios.
		buff.append("DELETE FROM  T_P_SV_SUSPENDED WHERE D_MP = ? AND C_PORT_CODE IN (SELECT ID_D_AC_TD_IVT FROM  R_D_FEE_ID)  ");

		try {
			conn.setAutoCommit(false);
			TempTableUtil.insertTempFeeId(conn, portList);
			pst = conn.prepareStatement(buff.toString());
			pst.setDate(1, YssFun.toSqlDate(markDate));
			// The delete has one placeholder, the exact D_MP date; its affected-row count is
			// returned after the commit.
			count = pst.executeUpdate();
			// 提交事务
			conn.commit();
			// 结束事务
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			// 记录错误日志
			logger.log("停牌股票信息：批量删除停牌行情出错", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return count;
	}
}
