/*
 * Reads audited asset pools and returns them as lists, a single record or code-to-name maps. All
 * reads go through queryList, which opens a new connection, binds at most one parameter, maps each
 * row to an AssPool and releases everything in finally. The SQL text comes from the
 * AssPoolSqlBuilder passed to the constructor.
 */
package com.brabelor.para.ap.asspool.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ap.asspool.pojo.AssPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资产池Dao层
 */
public class AssPoolDao extends GeneralDao {

	private AssPoolSqlBuilder poolSqlBuilder = null;

	public AssPoolDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The builder passed in must be an AssPoolSqlBuilder; any other SQLBuilder fails here with
		// ClassCastException.
		poolSqlBuilder = (AssPoolSqlBuilder) sqlBuilder;
	}

	/**
	 * 全部已审核资产池
	 */
	public List<BasePojo> getAllDataList() {
		return queryList(poolSqlBuilder.getAllDataSql(), null, null);
	}

	/**
	 * 按资产池代码取已审核资产池，无时为null
	 */
	public BasePojo getDataByCode(String code) {
		List<BasePojo> list = queryList(poolSqlBuilder.getDataByCodeSql(), code, null);
		// Only the first row is used; an empty result gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 指定资产池类型的已审核资产池
	 */
	public List<BasePojo> getDataListByTypes(String[] types) {
		// A null array becomes an empty one so the TABLE(?) placeholder is still bound; an empty
		// collection matches no pool.
		return queryList(poolSqlBuilder.getDataListByTypesSql(), null, types == null ? new String[0] : types);
	}

	/**
	 * 资产池代码 -> 名称
	 */
	public HashMap<String, String> getKeyConvertMap() {
		return toMap(getAllDataList());
	}

	/**
	 * 指定资产池代码：代码 -> 名称
	 */
	public HashMap<String, String> getKeyConvertMap(List<String> listKey) {
		// Returns an empty map without touching the database when there is nothing to look up.
		if (listKey == null || listKey.isEmpty()) {
			return new HashMap<String, String>();
		}
		return toMap(queryList(poolSqlBuilder.getDataByCodesSql(), null, listKey.toArray(new String[listKey.size()])));
	}

	private HashMap<String, String> toMap(List<BasePojo> list) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (BasePojo pojo : list) {
			AssPool pool = (AssPool) pojo;
			// If two rows share a code, the later row's name replaces the earlier one.
			map.put(pool.getC_POOL_CODE(), pool.getC_POOL_NAME());
		}
		return map;
	}

	private List<BasePojo> queryList(String sql, String value, String[] arrayValues) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<BasePojo> list = new ArrayList<BasePojo>();
		try {
			conn = this.loadNewConnection();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, poolSqlBuilder);
			pstmt = conn.prepareStatement(sql);
			// A single value wins over an array; with neither, nothing is bound, which suits only
			// SQL without placeholders such as getAllDataSql.
			if (value != null) {
				pstmt.setString(1, value);
			} else if (arrayValues != null) {
				pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(arrayValues, conn));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(this.setResultSet(rsTools, rs, AssPool.class));
			}
			return list;
		} catch (Exception ex) {
			// Any failure, binding or mapping included, surfaces as DataAccessException with the
			// original cause attached.
			throw new DataAccessException("查询资产池失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
