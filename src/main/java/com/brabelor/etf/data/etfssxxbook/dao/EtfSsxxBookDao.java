/*
 * Reads summed ETF subscription and redemption amounts for one portfolio and date range and
 * returns them as display-ready strings. Each public method borrows a pooled connection, takes its
 * SQL from EtfSsxxBookSqlBuilder and binds the portfolio code and the end and begin dates from the
 * caller's map. It then copies the result row into a map of formatted numbers. Both methods
 * release their resources in a finally block and rethrow any failure wrapped with a fixed message.
 */
package com.brabelor.etf.data.etfssxxbook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

public class EtfSsxxBookDao extends GeneralDao {
	private EtfSsxxBookSqlBuilder sqlbuilder = null;

	/**
	 * The builder is kept twice: once by GeneralDao and once here, cast to EtfSsxxBookSqlBuilder
	 * for its query methods. Passing any other SQLBuilder type fails with ClassCastException at
	 * construction.
	 */
	public EtfSsxxBookDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
		sqlbuilder=(EtfSsxxBookSqlBuilder)sqlBuilder;
	}

	public HashMap<String,String> getSGDataList(HashMap<String,String> paraMap)
		throws Exception {
		HashMap<String,String> pojoMap = null;// 查询出来用于返回的pojo对象;
		Connection conn = null; // 数据库连接;
		PreparedStatement pstmt = null; // 执行预编译SQL语句的PreparedStatement对象;
		ResultSet rs = null; // 接收数据库返回结果集的ResultSet对象;
		String sql = ""; // 查询数据的SQL语句;

		try {
			// 获得一个连接池中的连接;
			conn = loadNewConnection();

			// 获取数据sql;
			sql = sqlbuilder.getSGDataList();

			pstmt = conn.prepareStatement(sql);
			// Reads the keys C_PORT_CODE, D_BeginDate and D_EndDate from the map; the dates arrive
			// as text, which YssFun.toSqlDate converts.
			String c_PORT_CODE=paraMap.get("C_PORT_CODE");
			java.sql.Date D_BeginDate=YssFun.toSqlDate(paraMap.get("D_BeginDate"));
			java.sql.Date D_EndDate=YssFun.toSqlDate(paraMap.get("D_EndDate"));
			// SQL条件顺序为 d_trade <= ? and d_trade >= ?
			pstmt.setString(1, c_PORT_CODE);
			pstmt.setDate(2, D_EndDate);
			pstmt.setDate(3, D_BeginDate);
			rs = pstmt.executeQuery();

			// The query aggregates without grouping, so it yields one row. If it yielded several,
			// each would replace the map and only the last would survive; with no rows the method
			// returns null.
			while (rs.next()) {				
				pojoMap = new HashMap<String,String>();
				// Each amount is formatted with the pattern #,##0.##, which asks for thousands
				// grouping and at most two decimals, so callers receive strings rather than
				// numbers.
				pojoMap.put("XJCE",YssFun.formatNumber(rs.getBigDecimal("XJCE"), "#,##0.##"));
				pojoMap.put("XJTD",YssFun.formatNumber(rs.getBigDecimal("XJTD"), "#,##0.##"));
				pojoMap.put("KTTD",YssFun.formatNumber(rs.getBigDecimal("KTTD"), "#,##0.##"));
				pojoMap.put("CASHCB",YssFun.formatNumber(rs.getBigDecimal("CASHCB"), "#,##0.##"));
				pojoMap.put("CB",YssFun.formatNumber(rs.getBigDecimal("CB"), "#,##0.##"));
				pojoMap.put("SSZB",YssFun.formatNumber(rs.getBigDecimal("SSZB"), "#,##0.##"));
				pojoMap.put("FETZ",YssFun.formatNumber(rs.getBigDecimal("FETZ"), "#,##0.##"));
				pojoMap.put("WSX",YssFun.formatNumber(rs.getBigDecimal("WSX"), "#,##0.##"));
				pojoMap.put("YSX",YssFun.formatNumber(rs.getBigDecimal("YSX"), "#,##0.##"));
				pojoMap.put("DJZE",YssFun.formatNumber(rs.getBigDecimal("DJZE"), "#,##0.##"));
			}
			return pojoMap;
		} catch (Exception ex) {
			throw new Exception("获取ETF申赎信息表数据失败：" + ex.getMessage(), ex);
		} finally {
			// Resources are closed in reverse order of opening, on both the return path and the
			// exception path, so the connection goes back to the pool either way.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	public HashMap<String, String> getSHDataList(HashMap<String, String> paraMap)
		throws Exception {
		HashMap<String,String> pojoMap = null;// 查询出来用于返回的pojo对象;
		Connection conn = null; // 数据库连接;
		PreparedStatement pstmt = null; // 执行预编译SQL语句的PreparedStatement对象;
		ResultSet rs = null; // 接收数据库返回结果集的ResultSet对象;
		String sql = ""; // 查询数据的SQL语句;

		try {
			// 获得一个连接池中的连接;
			conn = loadNewConnection();

			// 获取数据sql;
			sql = sqlbuilder.getSHDataList();

			pstmt = conn.prepareStatement(sql);
			String c_PORT_CODE=paraMap.get("C_PORT_CODE");
			java.sql.Date D_BeginDate=YssFun.toSqlDate(paraMap.get("D_BeginDate"));
			java.sql.Date D_EndDate=YssFun.toSqlDate(paraMap.get("D_EndDate"));
			// 两个子查询的条件顺序均为 d_trade <= ? and d_trade >= ?
			pstmt.setString(1, c_PORT_CODE);
			pstmt.setDate(2, D_EndDate);
			pstmt.setDate(3, D_BeginDate);
			pstmt.setString(4, c_PORT_CODE);
			pstmt.setDate(5, D_EndDate);
			pstmt.setDate(6, D_BeginDate);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				pojoMap = new HashMap<String,String>();
				pojoMap.put("SSZB",YssFun.formatNumber(rs.getBigDecimal("SSZB"), "#,##0.##"));
				pojoMap.put("FETZ",YssFun.formatNumber(rs.getBigDecimal("FETZ"), "#,##0.##"));
				pojoMap.put("WSX",YssFun.formatNumber(rs.getBigDecimal("WSX"), "#,##0.##"));
				pojoMap.put("YSX",YssFun.formatNumber(rs.getBigDecimal("YSX"), "#,##0.##"));
				pojoMap.put("DJZE",YssFun.formatNumber(rs.getBigDecimal("DJZE"), "#,##0.##"));
				pojoMap.put("XJCE",YssFun.formatNumber(rs.getBigDecimal("XJCE"), "#,##0.##"));
				pojoMap.put("XJTD",YssFun.formatNumber(rs.getBigDecimal("XJTD"), "#,##0.##"));
				// Unlike getSGDataList, this map holds SHKZE and CJSR and has no KTTD or CASHCB.
				pojoMap.put("SHKZE",YssFun.formatNumber(rs.getBigDecimal("SHKZE"), "#,##0.##"));
				pojoMap.put("CB",YssFun.formatNumber(rs.getBigDecimal("CB"), "#,##0.##"));
				pojoMap.put("CJSR",YssFun.formatNumber(rs.getBigDecimal("CJSR"), "#,##0.##"));
			}
			return pojoMap;
		} catch (Exception ex) {
			throw new Exception("获取ETF申赎信息表数据失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}



}//类尾
