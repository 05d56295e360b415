/*
 * Reads index settings through four query methods. Each method opens its own pooled connection
 * and, in finally, closes the result set, then the statement, then the connection. SQL text comes
 * from the IndexManageSqlBuilder held in indexSqlBuilder. getIndexAlgoCode and getIndexParamCode
 * share queryString, which binds string parameters by position and reads one column of the first
 * row. Any failure reaches the caller as DataAccessException with the cause attached.
 */
package com.brabelor.para.ao.indexmanage.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 指标设置Dao层
 */
public class IndexManageDao extends GeneralDao {

	/**
	 * Same object as the builder passed to super, kept with its concrete type so the
	 * index-specific SQL methods can be called.
	 */
	private IndexManageSqlBuilder indexSqlBuilder = null;

	public IndexManageDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The constructor casts, so passing any other SQLBuilder fails here with
		// ClassCastException.
		indexSqlBuilder = (IndexManageSqlBuilder) sqlBuilder;
	}

	/**
	 * 当前最大的指标排序号，无数据时为0
	 */
	public int getMaxIndexOrder() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(indexSqlBuilder.getMaxIndexOrderSql());
			rs = pstmt.executeQuery();
			// NVL in the SQL already turns an empty table into one row holding 0, but rs.next() is
			// still checked before the value is read.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (Exception ex) {
			throw new DataAccessException("查询指标排序号失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 全部已审核的指标设置，按排序号
	 */
	public List<BasePojo> getAllIndex() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<BasePojo> list = new ArrayList<BasePojo>();
		try {
			conn = this.loadNewConnection();
			// Built with the same builder that getAllIndexSql comes from, and handed to
			// setResultSet for every row to fill an IndexManage.
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, indexSqlBuilder);
			pstmt = conn.prepareStatement(indexSqlBuilder.getAllIndexSql());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(this.setResultSet(rsTools, rs, IndexManage.class));
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询指标设置失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 组合某净值类型下指标的数据来源（算法）代码，未设置时为空串
	 */
	public String getIndexAlgoCode(String portCode, String salesType, String indexCode) {
		// Parameters bind in this order: portCode to C_PORT_CODE, salesType to C_NAV_TYPE,
		// indexCode to C_INDEX_CODE. If several audited rows match, only the first returned is
		// read.
		return queryString(indexSqlBuilder.getIndexAlgoCodeSql(), "C_DATA_SOURCE", portCode, salesType, indexCode);
	}

	/**
	 * 指标对应的参数（键）代码，未设置时为空串
	 */
	public String getIndexParamCode(String indexCode) throws Exception {
		// The SQL orders by N_ORDER, so when several audited rows match, the key code of the
		// lowest order number is returned.
		return queryString(indexSqlBuilder.getIndexParamCodeSql(), "C_KEY_CODE", indexCode);
	}

	/**
	 * values[i] binds to placeholder i+1, so the varargs order must match the placeholder order of
	 * sql.
	 */
	private String queryString(String sql, String column, String... values) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				pstmt.setString(i + 1, values[i]);
			}
			rs = pstmt.executeQuery();
			// Both no row and a SQL NULL give the empty string, so callers never receive null.
			if (rs.next() && rs.getString(column) != null) {
				return rs.getString(column);
			}
			return "";
		} catch (Exception ex) {
			throw new DataAccessException("查询指标设置失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
