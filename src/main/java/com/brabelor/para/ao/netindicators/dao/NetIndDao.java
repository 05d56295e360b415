/*
 * Runs the two plan-scoped index queries from NetIndSqlBuilder and maps each row into a pojo of
 * the requested class. Both public methods go through queryByPlan, which binds C_PLAN_CODE from
 * paraMap as the only parameter and wraps any failure in DataAccessException.
 */
package com.brabelor.para.ao.netindicators.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 估值指标设置Dao层
 */
public class NetIndDao extends GeneralDao {

	private NetIndSqlBuilder netIndSqlBuilder = null;

	public NetIndDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast throws ClassCastException unless the builder passed in is a NetIndSqlBuilder,
		// and both query methods depend on it.
		netIndSqlBuilder = (NetIndSqlBuilder) sqlBuilder;
	}

	/**
	 * 执行方案（C_PLAN_CODE）已设置的指标
	 */
	public List<BasePojo> getShowInfoRowsDao(HashMap<String, Object> paraMap, Class<?> clazz) {
		return queryByPlan(netIndSqlBuilder.getShowInfoRowsSql(), paraMap, clazz);
	}

	/**
	 * 执行方案（C_PLAN_CODE）尚未设置的指标（取自指标字典）
	 */
	public List<BasePojo> getIndexByPlanDao(HashMap<String, Object> paraMap, Class<?> clazz) {
		return queryByPlan(netIndSqlBuilder.getIndexByPlanNotExistsSql(), paraMap, clazz);
	}

	private List<BasePojo> queryByPlan(String sql, HashMap<String, Object> paraMap, Class<?> clazz) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<BasePojo> list = new ArrayList<BasePojo>();
		try {
			conn = this.loadNewConnection();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, netIndSqlBuilder);
			pstmt = conn.prepareStatement(sql);
			Object planCode = paraMap.get("C_PLAN_CODE");
			// A missing plan code is bound as "" rather than null.
			pstmt.setString(1, planCode == null ? "" : String.valueOf(planCode));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(this.setResultSet(rsTools, rs, clazz));
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询估值指标失败：" + ex.getMessage(), ex);
		} finally {
			// The finally block releases the result set, then the statement, then the connection,
			// whether the query returned or threw.
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
