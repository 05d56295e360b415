/*
 * Reads base-info-type-A rows over JDBC, using SQL text from the paired BaseInfoTypeASqlBuilder.
 * Each row is mapped to a BaseInfoTypeA with the same audit fields (id, check-by, check time,
 * check state, update-by, update time) plus code, code_P and name. Every query takes a new
 * connection from GeneralDao. It closes the result set and the statement and releases the
 * connection in finally. Any failure is logged and rethrown as DataAccessException.
 * getKeyConvertMap builds on getDataList rather than querying again itself.
 */
package com.brabelor.para.bi.baseInfoType.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.bi.baseInfoType.pojo.BaseInfoTypeA;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseInfoTypeADao extends GeneralDao {
	/**
	 * Holds the same builder object passed to the parent, typed so the type-specific SQL methods
	 * can be called.
	 */
	private BaseInfoTypeASqlBuilder sqlBuilder;

	public BaseInfoTypeADao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// A builder of any other SQLBuilder type makes this cast throw ClassCastException, so the
		// DAO is never built.
		this.sqlBuilder = (BaseInfoTypeASqlBuilder) sqlBuilder;
	}

	/**
	 * 查询树结构的全部基础信息类型
	 * 
	 * @param paraMap
	 *            请求数据
	 */
	@SuppressWarnings("rawtypes")
	public List<BasePojo> queryTreeViewData(HashMap<String, Object> paraMap) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			// 取得参数名
			@SuppressWarnings("unchecked")
			List<String> paraNameList = this.getParaName(paraMap);
			// 得到数据库连接
			conn = loadNewConnection();
			sql = sqlBuilder.getTreeViewQuerySql(paraNameList);
			// The tree SQL has no placeholders, so nothing is bound before executing.
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			rs = pstmt.executeQuery();
			BaseInfoTypeA t = null;
			while (rs.next()) {
				t = new BaseInfoTypeA();
				t.setId(rs.getString("C_IDEN"));
				// The operator is the stored checker value.
				t.setOperator(rs.getString("C_CHECK_BY"));
				t.setAuditDate(rs.getString("C_CHECK_TIME"));
				// Per JDBC, getInt returns 0 when the column is SQL NULL, so a missing state reads
				// as 0.
				t.setAuditState(rs.getInt("N_CHECK_STATE"));
				// The modifier is the stored updater value.
				t.setModifier(rs.getString("C_UPDATE_BY"));
				t.setModifyDate(rs.getString("C_UPDATE_TIME"));

				t.setC_BASEINFOTYPE_CODE(rs.getString("C_BASEINFOTYPE_CODE"));
				t.setC_BASEINFOTYPE_CODE_P(rs
						.getString("C_BASEINFOTYPE_CODE_P"));
				t.setC_BASEINFOTYPE_NAME(rs.getString("C_BASEINFOTYPE_NAME"));
				pojoList.add(t);
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			// Checked and unchecked exceptions alike end up as DataAccessException; the finally
			// block still runs, so the connection is released on failure too.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			// Cleanup order is result set, then statement, then connection, on both the success
			// and the failure path.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			// 释放数据库连接
			releaseConnection(conn);
		}
		// With no matching rows this is an empty list, not null.
		return pojoList;
	}

	/**
	 * 获取全部数据列表
	 */
	@SuppressWarnings("rawtypes")
	public List<BaseInfoTypeA> getDataList() {
		List<BaseInfoTypeA> pojoList = new ArrayList<BaseInfoTypeA>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {

			// 得到数据库连接
			conn = loadNewConnection();
			// This SQL has no WHERE or ORDER BY, so unlike the tree query it includes rows with a
			// negative check state, in no set order.
			sql = sqlBuilder.getDataListSql();
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			rs = pstmt.executeQuery();
			BaseInfoTypeA t = null;
			while (rs.next()) {
				t = new BaseInfoTypeA();
				t.setId(rs.getString("C_IDEN"));
				t.setOperator(rs.getString("C_CHECK_BY"));
				t.setAuditDate(rs.getString("C_CHECK_TIME"));
				t.setAuditState(rs.getInt("N_CHECK_STATE"));
				t.setModifier(rs.getString("C_UPDATE_BY"));
				t.setModifyDate(rs.getString("C_UPDATE_TIME"));

				t.setC_BASEINFOTYPE_CODE(rs.getString("C_BASEINFOTYPE_CODE"));
				t.setC_BASEINFOTYPE_CODE_P(rs
						.getString("C_BASEINFOTYPE_CODE_P"));
				t.setC_BASEINFOTYPE_NAME(rs.getString("C_BASEINFOTYPE_NAME"));
				pojoList.add(t);
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			// 释放数据库连接
			releaseConnection(conn);
		}
		return pojoList;
	}

	/**
	 * 获取数据转换HASHMAP 数据
	 */
	public HashMap<String, String> getKeyConvertMap() {
		// Reuses the full list. If two rows share a code, the later row's name overwrites the
		// earlier one. For example, (A1,"X") then (A1,"Y") leaves A1 mapped to "Y".
		List<BaseInfoTypeA> list = getDataList();
		HashMap<String, String> map = new HashMap<String, String>();
		for (BaseInfoTypeA o : list) {
			map.put(o.getC_BASEINFOTYPE_CODE(), o.getC_BASEINFOTYPE_NAME());
		}
		return map;
	}

	public BaseInfoTypeA getPojoByCode(String pojoCode) {
		// Starts from an empty pojo, so a code with no matching row yields a blank object rather
		// than null. If several rows match, the loop overwrites the fields each time, so the last
		// row wins.
		BaseInfoTypeA baseInfoTypeA = new BaseInfoTypeA();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {

			// 得到数据库连接
			conn = loadNewConnection();
			sql = sqlBuilder.getPojoByCode();
			pstmt = conn.prepareStatement(sql);
			// Binds the code to the single placeholder that getPojoByCode appends after the list
			// SQL.
			pstmt.setString(1,pojoCode);
			logger.debug(sql);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				baseInfoTypeA.setId(rs.getString("C_IDEN"));
				baseInfoTypeA.setOperator(rs.getString("C_CHECK_BY"));
				baseInfoTypeA.setAuditDate(rs.getString("C_CHECK_TIME"));
				baseInfoTypeA.setAuditState(rs.getInt("N_CHECK_STATE"));
				baseInfoTypeA.setModifier(rs.getString("C_UPDATE_BY"));
				baseInfoTypeA.setModifyDate(rs.getString("C_UPDATE_TIME"));

				baseInfoTypeA.setC_BASEINFOTYPE_CODE(rs.getString("C_BASEINFOTYPE_CODE"));
				baseInfoTypeA.setC_BASEINFOTYPE_CODE_P(rs
						.getString("C_BASEINFOTYPE_CODE_P"));
				baseInfoTypeA.setC_BASEINFOTYPE_NAME(rs.getString("C_BASEINFOTYPE_NAME"));
				
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			// 释放数据库连接
			releaseConnection(conn);
		}
		return baseInfoTypeA;
	}

}
