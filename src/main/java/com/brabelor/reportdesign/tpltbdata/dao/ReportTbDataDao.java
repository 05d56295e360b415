/*
 * Deletes, edits and renames report data rows with plain JDBC on GeneralDao connections.
 * deleteByCondition reuses the WHERE clause of the builder's count SQL, so its filters and
 * placeholder order follow the builder, and then adds a lock check. The other methods run fixed
 * statements through a private helper that takes one connection per statement.
 */
package com.brabelor.reportdesign.tpltbdata.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.reportdesign.tpltbdata.pojo.ReportTbData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报表数据（T_F_RC_REP_TBDATA）数据操作。
 */
public class ReportTbDataDao extends GeneralDao {
	private ReportTbDataSqlBuilder tbDataSqlBuilder = null;

	public ReportTbDataDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		tbDataSqlBuilder = (ReportTbDataSqlBuilder) sqlBuilder;
	}

	private int execute(String sql, Object... params) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				pstmt.setObject(i + 1, params[i]);
			}
			return pstmt.executeUpdate();
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 按条件删除报表数据（条件同查询：报表、组合、类型、期间、管理人）；已锁定组合的报表数据保留
	 */
	public void deleteByCondition(HashMap<String, Object> paraMap) throws Exception {
		List<String> paraNameList = getParaName(paraMap);
		String where = tbDataSqlBuilder.getQueryConditionCountSql(paraNameList);
		// Everything from the first " WHERE " of the count SQL onward is reused, so the count SQL
		// must alias the data table as A. If there is no WHERE, the delete starts its own.
		int at = where.toUpperCase().indexOf(" WHERE ");
		// A row is kept when a lock row matches its report, port and type, has status LOCK and a
		// manager code of a single space, and either has the same time or has a time that the
		// row's time ends with after a "|".
		String sql = " DELETE FROM T_F_RC_REP_TBDATA A " + (at >= 0 ? where.substring(at) + " AND " : " WHERE ")
				+ " NOT EXISTS (SELECT 1 FROM T_F_RC_REP_LOCK L WHERE L.C_REPORT_CODE = A.C_REPORT_CODE AND L.C_PORT_CODE = A.C_PORT_CODE "
				+ " AND L.C_REPORT_TYPE = A.C_REPORT_TYPE AND (L.C_REPORT_TIME = A.C_REPORT_TIME OR A.C_REPORT_TIME LIKE ? || L.C_REPORT_TIME) "
				+ " AND L.C_MANAGER_CODE = ? AND L.C_LOCK_STATUS = ?) ";
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			// When SqlUtil reports a search-type value, the last name is dropped so that it binds
			// nothing.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			int index = 1;
			for (String name : paraNameList) {
				// ARRAY_ names bind an array made from the value's string form. Of the remaining
				// names, only the five key columns bind, so other names add no parameter. This
				// order must match the placeholders in the reused WHERE.
				if (name.startsWith("ARRAY_")) {
					pstmt.setArray(index++, sqlOverLongCondition(String.valueOf(paraMap.get(name)), conn));
				} else if (sql.indexOf("?") > -1 && isCondition(name)) {
					pstmt.setObject(index++, paraMap.get(name));
				}
			}
			// The three lock-check values bind last because the NOT EXISTS clause follows every
			// filter placeholder.
			pstmt.setString(index++, "%|");
			pstmt.setString(index++, " ");
			pstmt.setString(index++, "LOCK");
			pstmt.executeUpdate();
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	private static boolean isCondition(String name) {
		return "C_REPORT_CODE".equals(name) || "C_PORT_CODE".equals(name) || "C_REPORT_TYPE".equals(name)
				|| "C_REPORT_TIME".equals(name) || "C_MANAGER_CODE".equals(name);
	}

	/**
	 * 编辑后的单元格值：按流水号更新值
	 */
	public String updateDateById(List<BasePojo> pojoList) {
		List<String> ids = new ArrayList<String>();
		try {
			for (BasePojo pojo : pojoList) {
				ReportTbData data = (ReportTbData) pojo;
				// Each row is updated by its id through its own execute call. The ids come back
				// comma-joined in input order, and an empty list returns an empty string.
				execute(" UPDATE T_F_RC_REP_TBDATA SET C_DATA = ? WHERE C_IDEN = ? ", data.getC_DATA(), data.getId());
				ids.add(data.getId());
			}
		} catch (Exception e) {
			// A failure stops the loop and wraps the cause in an unchecked exception. Updates
			// already executed are not undone here.
			throw new RuntimeException("保存报表数据失败：" + e.getMessage(), e);
		}
		return String.join(",", ids);
	}

	/** 模板改代码时同步报表数据 */
	public void updateReportCode(String oldReportCode, String newReportCode) throws Exception {
		execute(" UPDATE T_F_RC_REP_TBDATA SET C_REPORT_CODE = ? WHERE C_REPORT_CODE = ? ", newReportCode, oldReportCode);
	}
}
