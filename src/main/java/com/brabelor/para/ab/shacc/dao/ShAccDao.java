/*
 * Reads shareholder accounts for three uses: accounts linked to ports, paged or not, with a
 * matching count, and the accounts of one market. Each public method gets its SQL from
 * ShAccSqlBuilder, taking the condition names from paraMap through getParaName. Query then opens a
 * connection, has setPstmtValue fill the placeholders from paraMap, and passes each row to
 * ResultToBean with the requested class. It releases everything in finally.
 */
package com.brabelor.para.ab.shacc.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.ab.shacc.pojo.ShAcc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 股东账户（T_P_AB_SH_ACC）及其与组合的关联（T_P_AB_PORT_RELA，关联类型 RELA_SH_ACC）。
 */
public class ShAccDao extends GeneralDao {
	private ShAccSqlBuilder shAccSqlBuilder = null;

	public ShAccDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to ShAccSqlBuilder; any other SQLBuilder fails with ClassCastException.
		shAccSqlBuilder = (ShAccSqlBuilder) sqlBuilder;
	}

	/**
	 * 与组合关联的股东账户（条件如 C_PORT_CODE），转为 clazz 的对象
	 */
	public List<BasePojo> getPortRelaCashAccount(HashMap<String, Object> paraMap, Class<?> clazz) {
		// The SQL is built before query's try block, so an invalid condition name surfaces here as
		// IllegalArgumentException; queryPortRelaShAccCount builds its SQL inside its try and
		// wraps the same error in DataAccessException.
		return query(shAccSqlBuilder.getPortRelaShAccSql(getParaName(paraMap)), paraMap, clazz);
	}

	/**
	 * 与组合关联的股东账户，分页
	 */
	public List<BasePojo> queryPortRelaShAcc(HashMap<String, Object> paraMap, PageInation page) {
		String sql = shAccSqlBuilder.getPortRelaShAccSql(getParaName(paraMap));
		// Paging applies only when a page is given and marked for use; otherwise every matching
		// row is returned.
		if (page != null && page.isUsePage()) {
			sql = buildPagingSql(sql, page);
		}
		return query(sql, paraMap, ShAcc.class);
	}

	/**
	 * 与组合关联的股东账户数
	 */
	public int queryPortRelaShAccCount(HashMap<String, Object> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(shAccSqlBuilder.getPortRelaShAccCountSql(getParaName(paraMap)));
			setPstmtValue(pstmt, paraMap, 1, conn);
			rs = pstmt.executeQuery();
			// An empty result yields 0 instead of an error.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			// Closes in the reverse of opening order, on success and failure alike.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 市场的已审核股东账户
	 */
	public List<ShAcc> getShareholdersByMarket(String marketCode) {
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("C_MKT_CODE", marketCode);
		List<ShAcc> list = new ArrayList<ShAcc>();
		for (BasePojo pojo : query(shAccSqlBuilder.getShAccByMarketSql(), paraMap, ShAcc.class)) {
			// The cast holds as long as ResultToBean builds instances of the class passed, here
			// ShAcc.
			list.add((ShAcc) pojo);
		}
		return list;
	}

	private List<BasePojo> query(String sql, HashMap<String, Object> paraMap, Class<?> clazz) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			setPstmtValue(pstmt, paraMap, 1, conn);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(rsTools.ResultToBean(rs, clazz));
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
