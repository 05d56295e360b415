/*
 * Reads ETF detail valuation rows for one port and date and turns them into display-ready string
 * maps, closing each list with a totals row. Each query method opens its own connection and takes
 * its SQL from the builder held since construction. It binds parameters by position, formats every
 * number as a string, and builds column sums with YssD.addD as it goes. Any failure is rethrown as
 * a plain Exception that keeps the original as its cause. The result set, statement and connection
 * are released in a finally block, in that order.
 */
package com.brabelor.etf.data.etfgplbook.dao;

import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EtfGplBookDao extends GeneralDao {

	/**
	 * Holds the constructor's builder cast to its concrete type; passing any other SQLBuilder
	 * makes construction fail with ClassCastException.
	 */
	EtfGplBookSqlBuilder sqlbuilder = null;

	public EtfGplBookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		sqlbuilder = (EtfGplBookSqlBuilder) sqlBuilder;
	}

	/**
	 * Expects the keys C_PORT_CODE and D_SEARCH in paraMap, and D_SEARCH goes through
	 * YssFun.toSqlDate. Returns one map per detail row, ordered by security code, followed by a
	 * totals row. When no rows match, the list still holds that totals row, with zero sums.
	 */
	public  List<HashMap<String, String>> getDataListByCondition(
			HashMap<String, String> paraMap) throws Exception {
		List<HashMap<String, String>> lstBook = null;
		HashMap<String, String> pojoMap = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = this.loadNewConnection();
			lstBook = new ArrayList<HashMap<String, String>>();
			String port = paraMap.get("C_PORT_CODE");
			String accDate = paraMap.get("D_SEARCH");
			sql = sqlbuilder.getQueryConditionSql();
			// These sums are built from the raw BigDecimal column values, not from the formatted
			// strings placed in the maps.
			BigDecimal amountTotal = BigDecimal.ZERO;
			BigDecimal mvTotal = BigDecimal.ZERO;
			BigDecimal bvTotal = BigDecimal.ZERO;

			pstmt = conn.prepareStatement(sql);
			// Bind order follows the SQL: the port code first, then the trade date.
			pstmt.setString(1, port);
			pstmt.setDate(2, YssFun.toSqlDate(accDate));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				pojoMap = new HashMap<String, String>();
				pojoMap.put("C_SEC_CODE", rs.getString("C_SEC_CODE"));
				pojoMap.put("C_SEC_NAME", rs.getString("C_SEC_NAME"));
				pojoMap.put("N_AMOUNT", YssFun.formatNumber(
						rs.getBigDecimal("N_AMOUNT"),
						"#,##0.####"));
				pojoMap.put("C_DC_CODE", rs.getString("C_DC_CODE"));
				pojoMap.put("N_VA_PRICE", YssFun.formatNumber(
						rs.getBigDecimal("N_VA_PRICE"),
						"#,##0.####"));
				pojoMap.put("N_ORIG_MV", YssFun.formatNumber(
						rs.getBigDecimal("N_ORIG_MV"),
						"#,##0.##"));
				// C_RATE_SR arrives as expression text. ComputeUtil.calcErExpr evaluates it, and
				// the result is converted to double before formatting with up to ten decimals.
				pojoMap.put("C_RATE_SR", YssFun.formatNumber(
						ComputeUtil.calcErExpr(rs.getString("C_RATE_SR"))
								.doubleValue(),
						"#,##0.##########"));
				pojoMap.put("N_PORT_MV", YssFun.formatNumber(
						rs.getBigDecimal("N_PORT_MV"),
						"#,##0.##"));

				amountTotal = YssD.addD(amountTotal, rs.getBigDecimal("N_AMOUNT"));
				mvTotal = YssD.addD(mvTotal, rs.getBigDecimal("N_ORIG_MV"));
				bvTotal = YssD.addD(bvTotal, rs.getBigDecimal("N_PORT_MV"));

				lstBook.add(pojoMap);
			}
			// In the totals row the security code holds the label, the text columns are blank, and
			// only the amount and the two value columns carry sums.
			pojoMap = new HashMap<String, String>();
			pojoMap.put("C_SEC_CODE", " 合    计 ");
			pojoMap.put("C_SEC_NAME", "");
			pojoMap.put("N_AMOUNT", YssFun.formatNumber(amountTotal,
					"#,##0.####"));
			pojoMap.put("C_DC_CODE", "");
			pojoMap.put("N_VA_PRICE", "");
			pojoMap.put("N_ORIG_MV", YssFun.formatNumber(mvTotal,
					"#,##0.##"));
			pojoMap.put("C_RATE_SR", "");
			pojoMap.put("N_PORT_MV", YssFun.formatNumber(bvTotal,
					"#,##0.####"));
			lstBook.add(pojoMap);
		} catch (Exception ex) {
			// Any failure, including SQL, date-parsing and formatting errors, is wrapped with a
			// prefixed message and keeps the original as its cause.
			throw new Exception("获取股票篮股票估值表数据失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return lstBook;
	}

	/**
	 * This variant expects the same keys and ends with the same kind of totals row. It binds the
	 * port code twice because the SQL uses it both in the market-parameter subquery and in the
	 * settings filter. Its totals cover only amount and net value.
	 */
	public  List<HashMap<String, String>> getDataListByConditionForZQETF(
			HashMap<String, String> paraMap) throws Exception {
		List<HashMap<String, String>> lstBook = null;
		HashMap<String, String> pojoMap = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = this.loadNewConnection();
			lstBook = new ArrayList<HashMap<String, String>>();
			String port = paraMap.get("C_PORT_CODE");
			String accDate = paraMap.get("D_SEARCH");
			sql = sqlbuilder.getQueryConditionSqlForZQETF();
			BigDecimal amountTotal = BigDecimal.ZERO;
			BigDecimal mvTotal = BigDecimal.ZERO;

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, port);
			pstmt.setString(2, port);
			pstmt.setDate(3, YssFun.toSqlDate(accDate));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				pojoMap = new HashMap<String, String>();
				pojoMap.put("C_SEC_CODE", rs.getString("C_SEC_CODE"));
				pojoMap.put("C_SEC_NAME", rs.getString("C_SEC_NAME"));
				// The pattern #,##0.00#### shows at least two and at most six decimals, with
				// grouping separators.
				pojoMap.put("N_AMOUNT", YssFun.formatNumber(
						rs.getBigDecimal("N_AMOUNT"), "#,##0.00####"));
				pojoMap.put("C_GZJG_TYPE", rs.getString("C_GZJG_TYPE"));
				pojoMap.put("C_VALUE_MKT", rs.getString("C_VALUE_MKT"));

				// interbank market prices keep more decimals
				if ("银行间".equals(rs.getString("C_VALUE_MKT"))) {
					pojoMap.put("N_FULL_PRICE", YssFun.formatNumber(
							rs.getBigDecimal("N_FULL_PRICE"), "#,##0.############"));
				} else {
					pojoMap.put("N_FULL_PRICE", YssFun.formatNumber(
							rs.getBigDecimal("N_FULL_PRICE"), "#,##0.########"));
				}
				// Rep marks 2, 4 and 6 show both prices as "0", overwriting the full price stored
				// just above, so this check must come after that put. Other marks show the clean
				// price that the SQL rounded to two decimals.
				if (rs.getString("C_REP_MARK").equals("2") || rs.getString("C_REP_MARK").equals("4") || rs.getString("C_REP_MARK").equals("6")) {
					pojoMap.put("N_VA_PRICE",  "0");
					pojoMap.put("N_FULL_PRICE", "0");
				}else{
					pojoMap.put("N_VA_PRICE", YssFun.formatNumber(                      
							rs.getBigDecimal("N_VA_PRICE"), "#,##0.00####"));
				}		

				pojoMap.put("N_NV_VALUE", YssFun.formatNumber(
						rs.getBigDecimal("N_NV_VALUE"), "#,##0.00####"));			

				amountTotal = YssD.addD(amountTotal, rs.getBigDecimal("N_AMOUNT"));
				// This total sums the N_NV_VALUE the SQL computed for each mark, so zeroing the
				// displayed prices above does not change it.
				mvTotal = YssD.addD(mvTotal, rs.getBigDecimal("N_NV_VALUE"));

				lstBook.add(pojoMap);
			}
			pojoMap = new HashMap<String, String>();
			pojoMap.put("C_SEC_CODE", " 合    计 ");
			pojoMap.put("C_SEC_NAME", "");
			pojoMap.put("N_AMOUNT", YssFun.formatNumber(amountTotal,
					"#,##0.00####"));
			pojoMap.put("C_GZJG_TYPE", "");
			pojoMap.put("N_VA_PRICE", "");
			pojoMap.put("C_VALUE_MKT", "");
			pojoMap.put("N_FULL_PRICE", "");
			pojoMap.put("N_NV_VALUE", YssFun.formatNumber(mvTotal,
					"#,##0.00####"));
			lstBook.add(pojoMap);
		} catch (Exception ex) {
			throw new Exception("获取股票篮股票估值表数据失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return lstBook;
	}
	
	/**
	 * Looks up the ETF setting for the port on the given date, through an EtfParamDAO given a
	 * fresh connection. Returns an empty string when no setting exists, and releases the
	 * connection even if the lookup throws.
	 */
	public String getETFType(String portCode,String date) throws Exception{
		Connection conn = loadNewConnection();
		try {
			EtfParamDAO paramDAO = new EtfParamDAO();
			paramDAO.setDbConn(conn);
			Etf etfSetting = paramDAO.queryEtfSetting(portCode, (YssFun.toSqlDate(date)));
			return etfSetting==null?"":etfSetting.getC_ETF_TYPE();
		} finally {
			releaseConnection(conn);
		}
	}
}
