/*
 * DAO for the settlement-rule parameters that adds two yes/no checks on a portfolio code. Each
 * check takes its SQL from a new EtfJzSqlBuilder and binds the portfolio code as the only
 * parameter. It answers "1" when the query returns at least one row and "0" when it returns none.
 */
package com.brabelor.etf.para.etfjz.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/********************************************************************
 * 
 * 模块名称：ETF模块 .<br>
 * 
 * 类功能说明：ETF参数-交收规则 . <br>
 *
 ********************************************************************/
public class EtfJzDao extends GeneralDao {

	public EtfJzDao(DbPool pool, SQLBuilder sqlBuilder) {

		super(pool, sqlBuilder);
	}

	// 判断是否为恒基类型单元，是返回"1"，否则返回"0"
	public String isHJLX(String portCode) throws Exception {
		// Starts as "0", which is also what the caller gets if any step throws, because the
		// exception is logged and not rethrown.
		String flag = "0";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		String sql = "";
		EtfJzSqlBuilder sqlBuilder = new EtfJzSqlBuilder();
		try {
			sql = sqlBuilder.isHJLXSql();

			conn = loadNewConnection();

			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);

			rs = pst.executeQuery();
			if (rs.next()) {
				flag = "1";
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			return flag;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return flag;
	}

	// 判断是否为港股通，是返回"1"，否则返回"0"
	public String isGGT(String portCode) {
		String flag = "0";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		String sql = "";
		EtfJzSqlBuilder sqlBuilder = new EtfJzSqlBuilder();
		try {
			sql = sqlBuilder.isGGTSql();

			conn = loadNewConnection();

			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);

			rs = pst.executeQuery();
			if (rs.next()) {
				flag = "1";
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			return flag;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return flag;
	}

}
