/*
 * Reads ETF remaining-amount data (N_REM_AMOUNT) for one portfolio and search date. Both public
 * methods first run the builder's working-day query to get a start date. They then bind that date,
 * the port code and the search date into a second query from EtfYbgpBookSqlBuilder. getHeaderInfo
 * returns the ordered column dates. getDataListByCondition folds the rows into one map per
 * security, with per-date and total amounts. Each call opens its own connection and releases it,
 * together with its statements and result sets, in finally.
 */
package com.brabelor.etf.data.etfybgpbook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EtfYbgpBookDao extends GeneralDao {

	/**
	 * This is the same object passed to the constructor, cast so its query methods can be called;
	 * a builder of any other type makes the constructor throw ClassCastException.
	 */
	private EtfYbgpBookSqlBuilder sqlbuilder = null;

	/**
	 * 构造方法
	 * 
	 * @param pool
	 *            数据连接池
	 * @param sqlBuilder
	 *            定制化的Sqlbuilder对象
	 */
	public EtfYbgpBookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		this.sqlbuilder = (EtfYbgpBookSqlBuilder) sqlBuilder;
	}

	/**
	 * 查询ETF应补股票余额表列头，日期信息
	 * 
	 * @param paraMap
	 * @return
	 * @throws Exception
	 */
	public List<String> getHeaderInfo(HashMap<String, String> paraMap) throws Exception {
		List<String> lstDate = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmt1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		String sql = "";
		int idx = 1;
		try {
			conn = this.loadNewConnection();

			// 获取通达日期信息
			sql = sqlbuilder.getBeginWorkDaySql();
			// This query runs first because both header branches bind its result as the start
			// date.
			pstmt1 = conn.prepareStatement(sql);
			pstmt1.setString(1, paraMap.get("C_PORT_CODE"));
			pstmt1.setDate(2, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
			rs1 = pstmt1.executeQuery();
			Date beginWorkDay = null;
			// Keeps the date from the last row read; it stays null if the query returns no row.
			while (rs1.next()) {
				beginWorkDay = rs1.getDate(1);
			}

			sql = sqlbuilder.getHeaderInfo(paraMap.get("C_SHOW_RANGE"));
			pstmt = conn.prepareStatement(sql);
			// Bind order must follow the placeholders of the SQL branch the builder produced: the
			// range branch takes port, start date and search date, while the default branch first
			// takes the search date used to generate its candidate days, then port, start date and
			// search date for the holiday filter.
			if (!StringUtil.IsNullOrEmpty(paraMap.get("ARRAY_C_SHOW_RANGE"))
					&& !"ETFYBGP_QB".equals(paraMap.get("ARRAY_C_SHOW_RANGE"))
					&& !"ETFYBGP_NBPWC".equals(paraMap.get("ARRAY_C_SHOW_RANGE"))) {
				pstmt.setString(idx++, paraMap.get("C_PORT_CODE"));
				pstmt.setDate(idx++, YssFun.toSqlDate(beginWorkDay));
				pstmt.setDate(idx++, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
			} else {
				pstmt.setDate(idx++, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
				pstmt.setString(idx++, paraMap.get("C_PORT_CODE"));
				pstmt.setDate(idx++, YssFun.toSqlDate(beginWorkDay));
				pstmt.setDate(idx++, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
			}

			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Each D_REM value becomes one column date, kept in the ascending order set by the
				// SQL.
				lstDate.add(YssFun.formatDate(rs.getString("D_REM")));
			}
			return lstDate;
		} catch (Exception ex) {
			// Any failure is rethrown with the original as its cause.
			throw new Exception("获取应补股票余额数据失败：" + ex.getMessage(), ex);
		} finally {
			// This runs on both return and failure; result sets and statements are closed before
			// the connection is released.
			this.closeResultSetFinal(rs, rs1);
			this.closeStatementFinal(pstmt, pstmt1);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 查询ETF应补股票余额数据
	 * 
	 * @param paraMap
	 * @return
	 * @throws Exception
	 */
	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception {

		List<HashMap<String, String>> lstBook = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> pojoMap = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmt1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		String sql = "";
		int idx = 1;
		// Holds the code of the security whose map is being filled; starting empty makes the first
		// row open a new map.
		String tempSecCode = "";
		// These are the running totals of the current security only.
		BigDecimal sgAmountTotal = null;
		BigDecimal shAmountTotal = null;

		try {
			conn = this.loadNewConnection();

			// 获取通达日期信息
			sql = sqlbuilder.getBeginWorkDaySql();
			pstmt1 = conn.prepareStatement(sql);
			pstmt1.setString(1, paraMap.get("C_PORT_CODE"));
			pstmt1.setDate(2, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
			rs1 = pstmt1.executeQuery();
			Date beginWorkDay = null;
			while (rs1.next()) {
				beginWorkDay = rs1.getDate(1);
			}

			sql = sqlbuilder.getDataListByCondition(paraMap.get("C_SHOW_RANGE"));
			pstmt = conn.prepareStatement(sql);
			// Binds port, then the D_trade range from the start date to the search date, then the
			// search date again for rem.d_rem.
			pstmt.setString(idx++, paraMap.get("C_PORT_CODE"));

			pstmt.setDate(idx++, YssFun.toSqlDate(beginWorkDay));
			pstmt.setDate(idx++, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
			pstmt.setDate(idx++, YssFun.toSqlDate(paraMap.get("D_SEARCH")));

			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Rows arrive ordered by code and then D_trade, so rows with the same code are
				// adjacent and add one date key each to one map. For example, two rows for one
				// code with N_SG_AMOUNT 100 and 50 on two dates give two N_SG_AMOUNT_ date keys
				// and an N_SG_AMOUNT_TOTAL of 150.
				if (tempSecCode.equals(rs.getString("C_SEC_CODE"))) {
					pojoMap.put("N_SG_AMOUNT_" + YssFun.formatDate(rs.getString("D_trade")),
							BigDecimal.ZERO == rs.getBigDecimal("N_SG_AMOUNT") ? ""
									: YssFun.formatNumber(rs.getBigDecimal("N_SG_AMOUNT"), "#,##0.####"));
					pojoMap.put("N_SH_AMOUNT_" + YssFun.formatDate(rs.getString("D_trade")),
							BigDecimal.ZERO == rs.getBigDecimal("N_SH_AMOUNT") ? ""
									: YssFun.formatNumber(rs.getBigDecimal("N_SH_AMOUNT"), "#,##0.####"));
					
					sgAmountTotal = YssD.addD(sgAmountTotal, rs.getBigDecimal("N_SG_AMOUNT"));
					shAmountTotal = YssD.addD(shAmountTotal, rs.getBigDecimal("N_SH_AMOUNT"));
				} else {
					// A change of code closes the previous security by writing its totals and
					// adding its map to the list; pojoMap is null only before the first row.
					if (pojoMap != null) {
						pojoMap.put("N_SG_AMOUNT_TOTAL",
								BigDecimal.ZERO == sgAmountTotal ? ""
										: YssFun.formatNumber(sgAmountTotal, "#,##0.####"));
						pojoMap.put("N_SH_AMOUNT_TOTAL",
								BigDecimal.ZERO == shAmountTotal ? ""
										: YssFun.formatNumber(shAmountTotal, "#,##0.####"));
						lstBook.add(pojoMap);
						
						sgAmountTotal = new BigDecimal(0);
						shAmountTotal = new BigDecimal(0);
					}
					pojoMap = new HashMap<String, String>();
					pojoMap.put("C_SEC_CODE", rs.getString("C_SEC_CODE"));
					pojoMap.put("C_SEC_NAME", rs.getString("C_SEC_NAME"));
					pojoMap.put("N_SG_AMOUNT_" + YssFun.formatDate(rs.getString("D_trade")),
							BigDecimal.ZERO == rs.getBigDecimal("N_SG_AMOUNT") ? ""
									: YssFun.formatNumber(rs.getBigDecimal("N_SG_AMOUNT"), "#,##0.####"));
					pojoMap.put("N_SH_AMOUNT_" + YssFun.formatDate(rs.getString("D_trade")),
							BigDecimal.ZERO == rs.getBigDecimal("N_SH_AMOUNT") ? ""
									: YssFun.formatNumber(rs.getBigDecimal("N_SH_AMOUNT"), "#,##0.####"));
					// The totals restart from this row's amounts, which replaces the reset made
					// just above.
					sgAmountTotal = rs.getBigDecimal("N_SG_AMOUNT");
					shAmountTotal = rs.getBigDecimal("N_SH_AMOUNT");
					tempSecCode = rs.getString("C_SEC_CODE");
				}
			}
			// The last security is never closed inside the loop, so it is added here; with no rows
			// pojoMap stays null and the list is returned empty.
			if (pojoMap != null) {
				pojoMap.put("N_SG_AMOUNT_TOTAL",
						BigDecimal.ZERO == sgAmountTotal ? "" : YssFun.formatNumber(sgAmountTotal, "#,##0.####"));
				pojoMap.put("N_SH_AMOUNT_TOTAL",
						BigDecimal.ZERO == shAmountTotal ? "" : YssFun.formatNumber(shAmountTotal, "#,##0.####"));
				lstBook.add(pojoMap);
			}
			return lstBook;
		} catch (Exception ex) {
			// Any failure is rethrown with the original as its cause.
			throw new Exception("获取应补股票余额数据失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs, rs1);
			this.closeStatementFinal(pstmt, pstmt1);
			this.releaseConnection(conn);
		}
	}

}
