/*
 * Extends the generic DAO with getMatchedPlan, which runs BondAmortizeSqlBuilder.getMatchedPlanSql
 * on a connection the caller owns and maps the top-ranked row to a BondAmortize.
 */
package com.brabelor.para.ao.bondamortize.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.ao.bondamortize.pojo.BondAmortize;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * 债券摊销方案Dao层
 */
public class BondAmortizeDao extends GeneralDao {

	/**
	 * Kept as the concrete builder type so getMatchedPlanSql can be called.
	 */
	private BondAmortizeSqlBuilder amortizeSqlBuilder = null;

	public BondAmortizeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// Throws ClassCastException when the builder passed in is not a BondAmortizeSqlBuilder.
		amortizeSqlBuilder = (BondAmortizeSqlBuilder) sqlBuilder;
	}

	/**
	 * 在调用者的连接上取组合在某日对某债券生效的摊销方案：指定证券的方案优先于证券代码为空的通用方案，无匹配时为null
	 */
	public BondAmortize getMatchedPlan(String portCode, Date date, String secCode, Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, amortizeSqlBuilder);
			pstmt = conn.prepareStatement(amortizeSqlBuilder.getMatchedPlanSql());
			// A null date fails here with NullPointerException, which the catch wraps in
			// DataAccessException.
			java.sql.Date sqlDate = new java.sql.Date(date.getTime());
			pstmt.setString(1, portCode);
			pstmt.setString(2, secCode);
			pstmt.setDate(3, sqlDate);
			pstmt.setDate(4, sqlDate);
			rs = pstmt.executeQuery();
			// Only the first row is read; the ORDER BY in the SQL puts the preferred plan there.
			if (rs.next()) {
				return (BondAmortize) this.setResultSet(rsTools, rs, BondAmortize.class);
			}
			return null;
		} catch (Exception ex) {
			throw new DataAccessException("查询债券摊销方案失败：" + ex.getMessage(), ex);
		} finally {
			// The connection belongs to the caller, so only the result set and statement are
			// closed.
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
		}
	}
}
