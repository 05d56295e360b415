/*
 * Reads fund adjustment rows through an AssIoManageSqlBuilder, which the constructor takes from
 * the framework's SQLBuilder slot. The paged list query and the count query work the same way.
 * They collect condition names with getParaName, have the builder turn those names into SQL, and
 * then let bindWhere fill the placeholders in the same name order. getMaxVchNumByPort runs a
 * separate fixed query for one portfolio. Each method takes its own connection from
 * loadNewConnection and closes the result set, statement and connection in finally.
 */
package com.brabelor.fina.assio.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资金调整（T_D_AI_ASSIO_MNG）数据操作：按凭证分页查询、取组合最大凭证号。
 */
public class AssIoManageDao extends GeneralDao {
	private AssIoManageSqlBuilder assIoSqlBuilder = null;

	public AssIoManageDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast fails with ClassCastException unless the builder passed in is an
		// AssIoManageSqlBuilder.
		assIoSqlBuilder = (AssIoManageSqlBuilder) sqlBuilder;
	}

	/**
	 * 绑定条件中以 ? 出现的值（组合代码、凭证起止日期），顺序同条件名
	 */
	private void bindWhere(PreparedStatement pstmt, List<String> paraNameList, HashMap<String, Object> paraMap) throws Exception {
		// Only the three names below get a value, bound from index 1 in paraNameList order, so the
		// builder's SQL must hold placeholders for exactly these names in that order. C_PORT_CODE
		// must match in upper case, while the two date names match in any case. A missing value is
		// bound as the text "null" by String.valueOf.
		int index = 1;
		for (String name : paraNameList) {
			if ("C_PORT_CODE".equals(name) || "D_CHK_ACC_START".equalsIgnoreCase(name) || "D_CHK_ACC_END".equalsIgnoreCase(name)) {
				pstmt.setString(index++, String.valueOf(paraMap.get(name)));
			}
		}
	}

	/**
	 * 按凭证分页查询：先取当前页的凭证，再取这些凭证的全部分录
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			List<String> paraNameList = getParaName(paraMap);
			String whereSql = assIoSqlBuilder.getQueryConditionSqlNew(paraNameList, paraMap);
			// queryByCondition passes a null page here.
			String sql = assIoSqlBuilder.getQueryConditionSql(whereSql, page);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			bindWhere(pstmt, paraNameList, paraMap);
			rs = pstmt.executeQuery();
			// One ResultSetTools serves every row of this result.
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			while (rs.next()) {
				pojoList.add(setResultSet(rsTools, rs, clazz));
			}
			return pojoList;
		} catch (Exception ex) {
			// Checked and unchecked failures alike leave as a RuntimeException that keeps the
			// cause.
			throw new RuntimeException("查询资金调整数据失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap, Class<?> clazz) {
		return queryByConditionPage(paraMap, null, clazz);
	}

	/**
	 * 按凭证计数
	 */
	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			List<String> paraNameList = getParaName(paraMap);
			String sql = assIoSqlBuilder.getQueryConditionCountsSql(paraNameList, paraMap);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			bindWhere(pstmt, paraNameList, paraMap);
			rs = pstmt.executeQuery();
			// An empty result counts as 0.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (Exception ex) {
			throw new RuntimeException("查询资金调整数据失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 组合（C_PORT_CODE）已用的最大凭证号；没有时为 0
	 */
	public int getMaxVchNumByPort(HashMap<String, Object> paraDict) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(assIoSqlBuilder.getMaxVchNumByPortSql());
			pstmt.setString(1, String.valueOf(paraDict.get("C_PORT_CODE")));
			rs = pstmt.executeQuery();
			// No row gives 0. A row whose N_VCH_NUM is SQL NULL also gives 0, since JDBC getInt
			// returns 0 for NULL.
			return rs.next() ? rs.getInt("N_VCH_NUM") : 0;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
