/*
 * Runs the two read queries behind the deduction-plan service, taking SQL text from
 * DeductionSqlBuilder and turning rows into a Deduction or plain arrays. Each method opens its own
 * connection and wraps any failure in a RuntimeException that keeps the cause. It always closes
 * the result set and statement and releases the connection in finally.
 */
package com.brabelor.fina.vat.deduction.dao;

import com.brabelor.fina.vat.deduction.pojo.Deduction;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 增值税抵扣方案数据操作。
 */
public class DeductionDao extends GeneralDao {
	private DeductionSqlBuilder deductionSqlBuilder = null;

	public DeductionDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast means this DAO must be given a DeductionSqlBuilder; any other SQLBuilder fails
		// here with ClassCastException.
		deductionSqlBuilder = (DeductionSqlBuilder) sqlBuilder;
	}

	/**
	 * 按方案代码取已审核的抵扣方案（含其组合）；没有时为 null
	 */
	public Deduction getDDTPlan(String ddtCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(deductionSqlBuilder.getDDTPlanSql());
			pstmt.setString(1, ddtCode);
			rs = pstmt.executeQuery();
			Deduction deduction = null;
			List<String> ports = new ArrayList<String>();
			// The query yields one row per portfolio of the plan. The header fields therefore come
			// from the first row only, while every row adds its portfolio code.
			while (rs.next()) {
				if (deduction == null) {
					deduction = new Deduction();
					deduction.setId(rs.getString("C_IDEN"));
					deduction.setC_DDT_CODE(rs.getString("C_DDT_CODE"));
					deduction.setC_DDT_NAME(rs.getString("C_DDT_NAME"));
					deduction.setD_DDT_BEGIN(rs.getDate("D_DDT_BEGIN"));
					deduction.setD_DDT_END(rs.getDate("D_DDT_END"));
				}
				// A plan with no related portfolio still returns one LEFT JOIN row whose
				// C_PORT_CODE is null; skipping it leaves an empty list rather than a list holding
				// null.
				if (rs.getString("C_PORT_CODE") != null) {
					ports.add(rs.getString("C_PORT_CODE"));
				}
			}
			// No rows means there is no checked plan with that code, and null is returned.
			if (deduction != null) {
				deduction.setC_PORT_CODES(ports);
			}
			return deduction;
		} catch (Exception ex) {
			throw new RuntimeException("查询抵扣方案失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 组合所属的已审核抵扣方案：每行为 {方案代码, 组合代码, 开始日期, 结束日期}
	 */
	public List<Object[]> getPlanByPorts(String[] portCodes) {
		List<Object[]> list = new ArrayList<Object[]>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(deductionSqlBuilder.getPlanByPortsSql());
			// The whole code array is bound through sqlOverLongCondition, on the same connection,
			// to the single TABLE(?) placeholder.
			pstmt.setArray(1, sqlOverLongCondition(portCodes, conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(new Object[] { rs.getString("C_DDT_CODE"), rs.getString("C_PORT_CODE"), rs.getDate("D_DDT_BEGIN"),
						rs.getDate("D_DDT_END") });
			}
			return list;
		} catch (Exception ex) {
			throw new RuntimeException("查询组合的抵扣方案失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
