/*
 * Runs the ETF supplementary-stock balance query and turns each result row into a String map for
 * display. The caller's map supplies C_SHOW_RANGE, C_PORT_CODE and D_SEARCH. C_SHOW_RANGE picks
 * the SQL text from EtfBqxxBookSqlBuilder, and the other two values fill its nine placeholders.
 * Each call opens its own connection and releases it before returning.
 */
package com.brabelor.etf.data.etfbqxxbook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EtfBqxxBookDao extends GeneralDao {

	private EtfBqxxBookSqlBuilder sqlbuilder = null;
	
	public EtfBqxxBookDao(DbPool pool,SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The constructor casts the builder, so passing any SQLBuilder other than
		// EtfBqxxBookSqlBuilder fails here with a ClassCastException.
		this.sqlbuilder=(EtfBqxxBookSqlBuilder)sqlBuilder;
	}
	

	/** 
	 * 获取应补股票余额数据
	 * @param paraMap --查询条件
	 * @throws Exception
	 */
	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception {
		List<HashMap<String, String>> lstBook = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> pojoMap = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			// C_SHOW_RANGE affects only the SQL text: the builder adds a nonzero-balance filter
			// when it is one of two specific values.
			sql = sqlbuilder.getDataListByCondition(paraMap.get("C_SHOW_RANGE"));
			pstmt = conn.prepareStatement(sql);
			// The bind order must follow the builder's placeholder order. Placeholders 1–4 serve
			// the per-date subquery (portfolio, calendar portfolio, two dates), 5–8 repeat that
			// pattern for the totals subquery, and 9 selects the portfolio row that C_ASS_CODE
			// comes from.
			pstmt.setString(1, paraMap.get("C_PORT_CODE"));
			pstmt.setString(2, paraMap.get("C_PORT_CODE"));
			pstmt.setDate(3, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
			pstmt.setDate(4, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
			pstmt.setString(5, paraMap.get("C_PORT_CODE"));
			pstmt.setString(6, paraMap.get("C_PORT_CODE"));
			pstmt.setDate(7, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
			pstmt.setDate(8, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
			pstmt.setString(9, paraMap.get("C_PORT_CODE"));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				pojoMap = new HashMap<String, String>();
				pojoMap.put("D_REM", YssFun.formatDate(rs.getString("D_REM")));
				pojoMap.put("C_ASS_CODE", rs.getString("C_ASS_CODE"));
				pojoMap.put("C_SEC_CODE", rs.getString("C_SEC_CODE"));
				// A zero amount becomes an empty string, so it shows as blank. Any other amount is
				// formatted with the pattern #,##0.####, which asks for thousands grouping and at
				// most four decimals.
				pojoMap.put("N_SG_AMOUNT", isZero(rs.getBigDecimal("N_SG_AMOUNT")) ? "" :
						YssFun.formatNumber(rs.getBigDecimal("N_SG_AMOUNT"), "#,##0.####"));
				pojoMap.put("N_SH_AMOUNT", isZero(rs.getBigDecimal("N_SH_AMOUNT")) ? "" :
						YssFun.formatNumber(rs.getBigDecimal("N_SH_AMOUNT"), "#,##0.####"));
				pojoMap.put("N_SG_AMOUNT_TOTAL", isZero(rs.getBigDecimal("N_SG_AMOUNT_TOTAL")) ? "" : 
					YssFun.formatNumber(rs.getBigDecimal("N_SG_AMOUNT_TOTAL"), "#,##0.####"));
				pojoMap.put("N_SH_AMOUNT_TOTAL", isZero(rs.getBigDecimal("N_SH_AMOUNT_TOTAL")) ? "" : 
					YssFun.formatNumber(rs.getBigDecimal("N_SH_AMOUNT_TOTAL"), "#,##0.####"));
				lstBook.add(pojoMap);
			}
		} catch (Exception ex) {
			// Any failure, including a bad date string, is rethrown with a Chinese prefix and the
			// original exception kept as the cause.
			throw new Exception ("获取应补股票余额数据失败：" + ex.getMessage(), ex);
		} finally {
			// Resources are closed in reverse order of opening, even when the query throws.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return lstBook;
	}

	// 数值为零时显示为空
	private static boolean isZero(BigDecimal value) {
		// compareTo is used instead of equals because BigDecimal.equals also compares scale: 0.00
		// equals ZERO under compareTo but not under equals. A null value counts as nonzero here.
		return value != null && BigDecimal.ZERO.compareTo(value) == 0;
	}

}
