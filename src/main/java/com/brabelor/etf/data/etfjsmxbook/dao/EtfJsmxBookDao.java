/*
 * Runs the ETF settlement-detail comparison query built by EtfJsmxBookSqlBuilder for one portfolio
 * and date, turning each row into a map of column name to string value. Each call opens a fresh
 * connection, binds the search date and portfolio code, and collects rows in query order. The
 * result set, statement and connection are released in finally, whether or not the query fails.
 */
package com.brabelor.etf.data.etfjsmxbook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EtfJsmxBookDao extends GeneralDao
{
	private EtfJsmxBookSqlBuilder sqlbuilder = null;
	
	public EtfJsmxBookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// Because of this cast, the constructor accepts only an EtfJsmxBookSqlBuilder; any other
		// SQLBuilder fails here with a ClassCastException.
		this.sqlbuilder = (EtfJsmxBookSqlBuilder)sqlBuilder;
	}
	
	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap) throws Exception
	{
		List<HashMap<String, String>> lstBook = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> pojoMap = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";

		try
		{
			conn = loadNewConnection();
			sql = this.sqlbuilder.getDataListByCondition(paraMap.get("C_SHOW_RANGE"));
			pstmt = conn.prepareStatement(sql);
			// Bind order follows the three placeholders (TA trade date, TA portfolio code,
			// settlement trade date), so D_SEARCH is bound twice.
			pstmt.setDate(1, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
			pstmt.setString(2, paraMap.get("C_PORT_CODE"));
			pstmt.setDate(3, YssFun.toSqlDate(paraMap.get("D_SEARCH")));
			rs = pstmt.executeQuery();
			while (rs.next())
			{
				pojoMap = new HashMap<String, String>();
				pojoMap.put("C_CJBH", rs.getString("C_CJBH"));
				pojoMap.put("C_JYLX", rs.getString("C_JYLX"));
				pojoMap.put("D_TRADE", YssFun.formatDate(rs.getDate("D_TRADE")));
				pojoMap.put("C_TZZZH", rs.getString("C_TZZZH"));
				// Numeric columns are read with getString, so callers receive amounts as text.
				pojoMap.put("N_QRSL", rs.getString("N_QRSL"));
				pojoMap.put("N_TZSL", rs.getString("N_TZSL"));
				pojoMap.put("N_SLCY", rs.getString("N_SLCY"));
				pojoMap.put("N_QRJE", rs.getString("N_QRJE"));
				pojoMap.put("N_TZJE", rs.getString("N_TZJE"));
				pojoMap.put("N_JECY", rs.getString("N_JECY"));
				pojoMap.put("C_DESC", rs.getString("C_DESC"));
				lstBook.add(pojoMap);
			}
		} catch (Exception ex)
		{
			// Any failure while connecting, binding or reading is rethrown with the original
			// exception kept as the cause.
			throw new Exception("获取ET结算明细数据失败：" + ex.getMessage(), ex);
		} finally
		{
			closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
		}

		return lstBook;
	}
}
