/*
 * Answers two holding questions, each on a connection it opens and releases: which ending products
 * still hold stock, and whether a portfolio has any stock or asset statistics row on a day.
 */
package com.brabelor.dayf.assetStats.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 库存统计数据查询
 */
public class StockStaticsDao extends GeneralDao {

	public StockStaticsDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * 交易结束（到期日为D_DATE）的产品中仍有持仓的：条件ARRAY_C_PORT_CODE为逗号分隔的组合（产品）代码，
	 * D_DATE为yyyy-MM-dd格式的日期
	 * @param paraMap
	 * @return 仍有持仓的"组合代码:核算项目:金额"，以";"分隔；没有时为空串
	 */
	public String getPrdExpState(HashMap<String, String> paraMap) {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer result = new StringBuffer();
		StockStaticsSqlBuilder builder = (StockStaticsSqlBuilder) sqlbuilder;
		try {
			conn = loadNewConnection();
			// The same date binds both queries: first to find the products of the listed
			// portfolios that end on it, then to read their remaining stock.
			java.sql.Date date = YssFun.toSqlDate(paraMap.get("D_DATE"));
			List<String> prdList = new ArrayList<String>();
			pst = conn.prepareStatement(builder.getPrdExp());
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(paraMap.get("ARRAY_C_PORT_CODE"), conn));
			pst.setDate(2, date);
			rs = pst.executeQuery();
			while (rs.next()) {
				prdList.add(rs.getString("C_PD_CODE"));
			}
			// The first statement is closed and its variables cleared before reuse, so finally
			// does not close it a second time and only closes the second one.
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			rs = null;
			pst = null;
			// When no product ends, the second query is skipped and the result is empty.
			if (prdList.isEmpty()) {
				return "";
			}
			pst = conn.prepareStatement(builder.getPrdExpStockState());
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(prdList.toArray(new String[0]), conn));
			pst.setDate(2, date);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (result.length() > 0) {
					result.append(";");
				}
				// Entries are joined by semicolons, for example P1:ITEM1:100;P2:ITEM2:5.
				result.append(rs.getString("C_PORT_CODE")).append(":").append(rs.getString("C_DAI_CODE")).append(":")
						.append(rs.getBigDecimal("N_STOCK"));
			}
			return result.toString();
		} catch (Exception ex) {
			// Every failure, including a null map, surfaces as DataAccessException carrying the
			// original cause.
			throw new DataAccessException("查询交易结束产品持仓失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * 组合在某日是否有库存或资产统计数据
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws SQLException
	 */
	public boolean isExistStockStatics(String portCode, Date actDate) throws SQLException {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			// UNION ALL of two existence probes: a row from either table makes rs.next return
			// true, so one match is enough and nothing is counted.
			pst = conn.prepareStatement("SELECT 1 FROM T_D_AI_STOCK WHERE C_PORT_CODE = ? AND D_STOCK = ?"
					+ " UNION ALL SELECT 1 FROM T_R_FR_ASTSTAT WHERE C_PORT_CODE = ? AND D_ASTSTAT = ?");
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			return rs.next();
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
}
