/*
 * Reads trade modes. Each public method takes its SQL text from DttdModeDaoSqlBuilder and hands
 * it, with the values to bind, to the private query helper. The helper opens a pooled connection
 * and binds values by position. It maps each row to DttdMode and releases everything afterwards.
 * The builder passed to the constructor must be a DttdModeDaoSqlBuilder, or the cast throws
 * ClassCastException.
 */
package com.brabelor.dict.dttdmode.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import dataservice.comm.pojo.DttdMode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易方式数据操作：每个查询取 DttdModeDaoSqlBuilder 的对应 SQL，行转为 DttdMode。
 */
public class DttdModeDao extends GeneralDao {
	private DttdModeDaoSqlBuilder modeSqlBuilder = null;

	public DttdModeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		modeSqlBuilder = (DttdModeDaoSqlBuilder) sqlBuilder;
	}

	/**
	 * 执行查询：String 参数按字符串绑定，String[] 参数按 TABLE(?) 的数组绑定
	 */
	private List<BasePojo> query(String sql, Object... params) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				// String[] is checked first; anything else is cast to String, so another type
				// fails with ClassCastException, and a null is bound as a null string.
				if (params[i] instanceof String[]) {
					pstmt.setArray(i + 1, sqlOverLongCondition((String[]) params[i], conn));
				} else {
					pstmt.setString(i + 1, (String) params[i]);
				}
			}
			rs = pstmt.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			while (rs.next()) {
				list.add(setResultSet(rsTools, rs, DttdMode.class));
			}
		} catch (Exception ex) {
			logger.log("查询交易方式失败", ex);
			throw new RuntimeException("查询交易方式失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}

	public List<BasePojo> getAllDataList() throws Exception {
		return query(modeSqlBuilder.getAllDataSql());
	}

	public BasePojo getDataByCode(String code) throws Exception {
		List<BasePojo> list = query(modeSqlBuilder.getDataByCode(), code);
		// Only the first row is returned; no match gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	public List<BasePojo> getDataListByTypes(String[] types) throws Exception {
		// The (Object) cast makes the array a single argument; without it varargs would take the
		// String[] as the whole parameter array and bind each type as a separate string.
		return query(modeSqlBuilder.getDataListByTypes(), (Object) types);
	}

	public List<BasePojo> getTreeDataList() throws Exception {
		return query(modeSqlBuilder.getTreeData());
	}

	public List<BasePojo> getTreeDataByTypes(String[] types) throws Exception {
		// The same array is passed twice, filling the first two placeholders of the tree SQL.
		return query(modeSqlBuilder.getTreeDataByTypes(), types, types);
	}

	/**
	 * 代码与名称的对照；同一代码出现多次时后一行覆盖前一行
	 */
	public HashMap<String, String> getKeyConvertMap() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		for (BasePojo pojo : query(modeSqlBuilder.getKeyConvertSql())) {
			DttdMode mode = (DttdMode) pojo;
			// Later rows with the same code replace earlier names, and a null code becomes the
			// HashMap's null key.
			map.put(mode.getC_DT_CODE(), mode.getC_DT_NAME());
		}
		return map;
	}

	public List<BasePojo> getDataListByKeys(String[] keys) throws Exception {
		return query(modeSqlBuilder.getDataByKeys(), (Object) keys);
	}

	public List<BasePojo> getDataListByTimestamp(String timestamp) {
		return query(modeSqlBuilder.getDataListByTimestamp());
	}

	public List<BasePojo> getTreeDataForRule() {
		return query(modeSqlBuilder.getTreeDataForRule());
	}

	public BasePojo getDataByCodeForRule(String code) throws Exception {
		List<BasePojo> list = query(modeSqlBuilder.getDataByCodeForRule(), code);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<BasePojo> getTreeDataByCfgCode(String[] cfgCodes) {
		// As with the tree-by-type query, one array fills two placeholders.
		return query(modeSqlBuilder.getTreeDataByCfgCode(), cfgCodes, cfgCodes);
	}

	public List<BasePojo> getSQKDataListByTypes(String[] types) {
		return query(modeSqlBuilder.getSQKDataListByTypes(), (Object) types);
	}

	public List<BasePojo> getSQKDataListByTypes(String type) {
		// Overload for a single type, bound as a plain string rather than an array.
		return query(modeSqlBuilder.getSQKDataListByType(), type);
	}

	public List<BasePojo> getDataListByFun(String funCode) {
		return query(modeSqlBuilder.getDataListByFun(), funCode);
	}

	public List<BasePojo> getDataListByKeysForYsk(String[] keys) throws Exception {
		return query(modeSqlBuilder.getDataListByKeysForYsk(), (Object) keys);
	}
}
