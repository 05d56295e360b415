/*
 * Runs paged list and count queries for charging securities, with SQL from SecBaseJfSqlBuilder and
 * parameters taken from a condition map. Each public method asks the builder for SQL built from
 * the map's key names and wraps it in paging SQL when a page is in use. It then builds a
 * positional parameter array and passes both to query or count. Those take a new connection, bind
 * the array in order, and close result set, statement and connection in finally whether or not the
 * query succeeds. Any exception is rethrown as DataAccessException with the cause kept.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 计费证券（T_P_SV_SEC_FEEINFO）。
 */
public class SecBaseJfDao extends GeneralDao {
	private SecBaseJfSqlBuilder jfSqlBuilder = null;

	public SecBaseJfDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to SecBaseJfSqlBuilder; any other SQLBuilder fails with ClassCastException.
		jfSqlBuilder = (SecBaseJfSqlBuilder) sqlBuilder;
	}

	/**
	 * 证券（ARRAY_C_SEC_CODE，逗号分隔）的计费信息，分页
	 */
	public List<BasePojo> queryRelaChargingSec(HashMap<String, Object> paraMap, PageInation page) {
		String sql = jfSqlBuilder.getQueryRelaChargingSecSql(getParaName(paraMap));
		if (page != null && page.isUsePage()) {
			sql = buildPagingSql(sql, page);
		}
		// Exactly one value is bound, the code array, whatever other keys paraMap holds; an absent
		// code key binds an empty array.
		return query(sql, new Object[] { array(paraMap, "C_SEC_CODE") }, SecBase.class);
	}

	public int queryRelaChargingSecCount(HashMap<String, Object> paraMap) {
		return count(jfSqlBuilder.getQueryRelaChargingSecCountSql(getParaName(paraMap)),
				new Object[] { array(paraMap, "C_SEC_CODE") });
	}

	/**
	 * 品种（C_SEC_VAR_CODE 前缀）下、未关联到组合（ARRAY_C_PORT_CODE）的计费证券，分页；
	 * 条件中有 C_SFJT 时按是否计提筛选
	 */
	public List<BasePojo> queryPortRelaChargingSec(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz)
			throws Exception {
		List<String> paraNameList = getParaName(paraMap);
		String sql = jfSqlBuilder.getQueryPortRelaChargingSecSql(paraNameList);
		if (page != null && page.isUsePage()) {
			sql = buildPagingSql(sql, page);
		}
		return query(sql, portRelaParams(paraMap, paraNameList), clazz);
	}

	public int queryPortRelaChargingSecCount(HashMap<String, Object> paraMap) throws Exception {
		List<String> paraNameList = getParaName(paraMap);
		return count(jfSqlBuilder.getQueryPortRelaChargingSecCountSql(paraNameList), portRelaParams(paraMap, paraNameList));
	}

	/**
	 * The values come in a fixed order: variety prefix, then port-code array, then C_SFJT only
	 * when that name is in the list. The builder's SQL must place its placeholders the same way.
	 */
	private Object[] portRelaParams(HashMap<String, Object> paraMap, List<String> paraNameList) {
		List<Object> params = new ArrayList<Object>();
		Object secVar = paraMap.get("C_SEC_VAR_CODE");
		// A variety "ZQ" becomes "ZQ%"; a missing variety becomes "%", which in a LIKE matches any
		// non-null variety.
		params.add((secVar == null ? "" : String.valueOf(secVar)) + "%");
		params.add(array(paraMap, "C_PORT_CODE"));
		// paraNameList comes from the same map that built the SQL, so the optional C_SFJT
		// placeholder and its value appear or vanish together.
		if (paraNameList.contains("C_SFJT")) {
			params.add(paraMap.get("C_SFJT"));
		}
		return params.toArray();
	}

	/**
	 * 数组参数的值：ARRAY_ 名称的值，没有时为同名条件的值（逗号分隔）
	 */
	private String[] array(HashMap<String, Object> paraMap, String name) {
		// An ARRAY_ key wins even when its value is null, which gives an empty array. "A,B" splits
		// to {"A","B"}, and String.split drops trailing empty items, so "A,B," gives the same two.
		Object value = paraMap.containsKey("ARRAY_" + name) ? paraMap.get("ARRAY_" + name) : paraMap.get(name);
		return value == null ? new String[0] : String.valueOf(value).split(",");
	}

	private List<BasePojo> query(String sql, Object[] params, Class<?> clazz) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			bind(pstmt, params, conn);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// ResultSetTools maps each row to an instance of clazz; an empty result gives an
				// empty list, never null.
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

	private int count(String sql, Object[] params) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			bind(pstmt, params, conn);
			rs = pstmt.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	private void bind(PreparedStatement pstmt, Object[] params, Connection conn) throws Exception {
		for (int i = 0; i < params.length; i++) {
			// String arrays are bound as a database array through sqlOverLongCondition, which
			// needs the open connection; every other value goes through setObject, null included.
			if (params[i] instanceof String[]) {
				pstmt.setArray(i + 1, sqlOverLongCondition((String[]) params[i], conn));
			} else {
				pstmt.setObject(i + 1, params[i]);
			}
		}
	}
}
