/*
 * Lists bond conversion rows through ZQHBInfoSqlBuilder instead of the generic table query. The
 * page and count methods both take the condition names from the parameter map and ask the builder
 * for SQL. They then open a statement and call bindValues with that same name list, so the bound
 * values follow the list as the builder left it. queryByCondition is the page query with no page.
 */
package com.brabelor.data.mp.zqhbInfo.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 债券换标信息Dao：列表取自付息表（t_d_sv_fi_pay）与持仓的关联查询。
 * 构造器的查询语句会把条件名列表换成占位符的实际顺序（同一条件可出现两次），
 * 绑定时按换过的列表取值；审核状态的查询类型不占占位符，不绑定。
 */
public class ZQHBInfoDao extends GeneralDao {

	private ZQHBInfoSqlBuilder zqhbSqlBuilder = null;

	public ZQHBInfoDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The builder is cast here, so a builder of any other type fails at construction with
		// ClassCastException.
		zqhbSqlBuilder = (ZQHBInfoSqlBuilder) sqlBuilder;
	}

	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap, Class<?> clazz) {
		// Passes a null page so that unpaged and paged lists share one query path.
		return queryByConditionPage(paraMap, null, clazz);
	}

	/**
	 * 债券换标列表（分页）
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, zqhbSqlBuilder);
			List<String> paraNameList = getParaName(paraMap);
			// bindValues later gets this same list instance, so any change the builder makes to it
			// carries into binding.
			String sql = zqhbSqlBuilder.getQueryConditionSqlZQHB(paraNameList);
			sql = buildPagingSql(sql, page);
			conn = loadNewConnection();
			pstmt = openPreparedStatement(sql, conn);
			bindValues(pstmt, paraMap, paraNameList, conn);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Each row is mapped into a new instance of clazz through the resolver and builder
				// held in rsTools.
				BasePojo pojo = setResultSet(rsTools, rs, clazz);
				getConvertKey(getPropertyDescriptors(pojo), pojo);
				pojoList.add(pojo);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 债券换标列表的行数
	 */
	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			List<String> paraNameList = getParaName(paraMap);
			String sql = zqhbSqlBuilder.getQueryConditionCountSql(paraNameList);
			conn = loadNewConnection();
			pstmt = openPreparedStatement(sql, conn);
			bindValues(pstmt, paraMap, paraNameList, conn);
			rs = pstmt.executeQuery();
			// Stays 0 when the count query returns no row.
			int count = 0;
			if (rs.next()) {
				// The count is read by position, so the count SQL has to return the number as its
				// first column.
				count = rs.getInt(1);
			}
			return count;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 按占位符顺序的条件名绑定条件值；ARRAY_ 开头的绑定为数组
	 */
	private void bindValues(PreparedStatement pstmt, HashMap<String, Object> paraMap, List<String> paraNameList,
			Connection conn) throws Exception {
		// JDBC parameter indexes start at 1, and the index advances only for names that bind a
		// value.
		int index = 1;
		for (String name : paraNameList) {
			// The three search names are skipped without advancing the index; e.g. [SearchAudit,
			// C_SEC_CODE] binds C_SEC_CODE at index 1.
			if ("SearchAll".equals(name) || "SearchAudit".equals(name) || "SearchUnAudit".equals(name)) {
				continue;
			}
			// The map value is turned to text with String.valueOf before it becomes an array on
			// this connection, so a missing ARRAY_ key is passed as the text null.
			if (name.startsWith("ARRAY_")) {
				pstmt.setArray(index++,
						OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(name)), conn));
			} else {
				// Other values bind through setObject, so the driver chooses the SQL type from the
				// Java type of the value.
				pstmt.setObject(index++, paraMap.get(name));
			}
		}
	}
}
