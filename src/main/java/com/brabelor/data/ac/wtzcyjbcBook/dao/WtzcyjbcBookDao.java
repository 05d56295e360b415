/*
 * Loads the ledger rows for one port code and date into string maps, binding the parameters that
 * WtzcyjbcBookSqlBuilder's query expects and formatting dates and amounts for display.
 */
package com.brabelor.data.ac.wtzcyjbcBook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WtzcyjbcBookDao extends GeneralDao {
	WtzcyjbcBookSqlBuilder sqlbuilder = null;

	public WtzcyjbcBookDao(DbPool pool, SQLBuilder sqlbuilder) {
		super(pool, sqlbuilder);
		// The cast requires the builder passed in to be a WtzcyjbcBookSqlBuilder; any other type
		// fails here with ClassCastException.
		this.sqlbuilder = (WtzcyjbcBookSqlBuilder) sqlbuilder;
	}

	public List<HashMap<String, String>> getDataListByCondition(
			HashMap<String, String> paraMap) throws Exception{
		List<HashMap<String, String>> lstBook = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> pojoMap = null;
		Connection conn = null;
		String sql = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.loadNewConnection();
			String port = paraMap.get("C_PORT_CODE");
			Date accDate = YssFun.toDate(paraMap.get("D_SEARCH"));
			sql = sqlbuilder.getYjbcBooksSql();
			pstmt = conn.prepareStatement(sql);
			// The twelve placeholders alternate port and date except the seventh, which is a date
			// alone, matching the order the SQL builder documents.
			pstmt.setString(1, port);
			pstmt.setDate(2, YssFun.toSqlDate(accDate));
			pstmt.setString(3, port);
			pstmt.setDate(4, YssFun.toSqlDate(accDate));
			pstmt.setString(5, port);
			pstmt.setDate(6, YssFun.toSqlDate(accDate));
			pstmt.setDate(7, YssFun.toSqlDate(accDate));
			pstmt.setString(8, port);
			pstmt.setDate(9, YssFun.toSqlDate(accDate));
			pstmt.setString(10, port);
			pstmt.setDate(11, YssFun.toSqlDate(accDate));
			pstmt.setString(12, port);
			rs = pstmt.executeQuery();
			while(rs.next()){
				pojoMap = new HashMap<String, String>();
				pojoMap.put("C_PORT_CODE",rs.getString("C_PORT_CODE"));
				pojoMap.put("D_YZKSR", YssFun.formatDate(rs.getString("D_YZKSR")));
				pojoMap.put("C_BUSI_TYPE",rs.getString("C_BUSI_TYPE"));
				// Amounts keep up to four decimals with grouping, so 1234567.5 becomes
				// "1,234,567.5".
				pojoMap.put("N_MONEY_XJ", YssFun.formatNumber(rs.getBigDecimal("N_MONEY_XJ"),"#,##0.####"));
				// The rate and days columns arrive as text already formatted by the query and are
				// stored under C_ keys.
				pojoMap.put("C_YJBJJZ",rs.getString("N_YJBJJZ"));
				pojoMap.put("C_YZTS", rs.getString("N_YZTS"));
				pojoMap.put("N_YQWTZCJZ", YssFun.formatNumber(rs.getBigDecimal("N_YQWTZCJZ"),"#,##0.####"));
				lstBook.add(pojoMap);
			}
			return lstBook;
		} catch (Exception ex) {
			// Any failure, including an unparsable D_SEARCH, is rethrown with the cause attached.
			throw new Exception("获取委托资产业绩报酬台账表数据失败："
					+ ex.getMessage(), ex);
		} finally {
			// Result set and statement are closed before the connection is released, on both
			// success and failure.
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
