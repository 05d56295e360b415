/*
 * Writes and reads the links between report templates and ports in T_F_RC_REP_RELA_PORT, using
 * plain JDBC on top of GeneralDao's connection handling. Writes go through one private helper that
 * takes a fresh connection per statement and binds parameters by position. The read groups rows
 * into lists keyed by report code.
 */
package com.brabelor.reportdesign.tplport.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class ReportRelaPortDao extends GeneralDao {
	private ReportRelaPortSqlBuilder reportRelaPortSqlBuilder = null;

	public ReportRelaPortDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast means this DAO must be given a ReportRelaPortSqlBuilder; any other SQLBuilder
		// throws ClassCastException here.
		reportRelaPortSqlBuilder = (ReportRelaPortSqlBuilder) sqlBuilder;
	}

	/**
	 * Binds params in order to placeholders 1..n with setObject and returns the affected row
	 * count. The statement is closed and the connection released even when the update throws.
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

	/** 删除模板关联的全部组合 */
	public void deleteByReportCode(String reportCode) throws Exception {
		execute(" DELETE FROM T_F_RC_REP_RELA_PORT WHERE C_REPORT_CODE = ? ", reportCode);
	}

	/** 模板改代码时同步关联组合 */
	public void updateReportCode(String oldReportCode, String newReportCode) throws Exception {
		// The new code is bound first because it fills the SET placeholder, which precedes the
		// WHERE placeholder.
		execute(" UPDATE T_F_RC_REP_RELA_PORT SET C_REPORT_CODE = ? WHERE C_REPORT_CODE = ? ", newReportCode, oldReportCode);
	}

	/** 删除给定的关联组合（按模板与组合） */
	public void deleteRelaPort(java.util.List<com.brabelor.framework.api.common.co.BasePojo> pojoList) throws Exception {
		// Each item runs its own DELETE through execute, and every item must be a ReportRelaPort
		// or the cast throws. An exception stops the loop, but deletes already issued for earlier
		// items stay issued.
		for (com.brabelor.framework.api.common.co.BasePojo pojo : pojoList) {
			com.brabelor.reportdesign.tplport.pojo.ReportRelaPort rela = (com.brabelor.reportdesign.tplport.pojo.ReportRelaPort) pojo;
			execute(" DELETE FROM T_F_RC_REP_RELA_PORT WHERE C_REPORT_CODE = ? AND C_PORT_CODE = ? ", rela.getC_REPORT_CODE(), rela.getC_PORT_CODE());
		}
	}

	/**
	 * 模板关联的组合：模板代码 -> 关联组合；只取 portCodes 中的组合（有权限的组合）
	 */
	public java.util.HashMap<String, java.util.List<com.brabelor.reportdesign.tplport.pojo.ReportRelaPort>> getRelaPortList(java.util.List<String> portCodes) throws Exception {
		java.util.HashMap<String, java.util.List<com.brabelor.reportdesign.tplport.pojo.ReportRelaPort>> map = new java.util.HashMap<String, java.util.List<com.brabelor.reportdesign.tplport.pojo.ReportRelaPort>>();
		// Null or empty input returns an empty map without opening a connection, which also keeps
		// an empty array out of the IN clause.
		if (portCodes == null || portCodes.isEmpty()) {
			return map;
		}
		java.sql.Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
		java.sql.ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(" SELECT A.C_IDEN, A.C_REPORT_CODE, A.C_PORT_CODE, P.C_PORT_NAME FROM T_F_RC_REP_RELA_PORT A "
					+ " LEFT JOIN T_P_AB_PORT P ON A.C_PORT_CODE = P.C_PORT_CODE WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ORDER BY A.C_REPORT_CODE, A.C_PORT_CODE ");
			// The codes go in as one SQL array built by sqlOverLongCondition and expanded by
			// TABLE(?), so the statement text stays the same however many codes there are.
			pstmt.setArray(1, sqlOverLongCondition(portCodes.toArray(new String[0]), conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				com.brabelor.reportdesign.tplport.pojo.ReportRelaPort rela = new com.brabelor.reportdesign.tplport.pojo.ReportRelaPort();
				rela.setId(rs.getString("C_IDEN"));
				rela.setC_REPORT_CODE(rs.getString("C_REPORT_CODE"));
				rela.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				rela.setC_PORT_NAME(rs.getString("C_PORT_NAME"));
				// Rows arrive ordered by report code then port code, so each report's list ends up
				// sorted by port. For example, rows (R1,P1), (R1,P2), (R2,P1) give {R1=[P1,P2],
				// R2=[P1]}. The LEFT JOIN leaves the port name null when the port has no row in
				// T_P_AB_PORT.
				java.util.List<com.brabelor.reportdesign.tplport.pojo.ReportRelaPort> list = map.get(rela.getC_REPORT_CODE());
				if (list == null) {
					list = new java.util.ArrayList<com.brabelor.reportdesign.tplport.pojo.ReportRelaPort>();
					map.put(rela.getC_REPORT_CODE(), list);
				}
				list.add(rela);
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return map;
	}
}
