/*
 * Reads and maintains template cells with plain JDBC on GeneralDao connections, taking every SQL
 * text from ReportTbCellSqlBuilder. Updates go through a private helper that uses one connection
 * per statement. The two queries fold their rows into maps, keyed either by report code or by a
 * composite of period, report and port.
 */
package com.brabelor.reportdesign.tpltbcell.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.reportdesign.tpltbcell.pojo.ReportTbCell;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报表单元格（T_F_RC_REP_TBCELL）数据操作。
 */
public class ReportTbCellDao extends GeneralDao {
	private ReportTbCellSqlBuilder tbCellSqlBuilder = null;

	public ReportTbCellDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast requires a ReportTbCellSqlBuilder; any other SQLBuilder throws
		// ClassCastException during construction.
		tbCellSqlBuilder = (ReportTbCellSqlBuilder) sqlBuilder;
	}

	/**
	 * Binds params positionally with setObject and returns the update count, closing the statement
	 * and releasing the connection even on failure.
	 */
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

	/** 删除模板的单元格 */
	public void deleteByReportCode(String reportCode) throws Exception {
		execute(tbCellSqlBuilder.deleteByReportCodeSql(), reportCode);
	}

	/** 模板改代码时同步单元格 */
	public void updateReportCode(String oldReportCode, String newReportCode) throws Exception {
		// Passes the new code before the old one, so the builder's SQL must place the new-code
		// placeholder first.
		execute(tbCellSqlBuilder.updateReportCodeSql(), newReportCode, oldReportCode);
	}

	/**
	 * 模板中用到余额函数（$QM、$QC、$NC）时的期数：模板代码 -> 期数（逗号分隔的模板代码）
	 */
	public HashMap<String, List<Integer>> isLoadYeFun(String reportCodes) {
		HashMap<String, List<Integer>> map = new HashMap<String, List<Integer>>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(tbCellSqlBuilder.getYeFunCountSql());
			// The whole comma-separated string goes to sqlOverLongCondition, and its result is
			// bound as the query's only parameter.
			pstmt.setArray(1, sqlOverLongCondition(reportCodes, conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Rows for the same report append to one list in result order, so a report with
				// several rows gets several numbers. Reports with no rows are absent from the map
				// rather than mapped to an empty list.
				List<Integer> nums = map.get(rs.getString("C_REPORT_CODE"));
				if (nums == null) {
					nums = new ArrayList<Integer>();
					map.put(rs.getString("C_REPORT_CODE"), nums);
				}
				nums.add(rs.getInt("N_NUM"));
			}
			return map;
		} catch (Exception e) {
			throw new RuntimeException("查询报表余额函数失败：" + e.getMessage(), e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 模板单元格及报表数据：键为 期间&&模板代码&&组合（汇总展示时为 SUMMARY_PORT），
	 * 有数据的单元格内容为其数据
	 */
	public HashMap<String, List<ReportTbCell>> queryReportDataMapByCondition(HashMap<String, Object> paraMap) throws Exception {
		HashMap<String, List<ReportTbCell>> map = new HashMap<String, List<ReportTbCell>>();
		String reportCode = (String) paraMap.get("C_REPORT_CODE");
		String port = (String) paraMap.get("C_PORT_CODE");
		String reportType = (String) paraMap.get("C_REPORT_TYPE");
		String reportTime = (String) paraMap.get("C_REPORT_TIME");
		Object mode = paraMap.get("C_DV_DISPLAY_MODE");
		// Three display modes count as summary: SUMMARY_PORT, SUMMARY_DEDUCTION and ALL_PORT. Any
		// other value, or none, means one query per port.
		boolean isSummary = "SUMMARY_PORT".equals(mode) || "SUMMARY_DEDUCTION".equals(mode) || "ALL_PORT".equals(mode);
		// A missing report code, time or port yields an empty map. Report type is not checked and
		// is bound as given, possibly null.
		if (reportCode == null || reportTime == null || port == null) {
			return map;
		}
		// In summary mode the port string stays whole, commas included, and is bound as one value;
		// otherwise it is split into single ports.
		String[] ports = isSummary ? new String[] { port } : port.split(",");
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			pstmt = conn.prepareStatement(tbCellSqlBuilder.queryReportDataByConditionSql());
			for (String time : reportTime.split(",")) {
				for (String onePort : ports) {
					pstmt.setString(1, reportCode);
					// ALL_PORT mode binds the literal ALL_PORT instead of the caller's port value.
					pstmt.setString(2, isSummary && "ALL_PORT".equals(mode) ? "ALL_PORT" : onePort);
					pstmt.setString(3, reportType);
					pstmt.setString(4, time);
					rs = pstmt.executeQuery();
					List<ReportTbCell> cells = new ArrayList<ReportTbCell>();
					while (rs.next()) {
						cells.add((ReportTbCell) setResultSet(rsTools, rs, ReportTbCell.class));
					}
					// Each result set is closed before the reused statement runs again; the
					// finally block closes the last reference once more.
					closeResultSetFinal(rs);
					// For example, times T1,T2 and ports P1,P2 outside summary mode run four
					// queries, keyed T1&&R&&P1, T1&&R&&P2, T2&&R&&P1 and T2&&R&&P2. In a summary
					// mode only T1&&R&&SUMMARY_PORT and T2&&R&&SUMMARY_PORT are produced. A
					// repeated time or port reuses its key, and the later query's cells replace
					// the earlier ones.
					map.put(time + "&&" + reportCode + "&&" + (isSummary ? "SUMMARY_PORT" : onePort), cells);
				}
			}
			return map;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
