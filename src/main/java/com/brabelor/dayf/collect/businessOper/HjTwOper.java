/*
 * Looks up voucher and class data for one port and one accounting date over a connection set from
 * outside. The port and date are fixed when the object is built. setDbConn must be called before
 * either query, because the connection starts as null. Only statements and result sets are closed
 * here; the connection stays with the caller.
 */
package com.brabelor.dayf.collect.businessOper;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * 汇集调尾的辅助处理：当月最大凭证号、汇集组合对应的分级
 */
public class HjTwOper {

	private String port = null;
	private Date accDate = null;
	private Connection dbConn = null;

	public HjTwOper(String port, Date accDate) {
		this.port = port;
		this.accDate = accDate;
	}

	public Connection getDbConn() {
		return dbConn;
	}

	public void setDbConn(Connection dbConn) {
		this.dbConn = dbConn;
	}

	/**
	 * 组合核算日所在月份的最大凭证号（核算主体表和临时核算表中较大的），没有凭证时为1
	 * @return
	 * @throws SQLException
	 */
	public int getMaxVoucherNum() throws SQLException {
		// Vouchers are matched by a yyyyMM month key, so every day in the same month yields the
		// same maximum.
		String yearMonth = YssFun.formatDate(this.accDate, "yyyyMM");
		int maxNum = 1;
		// Both tables are checked and the larger maximum wins; for example, 7 in the first table
		// and 12 in the second gives 12. NVL turns "no rows" into 0, and because maxNum starts at
		// 1, no vouchers at all still returns 1.
		for (String table : new String[] { "T_D_AI_ACT_VAL", "R_D_AI_ACT_VAL" }) {
			PreparedStatement pst = null;
			ResultSet rs = null;
			try {
				pst = QueryRunner.preparedStatement(this.dbConn, "SELECT NVL(MAX(N_VCH_NUM), 0) AS MAXNUM FROM " + table
						+ " WHERE C_PORT_CODE = ? AND C_YEAR_MONTH = ?", this.port, yearMonth);
				rs = pst.executeQuery();
				if (rs.next() && rs.getInt("MAXNUM") > maxNum) {
					maxNum = rs.getInt("MAXNUM");
				}
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
		return maxNum;
	}

	/**
	 * 被汇集组合对应的本组合分级：本组合中分级代码与被汇集组合代码相同的分级
	 * @param collPort 被汇集组合
	 * @return 分级代码，没有对应分级时为空串
	 * @throws SQLException
	 */
	public String getClsPort(String collPort) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Only checked classes (state 1) count, and because the class code must equal
			// collPort, a hit returns collPort itself and a miss returns "".
			pst = QueryRunner.preparedStatement(this.dbConn, "SELECT C_PORT_CLS_CODE FROM T_P_AA_PORT_CLS"
					+ " WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND N_CHECK_STATE = 1", this.port, collPort);
			rs = pst.executeQuery();
			return rs.next() ? rs.getString("C_PORT_CLS_CODE") : "";
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
