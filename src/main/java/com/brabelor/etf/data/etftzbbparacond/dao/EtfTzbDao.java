package com.brabelor.etf.data.etftzbbparacond.dao;

import com.brabelor.etf.data.etftzbbparacond.pojo.EtfTzb;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and updates rows of the ETF book report condition table with plain JDBC, one new
 * connection per call.
 */
public class EtfTzbDao extends GeneralDao {

	public EtfTzbDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Updates the value and the port list of the row whose C_IDEN equals the pojo id.
	 */
	public void updateById(EtfTzb pojo) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			// The table name comes from the enum's toString; all values are bound as parameters.
			String sql = " UPDATE " + EtfTzbTableName.tableInfo
					+ " SET C_ITEM_VALUE = ?, C_PORT_INFO = ? WHERE C_IDEN = ? ";
			// A new connection is opened on every call and released in the finally.
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, pojo.getC_ITEM_VALUE());
			pstmt.setString(2, pojo.getC_PORT_INFO());
			// The update count is not read; an id with no row updates nothing and returns
			// normally.
			pstmt.setString(3, pojo.getId());
			pstmt.executeUpdate();
		} catch (Exception ex) {
			// Every failure, including SQLException, is rethrown as DataAccessException with the
			// original cause.
			throw new DataAccessException("更新ETF台账报表参数失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Returns all condition rows ordered by C_IDEN; an empty table gives an empty list.
	 */
	public List<EtfTzb> getCondList() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<EtfTzb> condList = new ArrayList<EtfTzb>();
		try {
			conn = this.loadNewConnection();
			// Produces " SELECT * FROM T_R_FR_ETF_TZBB_COND A ORDER BY A.C_IDEN".
			String sql = " SELECT * FROM " + EtfTzbTableName.tableInfo + " A ORDER BY A." + EtfTzbColumnName.id;
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				EtfTzb cond = new EtfTzb();
				// Columns are read by name through the enum text, so each enum value must match a
				// real column.
				cond.setId(rs.getString(EtfTzbColumnName.id.toString()));
				cond.setC_ITEM_CODE(rs.getString(EtfTzbColumnName.c_ITEM_CODE.toString()));
				cond.setC_ITEM_NAME(rs.getString(EtfTzbColumnName.c_ITEM_NAME.toString()));
				cond.setC_ITEM_VALUE(rs.getString(EtfTzbColumnName.c_ITEM_VALUE.toString()));
				cond.setC_PORT_INFO(rs.getString(EtfTzbColumnName.c_PORT_INFO.toString()));
				condList.add(cond);
			}
		} catch (Exception e) {
			// The failure is logged and then rethrown, so callers get the exception, not an empty
			// list.
			logger.log("ETF台账报表参数：查询数据时失败!", e);
			throw new DataAccessException("ETF台账报表参数：查询数据时失败：" + e.getMessage(), e);
		} finally {
			// Resources close in reverse order of opening; each close runs even when the query
			// failed.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return condList;
	}
}
