/*
 * Runs direct statements on T_F_RC_REP_TBLIST that keep a template's table row in step with the
 * template, alongside the general DAO it extends.
 */
package com.brabelor.reportdesign.tpltblist.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class ReportTbListDao extends GeneralDao {
	private ReportTbListSqlBuilder reportTbListSqlBuilder = null;

	public ReportTbListDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The builder must be a ReportTbListSqlBuilder; any other SQLBuilder makes the constructor
		// throw ClassCastException.
		reportTbListSqlBuilder = (ReportTbListSqlBuilder) sqlBuilder;
	}

	/**
	 * Binds params to the placeholders in order, starting at index 1, runs the statement on a new
	 * connection and returns the affected row count. The statement and connection are released in
	 * finally even when the update throws.
	 */
	private int execute(String sql, Object... params) throws Exception {
		java.sql.Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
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

	/** 删除模板的表格 */
	public void deleteByReportCode(String reportCode) throws Exception {
		execute(" DELETE FROM T_F_RC_REP_TBLIST WHERE C_REPORT_CODE = ? ", reportCode);
	}

	/** 模板改代码时同步表格 */
	public void updateReportCode(String oldReportCode, String newReportCode) throws Exception {
		// The new code is passed first because its placeholder comes first, in the SET clause.
		execute(" UPDATE T_F_RC_REP_TBLIST SET C_REPORT_CODE = ? WHERE C_REPORT_CODE = ? ", newReportCode, oldReportCode);
	}
}
