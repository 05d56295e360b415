/*
 * Accesses VAT data. A static method deletes one portfolio's R_ZZS_VAL rows for a day on the
 * connection passed to it, and queryYssrMonthRep sums one month's YSSR rows of the monthly report
 * on the instance's connection.
 */
package com.brabelor.dayf.act.businessOper.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;

/**
 * 增值税数据访问：核算时生成的增值税辅助数据（R_ZZS_VAL）与增值税月报（T_P_AO_VAT_M_REPORT）
 */
public class ZzsDao {

	/** 月报中应税收入行的类型 */
	private static final String TYPE_YSSR = "YSSR";

	/** 数据库连接 */
	private Connection conn = null;

	public ZzsDao(Connection conn) {
		this.conn = conn;
	}

	/**
	 * 删除组合某日核算生成的增值税辅助数据
	 * 
	 * @param conn 数据库连接
	 * @param port 组合代码
	 * @param date 核算日期
	 * @throws SQLException
	 */
	public static void deleteZZSVAL(Connection conn, String port, Date date) throws SQLException {
		// Being static, it works without a ZzsDao; it uses its own conn argument, not the field.
		QueryRunner.update(conn, "DELETE FROM R_ZZS_VAL WHERE C_PORT_CODE = ? AND D_DAI = ?", port, date);
	}

	/**
	 * 查询某月增值税月报中应税收入的合计金额
	 * 
	 * @param taxCode 纳税人识别号
	 * @param taxConsigner 扣缴义务人
	 * @param month 月份（yyyy-M）
	 * @return 合计金额，没有数据时为0
	 * @throws SQLException
	 */
	public double queryYssrMonthRep(String taxCode, String taxConsigner, String month) throws SQLException {
		// NVL around SUM turns a month with no rows into 0, so the aggregate row comes back even
		// then.
		String sql = "SELECT NVL(SUM(N_MONEY), 0) AS N_MONEY FROM T_P_AO_VAT_M_REPORT "
				+ "WHERE C_TAX_CODE = ? AND C_TAX_CONSIGNER = ? AND C_MONTH = ? AND C_TYPE = ?";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, taxCode, taxConsigner, month, TYPE_YSSR);
			rs = pst.executeQuery();
			// The rs.next() fallback of 0 only guards the case where no row is returned.
			return rs.next() ? rs.getDouble("N_MONEY") : 0;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
