/*
 * Reads execution plans for the service layer with plain JDBC. Each method opens a fresh
 * connection, runs one query from ExecPlanSqlBuilder, turns every row into an ExecPlan, and closes
 * the result set, statement and connection in finally. The constructor keeps the builder under its
 * concrete type because the plan-specific SQL methods are not on SQLBuilder. Any failure comes out
 * as a DataAccessException that carries the cause.
 */
package com.brabelor.para.ao.execplan.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.ao.execplan.pojo.ExecPlan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 执行方案Dao层
 */
public class ExecPlanDao extends GeneralDao {

	private ExecPlanSqlBuilder planSqlBuilder = null;

	public ExecPlanDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// Passing any other SQLBuilder implementation fails here with ClassCastException.
		planSqlBuilder = (ExecPlanSqlBuilder) sqlBuilder;
	}

	/**
	 * 按方案类型查询已审核的方案
	 */
	public List<ExecPlan> getExecPlanByType(String planType) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ExecPlan> list = new ArrayList<ExecPlan>();
		try {
			conn = this.loadNewConnection();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, planSqlBuilder);
			pstmt = conn.prepareStatement(planSqlBuilder.getExecPlanByTypeSql());
			// Only one placeholder is bound, so the plan-type SQL must contain exactly one.
			pstmt.setString(1, planType);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add((ExecPlan) this.setResultSet(rsTools, rs, ExecPlan.class));
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询方案失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 方案树数据：方案为根节点，关联（已审核）的组合为其子节点；C_PLAN_TYPE 条件限定方案类型
	 */
	public List<BasePojo> queryTreeViewData(HashMap<String, Object> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<BasePojo> list = new ArrayList<BasePojo>();
		try {
			conn = this.loadNewConnection();
			HashMap<String, Object> conditions = new HashMap<String, Object>();
			// Only C_PLAN_TYPE is copied from the caller's map and other keys are dropped. A null
			// map or a missing type leaves the conditions map empty.
			if (paraMap != null && paraMap.get("C_PLAN_TYPE") != null) {
				conditions.put("C_PLAN_TYPE", paraMap.get("C_PLAN_TYPE"));
			}
			pstmt = conn.prepareStatement(planSqlBuilder.getQueryConditionSqlCtgn(conditions));
			// No values are bound, so the builder's SQL has to carry the plan-type condition in
			// its own text.
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ExecPlan plan = new ExecPlan();
				// Columns are read by name here. C_PLAN_CODE_P and the two node codes map to "" in
				// ExecPlanColumnName. C_FRFER_CODE and N_ORDER are not read, so they keep their
				// defaults of "" and 0.
				plan.setId(rs.getString("C_IDEN"));
				plan.setC_PLAN_CODE(rs.getString("C_PLAN_CODE"));
				plan.setC_PLAN_NAME(rs.getString("C_PLAN_NAME"));
				plan.setC_PLAN_TYPE(rs.getString("C_PLAN_TYPE"));
				plan.setC_PLAN_CODE_P(rs.getString("C_PLAN_CODE_P"));
				plan.setC_NODE_CODE(rs.getString("C_NODE_CODE"));
				plan.setC_NODE_CODE_P(rs.getString("C_NODE_CODE_P"));
				plan.setC_DESC(rs.getString("C_DESC"));
				// getInt gives 0 when the check state is NULL.
				plan.setAuditState(rs.getInt("N_CHECK_STATE"));
				plan.setModifier(rs.getString("C_UPDATE_BY"));
				plan.setModifyDate(rs.getString("C_UPDATE_TIME"));
				plan.setOperator(rs.getString("C_CHECK_BY"));
				plan.setAuditDate(rs.getString("C_CHECK_TIME"));
				list.add(plan);
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询方案树失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
