package com.brabelor.pub.util;

import com.brabelor.cache.PortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

// Static query helpers that build SQL for money totals by settlement date and currency,
// bind their parameters, and collect the results into a map keyed by "date-currency".
public class CashTool
{
	/**
	 * 按结算日期和币种汇总查询资金数据
	 * 
	 * @param portCode
	 *            组合代码
	 * @param begDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param curyCond
	 *            资金币种条件
	 * @param con
	 *            连接
	 * @param querCond
	 *            SQL条件
	 * @param isTCYCCJQSR
	 *            为true时追加querCond[4]条件并绑定开始日期
	 * @param isQDII 取值QDII或PT，决定查询方式；其他取值不查询
	 * @return 以"日期-币种"为键的金额汇总
	 * @throws YssException
	 *            查询数据出错
	 */
	public static HashMap<String, Double> getCKTZData(String portCode,
			String begDate, String endDate, String curyCond, Connection con,
			String[] querCond, boolean isTCYCCJQSR, String isQDII) throws
			Exception
	{
		String querySql = "";

		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		int index = 1;
		try
		{
			// The limit -1 keeps empty trailing pieces, so "A','B" gives two codes and an empty
			// curyCond still gives one empty code. This means the IN list always has at least one
			// placeholder.
			String[] codes = curyCond.split("','", -1);
			if (isQDII.equals("QDII"))
			{
				querySql = "SELECT SUM(" + querCond[1] + ") AS MONEYINALL,"
						+ querCond[3] + " AS D_SETT_FACT,C_DC_CODE FROM " +
						querCond[0] +
						" A LEFT JOIN T_P_SV_SEC_BASE B" +
						"  ON B.C_SEC_CODE = A.C_SEC_CODE " +
						" WHERE  " + querCond[3] + " >= ? AND " + querCond[3] +
						"  <= ? AND A.C_PORT_CODE = ? " +
						(isTCYCCJQSR ? querCond[4] : "") +
						" AND C_DC_CODE IN(" + placeholders(codes.length) + ")  " + querCond[2] +
						" AND A.N_CHECK_STATE = 1 " +
						" GROUP BY C_DC_CODE," + querCond[3];
				pst = con.prepareStatement(querySql);
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				pst.setString(index++, portCode);
				if (isTCYCCJQSR)
				{
					pst.setDate(index++, YssFun.toSqlDate(begDate));
				}
				// querCond[4] comes before the IN list in this SQL, so its date is bound first and
				// the currency codes follow it.
				bindCodes(pst, index, codes);

			} else if (isQDII.equals("PT"))
			{
				// SQ holds every checked row for the portfolio. DQ holds rows in the date range
				// and is joined through c_iden_sub. A DQ date wins through nvl, and SQ rows with
				// no DQ match count only when their own date is in range.
				querySql = "SELECT SUM(MONEYINALL) AS MONEYINALL,D_SETT_FACT AS D_SETT_FACT,C_DC_CODE,C_DC_CODE FROM " +
						"(SELECT SUM(" + querCond[1] + ") AS MONEYINALL," +
						"nvl(DQ." + querCond[3] + ",SQ." + querCond[3] +
						") AS D_SETT_FACT,C_DC_CODE " +
						"FROM (" +
						"SELECT * FROM " + querCond[0] + " A " +
						" WHERE A.C_PORT_CODE = ? " +
						querCond[2].replaceAll("CKTZ_DQ", "CKTZ_SQ") +
						" AND A.N_CHECK_STATE = 1) SQ" +
						" LEFT JOIN (" +
						"SELECT * FROM " + querCond[0] + " A " +
						" WHERE  " + querCond[3] + " >= ? AND " + querCond[3] +
						"  <= ? AND A.C_PORT_CODE = ? " +
						querCond[2] + " AND A.N_CHECK_STATE = 1) DQ" +
						" on DQ.c_iden_sub=SQ.c_iden" +
						" LEFT JOIN T_P_SV_SEC_BASE C " +
						" on C.C_SEC_CODE = nvl(DQ.C_SEC_CODE,SQ.c_Sec_Code)" +
						" where C_DC_CODE IN(" + placeholders(codes.length) + ") " +
						(isTCYCCJQSR ? querCond[4] : "") +
						" and (DQ." + querCond[3] + " is not null or (DQ." +
						querCond[3] + " is null and SQ." + querCond[3] +
						" BETWEEN ? AND ?))" +
						" GROUP BY C_DC_CODE,SQ." + querCond[3] + ",DQ." +
						querCond[3] + ") T" +
						" GROUP BY C_DC_CODE,D_SETT_FACT";
				pst = con.prepareStatement(querySql);
				pst.setString(index++, portCode);
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				pst.setString(index++, portCode);
				// Here the IN list comes before querCond[4], so the codes are bound before the
				// optional date. The returned index must be kept for the later binds.
				index = bindCodes(pst, index, codes);
				if (isTCYCCJQSR)
				{
					pst.setDate(index++, YssFun.toSqlDate(begDate));
				}
				// These two dates fill the SQ BETWEEN at the end of the SQL. They are bound last
				// because that clause comes last in the text.
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
			}
			// pst stays null when isQDII is neither "QDII" nor "PT". In that case no query runs
			// and an empty map is returned.
			if (pst != null)
			{
				rs = pst.executeQuery();
				while (rs.next())
				{
					// The key is the date as yyyy-MM-dd, then a dash, then the currency, e.g.
					// "2020-01-02-USD". If two rows produce the same key, the later one replaces
					// the earlier.
					map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),
											  "yyyy-MM-dd") + "-" +
							rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
				}
			}
		} catch (Exception ex)
		{
			// Every failure, including bad dates or a missing querCond element, is rethrown as
			// YssException with the cause attached.
			throw new YssException("查询数据出错", ex);
		} finally
		{
			// The result set and statement are closed here on both success and failure. The
			// connection belongs to the caller and is left open.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}

	/**
	 * 按结算日期和币种汇总查询资金数据，非QDII时以SQ与DQ记录关联查询
	 * 
	 * @param portCode
	 *            组合代码
	 * @param begDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param curyCond
	 *            资金币种条件
	 * @param con
	 *            连接
	 * @param querCond
	 *            SQL条件
	 * @param isDxsfcg
	 *            为false时日期按组合节假日顺延（GETDAY_HDAY）
	 * @param isTCYCCJQSR
	 *            为true时追加querCond[4]条件并绑定开始日期
	 * @param isQDII
	 *            取值QDII时按QDII方式查询，否则按普通方式查询
	 * @return 以"日期-币种"为键的金额汇总
	 * @throws YssException
	 *            查询数据出错
	 */
	public static HashMap<String, Double> getCnHgjyDqData(String portCode,
			String begDate, String endDate, String curyCond, Connection con,
			String[] querCond, boolean isDxsfcg, boolean isTCYCCJQSR, String
			isQDII) throws Exception
	{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try
		{
			String[] codes = curyCond.split("','", -1);
			if (isQDII.equals("QDII"))
			{
				String cond = querCond[3];

				// When isDxsfcg is false, the date is moved by the portfolio holiday calendar
				// through GETDAY_HDAY. That moved date is used both for the range filter and for
				// the output column.
				if (!isDxsfcg)
				{
					PortCache cache = (PortCache) CacheManager.getInstance().getCache(
							CacheGroup.PORT);
					String holidaysCode = cache.getCacheByKey(
							portCode).getC_HDAY_CODE();
					// The holiday code is spliced into the SQL text rather than bound, so no
					// placeholder is added for it.
					cond = "GETDAY_HDAY('" + holidaysCode + "', " +
							querCond[3] + ", 1, 'W')";
				}
				querySql = "SELECT SUM(" + querCond[1] + ") AS MONEYINALL," +
						cond + " AS D_SETT_FACT" +
						",C_DC_CODE FROM " +
						querCond[0] + " WHERE  " + cond +
						" BETWEEN ? AND ? " +
						" AND C_PORT_CODE = ? " +
						(isTCYCCJQSR ? querCond[4] : "") +
						" AND C_DC_CODE IN(" + placeholders(codes.length) + ")  " +
						querCond[2] + " AND N_CHECK_STATE = 1 " +
						" GROUP BY C_DC_CODE," + querCond[3];
				pst = con.prepareStatement(querySql);
				pst.setDate(1, YssFun.toSqlDate(begDate));
				pst.setDate(2, YssFun.toSqlDate(endDate));
				pst.setString(3, portCode);
				if (isTCYCCJQSR)
				{
					pst.setDate(4, YssFun.toSqlDate(begDate));
				}
				// Fixed positions are used here: 1 to 3 are the dates and portfolio, 4 is the
				// optional begin date, and the codes start at 4 or 5.
				bindCodes(pst, isTCYCCJQSR ? 5 : 4, codes);

			} else
			{
				// cond[0] filters DQ rows, cond[1] filters SQ rows that have no DQ match, and
				// cond[2] is the reported date. All three are wrapped together so that they always
				// use the same calendar.
				String[] cond = {
						"DQ." + querCond[3], "SQ.D_SETT_FIRST",
						"nvl(DQ." + querCond[3] +
						",SQ.D_SETT_FIRST)"};
				if (!isDxsfcg)
				{
					PortCache cache = (PortCache) CacheManager.getInstance().getCache(
							CacheGroup.PORT);
					String holidaysCode = cache.getCacheByKey(
							portCode).getC_HDAY_CODE();
					cond[0] = "GETDAY_HDAY('" + holidaysCode + "', DQ." +
							querCond[3] + ", 1, 'W')";
					cond[1] = "GETDAY_HDAY('" + holidaysCode +
							"', SQ.D_SETT_FIRST, 1, 'W')";
					// cond[2] still holds the nvl expression at this point, so the holiday shift
					// wraps the combined date.
					cond[2] = "GETDAY_HDAY('" + holidaysCode + "', " + cond[2] +
							", 1, 'W')";
				}
				querySql =
						"SELECT SUM(MONEYINALL) AS MONEYINALL,D_SETT_FACT AS D_SETT_FACT,C_DC_CODE,C_DC_CODE FROM " +
						"(SELECT SUM(" + querCond[1] + ") AS MONEYINALL," +
						cond[2] +
						" AS D_SETT_FACT," +
						"nvl(DQ.C_DC_CODE,SQ.C_DC_CODE) as C_DC_CODE FROM " +
						"( SELECT * FROM " + querCond[0] +
						" SQ WHERE C_PORT_CODE = ?" +
						" AND C_DC_CODE IN(" + placeholders(codes.length) + ")  " +
						querCond[2].replaceAll("HGJY_DQ", "HGJY_SQ") +
						" AND N_CHECK_STATE = 1 ) SQ LEFT JOIN " +
						"( SELECT * FROM " + querCond[0] + " DQ WHERE " + cond[0] +
						" BETWEEN ? AND ? " +
						" AND C_PORT_CODE = ? " + " AND C_DC_CODE IN(" +
						placeholders(codes.length) + ") " +
						querCond[2] + " AND N_CHECK_STATE = 1 ) DQ " +
						" ON DQ.c_iden_sub = SQ.c_iden" +
						" WHERE (DQ." + querCond[3] + " is not null or (DQ." +
						querCond[3] + " is null and " + cond[1] +
						" BETWEEN ? AND ? ))" + (isTCYCCJQSR ? querCond[4] : "") +
						" GROUP BY DQ.C_DC_CODE,SQ.C_DC_CODE,DQ." + querCond[3] +
						",SQ.D_SETT_FIRST " +
						") T GROUP BY C_DC_CODE,D_SETT_FACT";
				// The bind order follows the SQL text. The SQ portfolio and codes come first, then
				// the DQ dates, portfolio and codes, then the SQ BETWEEN dates, and finally the
				// date for querCond[4] because that condition is appended after the WHERE.
				pst = con.prepareStatement(querySql);
				int index = 1;
				pst.setString(index++, portCode);
				index = bindCodes(pst, index, codes);
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				pst.setString(index++, portCode);
				index = bindCodes(pst, index, codes);
				pst.setDate(index++, YssFun.toSqlDate(begDate));
				pst.setDate(index++, YssFun.toSqlDate(endDate));
				if (isTCYCCJQSR)
				{
					// This is the last placeholder, so the index is not advanced.
					pst.setDate(index, YssFun.toSqlDate(begDate));
				}
			}
			// This branch always builds a statement, so pst is not null here, unlike in
			// getCKTZData.
			rs = pst.executeQuery();
			while (rs.next())
			{
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),
										  "yyyy-MM-dd") + "-" +
						rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
			}

		} catch (Exception ex)
		{
			throw new YssException("查询数据出错", ex);
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}

	/**
	 * 按结算日期和币种汇总查询资金数据，无DQ记录时以SQ的D_SETT_FIRST为日期条件
	 * 
	 * @param portCode
	 *            组合代码
	 * @param begDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param curyCond
	 *            资金币种条件
	 * @param con
	 *            连接
	 * @param querCond
	 *            SQL条件
	 * @param isTCYCCJQSR
	 *            为true时追加querCond[4]条件并绑定开始日期
	 * @return 以"日期-币种"为键的金额汇总
	 * @throws YssException
	 *            查询数据出错
	 */
	public static HashMap<String, Double> getHgjyDqData(String portCode, String begDate, String endDate,
		String curyCond, Connection con, String[] querCond,
		boolean isTCYCCJQSR) throws
		Exception
	{
		String querySql = "";

		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, Double> map = new HashMap<String, Double>();
		try
		{
			// The same codes array fills two IN lists, one for SQ and one for DQ, so it is bound
			// twice.
			String[] codes = curyCond.split("','", -1);

			querySql =
					"SELECT SUM(MONEYINALL) AS MONEYINALL,D_SETT_FACT AS D_SETT_FACT,C_DC_CODE,C_DC_CODE FROM ( SELECT SUM(" +
					querCond[1] +
					") AS MONEYINALL," +
					" NVL(DQ." + querCond[3] +
					",SQ.D_SETT_FIRST) AS D_SETT_FACT," +
					" NVL(DQ.C_DC_CODE,SQ.C_DC_CODE) AS C_DC_CODE" +
					" FROM (" + " SELECT * FROM " + querCond[0] +
					" WHERE C_PORT_CODE = ?" + " AND C_DC_CODE IN(" + placeholders(codes.length) +
					")  " + querCond[2].replaceAll("HGJY_DQ", "HGJY_SQ") +
					" AND N_CHECK_STATE = 1 " + ") SQ LEFT JOIN (" +
					"SELECT * FROM " + querCond[0] + " WHERE  " + querCond[3] +
					" BETWEEN ? AND ? " + " AND C_PORT_CODE = ?" +
					" AND C_DC_CODE IN(" + placeholders(codes.length) + ")  " + querCond[2] +
					" AND N_CHECK_STATE = 1 " + ") DQ " +
					" on DQ.c_iden_sub=SQ.c_iden" + " where (DQ." +
					querCond[3] + " is not null or (DQ." + querCond[3] +
					" is null and SQ.D_SETT_FIRST BETWEEN ? AND ? )) " +
					(isTCYCCJQSR ? querCond[4] : "") +
					" GROUP BY DQ.C_DC_CODE,SQ.C_DC_CODE,DQ." + querCond[3] +
					",SQ.D_SETT_FIRST" +
					") T GROUP BY C_DC_CODE,D_SETT_FACT";
			pst = con.prepareStatement(querySql);
			int index = 1;
			pst.setString(index++, portCode);
			// Each bindCodes call returns the next free index, so both IN lists and the later
			// dates line up with their placeholders.
			index = bindCodes(pst, index, codes);
			pst.setDate(index++, YssFun.toSqlDate(begDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			pst.setString(index++, portCode);
			index = bindCodes(pst, index, codes);
			pst.setDate(index++, YssFun.toSqlDate(begDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			if (isTCYCCJQSR)
			{
				pst.setDate(index, YssFun.toSqlDate(begDate));
			}
			rs = pst.executeQuery();
			while (rs.next())
			{
				map.put(YssFun.formatDate(rs.getDate("D_SETT_FACT"),
										  "yyyy-MM-dd") + "-" +
						rs.getString("C_DC_CODE"), rs.getDouble("MONEYINALL"));
			}
		} catch (Exception ex)
		{
			throw new YssException("查询数据出错", ex);
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}

	/**
	 * This returns count question marks joined by commas, e.g. 3 gives "?,?,?" and 0 gives an
	 * empty string.
	 */
	private static String placeholders(int count)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
		{
			if (i > 0)
			{
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Codes are bound in array order starting at index. The result is the index just after the
	 * last code, so with index 2 and three codes it returns 5.
	 */
	private static int bindCodes(PreparedStatement pst, int index,
			String[] codes) throws SQLException
	{
		for (String code : codes)
		{
			pst.setString(index++, code);
		}
		return index;
	}

}
