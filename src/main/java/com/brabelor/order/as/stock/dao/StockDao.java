/*
 * Reads the latest stock date on a fresh pooled connection, with SQL from the constructor's
 * builder, which must be a StockSqlBuilder for the cast to succeed.
 */
package com.brabelor.order.as.stock.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 库存数据访问。
 */
public class StockDao extends GeneralDao {

	public StockDao(DbPool pool, SQLBuilder sqlbuilder) {
		super(pool, sqlbuilder);
	}

	/** 最近的库存日期，没有库存时为null */
	public Date getLastStockDate() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(((StockSqlBuilder) sqlbuilder).getLastStockDateSql());
			rs = pstmt.executeQuery();
			// MAX over an empty table still yields one row holding NULL, so getDate returns null
			// there, and the null branch covers a query that returns no row at all.
			return rs.next() ? rs.getDate("D_STOCK") : null;
		} catch (Exception ex) {
			throw new DataAccessException("查询最近库存日期失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
