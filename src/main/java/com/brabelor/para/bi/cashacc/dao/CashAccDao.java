/*
 * Reads audited rows of T_P_BI_CASH_ACC as CashAcc objects. Each public method takes a SQL text
 * from CashAccSqlBuilder, usually getDataSql with one extra AND condition, and hands it with its
 * values to queryList. queryList opens a new connection, binds the values in order and maps each
 * row, then closes result set, statement and connection in its finally block. Array values feed
 * the TABLE(?) conditions, and any failure is rethrown as DataAccessException.
 */
package com.brabelor.para.bi.cashacc.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.CashAcc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 现金账户（T_P_BI_CASH_ACC）。SQL 与字段映射取自 CashAccSqlBuilder。
 */
public class CashAccDao extends GeneralDao {
	/**
	 * Supplies the SQL texts and, through ResultSetTools in queryList, the column mapping; the
	 * builder passed to the constructor is handed only to GeneralDao.
	 */
	private CashAccSqlBuilder cashAccSqlBuilder = new CashAccSqlBuilder();

	public CashAccDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/** 所有已审核的现金账户 */
	public List<BasePojo> getAllDataList() {
		return queryList(cashAccSqlBuilder.getDataSql(""));
	}

	/** 账户代码对应的现金账户；没有时为null */
	public BasePojo getDataByCode(String code) {
		List<BasePojo> list = queryList(cashAccSqlBuilder.getDataSql(" AND A.C_CA_CODE = ? "), code);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 账户类型（C_DV_ACC_TYPE）属于 types 的现金账户 */
	public List<BasePojo> getDataListByTypes(String[] types) {
		// The cast to Object makes the whole array one varargs value; passed bare, the String[]
		// would itself become the Object[] of parameters and each type would be bound to a
		// separate placeholder.
		return queryList(cashAccSqlBuilder.getDataSql(" AND A.C_DV_ACC_TYPE IN (SELECT * FROM TABLE(?)) "), (Object) types);
	}

	/** 树形展示：账户类型属于 types 的现金账户，按组合、账户代码 */
	public List<BasePojo> getTreeViewDataListByTypes(String[] types) {
		return queryList(cashAccSqlBuilder.getTreeViewSql(), (Object) types);
	}

	/** 账户代码 -> 账户名称 */
	public HashMap<String, String> getKeyConvertMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (BasePojo pojo : getAllDataList()) {
			// Rows come ordered by C_CA_CODE, so if a code repeats, the name from the last such
			// row is the one kept.
			map.put(((CashAcc) pojo).getC_CA_CODE(), ((CashAcc) pojo).getC_CA_NAME());
		}
		return map;
	}

	/** 账户代码属于 keys 的现金账户 */
	public List<BasePojo> getDataListByKeys(String[] keys) {
		return queryList(cashAccSqlBuilder.getDataSql(" AND A.C_CA_CODE IN (SELECT * FROM TABLE(?)) "), (Object) keys);
	}

	/** 账户代码为 dealCode 或 excuteCode 的现金账户 */
	public List<BasePojo> getDataListByCodes(String dealCode, String excuteCode) {
		return queryList(cashAccSqlBuilder.getDataSql(" AND (A.C_CA_CODE = ? OR A.C_CA_CODE = ?) "), dealCode, excuteCode);
	}

	/** 审核时间在 timestamp（yyyy-MM-dd HH:mm:ss）之后的现金账户 */
	public List<BasePojo> getDataListByTimestamp(String timestamp) {
		String ts = null;
		try {
			// The timestamp arrives as yyyy-MM-dd HH:mm:ss and is compared as yyyyMMdd HH:mm:ss.
			ts = YssFun.formatDate(YssFun.parseDate(timestamp, "yyyy-MM-dd HH:mm:ss"), "yyyyMMdd HH:mm:ss");
		} catch (Exception ex) {
			throw new DataAccessException("时间戳格式错误：" + timestamp, ex);
		}
		// The comparison is inclusive, so rows audited at exactly the given second are returned. A
		// value that does not parse in the expected pattern never reaches the database.
		return queryList(cashAccSqlBuilder.getDataSql(" AND A.C_CHECK_TIME >= ? "), ts);
	}

	/** 组合某账户类型的现金账户 */
	public List<BasePojo> getDataListByPortCode(String portCode, String dvAccType) {
		return queryList(cashAccSqlBuilder.getDataSql(" AND A.C_PORT_CODE = ? AND A.C_DV_ACC_TYPE = ? "), portCode, dvAccType);
	}

	/** 组合属于 portCodes 的现金账户 */
	public List<BasePojo> getDataListByPorts(String[] portCodes) {
		return queryList(cashAccSqlBuilder.getDataSql(" AND A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) "), (Object) portCodes);
	}

	/**
	 * Binds params to the placeholders in the order given, so callers must pass them in the order
	 * the ? marks appear in sql.
	 */
	private List<BasePojo> queryList(String sql, Object... params) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, cashAccSqlBuilder);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			int index = 1;
			for (Object param : params) {
				if (param instanceof String[]) {
					// A String[] becomes a SQL array through sqlOverLongCondition on the same
					// connection, matching a TABLE(?) condition; e.g. getDataListByKeys with two
					// codes binds one array of two values at index 1.
					pstmt.setArray(index++, sqlOverLongCondition((String[]) param, conn));
				} else {
					pstmt.setObject(index++, param);
				}
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(rsTools.ResultToBean(rs, CashAcc.class));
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
}
