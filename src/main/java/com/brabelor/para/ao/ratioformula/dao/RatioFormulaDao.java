/*
 * Reads ratio-formula rows with SQL text taken from a RatioFormulaSqlBuilder and maps each row to
 * a RatioFormula through ResultSetTools. Most readers go through queryList, which opens a new
 * connection, binds at most one array parameter and closes result set, statement and connection in
 * finally. getPojoByCode follows the same pattern for one string parameter and one row. The
 * key-convert methods fold rows into a code-to-name map. A failure anywhere in a query is rethrown
 * as DataAccessException, which is unchecked because no method declares it.
 */
package com.brabelor.para.ao.ratioformula.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.ratioformula.pojo.RatioFormula;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 比率公式设置Dao层
 */
public class RatioFormulaDao extends GeneralDao {

	private RatioFormulaSqlBuilder formulaSqlBuilder = null;

	public RatioFormulaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast requires a RatioFormulaSqlBuilder; any other SQLBuilder throws
		// ClassCastException here, before any query can run.
		formulaSqlBuilder = (RatioFormulaSqlBuilder) sqlBuilder;
	}

	/**
	 * 全部已审核公式：公式代码 -> 公式名称
	 */
	public HashMap<String, String> getKeyConvertMap() {
		return toKeyConvertMap(queryList(formulaSqlBuilder.getFormulaPojo(), null));
	}

	/**
	 * 指定公式代码的已审核公式：公式代码 -> 公式名称
	 */
	public HashMap<String, String> getKeyConvertMap(List<String> codes) {
		// Null or empty codes return an empty map without opening a connection or binding an empty
		// array.
		if (codes == null || codes.isEmpty()) {
			return new HashMap<String, String>();
		}
		return toKeyConvertMap(queryList(formulaSqlBuilder.getAllDataByCodesSql(), codes.toArray(new String[codes.size()])));
	}

	/**
	 * 指定比率类型的已审核公式（各公式取截止日期最晚的一条）
	 */
	public List<BasePojo> getDataListByTypes(String[] types) {
		// Null types becomes an empty array, because queryList binds the array only when it is
		// non-null.
		return queryList(formulaSqlBuilder.getDataListByTypes(), types == null ? new String[0] : types);
	}

	/**
	 * 按公式代码取已审核公式（截止日期最晚的一条），无数据时为null
	 */
	public BasePojo getPojoByCode(String pojoCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.loadNewConnection();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, formulaSqlBuilder);
			pstmt = conn.prepareStatement(formulaSqlBuilder.getPojoByCode());
			pstmt.setString(1, pojoCode);
			rs = pstmt.executeQuery();
			// Only the first row is mapped; any further rows are ignored.
			if (rs.next()) {
				return this.setResultSet(rsTools, rs, RatioFormula.class);
			}
			return null;
		} catch (Exception ex) {
			throw new DataAccessException("查询比率公式失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * 每个公式代码的第一条公式
	 */
	public List<BasePojo> getAllFormulaDistCode() {
		return queryList(formulaSqlBuilder.getAllFormulas(), null);
	}

	/**
	 * 日期比例公式（BLGS_YQMS_RQ）
	 */
	public List<BasePojo> getRQBLGS() {
		return queryList(formulaSqlBuilder.getRQBLGS(), null);
	}

	/**
	 * HashMap.put keeps the last name seen for a code, so with duplicate codes the row read later
	 * wins.
	 */
	private HashMap<String, String> toKeyConvertMap(List<BasePojo> list) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (BasePojo pojo : list) {
			RatioFormula formula = (RatioFormula) pojo;
			map.put(formula.getC_FORMULA_CODE(), formula.getC_FORMULA_NAME());
		}
		return map;
	}

	/**
	 * arrayValues 不为null时作为唯一的数组参数绑定
	 */
	private List<BasePojo> queryList(String sql, String[] arrayValues) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<BasePojo> list = new ArrayList<BasePojo>();
		try {
			conn = this.loadNewConnection();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, formulaSqlBuilder);
			pstmt = conn.prepareStatement(sql);
			if (arrayValues != null) {
				// The whole array is bound to placeholder 1, so the SQL's first placeholder must
				// take the full set of values.
				pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(arrayValues, conn));
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(this.setResultSet(rsTools, rs, RatioFormula.class));
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询比率公式失败：" + ex.getMessage(), ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
