/*
 * Tells whether an accounting item is kept per security, based on the checked accounting-level
 * plans linked to a portfolio on a date. getFzys aggregates the matching T_P_AO_DAI rows through
 * the plan relation view into a three-way code, using the connection given at construction.
 */
package com.brabelor.dayf.act.businessOper.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.YssFun;

/**
 * 核算方案级别（T_P_AO_DAI）数据访问：组合在某日适用的核算级别方案中科目的核算要素设置
 */
public class DaiPlanDao {

	/** 数据库连接 */
	private Connection conn = null;

	public DaiPlanDao(Connection conn) {
		this.conn = conn;
	}

	/**
	 * 查询科目是否按证券内码（辅助要素：证券）核算
	 * 
	 * @param port 组合代码
	 * @param daiCode 核算科目代码
	 * @param date 日期
	 * @return 1按证券核算，0不按证券核算，组合当日没有适用方案或方案中没有该科目时为-1
	 * @throws SQLException
	 */
	public int getFzys(String port, String daiCode, Date date) throws SQLException {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT MAX(D.N_CODE_SEC) AS N_CODE_SEC, COUNT(1) AS N_COUNT FROM T_P_AO_DAI D ");
		sql.append(" JOIN V_E_EXEC_PLAN_RELA R ON D.C_PLAN_CODE = R.C_PLAN_CODE ");
		sql.append(" WHERE R.C_PLAN_TYPE = 'AO_LEVEL' AND R.N_CHECK_STATE = 1 AND R.C_PORT_CODE = ? ");
		// The date is bound twice, so the plan's period must include it at both ends.
		sql.append(" AND R.D_BEGIN <= ? AND R.D_END >= ? ");
		sql.append(" AND D.C_DAI_CODE = ? AND D.N_CHECK_STATE = 1 ");
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql.toString(), port, YssFun.toSqlDate(date),
					YssFun.toSqlDate(date), daiCode);
			rs = pst.executeQuery();
			// COUNT separates "no matching row" from "a row whose N_CODE_SEC is 0". For example,
			// with two matching plans where one has N_CODE_SEC 1 and the other 0, MAX gives 1 and
			// the method returns 1. A null MAX reads as 0 through getInt.
			if (rs.next() && rs.getInt("N_COUNT") > 0) {
				return rs.getInt("N_CODE_SEC") > 0 ? 1 : 0;
			}
			return -1;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
